/*
 * Body for creating or updating a sale.
 */
package com.inventory.management.dto.request;

import java.util.List;

/**
 * Mutable holder of one customer ID and its sale lines; no field is validated in this class.
 */
public class SalesRequest {

    private Long customerId;
    /**
     * Stored and returned as the same list instance given to setItems, with no copy; null if never
     * set.
     */
    private List<SalesItemRequest> items;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public List<SalesItemRequest> getItems() {
        return items;
    }

    public void setItems(List<SalesItemRequest> items) {
        this.items = items;
    }
}
