/*
 * A customer payment on a sales invoice or a supplier payment on a purchase invoice.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.PaymentMethod;
import com.inventory.management.enums.PaymentType;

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
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;

/**
 * Payments in both directions share one table: paymentType tells them apart, and the mapping
 * leaves either invoice link null.
 */
@Entity
@Table(name = "payments")
public class Payment {

    /**
     * The id is generated by the database on insert and is null before that.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Declared unique, so two payments cannot share a number once the constraint is in the schema.
     */
    @Column(unique = true)
    private String paymentNumber;

    /**
     * Both enums are stored by constant name, so renaming a PaymentType or PaymentMethod constant
     * leaves existing rows unreadable, while reordering the constants has no effect.
     */
    @Enumerated(EnumType.STRING)
    private PaymentType paymentType;

    @Enumerated(EnumType.STRING)
    private PaymentMethod paymentMethod;

    /**
     * This is a calendar date set by the caller, separate from createdAt, which records the insert
     * time.
     */
    private LocalDate paymentDate;

    /**
     * The column holds 19 digits with 2 after the point, so amounts are kept to two decimal
     * places.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal amount;

    private String referenceNumber;

    @Column(length = 500)
    private String remarks;

    /**
     * The key is limited to 100 characters and declared unique, so a second payment carrying a
     * stored key fails on the constraint when inserted.
     */
    @Column(length = 100, unique = true)
    private String idempotencyKey;

    /**
     * Kept next to the idempotency key and read back through getRequestHash. The class does not
     * compute the hash itself.
     */
    @Column(length = 64)
    private String requestHash;

    /**
     * Lazy links that load on first access. Which invoice is set is left to the code that builds
     * the payment.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private SalesInvoice salesInvoice;

    @ManyToOne(fetch = FetchType.LAZY)
    private PurchaseInvoice purchaseInvoice;

    /**
     * Hibernate stamps this at insert time, and it has no setter.
     */
    @CreationTimestamp
    private LocalDateTime createdAt;

    public Long getId() {
        return id;
    }

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public LocalDate getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(LocalDate paymentDate) {
        this.paymentDate = paymentDate;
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

    public String getRequestHash() {
        return requestHash;
    }

    public void setRequestHash(String requestHash) {
        this.requestHash = requestHash;
    }

    public SalesInvoice getSalesInvoice() {
        return salesInvoice;
    }

    public void setSalesInvoice(SalesInvoice salesInvoice) {
        this.salesInvoice = salesInvoice;
    }

    public PurchaseInvoice getPurchaseInvoice() {
        return purchaseInvoice;
    }

    public void setPurchaseInvoice(PurchaseInvoice purchaseInvoice) {
        this.purchaseInvoice = purchaseInvoice;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
