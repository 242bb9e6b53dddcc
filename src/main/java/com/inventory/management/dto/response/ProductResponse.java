/*
 * A product with its stock and category.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable product view with one getter/setter pair per field; prices, stock levels and category
 * are stored exactly as set, with no arithmetic or checks between them.
 */
public class ProductResponse {

    private Long id;
    private String productCode;
    private String productName;
    private String description;
    /**
     * costPrice and sellingPrice are independent BigDecimal values; the class works out no margin
     * and does not compare one with the other.
     */
    private BigDecimal costPrice;
    private BigDecimal sellingPrice;
    /**
     * Integer rather than int, so it can be null; auto-unboxing a null quantity or minimumStock,
     * as in quantity < minimumStock, throws NullPointerException.
     */
    private Integer quantity;
    /**
     * Boxed Boolean, so getActive() may return null; using it directly in an if statement unboxes
     * it and throws NullPointerException when unset, while Boolean.TRUE.equals(getActive()) treats
     * null as false.
     */
    private Boolean active;
    private Integer minimumStock;
    private LocalDateTime createdAt;
    /**
     * categoryId and categoryName are flat values set by separate calls; the object holds no
     * category reference, and either value may be null on its own.
     */
    private Long categoryId;
    private String categoryName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Integer getMinimumStock() {
        return minimumStock;
    }

    public void setMinimumStock(Integer minimumStock) {
        this.minimumStock = minimumStock;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
