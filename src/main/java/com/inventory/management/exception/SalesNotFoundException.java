/*
 * Unchecked, message-only exception for a sale that cannot be found.
 */
package com.inventory.management.exception;

public class SalesNotFoundException extends RuntimeException{

    public SalesNotFoundException(String message){
        super(message);
    }
}
