/*
 * One signed row of a customer's credit ledger: credit issued by a credit note and reversals add,
 * credit applied to an invoice and refunds subtract.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.CustomerCreditTransactionType;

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
 * Mapped entity; the annotations sit on fields, so JPA reads and writes the fields directly.
 */
@Entity
@Table(name = "customer_credit_transactions")
public class CustomerCreditTransaction {

    /**
     * The database fills id through an identity column on insert, so getId returns null before the
     * row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The customer is loaded lazily on first access, which needs an open persistence context;
     * touching it after that closes can raise a LazyInitializationException.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Customer customer;

    /**
     * salesInvoice and salesCreditNote are optional many-to-one links, so a row can leave either
     * null depending on its type.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private SalesInvoice salesInvoice;

    @ManyToOne(fetch = FetchType.LAZY)
    private SalesCreditNote salesCreditNote;

    /**
     * The type is stored by enum name, so renaming a CustomerCreditTransactionType constant leaves
     * existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    private CustomerCreditTransactionType transactionType;

    /**
     * amount maps to a column with 19 digits and 2 after the decimal point.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal amount;

    private String referenceNumber;

    @Column(length = 500)
    private String remarks;

    /**
     * idempotencyKey is unique and up to 100 characters; a second insert with the same key fails
     * at the database, so one request cannot be recorded twice. It has a setter but no getter.
     */
    @Column(length = 100, unique = true)
    private String idempotencyKey;

    /**
     * reversedTransaction points back at another row of this table, the entry this one reverses;
     * it is lazy and has only a setter.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private CustomerCreditTransaction reversedTransaction;

    /**
     * Hibernate fills createdAt on insert, and there is no setter, so callers cannot choose it.
     */
    @CreationTimestamp
    private LocalDateTime createdAt;

    public Long getId() {
        return id;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public SalesInvoice getSalesInvoice() {
        return salesInvoice;
    }

    public void setSalesInvoice(SalesInvoice salesInvoice) {
        this.salesInvoice = salesInvoice;
    }

    public SalesCreditNote getSalesCreditNote() {
        return salesCreditNote;
    }

    public void setSalesCreditNote(SalesCreditNote salesCreditNote) {
        this.salesCreditNote = salesCreditNote;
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

    public void setIdempotencyKey(String idempotencyKey) {
        this.idempotencyKey = idempotencyKey;
    }

    public void setReversedTransaction(CustomerCreditTransaction reversedTransaction) {
        this.reversedTransaction = reversedTransaction;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
