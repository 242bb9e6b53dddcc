/*
 * One line of a purchase order with its received and remaining quantities.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;

/**
 * Mutable purchase-line view; the three quantity fields and the two money fields are stored
 * independently of one another.
 */
public class PurchaseItemResponse {

    private Long id;
    /**
     * Carries productId as well as code and name, which PurchaseInvoiceItemResponse and
     * PurchaseReturnItemResponse do not.
     */
    private Long productId;
    private String productCode;
    private String productName;
    /**
     * quantity, receivedQuantity and remainingQuantity are not linked inside this class: setting
     * quantity 10 and receivedQuantity 4 leaves remainingQuantity null until it is set, rather
     * than working it out as 6.
     */
    private Integer quantity;
    private Integer receivedQuantity;
    private Integer remainingQuantity;
    /**
     * unitCost and subtotal are set apart from each other and from quantity; no product of price
     * and quantity is computed here.
     */
    private BigDecimal unitCost;
    private BigDecimal subtotal;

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

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Integer receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public Integer getRemainingQuantity() {
        return remainingQuantity;
    }

    public void setRemainingQuantity(Integer remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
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
