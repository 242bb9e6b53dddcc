/*
 * Body for returning received goods of a purchase to the supplier.
 */
package com.inventory.management.dto.request;

import java.util.List;

/**
 * Mutable holder naming the purchase, a reason and the lines being returned; no field carries a
 * validation constraint here.
 */
public class PurchaseReturnRequest {

    private Long purchaseId;
    /**
     * Free text with no length limit or null check in this class.
     */
    private String reason;
    /**
     * Kept by reference, not copied, so edits to the caller's list after setItems are visible
     * here; null when unset.
     */
    private List<PurchaseReturnItemRequest> items;

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<PurchaseReturnItemRequest> getItems() {
        return items;
    }

    public void setItems(List<PurchaseReturnItemRequest> items) {
        this.items = items;
    }
}
