/*
 * Unchecked, message-only exception for when available credit is too low.
 */
package com.inventory.management.exception;

public class InsufficientCreditException extends RuntimeException{

    public InsufficientCreditException(String message){
        super(message);
    }
}
