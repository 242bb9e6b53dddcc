/*
 * Body for refunding customer credit; refundDate defaults to today.
 */
package com.inventory.management.dto.request;

import com.inventory.management.enums.PaymentMethod;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Mutable bean for a customer credit refund, filled from a request body through its setters.
 * Unlike the other request bodies it carries no validation annotations, so a null customer id,
 * amount or payment method passes binding, and any checks must happen where the bean is used.
 */
public class CustomerRefundRequest {

    private Long customerId;
    private BigDecimal amount;
    private PaymentMethod paymentMethod;
    /**
     * Stays null when the client omits it; nothing in this class fills in a date.
     */
    private LocalDate refundDate;
    /**
     * Free text with no length or format limit.
     */
    private String referenceNumber;
    private String remarks;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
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
