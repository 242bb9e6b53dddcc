/*
 * One entry of the customer credit ledger.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.CustomerCreditTransactionType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable response bean for one ledger row; fields are set independently and none is derived from
 * another.
 */
public class CustomerCreditTransactionResponse {

    private Long id;
    /**
     * Enum type of the entry, or null if never set.
     */
    private CustomerCreditTransactionType transactionType;
    /**
     * Stored exactly as given; this class applies no sign or rounding, so the reader must read its
     * meaning together with transactionType.
     */
    private BigDecimal amount;
    private String referenceNumber;
    /**
     * Optional free text, null when unset.
     */
    private String remarks;
    /**
     * LocalDateTime with no zone information.
     */
    private LocalDateTime createdAt;
    /**
     * The credit note ID and number form one pair and the invoice ID and number another; every
     * field is nullable, so an entry may carry either pair, both or neither.
     */
    private Long salesCreditNoteId;
    /**
     * Set separately from salesCreditNoteId, so nothing here checks that the two match.
     */
    private String creditNoteNumber;
    /**
     * Invoice reference for the entry, kept apart from the credit note pair above.
     */
    private Long salesInvoiceId;
    /**
     * Human-readable counterpart of salesInvoiceId, also set on its own.
     */
    private String invoiceNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CustomerCreditTransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(CustomerCreditTransactionType transactionType) {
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

    public Long getSalesCreditNoteId() {
        return salesCreditNoteId;
    }

    public void setSalesCreditNoteId(Long salesCreditNoteId) {
        this.salesCreditNoteId = salesCreditNoteId;
    }

    public String getCreditNoteNumber() {
        return creditNoteNumber;
    }

    public void setCreditNoteNumber(String creditNoteNumber) {
        this.creditNoteNumber = creditNoteNumber;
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
}
