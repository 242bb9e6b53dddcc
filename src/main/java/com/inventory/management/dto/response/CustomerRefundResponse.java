/*
 * A refund paid out of customer credit.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.PaymentMethod;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Mutable response bean for one refund and the ledger entry behind it; every field starts null and
 * is copied in by the caller.
 */
public class CustomerRefundResponse {

    private Long id;
    /**
     * Customer ID and name are set separately, and nothing here checks that they agree.
     */
    private Long customerId;
    private String customerName;
    /**
     * The refund's own number, distinct from referenceNumber further down; both are plain Strings
     * and are easy to swap.
     */
    private String refundNumber;
    /**
     * Stored as given, with no scale or sign rule applied here.
     */
    private BigDecimal amount;
    private PaymentMethod paymentMethod;
    /**
     * LocalDate holds the calendar day of the refund only, while createdAt holds a date and time;
     * the two need not fall on the same day.
     */
    private LocalDate refundDate;
    /**
     * External reference, separate from refundNumber.
     */
    private String referenceNumber;
    private String remarks;
    /**
     * Holds only the ID of the ledger entry, not the entry itself.
     */
    private Long ledgerTransactionId;
    /**
     * LocalDateTime with no zone or offset.
     */
    private LocalDateTime createdAt;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getRefundNumber() {
        return refundNumber;
    }

    public void setRefundNumber(String refundNumber) {
        this.refundNumber = refundNumber;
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

    public Long getLedgerTransactionId() {
        return ledgerTransactionId;
    }

    public void setLedgerTransactionId(Long ledgerTransactionId) {
        this.ledgerTransactionId = ledgerTransactionId;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }
}
