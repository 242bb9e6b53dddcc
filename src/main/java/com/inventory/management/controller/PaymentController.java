/*
 * Records customer and supplier payments against invoices and serves payment reads whose results
 * depend on the caller's role. Writes pass the invoice id, a validated body and the required
 * Idempotency-Key header to PaymentService and answer 201. Reads fetch from PaymentService first
 * and then trim the result here: ROLE_ADMIN sees everything, ROLE_SALES_STAFF only customer
 * receipts, ROLE_PURCHASE_STAFF only supplier payments, and any other caller gets 403. hasRole and
 * getAllowedPaymentType hold that mapping for every read endpoint.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.PaymentRequest;
import com.inventory.management.dto.response.PaymentResponse;
import com.inventory.management.enums.PaymentType;
import com.inventory.management.service.PaymentService;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/payments")
public class PaymentController {

    private final PaymentService paymentService;

    public PaymentController(PaymentService paymentService) {
        this.paymentService = paymentService;
    }

    // Record customer payment
    @PostMapping("/sales-invoice/{invoiceId}")
    public ResponseEntity<PaymentResponse> recordCustomerPayment(
            @PathVariable Long invoiceId,
            @RequestHeader("Idempotency-Key") String idempotencyKey,
            @Valid @RequestBody PaymentRequest request
    ) {

        PaymentResponse response =
                paymentService.recordCustomerPayment(
                        invoiceId,
                        request,
                        idempotencyKey
                );

        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    // Record supplier payment
    @PostMapping("/purchase-invoice/{invoiceId}")
    public ResponseEntity<PaymentResponse> recordSupplierPayment(
            @PathVariable Long invoiceId,
            @RequestHeader("Idempotency-Key") String idempotencyKey,
            @Valid @RequestBody PaymentRequest request
    ) {

        PaymentResponse response =
                paymentService.recordSupplierPayment(
                        invoiceId,
                        request,
                        idempotencyKey
                );

        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    // Get all payments with role-based filtering
    @GetMapping
    public ResponseEntity<List<PaymentResponse>> getAllPayments(
            Authentication authentication
    ) {

        // All payments are loaded before filtering, so a staff caller still triggers the full
        // query and simply receives the matching subset.
        List<PaymentResponse> payments = paymentService.getAllPayments();

        if (hasRole(authentication, "ROLE_ADMIN")) {
            return ResponseEntity.ok(payments);
        }

        PaymentType allowedType = getAllowedPaymentType(authentication);
        List<PaymentResponse> filteredPayments = payments.stream()
                .filter(payment -> payment.getPaymentType() == allowedType)
                .toList();

        return ResponseEntity.ok(filteredPayments);
    }

    // Get payment by ID with role-based authorization
    @GetMapping("/{paymentId}")
    public ResponseEntity<PaymentResponse> getPaymentById(
            @PathVariable Long paymentId,
            Authentication authentication
    ) {

        // The payment is fetched before the role check, so the service's handling of an unknown id
        // applies to every caller, including ones who would otherwise get 403.
        PaymentResponse payment = paymentService.getPaymentById(paymentId);

        if (hasRole(authentication, "ROLE_ADMIN")) {
            return ResponseEntity.ok(payment);
        }

        PaymentType allowedType = getAllowedPaymentType(authentication);
        // Comparison is by enum identity, so a payment whose type is null fails this check for
        // both staff roles and yields 403.
        if (payment.getPaymentType() != allowedType) {
            throw new ResponseStatusException(
                    HttpStatus.FORBIDDEN,
                    "You do not have permission to view this payment."
            );
        }

        return ResponseEntity.ok(payment);
    }

    // Get payments for sales invoice
    @GetMapping("/sales-invoice/{invoiceId}")
    public ResponseEntity<List<PaymentResponse>> getPaymentBySalesInvoice(
            @PathVariable Long invoiceId
    ) {

        // Filtering rather than rejecting means a sales caller asking for a purchase invoice gets
        // only CUSTOMER_RECEIPT entries, possibly an empty list with status 200, instead of a 403.
        return ResponseEntity.ok(
                filterByAllowedType(paymentService.getPaymentBySalesInvoice(invoiceId))
        );
    }

    // Get payments for purchase invoice
    @GetMapping("/purchase-invoice/{invoiceId}")
    public ResponseEntity<List<PaymentResponse>> getPaymentByPurchaseInvoice(
            @PathVariable Long invoiceId
    ) {

        return ResponseEntity.ok(
                filterByAllowedType(paymentService.getPaymentByPurchaseInvoice(invoiceId))
        );
    }

    private List<PaymentResponse> filterByAllowedType(List<PaymentResponse> payments) {
        // These two endpoints take no Authentication parameter, so the caller is read from the
        // thread's SecurityContext, which holds the same authentication Spring would otherwise
        // inject.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        if (hasRole(authentication, "ROLE_ADMIN")) {
            return payments;
        }

        PaymentType allowedType = getAllowedPaymentType(authentication);
        return payments.stream()
                .filter(payment -> payment.getPaymentType() == allowedType)
                .toList();
    }

    private boolean hasRole(Authentication authentication, String role) {
        // A null authentication counts as having no role, and roles match only as exact strings
        // including the ROLE_ prefix, so an authority of plain ADMIN would not match.
        return authentication != null
                && authentication.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .anyMatch(role::equals);
    }

    private PaymentType getAllowedPaymentType(Authentication authentication) {
        // The sales check runs first, so a caller holding both staff roles is limited to
        // CUSTOMER_RECEIPT payments and never sees supplier payments.
        if (hasRole(authentication, "ROLE_SALES_STAFF")) {
            return PaymentType.CUSTOMER_RECEIPT;
        }

        if (hasRole(authentication, "ROLE_PURCHASE_STAFF")) {
            return PaymentType.SUPPLIER_PAYMENT;
        }

        // Every caller of this method checks ROLE_ADMIN first, so admins never arrive here; any
        // other role set, or no authentication at all, ends with 403.
        throw new ResponseStatusException(
                HttpStatus.FORBIDDEN,
                "You do not have permission to view payments."
        );
    }
}
