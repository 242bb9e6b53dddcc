/*
 * One line of a purchase return.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;

/**
 * Mutable return-line view that holds quantity, unitCost and subtotal as given, with no arithmetic
 * between them.
 */
public class PurchaseReturnItemResponse {

    private Long id;
    /**
     * Refers to the purchase line by id only; the ordered or received quantities of that line are
     * not carried here.
     */
    private Long purchaseItemId;
    private String productCode;
    private String productName;
    /**
     * Integer, so it may be null if never set; a null quantity unboxed in arithmetic throws
     * NullPointerException.
     */
    private Integer quantity;
    private BigDecimal unitCost;
    private BigDecimal subtotal;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPurchaseItemId() {
        return purchaseItemId;
    }

    public void setPurchaseItemId(Long purchaseItemId) {
        this.purchaseItemId = purchaseItemId;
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
