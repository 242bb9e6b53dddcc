/*
 * Unchecked, message-only exception for a product that clashes with an existing one.
 */
package com.inventory.management.exception;

public class DuplicateProductException extends RuntimeException{

    public DuplicateProductException(String message){
        super(message);
    }
}
