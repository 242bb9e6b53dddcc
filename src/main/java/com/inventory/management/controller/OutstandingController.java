/*
 * Publishes three read-only outstanding-balance views under /api/outstanding: an overall summary,
 * a customer list and a supplier list. Each GET delegates straight to OutstandingService and
 * answers 200 with its result; none takes parameters, so every call covers all customers or all
 * suppliers.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.response.OutstandingResponse;
import com.inventory.management.dto.response.OutstandingSummaryResponse;
import com.inventory.management.service.OutstandingService;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/outstanding")
@CrossOrigin(origins = "*")
public class OutstandingController {

    private final OutstandingService outstandingService;

    public OutstandingController(OutstandingService outstandingService) {
        this.outstandingService = outstandingService;
    }

    @GetMapping("/summary")
    public ResponseEntity<OutstandingSummaryResponse> getOutstandingSummary() {
        return ResponseEntity.ok(outstandingService.getOutstandingSummary());
    }

    @GetMapping("/customers")
    public ResponseEntity<List<OutstandingResponse>> getCustomerOutstandings() {
        return ResponseEntity.ok(outstandingService.getCustomerOutstandings());
    }

    /**
     * Customer and supplier lists share the OutstandingResponse type, so clients tell them apart
     * only by the path they called.
     */
    @GetMapping("/suppliers")
    public ResponseEntity<List<OutstandingResponse>> getSupplierOutstandings() {
        return ResponseEntity.ok(outstandingService.getSupplierOutstandings());
    }
}
