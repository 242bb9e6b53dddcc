/*
 * Looks up purchase invoices by purchase, invoice number or id and lists them by status, newest
 * invoice date first. findAllWithDetails loads every invoice with its purchase and items already
 * fetched.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.PurchaseInvoice;
import com.inventory.management.enums.PurchaseInvoiceStatus;

import jakarta.persistence.LockModeType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PurchaseInvoiceRepository extends JpaRepository<PurchaseInvoice, Long> {

    /**
     * The underscore path resolves to the id of the linked purchase entity, and the result is
     * empty when no invoice references that purchase.
     */
    Optional<PurchaseInvoice> findByPurchase_Id(Long purchaseId);

    Optional<PurchaseInvoice> findByInvoiceNumber(String invoiceNumber);

    boolean existsByPurchase_Id(Long purchaseId);

    boolean existsByInvoiceNumber(String invoiceNumber);

    /**
     * Selects by primary key with a pessimistic write lock (SELECT ... FOR UPDATE), held until the
     * calling transaction ends; the result is empty when no invoice has the given id.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    @Query("""
            SELECT invoice
            FROM PurchaseInvoice invoice
            WHERE invoice.id = :id
            """)
    Optional<PurchaseInvoice> findByIdForUpdate(@Param("id") Long id);

    List<PurchaseInvoice> findAllByStatusOrderByInvoiceDateDesc(PurchaseInvoiceStatus status);

    /**
     * DISTINCT drops the duplicate invoice roots that fetching the items collection would
     * otherwise produce, one per item.
     */
    @EntityGraph(attributePaths = {"purchase", "items"})
    @Query("""
            SELECT DISTINCT invoice
            FROM PurchaseInvoice invoice
            ORDER BY invoice.invoiceDate DESC
            """)
    List<PurchaseInvoice> findAllWithDetails();
}
