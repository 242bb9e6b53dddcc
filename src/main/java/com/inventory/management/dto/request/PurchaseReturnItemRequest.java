/*
 * One purchase line and the quantity returned from it.
 */
package com.inventory.management.dto.request;

public class PurchaseReturnItemRequest {

    /**
     * The return points at a purchase line by ID rather than at a product, so it is tied to the
     * line it came from.
     */
    private Long purchaseItemId;
    /**
     * This class puts no bound on the value, so null, zero and negative quantities are all
     * accepted by the setter.
     */
    private Integer quantity;

    public Long getPurchaseItemId() {
        return purchaseItemId;
    }

    public void setPurchaseItemId(Long purchaseItemId) {
        this.purchaseItemId = purchaseItemId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
