/*
 * One purchase line and the quantity received for it.
 */
package com.inventory.management.dto.request;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

/**
 * Validated as part of a goods received note body; both fields must be non-null and greater than
 * zero.
 */
public class GoodsReceivedNoteItemRequest {

    @NotNull
    @Positive
    private Long purchaseItemId;

    @NotNull
    @Positive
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
