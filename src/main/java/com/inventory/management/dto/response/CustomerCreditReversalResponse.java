/*
 * Result of reversing a customer credit application.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.SalesInvoiceStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable response bean describing one reversal together with the transaction it reverses and the
 * resulting balances; all fields start null.
 */
public class CustomerCreditReversalResponse {

    /**
     * ID of the new reversal entry, as opposed to originalTransactionId, which names the entry
     * being undone.
     */
    private Long reversalTransactionId;
    /**
     * Paired with reversalTransactionId; both reference numbers are plain Strings, so swapping the
     * reversal and original values would still compile.
     */
    private String reversalReferenceNumber;
    /**
     * Likewise both transaction IDs are Long, so the two setters must not be mixed up.
     */
    private Long originalTransactionId;
    private String originalReferenceNumber;
    /**
     * Customer and invoice IDs are stored separately, and nothing here checks that the invoice
     * belongs to the customer.
     */
    private Long customerId;
    private Long salesInvoiceId;
    private String invoiceNumber;
    /**
     * Amount undone by this reversal; this class keeps no link to the amount of the original entry
     * and does not compare them.
     */
    private BigDecimal reversedAmount;
    /**
     * Set by the caller after the reversal; not recalculated from reversedAmount inside this
     * class.
     */
    private BigDecimal availableCreditBalance;
    /**
     * Likewise an independent value supplied by the caller.
     */
    private BigDecimal outstandingBalance;
    /**
     * Status as reported after the reversal, one of the SalesInvoiceStatus constants or null.
     */
    private SalesInvoiceStatus invoiceStatus;
    /**
     * LocalDateTime with no zone or offset attached.
     */
    private LocalDateTime createdAt;

    public Long getReversalTransactionId() {
        return reversalTransactionId;
    }

    public void setReversalTransactionId(Long reversalTransactionId) {
        this.reversalTransactionId = reversalTransactionId;
    }

    public String getReversalReferenceNumber() {
        return reversalReferenceNumber;
    }

    public void setReversalReferenceNumber(String reversalReferenceNumber) {
        this.reversalReferenceNumber = reversalReferenceNumber;
    }

    public Long getOriginalTransactionId() {
        return originalTransactionId;
    }

    public void setOriginalTransactionId(Long originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }

    public String getOriginalReferenceNumber() {
        return originalReferenceNumber;
    }

    public void setOriginalReferenceNumber(String originalReferenceNumber) {
        this.originalReferenceNumber = originalReferenceNumber;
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

    public BigDecimal getReversedAmount() {
        return reversedAmount;
    }

    public void setReversedAmount(BigDecimal reversedAmount) {
        this.reversedAmount = reversedAmount;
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
