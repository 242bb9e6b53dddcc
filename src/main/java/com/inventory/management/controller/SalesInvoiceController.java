/*
 * Exposes sales invoices under /api/sales-invoices. A POST builds an invoice from an existing
 * sale, and three GETs read invoices back: all of them, one by invoice id, or one by sale id. Each
 * handler forwards its path value to the injected service and only picks the HTTP status, so
 * missing records and repeated creation are handled by the service.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.response.SalesInvoiceResponse;
import com.inventory.management.service.SalesInvoiceService;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/sales-invoices")
@CrossOrigin(origins = "*")
public class SalesInvoiceController {

    private final SalesInvoiceService salesInvoiceService;

    public SalesInvoiceController(SalesInvoiceService salesInvoiceService) {
        this.salesInvoiceService = salesInvoiceService;
    }

    @PostMapping("/from-sales/{salesId}")
    public ResponseEntity<SalesInvoiceResponse> createInvoiceFromSales(
            @PathVariable Long salesId
    ) {

        SalesInvoiceResponse response =
                salesInvoiceService.createInvoiceFromSales(salesId);

        // Creation answers 201 Created; the reads below answer 200 with whatever the service
        // returns.
        return ResponseEntity.status(HttpStatus.CREATED).body(response);
    }

    @GetMapping
    public ResponseEntity<List<SalesInvoiceResponse>> getAllInvoices() {
        return ResponseEntity.ok(salesInvoiceService.getAllInvoices());
    }

    @GetMapping("/{invoiceId}")
    public ResponseEntity<SalesInvoiceResponse> getInvoiceById(
            @PathVariable Long invoiceId
    ) {
        // No Optional or 404 handling happens here, so a missing invoice can only be signalled by
        // the service.
        return ResponseEntity.ok(salesInvoiceService.getInvoiceById(invoiceId));
    }

    @GetMapping("/sales/{salesId}")
    public ResponseEntity<SalesInvoiceResponse> getInvoiceBySalesId(
            @PathVariable Long salesId
    ) {
        return ResponseEntity.ok(salesInvoiceService.getInvoiceBySalesId(salesId));
    }
}
