/*
 * A credit note issued for a purchase return; the purchase twin of
 * SalesCreditNoteController.CreditNoteResponse.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.CreditNoteStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Immutable view: every field is final, the ten-argument constructor is the only way to fill it,
 * and there are no setters, so a changed value needs a new instance.
 */
public class PurchaseCreditNoteResponse {

    /**
     * Every field type here (Long, String, BigDecimal, an enum and LocalDateTime) is itself
     * immutable, so together with final fields an instance cannot change at all after
     * construction.
     */
    private final Long id;
    private final String creditNoteNumber;
    private final Long purchaseReturnId;
    private final String returnNumber;
    private final Long purchaseInvoiceId;
    private final String invoiceNumber;
    private final BigDecimal totalAmount;
    private final CreditNoteStatus status;
    private final LocalDateTime creditNoteDate;
    private final LocalDateTime createdAt;

    /**
     * Arguments are stored in order with no null or range checks, so a null passed in comes back
     * unchanged from its getter. Three Long ids, three Strings and two LocalDateTime values share
     * types, so swapping neighbours such as creditNoteDate and createdAt still compiles; match the
     * parameter order carefully.
     */
    public PurchaseCreditNoteResponse(
            Long id,
            String creditNoteNumber,
            Long purchaseReturnId,
            String returnNumber,
            Long purchaseInvoiceId,
            String invoiceNumber,
            BigDecimal totalAmount,
            CreditNoteStatus status,
            LocalDateTime creditNoteDate,
            LocalDateTime createdAt
    ) {
        this.id = id;
        this.creditNoteNumber = creditNoteNumber;
        this.purchaseReturnId = purchaseReturnId;
        this.returnNumber = returnNumber;
        this.purchaseInvoiceId = purchaseInvoiceId;
        this.invoiceNumber = invoiceNumber;
        this.totalAmount = totalAmount;
        this.status = status;
        this.creditNoteDate = creditNoteDate;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getCreditNoteNumber() {
        return creditNoteNumber;
    }

    public Long getPurchaseReturnId() {
        return purchaseReturnId;
    }

    public String getReturnNumber() {
        return returnNumber;
    }

    public Long getPurchaseInvoiceId() {
        return purchaseInvoiceId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public CreditNoteStatus getStatus() {
        return status;
    }

    public LocalDateTime getCreditNoteDate() {
        return creditNoteDate;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
