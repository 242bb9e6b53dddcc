/*
 * Turns the exceptions that services throw for a caller's mistake into a status and a body that
 * carries the exception's message: not found 404, duplicate 409, every other rule 400, and a
 * ResponseStatusException its own status.
 */
package com.inventory.management.exception;

import jakarta.persistence.EntityNotFoundException;

import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ResponseStatusException;

/**
 * Applies to every controller; each handler returns a one-entry map under the key message.
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * Keeps the status the exception carries and uses its reason, which may be null.
     */
    @ExceptionHandler(ResponseStatusException.class)
    public ResponseEntity<Map<String, String>> handleResponseStatus(ResponseStatusException ex) {
        return error(ex.getStatusCode(), ex.getReason());
    }

    /**
     * Spring picks the handler whose declared type is nearest to the thrown one in its class
     * hierarchy; an exception listed in none of these lists falls through to Spring's default
     * handling.
     */
    @ExceptionHandler({
            EntityNotFoundException.class,
            CategoryNotFoundException.class,
            CustomerNotFoundException.class,
            ProductNotFoundException.class,
            PurchaseNotFoundException.class,
            SalesInvoiceNotFoundException.class,
            SalesNotFoundException.class,
            SupplierNotFoundException.class,
            UserNotFoundException.class
    })
    public ResponseEntity<Map<String, String>> handleNotFound(RuntimeException ex) {
        return error(HttpStatus.NOT_FOUND, ex.getMessage());
    }

    @ExceptionHandler({
            DuplicateCustomerException.class,
            DuplicateProductException.class,
            DuplicateSupplierException.class,
            DuplicateUserException.class
    })
    public ResponseEntity<Map<String, String>> handleDuplicate(RuntimeException ex) {
        return error(HttpStatus.CONFLICT, ex.getMessage());
    }

    /**
     * DateTimeParseException covers text that java.time could not parse, such as a malformed date
     * value.
     */
    @ExceptionHandler({
            DateTimeParseException.class,
            IllegalArgumentException.class,
            InsufficientCreditException.class,
            InvalidPurchaseOperationException.class,
            InvalidSalesOperationException.class
    })
    public ResponseEntity<Map<String, String>> handleBadRequest(RuntimeException ex) {
        return error(HttpStatus.BAD_REQUEST, ex.getMessage());
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResponseEntity<Map<String, String>> handleInvalid(MethodArgumentNotValidException ex) {
        // Only field errors are joined, so errors on the object as a whole are left out and the
        // message can be empty; two errors give, for example, quantity: must be positive; name:
        // must not be blank.
        String message = ex.getBindingResult().getFieldErrors().stream()
                .map(error -> error.getField() + ": " + error.getDefaultMessage())
                .collect(Collectors.joining("; "));
        return error(HttpStatus.BAD_REQUEST, message);
    }

    private ResponseEntity<Map<String, String>> error(HttpStatusCode status, String message) {
        // Map.of throws on a null value, so String.valueOf turns a null message into the text
        // null.
        return ResponseEntity.status(status).body(Map.of("message", String.valueOf(message)));
    }
}
