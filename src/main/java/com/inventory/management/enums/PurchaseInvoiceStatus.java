/*
 * Settlement state of a purchase invoice: unpaid, three partial states and three full ones.
 */
package com.inventory.management.enums;

public enum PurchaseInvoiceStatus {

    UNPAID,

    PARTIALLY_PAID,

    PARTIALLY_CREDITED,

    PARTIALLY_SETTLED,

    PAID,

    CREDITED,

    SETTLED
}
