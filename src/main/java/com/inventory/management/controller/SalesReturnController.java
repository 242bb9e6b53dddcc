/*
 * Exposes sales returns under /api/sales-returns: a filtered page with a summary, create one (the
 * Idempotency-Key header makes a retried request safe), read one, and list those of a sale.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.SalesReturnRequest;
import com.inventory.management.dto.response.SalesReturnResponse;
import com.inventory.management.service.SalesReturnService;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler binds input and calls the sales return service once; creation answers 201 and the
 * reads answer 200. Unlike the purchase and sales controllers, paging and summary come from one
 * service call and are returned together as an untyped map.
 */
@RestController
@RequestMapping("/api/sales-returns")
@CrossOrigin(origins = "*")
public class SalesReturnController {

    private final SalesReturnService salesReturnService;

    public SalesReturnController(SalesReturnService salesReturnService) {
        this.salesReturnService = salesReturnService;
    }

    /**
     * The root GET returns a map rather than a Page, so the page content and any summary figures
     * sit under keys the service chooses. Keyword and status are null when omitted, page defaults
     * to 0 and size to 10.
     */
    @GetMapping
    public ResponseEntity<Map<String, Object>> getSalesReturnPage(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(required = false) String keyword,
            @RequestParam(required = false) String status) {
        return ResponseEntity.ok(salesReturnService.getSalesReturnPage(page, size, keyword, status));
    }

    @PostMapping
    public ResponseEntity<SalesReturnResponse> createSalesReturn(
            @RequestHeader("Idempotency-Key") String idempotencyKey,
            @Valid @RequestBody SalesReturnRequest request) {
        // The required Idempotency-Key header is forwarded with the validated body; a request
        // without the header fails binding and never reaches the service.
        return ResponseEntity.status(HttpStatus.CREATED)
                .body(salesReturnService.createSalesReturn(request, idempotencyKey));
    }

    @GetMapping("/{id}")
    public ResponseEntity<SalesReturnResponse> getSalesReturnById(@PathVariable Long id) {
        return ResponseEntity.ok(salesReturnService.getSalesReturnById(id));
    }

    /**
     * Lists the returns of one sale by its id; the sales path segment keeps this route apart from
     * the lookup by return id.
     */
    @GetMapping("/sales/{salesId}")
    public ResponseEntity<List<SalesReturnResponse>> getSalesReturnsBySalesId(@PathVariable Long salesId) {
        return ResponseEntity.ok(salesReturnService.getSalesReturnsBySalesId(salesId));
    }
}
