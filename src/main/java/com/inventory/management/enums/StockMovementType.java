/*
 * Reasons recorded for a change in stock level, including returns and manual adjustments.
 */
package com.inventory.management.enums;

public enum StockMovementType {

    OPENING_STOCK,

    PURCHASE,

    SALE,

    SALES_RETURN,

    PURCHASE_RETURN,

    ADJUSTMENT_IN,

    ADJUSTMENT_OUT
}
