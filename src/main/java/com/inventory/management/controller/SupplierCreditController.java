/*
 * Exposes supplier credit balances, credit applications, reversals and refunds under
 * /api/supplier-credits, splitting the work between two injected services. The credit service
 * handles balances, summaries, and applying and reversing credit, while the refund service creates
 * and lists refunds. Handlers only bind the path, header and body, then choose the status code.
 * The two calls that move money, apply and refund, require an Idempotency-Key header, which is
 * passed to the service along with the request.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.SupplierCreditApplicationRequest;
import com.inventory.management.dto.request.SupplierCreditReversalRequest;
import com.inventory.management.dto.request.SupplierRefundRequest;
import com.inventory.management.dto.response.CreditAccountSummaryResponse;
import com.inventory.management.dto.response.SupplierCreditApplicationResponse;
import com.inventory.management.dto.response.SupplierCreditBalanceResponse;
import com.inventory.management.dto.response.SupplierCreditReversalResponse;
import com.inventory.management.dto.response.SupplierRefundResponse;
import com.inventory.management.service.SupplierCreditService;
import com.inventory.management.service.SupplierRefundService;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/supplier-credits")
@CrossOrigin(origins = "*")
public class SupplierCreditController {

    private final SupplierCreditService supplierCreditService;
    private final SupplierRefundService supplierRefundService;

    public SupplierCreditController(SupplierCreditService supplierCreditService,
                                    SupplierRefundService supplierRefundService) {
        this.supplierCreditService = supplierCreditService;
        this.supplierRefundService = supplierRefundService;
    }

    /**
     * Get supplier credit balance
     */
    @GetMapping("/{supplierId}")
    public ResponseEntity<SupplierCreditBalanceResponse> getSupplierCreditBalance(
            @PathVariable Long supplierId) {
        SupplierCreditBalanceResponse response =
                supplierCreditService.getSupplierCreditBalance(supplierId);
        return ResponseEntity.ok(response);
    }

    /**
     * Get all supplier refunds
     */
    @GetMapping("/refunds")
    public ResponseEntity<List<SupplierRefundResponse>> getAllRefunds() {
        List<SupplierRefundResponse> responses = supplierRefundService.getAllRefunds();
        return ResponseEntity.ok(responses);
    }

    /**
     * Get credit account summary for all suppliers
     */
    @GetMapping("/summary")
    public ResponseEntity<List<CreditAccountSummaryResponse>> getCreditAccountSummaries() {
        List<CreditAccountSummaryResponse> summaries =
                supplierCreditService.getCreditAccountSummaries();
        return ResponseEntity.ok(summaries);
    }

    /**
     * Apply supplier credit, keyed by the Idempotency-Key header
     */
    @PostMapping("/apply")
    public ResponseEntity<SupplierCreditApplicationResponse> applySupplierCredit(
            @RequestHeader("Idempotency-Key") String idempotencyKey,
            @Valid @RequestBody SupplierCreditApplicationRequest request) {
        SupplierCreditApplicationResponse response =
                supplierCreditService.applySupplierCredit(request, idempotencyKey);
        // Applying credit answers 200, unlike reversal and refund, which answer 201.
        return ResponseEntity.ok(response);
    }

    /**
     * Reverse a previously applied supplier credit application.
     */
    @PostMapping("/reverse/{transactionId}")
    public ResponseEntity<SupplierCreditReversalResponse> reverseSupplierCreditApplication(
            @PathVariable Long transactionId,
            @Valid @RequestBody SupplierCreditReversalRequest request) {
        SupplierCreditReversalResponse response =
                supplierCreditService.reverseSupplierCreditApplication(transactionId, request);
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    /**
     * Create a supplier refund, keyed by the Idempotency-Key header
     */
    @PostMapping("/refund")
    public ResponseEntity<SupplierRefundResponse> createRefund(
            @RequestHeader("Idempotency-Key") String idempotencyKey,
            @Valid @RequestBody SupplierRefundRequest request) {
        SupplierRefundResponse response =
                supplierRefundService.createRefund(request, idempotencyKey);
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    /**
     * Get refund history for a supplier
     */
    @GetMapping("/refunds/{supplierId}")
    public ResponseEntity<List<SupplierRefundResponse>> getRefunds(
            @PathVariable Long supplierId) {
        List<SupplierRefundResponse> responses =
                supplierRefundService.getRefundsBySupplierId(supplierId);
        return ResponseEntity.ok(responses);
    }
}
