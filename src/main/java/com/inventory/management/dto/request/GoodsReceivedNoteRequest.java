/*
 * Body for receiving goods against a purchase, keyed by requestKey for replays.
 */
package com.inventory.management.dto.request;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import java.util.List;

/**
 * Validated body for one goods receipt; the purchase id must be non-null and greater than zero.
 */
public class GoodsReceivedNoteRequest {

    @NotNull
    @Positive
    private Long purchaseId;

    @NotBlank
    private String requestKey;

    @NotEmpty
    @Valid
    private List<GoodsReceivedNoteItemRequest> items;

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public List<GoodsReceivedNoteItemRequest> getItems() {
        return items;
    }

    public void setItems(List<GoodsReceivedNoteItemRequest> items) {
        this.items = items;
    }
}
