/*
 * Loads sales credit notes with their sales return and sales invoice fetched in the same query, by
 * number, invoice id, id or all. The inherited findById and findAll are overridden only to attach
 * that entity graph.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.SalesCreditNote;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;

public interface SalesCreditNoteRepository extends JpaRepository<SalesCreditNote, Long> {

    @EntityGraph(attributePaths = {"salesReturn", "salesInvoice"})
    Optional<SalesCreditNote> findByCreditNoteNumber(String creditNoteNumber);

    @EntityGraph(attributePaths = {"salesReturn", "salesInvoice"})
    List<SalesCreditNote> findBySalesInvoiceId(Long salesInvoiceId);

    /**
     * Checks existence by return id without loading any credit note.
     */
    boolean existsBySalesReturnId(Long salesReturnId);

    @Override
    @EntityGraph(attributePaths = {"salesReturn", "salesInvoice"})
    Optional<SalesCreditNote> findById(Long id);

    @Override
    @EntityGraph(attributePaths = {"salesReturn", "salesInvoice"})
    List<SalesCreditNote> findAll();
}
