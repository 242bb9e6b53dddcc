/*
 * A goods received note with its received lines.
 */
package com.inventory.management.dto.response;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Mutable bean with the note's header fields and its lines; all fields start null and are set
 * separately.
 */
public class GoodsReceivedNoteResponse {

    private Long id;
    /**
     * The note's own number, distinct from purchaseNumber; both are Strings, so the setters must
     * not be swapped.
     */
    private String grnNumber;
    private Long purchaseId;
    private String purchaseNumber;
    /**
     * Supplier name copied as text; no supplier ID is kept here.
     */
    private String supplierName;
    /**
     * LocalDateTime with no zone or offset.
     */
    private LocalDateTime receivedAt;
    /**
     * Stored without a copy, so changes to the caller's list after setItems show here.
     */
    private List<GoodsReceivedNoteItemResponse> items;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGrnNumber() {
        return grnNumber;
    }

    public void setGrnNumber(String grnNumber) {
        this.grnNumber = grnNumber;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public LocalDateTime getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(LocalDateTime receivedAt) {
        this.receivedAt = receivedAt;
    }

    public List<GoodsReceivedNoteItemResponse> getItems() {
        return items;
    }

    public void setItems(List<GoodsReceivedNoteItemResponse> items) {
        this.items = items;
    }
}
