/*
 * Two-state status for a credit note: issued, or cancelled.
 */
package com.inventory.management.enums;

public enum CreditNoteStatus {

    ISSUED,
    CANCELLED
}
