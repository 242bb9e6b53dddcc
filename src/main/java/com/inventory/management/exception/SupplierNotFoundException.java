/*
 * Unchecked, message-only exception for a supplier that cannot be found.
 */
package com.inventory.management.exception;

public class SupplierNotFoundException extends RuntimeException{

    public SupplierNotFoundException(String message){
        super(message);
    }
}
