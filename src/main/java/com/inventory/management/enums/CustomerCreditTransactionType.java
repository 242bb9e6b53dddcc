/*
 * Kinds of entry in a customer's credit ledger, each stored with a signed amount. Summing all of a
 * customer's entries gives the credit still available to them.
 */
package com.inventory.management.enums;

public enum CustomerCreditTransactionType {

    /*
    Positive customer credit.

    Example:
    Sales credit note issued for ₹500.00.

    Amount: +500.00
     */
    CREDIT_NOTE_ISSUED,

    /*
    Customer credit applied into a sales invoice.

    Amount: -applied_amount
     */
    CREDIT_APPLIED,

    /*
    Previously applied customer credit returned to available credit
    after a sales invoice application/cancellation.

    Amount: +applied_amount
     */
    CREDIT_APPLICATION_REVERSED,

    /*
    Customer credit paid back to customer as cash/bank/card refund.

    Amount: -refund_amount
     */
    REFUND
}
