/*
 * Result of applying customer credit to a sales invoice.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.SalesInvoiceStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable response bean: every field starts null and is filled only through its setter, with no
 * value derived from another inside the class.
 */
public class CustomerCreditApplicationResponse {

    /**
     * ID of the ledger entry this application created, copied in by the caller.
     */
    private Long transactionId;
    private Long customerId;
    private Long salesInvoiceId;
    private String invoiceNumber;
    /**
     * Amount of this single application; this class does not link it to the credit or invoice
     * balances below.
     */
    private BigDecimal appliedAmount;
    /**
     * Separate snapshot set by the caller, not computed here from appliedAmount.
     */
    private BigDecimal availableCreditBalance;
    /**
     * Set independently as well; the class performs no arithmetic, so the three BigDecimal fields
     * must be kept consistent by whoever fills them.
     */
    private BigDecimal outstandingBalance;
    /**
     * One of the SalesInvoiceStatus constants, or null if never set.
     */
    private SalesInvoiceStatus invoiceStatus;
    /**
     * LocalDateTime carries no time zone or offset, so the reader must know which zone the
     * timestamp was taken in.
     */
    private LocalDateTime createdAt;

    public Long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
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

    public BigDecimal getAppliedAmount() {
        return appliedAmount;
    }

    public void setAppliedAmount(BigDecimal appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

    public BigDecimal getAvailableCreditBalance() {
        return availableCreditBalance;
    }

    public void setAvailableCreditBalance(BigDecimal availableCreditBalance) {
        this.availableCreditBalance = availableCreditBalance;
    }

    public BigDecimal getOutstandingBalance() {
        return outstandingBalance;
    }

    public void setOutstandingBalance(BigDecimal outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    public SalesInvoiceStatus getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(SalesInvoiceStatus invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }
}
