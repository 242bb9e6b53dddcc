/*
 * Unchecked, message-only exception for a supplier that clashes with an existing one.
 */
package com.inventory.management.exception;

public class DuplicateSupplierException extends RuntimeException{

    public DuplicateSupplierException(String message){
        super(message);
    }
}
