/*
 * Body for a refund received from a supplier; refundDate defaults to today.
 */
package com.inventory.management.dto.request;

import com.inventory.management.enums.PaymentMethod;

import jakarta.validation.constraints.Digits;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;
import jakarta.validation.constraints.Size;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Supplier, amount and payment method are required and checked when validated; date, reference and
 * remarks are optional and only length-limited where annotated.
 */
public class SupplierRefundRequest {

    @NotNull
    @Positive
    private Long supplierId;

    @NotNull
    @Positive
    @Digits(integer = 10, fraction = 2)
    private BigDecimal amount;

    @NotNull
    private PaymentMethod paymentMethod;

    /**
     * Carries no annotation, so null is valid here and the default has to be filled in by whatever
     * reads this request.
     */
    private LocalDate refundDate;

    @Size(max = 100)
    private String referenceNumber;

    /**
     * Same rule as the reference with a 500-character cap; null passes.
     */
    @Size(max = 500)
    private String remarks;

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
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
}
