/*
 * Exposes stock under /api/inventory: opening stock, manual adjustments, cancelling a movement,
 * a product's movement history, low stock, balances and the inventory summary. Stock changes made
 * by purchases and sales stay inside their own services.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.StockAdjustmentRequest;
import com.inventory.management.dto.response.InventorySummaryResponse;
import com.inventory.management.dto.response.StockBalanceResponse;
import com.inventory.management.dto.response.StockMovementResponse;
import com.inventory.management.service.InventoryService;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler maps one path under the inventory root to a single inventory service call and wraps
 * the result. The three writes answer 201 Created with a stock movement, and the reads answer 200.
 * Apart from request binding and body validation, no rule is applied here, and the injected
 * service is the only state the controller holds.
 */
@RestController
@RequestMapping("/api/inventory")
@CrossOrigin(origins = "*")
public class InventoryController {

    private final InventoryService inventoryService;

    public InventoryController(InventoryService inventoryService) {
        this.inventoryService = inventoryService;
    }

    /**
     * Quantity is a required int query parameter, so a missing or non-numeric value is rejected
     * during binding, while remarks may be null. Zero or negative quantities pass through to the
     * service untouched.
     */
    @PostMapping("/initialize/{productId}")
    public ResponseEntity<StockMovementResponse> initializeStock(
            @PathVariable Long productId,
            @RequestParam int quantity,
            @RequestParam(required = false) String remarks) {
        return ResponseEntity.status(HttpStatus.CREATED)
                .body(inventoryService.initializeStock(productId, quantity, remarks));
    }

    @PostMapping("/adjust")
    public ResponseEntity<StockMovementResponse> adjustStock(@Valid @RequestBody StockAdjustmentRequest request) {
        // @Valid runs the bean constraints on the adjustment body first, and a violation stops the
        // request before the service is called.
        return ResponseEntity.status(HttpStatus.CREATED).body(inventoryService.adjustStock(request));
    }

    @PostMapping("/movements/{movementId}/cancel")
    public ResponseEntity<StockMovementResponse> cancelStockMovement(@PathVariable Long movementId) {
        // Answers 201 Created like the other two writes, with the movement the service returns for
        // the cancellation.
        return ResponseEntity.status(HttpStatus.CREATED).body(inventoryService.cancelStockMovement(movementId));
    }

    @GetMapping("/products/{productId}/history")
    public ResponseEntity<List<StockMovementResponse>> getProductStockHistory(@PathVariable Long productId) {
        return ResponseEntity.ok(inventoryService.getProductStockHistory(productId));
    }

    /**
     * Low stock and the full balance list return the same balance response shape, and which
     * products count as low is decided by the service.
     */
    @GetMapping("/low-stock")
    public ResponseEntity<List<StockBalanceResponse>> getLowStockProducts() {
        return ResponseEntity.ok(inventoryService.getLowStockProducts());
    }

    @GetMapping("/balances")
    public ResponseEntity<List<StockBalanceResponse>> getAllStockBalances() {
        return ResponseEntity.ok(inventoryService.getAllStockBalances());
    }

    @GetMapping("/balances/{productId}")
    public ResponseEntity<StockBalanceResponse> getStockBalanceByProductId(@PathVariable Long productId) {
        // The controller does no lookup of its own, so an unknown product id produces whatever the
        // service raises.
        return ResponseEntity.ok(inventoryService.getStockBalanceByProductId(productId));
    }

    @GetMapping("/summary")
    public ResponseEntity<InventorySummaryResponse> getInventorySummary() {
        return ResponseEntity.ok(inventoryService.getInventorySummary());
    }
}
