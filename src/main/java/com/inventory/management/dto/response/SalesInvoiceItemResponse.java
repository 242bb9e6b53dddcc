/*
 * One line of a sales invoice.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;

/**
 * Mutable sales-line view; quantity, unitPrice and subtotal are stored as set, with no
 * multiplication or check between them.
 */
public class SalesInvoiceItemResponse {

    private Long id;
    private String productCode;
    private String productName;
    /**
     * Integer may be null if never set; unboxing it, as in quantity + 1, throws
     * NullPointerException.
     */
    private Integer quantity;
    /**
     * Holds the per-unit price exactly as set; BigDecimal keeps whatever scale it was given, so
     * compare prices with compareTo rather than equals.
     */
    private BigDecimal unitPrice;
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
