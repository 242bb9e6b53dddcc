/*
 * Unchecked, message-only exception for a category that cannot be found.
 */
package com.inventory.management.exception;

public class CategoryNotFoundException extends RuntimeException{

    public CategoryNotFoundException(String message){
        super(message);
    }
}
