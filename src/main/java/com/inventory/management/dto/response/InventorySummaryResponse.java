/*
 * Product counts, stock quantity and stock value across the catalogue.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;

/**
 * Mutable bean of catalogue-wide figures; each field is a boxed value that stays null until set,
 * with no field computed or checked against another.
 */
public class InventorySummaryResponse {

    /**
     * Nothing here enforces that active plus inactive equals the total; the caller supplies all
     * three.
     */
    private Long totalProducts;
    private Long activeProducts;
    private Long inactiveProducts;
    /**
     * Long, so a sum over many products stays within range; null differs from 0.
     */
    private Long totalStockQuantity;
    /**
     * Supplied by the caller; this class does not derive it from quantities or costs.
     */
    private BigDecimal totalInventoryValue;
    /**
     * Set separately from outOfStockCount, and this class does not say whether the two sets
     * overlap.
     */
    private Long lowStockCount;
    private Long outOfStockCount;

    public Long getTotalProducts() {
        return totalProducts;
    }

    public void setTotalProducts(Long totalProducts) {
        this.totalProducts = totalProducts;
    }

    public Long getActiveProducts() {
        return activeProducts;
    }

    public void setActiveProducts(Long activeProducts) {
        this.activeProducts = activeProducts;
    }

    public Long getInactiveProducts() {
        return inactiveProducts;
    }

    public void setInactiveProducts(Long inactiveProducts) {
        this.inactiveProducts = inactiveProducts;
    }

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
}
