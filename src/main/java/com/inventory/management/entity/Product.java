/*
 * A product with its prices, stock quantity and minimum stock level.
 */
package com.inventory.management.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;

/**
 * Stock on hand and the minimum level are both boxed Integers on the product's own row.
 */
@Entity
@Table(name = "products")
public class Product {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Declared unique, so two products cannot share a code once the constraint exists.
     */
    @Column(unique = true)
    private String productCode;

    private String productName;

    private String description;

    /**
     * Cost and selling price are each kept to two decimal places. Nothing here relates one to the
     * other.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal costPrice;

    @Column(precision = 19, scale = 2)
    private BigDecimal sellingPrice;

    /**
     * Boxed, so null until set. Arithmetic on getQuantity() unboxes the value and throws
     * NullPointerException when it is null.
     */
    private Integer quantity;

    /**
     * Stored beside quantity. This class never compares the two.
     */
    private Integer minimumStock;

    /**
     * A Boolean, so it can be true, false or null. Using getActive() directly in an if throws
     * NullPointerException when it is null.
     */
    private Boolean active;

    /**
     * The category is loaded lazily on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Category category;

    /**
     * Set at insert time and has no setter.
     */
    @CreationTimestamp
    private LocalDateTime createdAt;

    public Long getId() {
        return id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getMinimumStock() {
        return minimumStock;
    }

    public void setMinimumStock(Integer minimumStock) {
        this.minimumStock = minimumStock;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
