/*
 * Purchase lifecycle; the dashboard's native query matches RECEIVED and PARTIALLY_RECEIVED by
 * name.
 */
package com.inventory.management.enums;

public enum PurchaseStatus {

    DRAFT,

    PARTIALLY_RECEIVED,

    RECEIVED,

    CANCELLED
}
