/*
 * One entry of the supplier credit ledger.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.SupplierCreditTransactionType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable holder of one ledger entry, filled through setters with no checks.
 */
public class SupplierCreditTransactionResponse {

    private Long id;
    /**
     * transactionType is a SupplierCreditTransactionType enum value, or null if never set.
     */
    private SupplierCreditTransactionType transactionType;
    /**
     * amount is stored exactly as given; this class imposes no sign or scale.
     */
    private BigDecimal amount;
    private String referenceNumber;
    private String remarks;
    private LocalDateTime createdAt;
    /**
     * purchaseCreditNoteId with creditNoteNumber forms one optional pair, and purchaseInvoiceId
     * with invoiceNumber another; either pair may be set or left null independently.
     */
    private Long purchaseCreditNoteId;
    private String creditNoteNumber;
    /**
     * An entry can carry an invoice link, a credit note link, both or neither; the holder does not
     * restrict which.
     */
    private Long purchaseInvoiceId;
    private String invoiceNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SupplierCreditTransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(SupplierCreditTransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public Long getPurchaseCreditNoteId() {
        return purchaseCreditNoteId;
    }

    public void setPurchaseCreditNoteId(Long purchaseCreditNoteId) {
        this.purchaseCreditNoteId = purchaseCreditNoteId;
    }

    public String getCreditNoteNumber() {
        return creditNoteNumber;
    }

    public void setCreditNoteNumber(String creditNoteNumber) {
        this.creditNoteNumber = creditNoteNumber;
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
}
