/*
 * Exposes purchase returns under /api/purchase-returns: create one (the Idempotency-Key header
 * makes a retried request safe), read one, and list those of a purchase.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.PurchaseReturnRequest;
import com.inventory.management.dto.response.PurchaseReturnResponse;
import com.inventory.management.service.PurchaseReturnService;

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

/**
 * Binds the request, forwards it to the purchase return service and wraps the answer: creation
 * answers 201 and the two reads answer 200. The controller holds only the injected service and
 * applies no rule of its own.
 */
@RestController
@RequestMapping("/api/purchase-returns")
@CrossOrigin(origins = "*")
public class PurchaseReturnController {

    private final PurchaseReturnService purchaseReturnService;

    public PurchaseReturnController(PurchaseReturnService purchaseReturnService) {
        this.purchaseReturnService = purchaseReturnService;
    }

    @PostMapping
    public ResponseEntity<PurchaseReturnResponse> createPurchaseReturn(
            @RequestHeader("Idempotency-Key") String idempotencyKey,
            @Valid @RequestBody PurchaseReturnRequest request) {
        return ResponseEntity.status(HttpStatus.CREATED)
                .body(purchaseReturnService.createPurchaseReturn(request, idempotencyKey));
    }

    @GetMapping("/{id}")
    public ResponseEntity<PurchaseReturnResponse> getPurchaseReturnById(@PathVariable Long id) {
        return ResponseEntity.ok(purchaseReturnService.getPurchaseReturnById(id));
    }

    /**
     * Lists returns by their parent purchase id; the purchase path segment keeps this route apart
     * from the lookup of a single return by id.
     */
    @GetMapping("/purchase/{purchaseId}")
    public ResponseEntity<List<PurchaseReturnResponse>> getPurchaseReturnsByPurchaseId(@PathVariable Long purchaseId) {
        return ResponseEntity.ok(purchaseReturnService.getPurchaseReturnsByPurchaseId(purchaseId));
    }
}
