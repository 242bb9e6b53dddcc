/*
 * Single-row projection of getInventorySummary. Each getter matches a column alias, and the counts
 * arrive as Long.
 */
package com.inventory.management.repository;

import java.math.BigDecimal;

public interface ProductInventorySummaryProjection {

    Long getTotalProducts();

    Long getActiveProducts();

    Long getInactiveProducts();

    Long getTotalStockQuantity();

    BigDecimal getTotalInventoryValue();

    Long getLowStockCount();

    Long getOutOfStockCount();
}
