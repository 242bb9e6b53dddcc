/*
 * Unchecked, message-only exception for a product that cannot be found.
 */
package com.inventory.management.exception;

public class ProductNotFoundException extends RuntimeException{

    public ProductNotFoundException(String message){
        super(message);
    }
}
