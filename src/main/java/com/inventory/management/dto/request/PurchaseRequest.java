/*
 * Body for creating or updating a purchase order.
 */
package com.inventory.management.dto.request;

import java.util.List;

/**
 * Mutable holder pairing one supplier ID with its order lines; neither field is validated in this
 * class.
 */
public class PurchaseRequest {

    private Long supplierId;
    /**
     * The list passed to setItems is stored as is, without a copy, so later changes to that list
     * show through getItems; it stays null if never set.
     */
    private List<PurchaseItemRequest> items;

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public List<PurchaseItemRequest> getItems() {
        return items;
    }

    public void setItems(List<PurchaseItemRequest> items) {
        this.items = items;
    }
}
