/*
 * Kinds of report, from sales and profit figures to dashboard statistics.
 */
package com.inventory.management.enums;

public enum ReportType {

    SALES_REPORT,

    PURCHASE_REPORT,

    PROFIT_REPORT,

    INVENTORY_REPORT,

    TOP_SELLING_PRODUCTS,

    MONTHLY_SALES_CHART,

    DASHBOARD_STATISTICS
}
