/*
 * One sales line and the quantity returned from it.
 */
package com.inventory.management.dto.request;

public class SalesReturnItemRequest {

    /**
     * Refers to an existing sales line by ID, so the returned quantity is counted against that
     * line.
     */
    private Long salesItemId;
    /**
     * No constraint in this class; null, zero and negative values all pass through the setter.
     */
    private Integer quantity;

    public Long getSalesItemId() {
        return salesItemId;
    }

    public void setSalesItemId(Long salesItemId) {
        this.salesItemId = salesItemId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
