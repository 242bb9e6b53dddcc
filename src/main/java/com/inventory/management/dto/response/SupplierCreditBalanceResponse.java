/*
 * A supplier's credit totals and ledger entries.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;
import java.util.List;

/**
 * Mutable holder of a supplier's credit totals and ledger entries; every total is set directly and
 * none is computed here.
 */
public class SupplierCreditBalanceResponse {

    private Long supplierId;
    private String supplierCode;
    private String supplierName;
    /**
     * totalCreditIssued, totalCreditApplied and totalRefunded are separate fields, and nothing
     * here sums the transactions list to fill them.
     */
    private BigDecimal totalCreditIssued;
    private BigDecimal totalCreditApplied;
    private BigDecimal totalRefunded;
    /**
     * availableCreditBalance is stored as given; no setter ties it to the three totals, so a
     * caller changing one total must set it again.
     */
    private BigDecimal availableCreditBalance;
    /**
     * transactions keeps the list reference passed to setTransactions, and getTransactions returns
     * that same list.
     */
    private List<SupplierCreditTransactionResponse> transactions;

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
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

    public List<SupplierCreditTransactionResponse> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<SupplierCreditTransactionResponse> transactions) {
        this.transactions = transactions;
    }
}
