/*
 * Serves read-only views of sales credit notes under /api/sales-credit-notes, querying the
 * repository directly with no service layer between. Each handler loads entities, turns them into
 * the flat CreditNoteResponse record through convertToResponse, and wraps the result. Single
 * lookups answer 404 when nothing matches, while list lookups answer 200 even when empty. Nothing
 * here creates or changes a credit note.
 */
package com.inventory.management.controller;

import com.inventory.management.entity.SalesCreditNote;
import com.inventory.management.enums.CreditNoteStatus;
import com.inventory.management.repository.SalesCreditNoteRepository;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/sales-credit-notes")
@CrossOrigin(origins = "*")
public class SalesCreditNoteController {

    private final SalesCreditNoteRepository salesCreditNoteRepository;

    public SalesCreditNoteController(SalesCreditNoteRepository salesCreditNoteRepository) {
        this.salesCreditNoteRepository = salesCreditNoteRepository;
    }

    /**
     * Get all credit notes (including used ones)
     */
    @GetMapping
    public ResponseEntity<List<CreditNoteResponse>> getAllCreditNotes() {
        // No status filter is applied, so every stored note is returned whatever its status;
        // toList yields an unmodifiable list.
        List<CreditNoteResponse> responses = salesCreditNoteRepository.findAll().stream()
                .map(this::convertToResponse)
                .toList();
        return ResponseEntity.ok(responses);
    }

    /**
     * Get credit note by ID
     */
    @GetMapping("/{id}")
    public ResponseEntity<CreditNoteResponse> getCreditNoteById(@PathVariable Long id) {
        // An empty Optional skips both map steps and falls to orElse, giving 404 with no body; a
        // found note gives 200 with the converted record.
        return salesCreditNoteRepository.findById(id)
                .map(this::convertToResponse)
                .map(ResponseEntity::ok)
                .orElse(ResponseEntity.notFound().build());
    }

    /**
     * Get credit note by credit note number
     */
    @GetMapping("/number/{creditNoteNumber}")
    public ResponseEntity<CreditNoteResponse> getCreditNoteByNumber(@PathVariable String creditNoteNumber) {
        // Matches the exact number string taken from the path, with the same 404 outcome as the
        // lookup by id.
        return salesCreditNoteRepository.findByCreditNoteNumber(creditNoteNumber)
                .map(this::convertToResponse)
                .map(ResponseEntity::ok)
                .orElse(ResponseEntity.notFound().build());
    }

    /**
     * Get credit notes by sales invoice ID
     */
    @GetMapping("/sales-invoice/{salesInvoiceId}")
    public ResponseEntity<List<CreditNoteResponse>> getCreditNotesBySalesInvoice(
            @PathVariable Long salesInvoiceId) {
        // When the repository finds no notes for the invoice, the answer is 200 with an empty
        // list, not 404.
        List<CreditNoteResponse> responses = salesCreditNoteRepository.findBySalesInvoiceId(salesInvoiceId).stream()
                .map(this::convertToResponse)
                .toList();
        return ResponseEntity.ok(responses);
    }

    /**
     * Flattens a note by copying the id and number of its linked sales return and sales invoice
     * next to its own amount, status and dates, so the JSON carries no nested entities. Both links
     * are read directly, so every note that reaches this method needs both set.
     */
    private CreditNoteResponse convertToResponse(SalesCreditNote creditNote) {
        return new CreditNoteResponse(
                creditNote.getId(),
                creditNote.getCreditNoteNumber(),
                creditNote.getSalesReturn().getId(),
                creditNote.getSalesReturn().getReturnNumber(),
                creditNote.getSalesInvoice().getId(),
                creditNote.getSalesInvoice().getInvoiceNumber(),
                creditNote.getTotalAmount(),
                creditNote.getStatus(),
                creditNote.getCreditNoteDate(),
                creditNote.getCreatedAt()
        );
    }

    /**
     * Public nested record used as the JSON body by every endpoint here; its field order matches
     * the constructor call in convertToResponse.
     */
    public record CreditNoteResponse(
            Long id,
            String creditNoteNumber,
            Long salesReturnId,
            String returnNumber,
            Long salesInvoiceId,
            String invoiceNumber,
            BigDecimal totalAmount,
            CreditNoteStatus status,
            LocalDateTime creditNoteDate,
            LocalDateTime createdAt
    ) {}
}
