/*
 * Unchecked, message-only exception for a sales invoice that cannot be found.
 */
package com.inventory.management.exception;

public class SalesInvoiceNotFoundException extends RuntimeException {

    public SalesInvoiceNotFoundException(String message) {
        super(message);
    }
}
