/*
 * One line of a purchase invoice.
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
 * An invoice line holds the product code and name as strings, with no link to a product or
 * purchase line, so later product changes do not touch it.
 */
@Entity
@Table(name = "purchase_invoice_items")
public class PurchaseInvoiceItem {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * This is the owning side of PurchaseInvoice.items, so the line is tied to its invoice only
     * once this field is set.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private PurchaseInvoice invoice;

    private String productCode;

    private String productName;

    /**
     * Quantity, unit cost and subtotal are stored separately. For example, 3 units at 12.50 give a
     * subtotal of 37.50 only if the caller sets it, because nothing here multiplies them.
     */
    private Integer quantity;

    /**
     * Unit cost and subtotal are each kept to two decimal places.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal unitCost;

    @Column(precision = 19, scale = 2)
    private BigDecimal subtotal;

    public Long getId() {
        return id;
    }

    public void setInvoice(PurchaseInvoice invoice) {
        this.invoice = invoice;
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
