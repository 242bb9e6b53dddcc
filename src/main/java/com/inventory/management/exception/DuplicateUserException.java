/*
 * Unchecked, message-only exception for a user that clashes with an existing one.
 */
package com.inventory.management.exception;

public class DuplicateUserException extends RuntimeException {

    public DuplicateUserException(String message) {
        super(message);
    }
}
