/*
 * Exposes purchase invoices over HTTP under /api/purchase-invoices. One POST builds an invoice
 * from an existing purchase, and three GETs read invoices back: all of them, one by invoice id, or
 * one by purchase id. Each handler passes its path value straight to the injected service and only
 * chooses the status code, so lookups, validation and failures all come from the service
 * unchanged.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.response.PurchaseInvoiceResponse;
import com.inventory.management.service.PurchaseInvoiceService;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/purchase-invoices")
public class PurchaseInvoiceController {

    /**
     * Set once through the constructor and shared by every request; the controller keeps no other
     * state.
     */
    private final PurchaseInvoiceService purchaseInvoiceService;

    public PurchaseInvoiceController(PurchaseInvoiceService purchaseInvoiceService) {
        this.purchaseInvoiceService = purchaseInvoiceService;
    }

    @PostMapping("/from-purchase/{purchaseId}")
    public ResponseEntity<PurchaseInvoiceResponse> createInvoiceFromPurchase(@PathVariable Long purchaseId) {

        PurchaseInvoiceResponse response = purchaseInvoiceService.createInvoiceFromPurchase(purchaseId);

        // Answers 201 Created rather than 200 because a new invoice is made; no Location header is
        // added.
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    @GetMapping
    public ResponseEntity<List<PurchaseInvoiceResponse>> getAllInvoices() {
        return ResponseEntity.ok(purchaseInvoiceService.getAllInvoices());
    }

    @GetMapping("/{invoiceId}")
    public ResponseEntity<PurchaseInvoiceResponse> getInvoiceById(@PathVariable Long invoiceId) {
        return ResponseEntity.ok(purchaseInvoiceService.getInvoiceById(invoiceId));
    }

    @GetMapping("/purchase/{purchaseId}")
    public ResponseEntity<PurchaseInvoiceResponse> getInvoiceByPurchaseId(@PathVariable Long purchaseId) {
        return ResponseEntity.ok(purchaseInvoiceService.getInvoiceByPurchaseId(purchaseId));
    }
}
