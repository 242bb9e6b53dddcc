/*
 * Stock of one product; stockStatus is OUT_OF_STOCK, LOW_STOCK or NORMAL.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;

/**
 * Mutable holder; nothing here works out the status or the value from the quantities and prices it
 * carries.
 */
public class StockBalanceResponse {

    private Long productId;
    private String productCode;
    private String productName;
    /**
     * currentQuantity and minimumStock are primitive ints, so an unset holder reports 0 rather
     * than null.
     */
    private int currentQuantity;
    private int minimumStock;
    /**
     * stockStatus is a plain String, not an enum, so any text is accepted; the setter does not
     * compare currentQuantity with minimumStock.
     */
    private String stockStatus;
    private BigDecimal costPrice;
    /**
     * stockValue is stored as given; nothing here multiplies costPrice by currentQuantity, so 12
     * units at 2.50 show 30.00 only if the caller sets it.
     */
    private BigDecimal stockValue;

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

    public int getCurrentQuantity() {
        return currentQuantity;
    }

    public void setCurrentQuantity(int currentQuantity) {
        this.currentQuantity = currentQuantity;
    }

    public int getMinimumStock() {
        return minimumStock;
    }

    public void setMinimumStock(int minimumStock) {
        this.minimumStock = minimumStock;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public BigDecimal getStockValue() {
        return stockValue;
    }

    public void setStockValue(BigDecimal stockValue) {
        this.stockValue = stockValue;
    }
}
