/*
 * Body for creating or updating a product.
 */
package com.inventory.management.dto.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.PositiveOrZero;

import java.math.BigDecimal;

public class ProductRequest {

    @NotNull
    private Long categoryId;

    @NotBlank
    private String productName;

    private String description;

    /**
     * Both prices must be present and may be zero but not negative. Nothing here ties the selling
     * price to the cost price, so a selling price below cost passes.
     */
    @NotNull
    @PositiveOrZero
    private BigDecimal costPrice;

    @NotNull
    @PositiveOrZero
    private BigDecimal sellingPrice;

    /**
     * Optional and unconstrained, so it may be null or negative when it reaches the service.
     */
    private Integer minimumStock;

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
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

    public Integer getMinimumStock() {
        return minimumStock;
    }

    public void setMinimumStock(Integer minimumStock) {
        this.minimumStock = minimumStock;
    }
}
