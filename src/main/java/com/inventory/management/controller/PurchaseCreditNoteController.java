/*
 * Provides read-only access to purchase credit notes: listing them all, fetching one by id or by
 * credit note number, or listing those tied to a purchase invoice. It reads
 * PurchaseCreditNoteRepository directly and turns each entity into a PurchaseCreditNoteResponse
 * through convertToResponse, so every endpoint returns the same flattened shape. Single lookups
 * answer 404 through ResponseStatusException when nothing matches, while list lookups answer 200
 * even when empty.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.response.PurchaseCreditNoteResponse;
import com.inventory.management.entity.PurchaseCreditNote;
import com.inventory.management.repository.PurchaseCreditNoteRepository;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/purchase-credit-notes")
@CrossOrigin(origins = "*")
public class PurchaseCreditNoteController {

    /**
     * The injected repository is the only dependency, so no service layer applies rules before
     * data is returned.
     */
    private final PurchaseCreditNoteRepository purchaseCreditNoteRepository;

    public PurchaseCreditNoteController(
            PurchaseCreditNoteRepository purchaseCreditNoteRepository
    ) {
        this.purchaseCreditNoteRepository = purchaseCreditNoteRepository;
    }

    /**
     * Get all purchase credit notes
     */
    @GetMapping
    public ResponseEntity<List<PurchaseCreditNoteResponse>> getAllCreditNotes() {
        // findAll loads every credit note at once with no paging and converts each one in memory.
        List<PurchaseCreditNoteResponse> responses =
                purchaseCreditNoteRepository.findAll()
                        .stream()
                        .map(this::convertToResponse)
                        .toList();

        return ResponseEntity.ok(responses);
    }

    /**
     * Get purchase credit note by ID
     */
    @GetMapping("/{id}")
    public ResponseEntity<PurchaseCreditNoteResponse> getCreditNoteById(
            @PathVariable Long id
    ) {
        // A missing id becomes a 404 with a fixed message rather than an empty body.
        PurchaseCreditNote creditNote =
                purchaseCreditNoteRepository.findById(id)
                        .orElseThrow(() -> new ResponseStatusException(
                                HttpStatus.NOT_FOUND,
                                "Purchase credit note not found"
                        ));

        return ResponseEntity.ok(convertToResponse(creditNote));
    }

    /**
     * Get purchase credit note by credit note number
     */
    @GetMapping("/number/{creditNoteNumber}")
    public ResponseEntity<PurchaseCreditNoteResponse> getCreditNoteByNumber(
            @PathVariable String creditNoteNumber
    ) {
        PurchaseCreditNote creditNote =
                purchaseCreditNoteRepository.findByCreditNoteNumber(creditNoteNumber)
                        .orElseThrow(() -> new ResponseStatusException(
                                HttpStatus.NOT_FOUND,
                                "Purchase credit note not found"
                        ));

        return ResponseEntity.ok(convertToResponse(creditNote));
    }

    /**
     * Get credit notes linked to a purchase invoice
     */
    @GetMapping("/purchase-invoice/{purchaseInvoiceId}")
    public ResponseEntity<List<PurchaseCreditNoteResponse>> getCreditNotesByInvoice(
            @PathVariable Long purchaseInvoiceId
    ) {
        // An invoice with no credit notes yields an empty list with 200, not a 404.
        List<PurchaseCreditNoteResponse> responses =
                purchaseCreditNoteRepository.findByPurchaseInvoiceId(purchaseInvoiceId)
                        .stream()
                        .map(this::convertToResponse)
                        .toList();

        return ResponseEntity.ok(responses);
    }

    private PurchaseCreditNoteResponse convertToResponse(
            PurchaseCreditNote creditNote
    ) {
        // Arguments are positional and must follow the response constructor's parameter order; the
        // purchase return and purchase invoice are each flattened into their id and number, and
        // because both are dereferenced every credit note must have them set or conversion throws
        // NullPointerException and the whole request fails.
        return new PurchaseCreditNoteResponse(
                creditNote.getId(),
                creditNote.getCreditNoteNumber(),
                creditNote.getPurchaseReturn().getId(),
                creditNote.getPurchaseReturn().getReturnNumber(),
                creditNote.getPurchaseInvoice().getId(),
                creditNote.getPurchaseInvoice().getInvoiceNumber(),
                creditNote.getTotalAmount(),
                creditNote.getStatus(),
                creditNote.getCreditNoteDate(),
                creditNote.getCreatedAt()
        );
    }
}
