/*
 * Inventory figures plus daily sales and purchase totals for the dashboard.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;
import java.util.List;

/**
 * Mutable response bean; every count and total is a boxed value that stays null until set, and
 * nothing in it is computed from another field.
 */
public class DashboardSummaryResponse {

    /**
     * Long rather than Integer, so large stock sums fit; null and 0 are distinct values.
     */
    private Long totalStockQuantity;
    /**
     * Set by the caller; this class does not compute it from quantities or prices.
     */
    private BigDecimal totalInventoryValue;
    private Long totalProducts;
    /**
     * The in-stock, low-stock and out-of-stock counts are set separately, and nothing here checks
     * that they add up to totalProducts.
     */
    private Long inStockCount;
    private Long lowStockCount;
    private Long outOfStockCount;
    /**
     * The list is stored as given, without a copy, and its order is whatever the caller built.
     */
    private List<TrendPoint> salesTrend;
    private List<TrendPoint> purchaseTrend;
    /**
     * Set independently of salesTrend; this class does not sum the trend points to produce it.
     */
    private BigDecimal salesTotal;
    /**
     * Likewise independent of purchaseTrend.
     */
    private BigDecimal purchaseTotal;

    public Long getTotalStockQuantity() {
        return totalStockQuantity;
    }

    public void setTotalStockQuantity(Long totalStockQuantity) {
        this.totalStockQuantity = totalStockQuantity;
    }

    public BigDecimal getTotalInventoryValue() {
        return totalInventoryValue;
    }

    public void setTotalInventoryValue(BigDecimal totalInventoryValue) {
        this.totalInventoryValue = totalInventoryValue;
    }

    public Long getTotalProducts() {
        return totalProducts;
    }

    public void setTotalProducts(Long totalProducts) {
        this.totalProducts = totalProducts;
    }

    public Long getInStockCount() {
        return inStockCount;
    }

    public void setInStockCount(Long inStockCount) {
        this.inStockCount = inStockCount;
    }

    public Long getLowStockCount() {
        return lowStockCount;
    }

    public void setLowStockCount(Long lowStockCount) {
        this.lowStockCount = lowStockCount;
    }

    public Long getOutOfStockCount() {
        return outOfStockCount;
    }

    public void setOutOfStockCount(Long outOfStockCount) {
        this.outOfStockCount = outOfStockCount;
    }

    public List<TrendPoint> getSalesTrend() {
        return salesTrend;
    }

    public void setSalesTrend(List<TrendPoint> salesTrend) {
        this.salesTrend = salesTrend;
    }

    public List<TrendPoint> getPurchaseTrend() {
        return purchaseTrend;
    }

    public void setPurchaseTrend(List<TrendPoint> purchaseTrend) {
        this.purchaseTrend = purchaseTrend;
    }

    public BigDecimal getSalesTotal() {
        return salesTotal;
    }

    public void setSalesTotal(BigDecimal salesTotal) {
        this.salesTotal = salesTotal;
    }

    public BigDecimal getPurchaseTotal() {
        return purchaseTotal;
    }

    public void setPurchaseTotal(BigDecimal purchaseTotal) {
        this.purchaseTotal = purchaseTotal;
    }

    /**
     * Static nested class, so it can be built without a DashboardSummaryResponse; its final fields
     * and lack of setters make each point immutable.
     */
    public static class TrendPoint {

        /**
         * Plain String whose format is chosen by whoever builds the point; this class neither
         * parses nor orders it.
         */
        private final String period;
        /**
         * Fixed at construction and returned unchanged by getTotal.
         */
        private final BigDecimal total;

        public TrendPoint(String period, BigDecimal total) {
            this.period = period;
            this.total = total;
        }

        public String getPeriod() {
            return period;
        }

        public BigDecimal getTotal() {
            return total;
        }
    }
}
