/*
 * One change to a product's stock quantity. A manual adjustment has no reference number and can be
 * cancelled.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.StockMovementType;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;

/**
 * JPA entity for the stock_movements table; a cancellation is held in two columns on the row
 * itself.
 */
@Entity
@Table(name = "stock_movements")
public class StockMovement {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Lazy link to the product whose stock changed.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Product product;

    /**
     * The type is stored as the enum constant's name.
     */
    @Enumerated(EnumType.STRING)
    private StockMovementType movementType;

    /**
     * The three quantities are stored independently, and nothing here checks that after equals
     * before plus change; a consistent row reads before 10, change -3, after 7.
     */
    private Integer quantityChange;

    private Integer quantityBefore;

    private Integer quantityAfter;

    /**
     * This is optional plain text, and null is allowed.
     */
    private String referenceNumber;

    private String remarks;

    /**
     * Hibernate sets this on insert, and there is no setter.
     */
    @CreationTimestamp
    private LocalDateTime createdAt;

    /**
     * This is false on a new object, but a row loaded with a null column overwrites it with null,
     * so getCancelled can return null.
     */
    private Boolean cancelled = false;

    private LocalDateTime cancelledAt;

    public Long getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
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

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public Boolean getCancelled() {
        return cancelled;
    }

    /**
     * setCancelled and setCancelledAt are independent; setting one does not set the other.
     */
    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public LocalDateTime getCancelledAt() {
        return cancelledAt;
    }

    public void setCancelledAt(LocalDateTime cancelledAt) {
        this.cancelledAt = cancelledAt;
    }
}
