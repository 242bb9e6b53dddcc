/*
 * Result of reversing a supplier credit application.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.PurchaseInvoiceStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable holder of one reversal's outcome, carrying both the new reversal entry and the entry it
 * undoes.
 */
public class SupplierCreditReversalResponse {

    /**
     * reversalTransactionId with reversalReferenceNumber names the new entry; each has its own
     * setter.
     */
    private Long reversalTransactionId;
    private String reversalReferenceNumber;
    /**
     * originalTransactionId with originalReferenceNumber names the entry being reversed, kept
     * apart from the reversal pair so a reader sees both sides.
     */
    private Long originalTransactionId;
    private String originalReferenceNumber;
    private Long supplierId;
    /**
     * purchaseInvoiceId with invoiceNumber forms another pair that nothing here keeps matched.
     */
    private Long purchaseInvoiceId;
    private String invoiceNumber;
    /**
     * reversedAmount is stored as given; nothing compares it with the original entry's amount.
     */
    private BigDecimal reversedAmount;
    /**
     * availableCreditBalance and outstandingBalance are values the caller sets, not worked out
     * from reversedAmount.
     */
    private BigDecimal availableCreditBalance;
    private BigDecimal outstandingBalance;
    /**
     * invoiceStatus is a PurchaseInvoiceStatus stored as given.
     */
    private PurchaseInvoiceStatus invoiceStatus;
    /**
     * createdAt is set by the caller; nothing here stamps it.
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

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public Long getPurchaseInvoiceId() {
        return purchaseInvoiceId;
    }

    public void setPurchaseInvoiceId(Long purchaseInvoiceId) {
        this.purchaseInvoiceId = purchaseInvoiceId;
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

    public PurchaseInvoiceStatus getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(PurchaseInvoiceStatus invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }
}
