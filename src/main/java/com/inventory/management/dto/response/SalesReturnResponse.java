/*
 * A customer return of sold goods with its lines.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Mutable holder with no checks; every field, including the total and the lines, comes from
 * whoever fills it.
 */
public class SalesReturnResponse {

    private Long id;
    private String returnNumber;
    /**
     * salesId with salesNumber and salesInvoiceId with invoiceNumber form id-and-number pairs,
     * each filled by separate setters, so the holder does not keep a pair matched.
     */
    private Long salesId;
    private String salesNumber;
    private Long salesInvoiceId;
    private String invoiceNumber;
    private LocalDateTime returnDate;
    /**
     * reason is free text with no length or content check here.
     */
    private String reason;
    /**
     * totalAmount is not summed from items here: lines with subtotals 10.00 and 4.50 show a total
     * of 14.50 only if the caller sets it.
     */
    private BigDecimal totalAmount;
    /**
     * items keeps the very list passed to setItems, and getItems returns it unchanged.
     */
    private List<SalesReturnItemResponse> items;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReturnNumber() {
        return returnNumber;
    }

    public void setReturnNumber(String returnNumber) {
        this.returnNumber = returnNumber;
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

    public Long getSalesInvoiceId() {
        return salesInvoiceId;
    }

    public void setSalesInvoiceId(Long salesInvoiceId) {
        this.salesInvoiceId = salesInvoiceId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public LocalDateTime getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(LocalDateTime returnDate) {
        this.returnDate = returnDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<SalesReturnItemResponse> getItems() {
        return items;
    }

    public void setItems(List<SalesReturnItemResponse> items) {
        this.items = items;
    }
}
