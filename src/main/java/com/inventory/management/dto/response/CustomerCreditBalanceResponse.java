/*
 * A customer's credit totals and ledger entries.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;
import java.util.List;

/**
 * Mutable response bean combining a customer's identity, four credit totals and the matching
 * ledger entries; nothing in it is computed.
 */
public class CustomerCreditBalanceResponse {

    /**
     * The ID, code and name are three independent fields, and nothing here checks that they
     * describe the same customer.
     */
    private Long customerId;
    private String customerCode;
    private String customerName;
    /**
     * The four totals are set one by one; this class does not derive the available balance from
     * the others, so a caller that sets only some leaves the rest null.
     */
    private BigDecimal totalCreditIssued;
    private BigDecimal totalCreditApplied;
    private BigDecimal totalRefunded;
    /**
     * Holds whatever value the caller supplies, even one that does not match the other totals.
     */
    private BigDecimal availableCreditBalance;
    /**
     * Stored without copying, in the order the caller built it; an empty list and null are both
     * possible and mean different things to a reader.
     */
    private List<CustomerCreditTransactionResponse> transactions;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public BigDecimal getTotalCreditIssued() {
        return totalCreditIssued;
    }

    public void setTotalCreditIssued(BigDecimal totalCreditIssued) {
        this.totalCreditIssued = totalCreditIssued;
    }

    public BigDecimal getTotalCreditApplied() {
        return totalCreditApplied;
    }

    public void setTotalCreditApplied(BigDecimal totalCreditApplied) {
        this.totalCreditApplied = totalCreditApplied;
    }

    public BigDecimal getTotalRefunded() {
        return totalRefunded;
    }

    public void setTotalRefunded(BigDecimal totalRefunded) {
        this.totalRefunded = totalRefunded;
    }

    public BigDecimal getAvailableCreditBalance() {
        return availableCreditBalance;
    }

    public void setAvailableCreditBalance(BigDecimal availableCreditBalance) {
        this.availableCreditBalance = availableCreditBalance;
    }

    public List<CustomerCreditTransactionResponse> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<CustomerCreditTransactionResponse> transactions) {
        this.transactions = transactions;
    }
}
