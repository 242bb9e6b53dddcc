/*
 * Kinds of entry in a supplier credit ledger, mirroring the customer side. Each entry's amount is
 * signed, so the sum of a supplier's entries is the credit still available to us.
 */
package com.inventory.management.enums;

public enum SupplierCreditTransactionType {

    /*
    Positive supplier credit.

    Example:
    Purchase credit note issued for ₹300.00.

    Amount: +300.00
     */
    CREDIT_NOTE_ISSUED,

    /*
    Supplier credit applied into a purchase invoice.

    Amount: -applied_amount
     */
    CREDIT_APPLIED,

    /*
    Previously applied supplier credit returned to available credit
    after a purchase invoice application/cancellation.

    Amount: +applied_amount
     */
    CREDIT_APPLICATION_REVERSED,

    /*
    Supplier refunded available credit back to us.

    Amount: -refund_amount
     */
    REFUND
}
