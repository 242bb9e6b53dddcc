/*
 * Unchecked, message-only exception for a customer that clashes with an existing one.
 */
package com.inventory.management.exception;

public class DuplicateCustomerException extends RuntimeException{

    public DuplicateCustomerException(String message){
        super(message);
    }
}
