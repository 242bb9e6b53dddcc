/*
 * Spring Data projection over the dashboard union query, matched to its column aliases by name.
 * rowType tells which getters hold values and which are null.
 */
package com.inventory.management.repository;

import java.math.BigDecimal;

public interface DashboardDataRowProjection {

    String getRowType();
    String getPeriod();

    Long getTotalStockQuantity();
    BigDecimal getTotalInventoryValue();
    Long getTotalProducts();
    Long getInStockCount();
    Long getLowStockCount();
    Long getOutOfStockCount();

    BigDecimal getAmount();
}
