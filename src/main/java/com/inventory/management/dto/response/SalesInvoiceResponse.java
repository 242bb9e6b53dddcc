/*
 * A sales invoice with customer details, payment totals and lines.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.SalesInvoiceStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Mutable invoice view that flattens the customer into five plain fields, links the sale by id and
 * number and holds its lines in a list; no field is computed from another.
 */
public class SalesInvoiceResponse {

    private Long id;
    private String invoiceNumber;
    /**
     * salesId and salesNumber are set in separate calls and are not checked against each other.
     */
    private Long salesId;
    private String salesNumber;
    /**
     * Unlike PurchaseInvoiceResponse and OutstandingResponse, invoiceDate here is LocalDateTime;
     * copying it into a LocalDate field needs toLocalDate(), which drops the time of day.
     */
    private LocalDateTime invoiceDate;
    /**
     * Customer fields are plain copies that keep the values they were set to; there is no
     * contact-person field, unlike the supplier block of PurchaseInvoiceResponse.
     */
    private String customerCode;
    private String customerName;
    private String customerPhone;
    private String customerEmail;
    private String customerAddress;
    /**
     * The four money fields are stored independently: setting totalAmount 100, totalPaid 60 and
     * totalCreditApplied 10 does not make outstandingAmount 30; it stays null until it is set.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalPaid;
    private BigDecimal totalCreditApplied;
    private BigDecimal outstandingAmount;
    /**
     * status is set on its own and does not change when the amounts do.
     */
    private SalesInvoiceStatus status;
    /**
     * setItems keeps the caller's list, not a copy, and getItems returns it, so edits through
     * either side are shared; items is null until set.
     */
    private List<SalesInvoiceItemResponse> items;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Long getSalesId() {
        return salesId;
    }

    public void setSalesId(Long salesId) {
        this.salesId = salesId;
    }

    public String getSalesNumber() {
        return salesNumber;
    }

    public void setSalesNumber(String salesNumber) {
        this.salesNumber = salesNumber;
    }

    public LocalDateTime getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(LocalDateTime invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(BigDecimal totalPaid) {
        this.totalPaid = totalPaid;
    }

    public BigDecimal getTotalCreditApplied() {
        return totalCreditApplied;
    }

    public void setTotalCreditApplied(BigDecimal totalCreditApplied) {
        this.totalCreditApplied = totalCreditApplied;
    }

    public BigDecimal getOutstandingAmount() {
        return outstandingAmount;
    }

    public void setOutstandingAmount(BigDecimal outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public SalesInvoiceStatus getStatus() {
        return status;
    }

    public void setStatus(SalesInvoiceStatus status) {
        this.status = status;
    }

    public List<SalesInvoiceItemResponse> getItems() {
        return items;
    }

    public void setItems(List<SalesInvoiceItemResponse> items) {
        this.items = items;
    }
}
