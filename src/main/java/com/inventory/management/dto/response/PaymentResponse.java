/*
 * A recorded payment against either a sales or a purchase invoice.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.PaymentMethod;
import com.inventory.management.enums.PaymentType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Mutable holder for one payment, with separate id/number pairs for a sales invoice and a purchase
 * invoice. Nothing here requires that exactly one pair is filled or that it agrees with
 * paymentType; which side applies can only be read from the ids being null or not, or from
 * paymentType.
 */
public class PaymentResponse {

    /**
     * id and the other wrapper-typed fields default to null, so an unset field reads as null
     * rather than 0 or an empty string.
     */
    private Long id;
    private String paymentNumber;
    private PaymentType paymentType;
    private PaymentMethod paymentMethod;
    /**
     * paymentDate holds a calendar date only, while createdAt holds date and time; the two are set
     * separately and need not fall on the same day.
     */
    private LocalDate paymentDate;
    /**
     * Stored as given, with no sign or scale check; compare amounts with compareTo, since
     * BigDecimal.equals treats 5.0 and 5.00 as different.
     */
    private BigDecimal amount;
    private String referenceNumber;
    private String remarks;
    private LocalDateTime createdAt;
    /**
     * salesInvoiceId and salesInvoiceNumber are filled by separate calls, so keeping the number in
     * step with the id is left to the code that fills this object; the purchase pair below works
     * the same way.
     */
    private Long salesInvoiceId;
    private String salesInvoiceNumber;
    private Long purchaseInvoiceId;
    private String purchaseInvoiceNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public Long getSalesInvoiceId() {
        return salesInvoiceId;
    }

    public void setSalesInvoiceId(Long salesInvoiceId) {
        this.salesInvoiceId = salesInvoiceId;
    }

    public String getSalesInvoiceNumber() {
        return salesInvoiceNumber;
    }

    public void setSalesInvoiceNumber(String salesInvoiceNumber) {
        this.salesInvoiceNumber = salesInvoiceNumber;
    }

    public Long getPurchaseInvoiceId() {
        return purchaseInvoiceId;
    }

    public void setPurchaseInvoiceId(Long purchaseInvoiceId) {
        this.purchaseInvoiceId = purchaseInvoiceId;
    }

    public String getPurchaseInvoiceNumber() {
        return purchaseInvoiceNumber;
    }

    public void setPurchaseInvoiceNumber(String purchaseInvoiceNumber) {
        this.purchaseInvoiceNumber = purchaseInvoiceNumber;
    }
}
