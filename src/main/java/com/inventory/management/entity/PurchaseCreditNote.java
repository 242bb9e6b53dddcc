/*
 * The credit note a supplier owes for one purchase return.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.CreditNoteStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;

/**
 * A credit note refers to one purchase return (one-to-one) and to an invoice that several credit
 * notes can share.
 */
@Entity
@Table(name = "purchase_credit_notes")
public class PurchaseCreditNote {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Declared unique, so each credit note number can be used only once.
     */
    @Column(unique = true)
    private String creditNoteNumber;

    /**
     * Without mappedBy, this table holds the join column to the return, so setPurchaseReturn is
     * what stores the link.
     */
    @OneToOne(fetch = FetchType.LAZY)
    private PurchaseReturn purchaseReturn;

    /**
     * A many-to-one link, so several credit notes may point at the same purchase invoice. It is
     * loaded lazily.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private PurchaseInvoice purchaseInvoice;

    /**
     * Kept to two decimal places and set by the caller. The class does not derive it from the
     * return.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal totalAmount;

    /**
     * Stored by name, so renaming a CreditNoteStatus constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private CreditNoteStatus status;

    /**
     * Both this field and createdAt are stamped by Hibernate at insert time, and neither has a
     * setter, so the caller cannot choose the credit note date.
     */
    @CreationTimestamp
    private LocalDateTime creditNoteDate;

    @CreationTimestamp
    private LocalDateTime createdAt;

    public Long getId() {
        return id;
    }

    public String getCreditNoteNumber() {
        return creditNoteNumber;
    }

    public void setCreditNoteNumber(String creditNoteNumber) {
        this.creditNoteNumber = creditNoteNumber;
    }

    public PurchaseReturn getPurchaseReturn() {
        return purchaseReturn;
    }

    public void setPurchaseReturn(PurchaseReturn purchaseReturn) {
        this.purchaseReturn = purchaseReturn;
    }

    public PurchaseInvoice getPurchaseInvoice() {
        return purchaseInvoice;
    }

    public void setPurchaseInvoice(PurchaseInvoice purchaseInvoice) {
        this.purchaseInvoice = purchaseInvoice;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public CreditNoteStatus getStatus() {
        return status;
    }

    public void setStatus(CreditNoteStatus status) {
        this.status = status;
    }

    public LocalDateTime getCreditNoteDate() {
        return creditNoteDate;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
