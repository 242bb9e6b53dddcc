/*
 * Exposes purchases under /api/purchases: create, list all, a filtered page, the status summary,
 * one purchase, update and cancel. Writes go to the purchase service and the page and summary to
 * the list query service; each handler only chooses the status code.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.PurchaseRequest;
import com.inventory.management.dto.response.PurchaseResponse;
import com.inventory.management.service.PurchaseListQueryService;
import com.inventory.management.service.PurchaseService;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Two collaborators split the work: the purchase service owns creation, lookup, update and
 * cancellation, while the list query service answers the paged filter and the summary. Only
 * creation answers 201; every other handler, cancellation included, answers 200 with the service's
 * result unchanged.
 */
@RestController
@RequestMapping("/api/purchases")
@CrossOrigin(origins = "*")
public class PurchaseController {

    private final PurchaseService purchaseService;
    /**
     * Read-side service, used only by the page and summary endpoints.
     */
    private final PurchaseListQueryService purchaseListQueryService;

    public PurchaseController(PurchaseService purchaseService, PurchaseListQueryService purchaseListQueryService) {
        this.purchaseService = purchaseService;
        this.purchaseListQueryService = purchaseListQueryService;
    }

    @PostMapping
    public ResponseEntity<PurchaseResponse> createPurchase(@Valid @RequestBody PurchaseRequest request) {
        return ResponseEntity.status(HttpStatus.CREATED).body(purchaseService.createPurchase(request));
    }

    /**
     * Returns every purchase in one unpaged list; /page is the bounded alternative.
     */
    @GetMapping
    public ResponseEntity<List<PurchaseResponse>> getAllPurchases() {
        return ResponseEntity.ok(purchaseService.getAllPurchases());
    }

    /**
     * Status arrives as a raw string, not an enum, so an unknown value reaches the list query
     * service unchanged. Keyword and status are null when omitted, page defaults to 0 and size to
     * 10.
     */
    @GetMapping("/page")
    public ResponseEntity<Page<PurchaseResponse>> getPage(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(required = false) String keyword,
            @RequestParam(required = false) String status) {
        return ResponseEntity.ok(purchaseListQueryService.getPage(page, size, keyword, status));
    }

    @GetMapping("/summary")
    public ResponseEntity<Map<String, Object>> getSummary() {
        // The summary is an untyped map whose keys are chosen by the list query service, so
        // clients depend on that service's key names.
        return ResponseEntity.ok(purchaseListQueryService.getSummary());
    }

    @GetMapping("/{id}")
    public ResponseEntity<PurchaseResponse> getPurchaseById(@PathVariable Long id) {
        return ResponseEntity.ok(purchaseService.getPurchaseById(id));
    }

    @PutMapping("/{id}")
    public ResponseEntity<PurchaseResponse> updatePurchase(@PathVariable Long id, @Valid @RequestBody PurchaseRequest request) {
        return ResponseEntity.ok(purchaseService.updatePurchase(id, request));
    }

    /**
     * Cancellation is a POST to a sub-path rather than a DELETE and answers 200 with the purchase
     * the service returns.
     */
    @PostMapping("/{id}/cancel")
    public ResponseEntity<PurchaseResponse> cancelPurchase(@PathVariable Long id) {
        return ResponseEntity.ok(purchaseService.cancelPurchase(id));
    }
}
