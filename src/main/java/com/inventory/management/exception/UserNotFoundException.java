/*
 * Unchecked, message-only exception for a user account that cannot be found.
 */
package com.inventory.management.exception;

public class UserNotFoundException extends RuntimeException {

    public UserNotFoundException(String message) {
        super(message);
    }
}
