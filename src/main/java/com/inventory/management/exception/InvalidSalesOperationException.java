/*
 * Unchecked, message-only exception for a sales action that is not allowed.
 */
package com.inventory.management.exception;

public class InvalidSalesOperationException extends RuntimeException{

    public InvalidSalesOperationException(String message){
        super(message);
    }
}
