/*
 * Body for a customer returning goods of a sale.
 */
package com.inventory.management.dto.request;

import java.util.List;

/**
 * Mutable holder naming the sale, a reason and the lines being returned; none of these fields is
 * annotated for validation.
 */
public class SalesReturnRequest {

    private Long salesId;
    /**
     * Free text with no length limit or null check here.
     */
    private String reason;
    /**
     * Held by reference, not copied, so later changes to the caller's list show through getItems.
     */
    private List<SalesReturnItemRequest> items;

    public Long getSalesId() {
        return salesId;
    }

    public void setSalesId(Long salesId) {
        this.salesId = salesId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<SalesReturnItemRequest> getItems() {
        return items;
    }

    public void setItems(List<SalesReturnItemRequest> items) {
        this.items = items;
    }
}
