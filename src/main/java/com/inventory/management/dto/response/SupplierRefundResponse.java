/*
 * A refund received from a supplier out of supplier credit.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.PaymentMethod;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Mutable holder of one supplier refund, set through setters with no checks.
 */
public class SupplierRefundResponse {

    private Long id;
    /**
     * refundNumber and referenceNumber are separate strings, each set independently.
     */
    private String refundNumber;
    private Long supplierId;
    private String supplierName;
    /**
     * amount is stored as given, with no sign or scale rule here.
     */
    private BigDecimal amount;
    /**
     * paymentMethod holds a PaymentMethod enum value, or null if never set.
     */
    private PaymentMethod paymentMethod;
    /**
     * refundDate is a LocalDate with no time part, while createdAt is a LocalDateTime, so the two
     * can fall on different days.
     */
    private LocalDate refundDate;
    private String referenceNumber;
    private String remarks;
    private LocalDateTime createdAt;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRefundNumber() {
        return refundNumber;
    }

    public void setRefundNumber(String refundNumber) {
        this.refundNumber = refundNumber;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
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

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }
}
