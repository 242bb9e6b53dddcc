/*
 * Unchecked, message-only exception for a purchase action that is not allowed.
 */
package com.inventory.management.exception;

public class InvalidPurchaseOperationException extends RuntimeException{

    public InvalidPurchaseOperationException(String message){
        super(message);
    }
}
