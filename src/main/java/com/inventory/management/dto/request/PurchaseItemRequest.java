/*
 * One product line of a purchase order.
 */
package com.inventory.management.dto.request;

import java.math.BigDecimal;

/**
 * Mutable bean with only the implicit no-argument constructor and one setter per field, so it is
 * filled field by field; any field left unset stays null.
 */
public class PurchaseItemRequest {

    private Long productId;
    private Integer quantity;
    /**
     * BigDecimal keeps the cost as an exact decimal, so a value such as 0.10 is not rounded the
     * way a double would be.
     */
    private BigDecimal unitCost;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(BigDecimal unitCost) {
        this.unitCost = unitCost;
    }
}
