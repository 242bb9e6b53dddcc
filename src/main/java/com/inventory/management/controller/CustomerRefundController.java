/*
 * Serves customer refunds under /api/customer-refunds by forwarding each request to
 * CustomerRefundService and wrapping its result; creating a refund answers 201 Created while both
 * reads answer 200 with whatever list the service returns. The controller keeps no state besides
 * the injected service.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.CustomerRefundRequest;
import com.inventory.management.dto.response.CustomerRefundResponse;
import com.inventory.management.service.CustomerRefundService;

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
@RequestMapping("/api/customer-refunds")
@CrossOrigin(origins = "*")
public class CustomerRefundController {

    private final CustomerRefundService customerRefundService;

    public CustomerRefundController(CustomerRefundService customerRefundService) {
        this.customerRefundService = customerRefundService;
    }

    // Create Refund Request
    @PostMapping
    public ResponseEntity<CustomerRefundResponse> createRefund(
            @RequestHeader("Idempotency-Key")
            String idempotencyKey,
            @RequestBody
            CustomerRefundRequest request
    ) {

        // The required Idempotency-Key header travels with the body to the service, which receives
        // both together; a request missing the header is stopped by Spring before this line runs.
        CustomerRefundResponse response =
                customerRefundService.createRefund(request, idempotencyKey);

        return ResponseEntity
                .status(HttpStatus.CREATED)
                .body(response);
    }

    // Get Refunds of a Customer
    @GetMapping("/customer/{customerId}")
    public ResponseEntity<List<CustomerRefundResponse>> getCustomerRefunds(
            @PathVariable Long customerId
    ) {

        List<CustomerRefundResponse> refunds =
                customerRefundService.getCustomerRefunds(customerId);

        return ResponseEntity.ok(refunds);
    }

    // Get All Refunds
    @GetMapping
    public ResponseEntity<List<CustomerRefundResponse>> getAllRefunds() {

        // Returns refunds across all customers in the order the service supplies them, with no
        // filtering applied here.
        return ResponseEntity.ok(
                customerRefundService.getAllRefunds()
        );
    }

}
