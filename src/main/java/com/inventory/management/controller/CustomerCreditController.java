/*
 * Exposes customer credit over HTTP under /api/customer-credits: balance and summary reads,
 * applying credit, reversing an applied credit transaction, and creating and listing refunds. Each
 * handler is a thin pass-through that hands path variables, headers and bodies straight to
 * CustomerCreditService or CustomerRefundService and wraps the result in a ResponseEntity, so all
 * business rules, lookups and failures come from those services. The class holds no state beyond
 * the two injected services, and @CrossOrigin opens every endpoint to browser calls from any
 * origin.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.CustomerCreditApplicationRequest;
import com.inventory.management.dto.request.CustomerCreditReversalRequest;
import com.inventory.management.dto.request.CustomerRefundRequest;
import com.inventory.management.dto.response.CreditAccountSummaryResponse;
import com.inventory.management.dto.response.CustomerCreditApplicationResponse;
import com.inventory.management.dto.response.CustomerCreditBalanceResponse;
import com.inventory.management.dto.response.CustomerCreditReversalResponse;
import com.inventory.management.dto.response.CustomerRefundResponse;
import com.inventory.management.service.CustomerCreditService;
import com.inventory.management.service.CustomerRefundService;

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
@RequestMapping("/api/customer-credits")
@CrossOrigin(origins = "*")
public class CustomerCreditController {

    private final CustomerCreditService customerCreditService;
    /**
     * Refund creation and listing go to a separate service; the same createRefund and
     * getCustomerRefunds calls also back CustomerRefundController, so both URL sets behave
     * identically.
     */
    private final CustomerRefundService customerRefundService;

    public CustomerCreditController(CustomerCreditService customerCreditService,
                                    CustomerRefundService customerRefundService) {
        this.customerCreditService = customerCreditService;
        this.customerRefundService = customerRefundService;
    }

    @GetMapping("/{customerId}")
    public ResponseEntity<CustomerCreditBalanceResponse> getCustomerCreditBalance(@PathVariable Long customerId) {
        return ResponseEntity.ok(customerCreditService.getCustomerCreditBalance(customerId));
    }

    @GetMapping("/summary")
    public ResponseEntity<List<CreditAccountSummaryResponse>> getCreditAccountSummaries() {
        return ResponseEntity.ok(customerCreditService.getCreditAccountSummaries());
    }

    /**
     * Spring binds the Idempotency-Key header as required by default, so a request without it is
     * rejected before the service runs; the key is passed on with the request so the service can
     * recognise a repeated submission. Success answers 200, not 201.
     */
    @PostMapping("/apply")
    public ResponseEntity<CustomerCreditApplicationResponse> applyCustomerCredit(
            @RequestHeader("Idempotency-Key") String idempotencyKey,
            @Valid @RequestBody CustomerCreditApplicationRequest request
    ) {
        return ResponseEntity.ok(customerCreditService.applyCustomerCredit(request, idempotencyKey));
    }

    @PostMapping("/reverse/{transactionId}")
    public ResponseEntity<CustomerCreditReversalResponse> reverseCustomerCreditApplication(
            @PathVariable Long transactionId,
            @Valid @RequestBody CustomerCreditReversalRequest request
    ) {

        CustomerCreditReversalResponse response =
                customerCreditService.reverseCustomerCreditApplication(transactionId, request);

        // Unlike the apply endpoint, a reversal answers 201 Created, and it takes no idempotency
        // key, only the transaction id from the path and the validated body.
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    @PostMapping("/refund")
    public ResponseEntity<CustomerRefundResponse> createRefund(
            @RequestHeader("Idempotency-Key") String idempotencyKey,
            @RequestBody CustomerRefundRequest request
    ) {

        CustomerRefundResponse response =
                customerRefundService.createRefund(request, idempotencyKey);

        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    @GetMapping("/refunds/{customerId}")
    public ResponseEntity<List<CustomerRefundResponse>> getCustomerRefunds(
            @PathVariable Long customerId
    ) {

        return ResponseEntity.ok(
                customerRefundService.getCustomerRefunds(customerId)
        );
    }
}
