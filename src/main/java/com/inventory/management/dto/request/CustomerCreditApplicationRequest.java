/*
 * Body for spending customer credit against one sales invoice.
 */
package com.inventory.management.dto.request;

import jakarta.validation.constraints.Digits;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;
import jakarta.validation.constraints.Size;

import java.math.BigDecimal;

public class CustomerCreditApplicationRequest {

    @NotNull
    @Positive
    private Long customerId;

    @NotNull
    @Positive
    private Long salesInvoiceId;

    /**
     * Amount must be greater than zero, with at most ten integer digits and two fraction digits:
     * 1234567890.12 passes, while 12345678901 and 1.005 fail.
     */
    @NotNull
    @Positive
    @Digits(integer = 10, fraction = 2)
    private BigDecimal amount;

    /**
     * Remarks may be null; only their length is limited, to 500 characters.
     */
    @Size(max = 500)
    private String remarks;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getSalesInvoiceId() {
        return salesInvoiceId;
    }

    public void setSalesInvoiceId(Long salesInvoiceId) {
        this.salesInvoiceId = salesInvoiceId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
