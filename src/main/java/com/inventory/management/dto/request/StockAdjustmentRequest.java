/*
 * Body for a manual stock adjustment; adjustmentType is "IN" or "OUT".
 */
package com.inventory.management.dto.request;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

/**
 * Only quantity carries validation annotations; the other three fields accept any value, including
 * null.
 */
public class StockAdjustmentRequest {

    /**
     * Unlike quantity, not annotated, so a missing product ID passes validation.
     */
    private Long productId;

    @NotNull
    @Positive
    private Integer quantity;

    /**
     * A plain String with no constraint, so any text, including lower-case "in" or null, passes
     * validation here.
     */
    private String adjustmentType;
    private String remarks;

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

    public String getAdjustmentType() {
        return adjustmentType;
    }

    public void setAdjustmentType(String adjustmentType) {
        this.adjustmentType = adjustmentType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
