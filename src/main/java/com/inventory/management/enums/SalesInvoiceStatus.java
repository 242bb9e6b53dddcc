/*
 * Settlement state of a sales invoice: unpaid, three partial states and three full ones.
 */
package com.inventory.management.enums;

public enum SalesInvoiceStatus {

    UNPAID,

    PARTIALLY_PAID,

    PARTIALLY_CREDITED,

    PARTIALLY_SETTLED,

    PAID,

    CREDITED,

    SETTLED
}
