/*
 * Sale lifecycle; the dashboard's native query only totals rows stored as COMPLETED.
 */
package com.inventory.management.enums;

public enum SalesStatus {

    DRAFT,

    COMPLETED,

    CANCELLED
}
