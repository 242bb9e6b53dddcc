/*
 * The credit note issued to a customer for one sales return.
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
 * JPA entity for the sales_credit_notes table; Hibernate fills the id and both timestamps, and
 * callers set every other field through the setters before saving.
 */
@Entity
@Table(name = "sales_credit_notes")
public class SalesCreditNote {

    /**
     * The database's identity column assigns this on insert, so it stays null on a new object
     * until it is persisted; there is no setter.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The column is unique, so saving a second credit note with the same number fails at the
     * database constraint.
     */
    @Column(unique = true)
    private String creditNoteNumber;

    /**
     * This is the owning side of a one-to-one with no mappedBy, so this table holds the foreign
     * key; because it is lazy, the return is loaded only when first read inside an open session.
     */
    @OneToOne(fetch = FetchType.LAZY)
    private SalesReturn salesReturn;

    /**
     * This is many-to-one, so the schema lets several credit notes point at one invoice.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private SalesInvoice salesInvoice;

    @Column(precision = 19, scale = 2)
    private BigDecimal totalAmount;

    /**
     * The status is stored as the constant's name, so renaming a CreditNoteStatus constant breaks
     * existing rows while reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    private CreditNoteStatus status;

    /**
     * Hibernate sets both timestamps when the row is inserted; neither has a setter, so neither
     * can be given a chosen value.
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

    public SalesReturn getSalesReturn() {
        return salesReturn;
    }

    public void setSalesReturn(SalesReturn salesReturn) {
        this.salesReturn = salesReturn;
    }

    public SalesInvoice getSalesInvoice() {
        return salesInvoice;
    }

    public void setSalesInvoice(SalesInvoice salesInvoice) {
        this.salesInvoice = salesInvoice;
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
