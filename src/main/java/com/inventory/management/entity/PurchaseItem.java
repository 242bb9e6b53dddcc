/*
 * One line of a purchase: the product ordered, how many, at what cost, and how many have been
 * received so far. The remaining quantity is worked out, not stored.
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

/**
 * A purchase line keeps a live product link as well as snapshot copies of the product's code and
 * name.
 */
@Entity
@Table(name = "purchase_items")
public class PurchaseItem {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * This is the owning side of Purchase.items, so the line belongs to a purchase only once
     * setPurchase is called.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Purchase purchase;

    /**
     * The product is loaded lazily, and its code and name can change after the order is placed.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Product product;

    /**
     * These are plain copies set by the caller, so they keep the text as written even if the
     * product is renamed later.
     */
    private String productCodeSnapshot;

    private String productNameSnapshot;

    /**
     * Ordered and received counts are both boxed and may be null until set.
     */
    private Integer quantity;

    private Integer receivedQuantity;

    /**
     * Unit cost and subtotal are stored independently to two decimal places, and neither is
     * computed here.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal unitCost;

    @Column(precision = 19, scale = 2)
    private BigDecimal subtotal;

    public Long getId() {
        return id;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getProductCodeSnapshot() {
        return productCodeSnapshot;
    }

    public void setProductCodeSnapshot(String productCodeSnapshot) {
        this.productCodeSnapshot = productCodeSnapshot;
    }

    public String getProductNameSnapshot() {
        return productNameSnapshot;
    }

    public void setProductNameSnapshot(String productNameSnapshot) {
        this.productNameSnapshot = productNameSnapshot;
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

    /**
     * Treats a null count as 0 and subtracts. For example, 10 ordered with 4 received gives 6, and
     * 10 ordered with received still null gives 10. The result is not clamped, so 5 ordered with 7
     * received gives -2. It returns a primitive int, so it is never null.
     */
    public int getRemainingQuantity() {
        int ordered = quantity == null ? 0 : quantity;
        int received = receivedQuantity == null ? 0 : receivedQuantity;
        return ordered - received;
    }
}
