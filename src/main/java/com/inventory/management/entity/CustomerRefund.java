/*
 * Money paid back to a customer out of their credit balance.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.PaymentMethod;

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
 * Mapped entity; field annotations make JPA access the fields directly.
 */
@Entity
@Table(name = "customer_refunds")
public class CustomerRefund {

    /**
     * id comes from a database identity column and stays null until the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * refundNumber is unique, so the database refuses a second refund with the same number.
     */
    @Column(unique = true)
    private String refundNumber;

    /**
     * The customer is fetched lazily, so it must be read while the persistence context is open.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Customer customer;

    /**
     * amount maps to a column with 19 digits and 2 after the decimal point.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal amount;

    /**
     * paymentMethod is stored by enum name, so renaming a constant breaks reading older rows.
     */
    @Enumerated(EnumType.STRING)
    private PaymentMethod paymentMethod;

    /**
     * refundDate is a calendar day set by the caller, separate from the createdAt moment.
     */
    private LocalDate refundDate;

    @Column(length = 100)
    private String referenceNumber;

    @Column(length = 500)
    private String remarks;

    /**
     * idempotencyKey is unique and up to 100 characters, so a repeated key fails at insert; it has
     * a setter but no getter.
     */
    @Column(length = 100, unique = true)
    private String idempotencyKey;

    /**
     * requestHash has both a getter and a setter, unlike idempotencyKey, so code can read back the
     * stored value; the column holds at most 64 characters.
     */
    @Column(length = 64)
    private String requestHash;

    /**
     * Hibernate sets createdAt on insert, and no setter exists.
     */
    @CreationTimestamp
    private LocalDateTime createdAt;

    public Long getId() {
        return id;
    }

    public String getRefundNumber() {
        return refundNumber;
    }

    public void setRefundNumber(String refundNumber) {
        this.refundNumber = refundNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public LocalDate getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(LocalDate refundDate) {
        this.refundDate = refundDate;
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

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
