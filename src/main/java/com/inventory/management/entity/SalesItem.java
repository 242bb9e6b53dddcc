/*
 * One line of a sale: the product sold, how many and at what price.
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
 * JPA entity for the sales_items table; each row is one sale line and can be the target of a
 * SalesReturnItem.
 */
@Entity
@Table(name = "sales_items")
public class SalesItem {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Lazy many-to-one holding the foreign key to the sale; this class only sets it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Sales sales;

    /**
     * Live link to the product row, read lazily, kept beside the snapshot columns below.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Product product;

    /**
     * The snapshot columns are plain strings independent of the product association, so editing
     * the product later does not change them.
     */
    private String productCodeSnapshot;

    private String productNameSnapshot;

    private Integer quantity;

    /**
     * Unit price and subtotal are each stored as given with two decimal places; the class derives
     * neither from the other, so for 4 at 1.25 the caller must write a subtotal of 5.00.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal unitPrice;

    @Column(precision = 19, scale = 2)
    private BigDecimal subtotal;

    public Long getId() {
        return id;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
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

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }
}
