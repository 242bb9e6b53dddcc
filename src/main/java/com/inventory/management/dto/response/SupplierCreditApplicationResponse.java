/*
 * Result of applying supplier credit to a purchase invoice.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.PurchaseInvoiceStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable holder of one credit application's outcome, set through setters with no checks.
 */
public class SupplierCreditApplicationResponse {

    /**
     * transactionId, supplierId and purchaseInvoiceId are three separate keys, each set on its
     * own.
     */
    private Long transactionId;
    private Long supplierId;
    private Long purchaseInvoiceId;
    /**
     * invoiceNumber sits beside purchaseInvoiceId so a reader gets the number without a lookup;
     * nothing keeps the two matched.
     */
    private String invoiceNumber;
    /**
     * appliedAmount, availableCreditBalance and outstandingBalance are independent fields; nothing
     * here derives either balance from the applied amount.
     */
    private BigDecimal appliedAmount;
    private BigDecimal availableCreditBalance;
    private BigDecimal outstandingBalance;
    /**
     * invoiceStatus holds a PurchaseInvoiceStatus value stored as given, not worked out from
     * outstandingBalance.
     */
    private PurchaseInvoiceStatus invoiceStatus;
    /**
     * createdAt is whatever moment the caller sets; no timestamp is generated here.
     */
    private LocalDateTime createdAt;

    public Long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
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
