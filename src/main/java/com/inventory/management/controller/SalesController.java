/*
 * Exposes sales under /api/sales: create, list all, a filtered page, the status summary, one
 * sale, update, complete and cancel. Writes go to the sales service and the page and summary to
 * the list query service; each handler only chooses the status code.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.SalesRequest;
import com.inventory.management.dto.response.SalesResponse;
import com.inventory.management.service.SalesListQueryService;
import com.inventory.management.service.SalesService;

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
 * The sales service owns creation, lookup, update, completion and cancellation, while the list
 * query service serves the paged filter and the summary. Creation answers 201 and every other
 * handler answers 200, passing the service's response through unchanged.
 */
@RestController
@RequestMapping("/api/sales")
@CrossOrigin(origins = "*")
public class SalesController {

    private final SalesService salesService;
    /**
     * Read-side service, used only by the page and summary endpoints.
     */
    private final SalesListQueryService salesListQueryService;

    public SalesController(SalesService salesService, SalesListQueryService salesListQueryService) {
        this.salesService = salesService;
        this.salesListQueryService = salesListQueryService;
    }

    @PostMapping
    public ResponseEntity<SalesResponse> createSales(@Valid @RequestBody SalesRequest request) {
        return ResponseEntity.status(HttpStatus.CREATED).body(salesService.createSales(request));
    }

    @GetMapping
    public ResponseEntity<List<SalesResponse>> getAllSales() {
        // Returns all sales in one unpaged list; /page gives bounded results.
        return ResponseEntity.ok(salesService.getAllSales());
    }

    /**
     * Status is taken as a plain string and forwarded unchanged, so an unknown status reaches the
     * query service. Keyword and status are null when absent, page defaults to 0 and size to 10.
     */
    @GetMapping("/page")
    public ResponseEntity<Page<SalesResponse>> getPage(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(required = false) String keyword,
            @RequestParam(required = false) String status) {
        return ResponseEntity.ok(salesListQueryService.getPage(page, size, keyword, status));
    }

    @GetMapping("/summary")
    public ResponseEntity<Map<String, Object>> getSummary() {
        // The map's keys come from the list query service; this handler does not shape them.
        return ResponseEntity.ok(salesListQueryService.getSummary());
    }

    @GetMapping("/{id}")
    public ResponseEntity<SalesResponse> getSalesById(@PathVariable Long id) {
        return ResponseEntity.ok(salesService.getSalesById(id));
    }

    @PutMapping("/{id}")
    public ResponseEntity<SalesResponse> updateSales(@PathVariable Long id, @Valid @RequestBody SalesRequest request) {
        return ResponseEntity.ok(salesService.updateSales(id, request));
    }

    /**
     * Completion and cancellation are POSTs to sub-paths, each mapped to its own service call. The
     * controller checks no sales status itself, so any rule about which sales may be completed or
     * cancelled is left to the service.
     */
    @PostMapping("/{id}/complete")
    public ResponseEntity<SalesResponse> completeSales(@PathVariable Long id) {
        return ResponseEntity.ok(salesService.completeSales(id));
    }

    @PostMapping("/{id}/cancel")
    public ResponseEntity<SalesResponse> cancelSales(@PathVariable Long id) {
        // Cancellation answers 200 with the sale the service returns, not 204.
        return ResponseEntity.ok(salesService.cancelSales(id));
    }
}
