/*
 * Unchecked, message-only exception for a customer that cannot be found.
 */
package com.inventory.management.exception;

public class CustomerNotFoundException extends RuntimeException{

    public CustomerNotFoundException(String message){
        super(message);
    }
}
