/*
 * Which way a payment's money moved: in from a customer, or out to a supplier.
 */
package com.inventory.management.enums;

public enum PaymentType {

    // Customer paid us.
    // Reduces receivable/outstanding.
    CUSTOMER_RECEIPT,

    // We paid supplier.
    // Reduces payable/outstanding.
    SUPPLIER_PAYMENT
}
