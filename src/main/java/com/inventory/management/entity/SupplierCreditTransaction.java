/*
 * One signed row of a supplier's credit ledger: credit from purchase credit notes, its application
 * to purchase invoices, reversals and refunds.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.SupplierCreditTransactionType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;

/**
 * JPA entity for the supplier_credit_transactions table; a row can point at an invoice, at a
 * credit note and at another transaction that it reverses.
 */
@Entity
@Table(name = "supplier_credit_transactions")
public class SupplierCreditTransaction {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Lazy link to the supplier whose ledger holds this row.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Supplier supplier;

    /**
     * The invoice and credit-note links are optional many-to-ones, so either can be null depending
     * on what the row records.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private PurchaseInvoice purchaseInvoice;

    @ManyToOne(fetch = FetchType.LAZY)
    private PurchaseCreditNote purchaseCreditNote;

    /**
     * The type is stored by constant name, so renaming a constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private SupplierCreditTransactionType transactionType;

    /**
     * The amount is kept to two decimals with its sign, so summing a supplier's rows gives a net
     * figure; for example, 100.00 and -40.00 sum to 60.00.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal amount;

    private String referenceNumber;

    @Column(length = 500)
    private String remarks;

    /**
     * The key is unique and up to 100 characters, so a repeated key is rejected on insert; this
     * class only sets it.
     */
    @Column(length = 100, unique = true)
    private String idempotencyKey;

    /**
     * Self-reference to the transaction this row reverses, otherwise null; because it is
     * many-to-one, the schema does not stop two rows from pointing at the same original. This
     * class only sets it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private SupplierCreditTransaction reversedTransaction;

    /**
     * Hibernate sets this on insert, and there is no setter.
     */
    @CreationTimestamp
    private LocalDateTime createdAt;

    public Long getId() {
        return id;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public PurchaseInvoice getPurchaseInvoice() {
        return purchaseInvoice;
    }

    public void setPurchaseInvoice(PurchaseInvoice purchaseInvoice) {
        this.purchaseInvoice = purchaseInvoice;
    }

    public PurchaseCreditNote getPurchaseCreditNote() {
        return purchaseCreditNote;
    }

    public void setPurchaseCreditNote(PurchaseCreditNote purchaseCreditNote) {
        this.purchaseCreditNote = purchaseCreditNote;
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

    public void setIdempotencyKey(String idempotencyKey) {
        this.idempotencyKey = idempotencyKey;
    }

    public void setReversedTransaction(SupplierCreditTransaction reversedTransaction) {
        this.reversedTransaction = reversedTransaction;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
