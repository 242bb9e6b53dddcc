/*
 * Loads purchase credit notes together with their linked purchase return and purchase invoice in
 * the same query, through an entity graph on every finder that returns entities, including the
 * overridden inherited findById and findAll.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.PurchaseCreditNote;

import java.util.List;
import java.util.Optional;

import org.jspecify.annotations.NonNull;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;

public interface PurchaseCreditNoteRepository extends JpaRepository<PurchaseCreditNote, Long> {

    @EntityGraph(attributePaths = {"purchaseReturn", "purchaseInvoice"})
    Optional<PurchaseCreditNote> findByCreditNoteNumber(String creditNoteNumber);

    @EntityGraph(attributePaths = {"purchaseReturn", "purchaseInvoice"})
    List<PurchaseCreditNote> findByPurchaseInvoiceId(Long purchaseInvoiceId);

    /**
     * Runs an existence check without loading any entity and is true when at least one credit note
     * references the given return id.
     */
    boolean existsByPurchaseReturnId(Long purchaseReturnId);

    @Override
    @EntityGraph(attributePaths = {"purchaseReturn", "purchaseInvoice"})
    Optional<PurchaseCreditNote> findById(@NonNull Long id);

    @Override
    @EntityGraph(attributePaths = {"purchaseReturn", "purchaseInvoice"})
    List<PurchaseCreditNote> findAll();
}
