/*
 * Outstanding totals and unpaid invoice counts on both sides.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;

/**
 * Mutable summary with one getter/setter pair per field; no field is derived from another inside
 * the class.
 */
public class OutstandingSummaryResponse {

    /**
     * Both BigDecimal totals are null until set, so a reader that gets them before any setter call
     * receives null, not zero.
     */
    private BigDecimal totalCustomerOutstanding;
    private BigDecimal totalSupplierOutstanding;
    /**
     * The three counts are primitive int and start at 0. totalOutstandingInvoices is stored as
     * given and not added up here: after setting 3 unpaid sales and 2 unpaid purchase invoices it
     * still reads 0 until it is set on its own.
     */
    private int unpaidSalesInvoiceCount;
    private int unpaidPurchaseInvoiceCount;
    private int totalOutstandingInvoices;

    public BigDecimal getTotalCustomerOutstanding() {
        return totalCustomerOutstanding;
    }

    public void setTotalCustomerOutstanding(BigDecimal totalCustomerOutstanding) {
        this.totalCustomerOutstanding = totalCustomerOutstanding;
    }

    public BigDecimal getTotalSupplierOutstanding() {
        return totalSupplierOutstanding;
    }

    public void setTotalSupplierOutstanding(BigDecimal totalSupplierOutstanding) {
        this.totalSupplierOutstanding = totalSupplierOutstanding;
    }

    public int getUnpaidSalesInvoiceCount() {
        return unpaidSalesInvoiceCount;
    }

    public void setUnpaidSalesInvoiceCount(int unpaidSalesInvoiceCount) {
        this.unpaidSalesInvoiceCount = unpaidSalesInvoiceCount;
    }

    public int getUnpaidPurchaseInvoiceCount() {
        return unpaidPurchaseInvoiceCount;
    }

    public void setUnpaidPurchaseInvoiceCount(int unpaidPurchaseInvoiceCount) {
        this.unpaidPurchaseInvoiceCount = unpaidPurchaseInvoiceCount;
    }

    public int getTotalOutstandingInvoices() {
        return totalOutstandingInvoices;
    }

    public void setTotalOutstandingInvoices(int totalOutstandingInvoices) {
        this.totalOutstandingInvoices = totalOutstandingInvoices;
    }
}
