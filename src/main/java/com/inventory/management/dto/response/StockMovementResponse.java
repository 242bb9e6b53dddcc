/*
 * One stock movement; canCancel marks a manual adjustment not yet cancelled.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.StockMovementType;

import java.time.LocalDateTime;

/**
 * Mutable holder for one movement, filled through setters with no checks between related fields.
 */
public class StockMovementResponse {

    private Long id;
    private Long productId;
    private String productCode;
    private String productName;
    /**
     * movementType holds a StockMovementType enum value, or null if never set.
     */
    private StockMovementType movementType;
    /**
     * quantityChange, quantityBefore and quantityAfter are set separately; nothing checks that
     * quantityAfter equals quantityBefore plus quantityChange, as in 10 + (-3) = 7.
     */
    private Integer quantityChange;
    private Integer quantityBefore;
    private Integer quantityAfter;
    private String remarks;
    /**
     * referenceNumber is free text, stored apart from remarks.
     */
    private String referenceNumber;
    private LocalDateTime createdAt;
    /**
     * cancelled is a boxed Boolean and can be null as well as true or false, while canCancel is a
     * primitive that defaults to false.
     */
    private Boolean cancelled;
    /**
     * cancelledAt is independent of cancelled; setting one does not set or clear the other.
     */
    private LocalDateTime cancelledAt;
    /**
     * canCancel is just a flag for the reader; setting it here does not look at cancelled or
     * movementType.
     */
    private boolean canCancel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public StockMovementType getMovementType() {
        return movementType;
    }

    public void setMovementType(StockMovementType movementType) {
        this.movementType = movementType;
    }

    public Integer getQuantityChange() {
        return quantityChange;
    }

    public void setQuantityChange(Integer quantityChange) {
        this.quantityChange = quantityChange;
    }

    public Integer getQuantityBefore() {
        return quantityBefore;
    }

    public void setQuantityBefore(Integer quantityBefore) {
        this.quantityBefore = quantityBefore;
    }

    public Integer getQuantityAfter() {
        return quantityAfter;
    }

    public void setQuantityAfter(Integer quantityAfter) {
        this.quantityAfter = quantityAfter;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public Boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public LocalDateTime getCancelledAt() {
        return cancelledAt;
    }

    public void setCancelledAt(LocalDateTime cancelledAt) {
        this.cancelledAt = cancelledAt;
    }

    /**
     * The is prefix follows the JavaBeans naming rule for a primitive boolean; the boxed cancelled
     * field uses get instead.
     */
    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }
}
