/*
 * One line of a purchase invoice.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;

/**
 * Mutable line view; quantity, unitCost and subtotal are each set on their own, and the class
 * neither multiplies nor checks them against one another.
 */
public class PurchaseInvoiceItemResponse {

    private Long id;
    private String productCode;
    private String productName;
    /**
     * Integer may be null if never set; unboxing it in arithmetic, as in quantity * 2, then throws
     * NullPointerException.
     */
    private Integer quantity;
    /**
     * Only the product code and name describe the product here, with no product id, unlike
     * PurchaseItemResponse.
     */
    private BigDecimal unitCost;
    private BigDecimal subtotal;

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

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(BigDecimal unitCost) {
        this.unitCost = unitCost;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }
}
