/*
 * Looks up sales invoices by sale, invoice number or id and lists them by status, newest invoice
 * date first. findAllWithDetails loads every invoice with its sale and items already fetched.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.SalesInvoice;
import com.inventory.management.enums.SalesInvoiceStatus;

import jakarta.persistence.LockModeType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface SalesInvoiceRepository extends JpaRepository<SalesInvoice, Long> {

    Optional<SalesInvoice> findBySales_Id(Long salesId);

    Optional<SalesInvoice> findByInvoiceNumber(String invoiceNumber);

    boolean existsBySales_Id(Long salesId);

    boolean existsByInvoiceNumber(String invoiceNumber);

    /**
     * Selects by primary key with a pessimistic write lock (SELECT ... FOR UPDATE), held until the
     * calling transaction ends; the result is empty when no invoice has the given id.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    @Query("""
            SELECT invoice
            FROM SalesInvoice invoice
            WHERE invoice.id = :id
            """)
    Optional<SalesInvoice> findByIdForUpdate(@Param("id") Long id);

    List<SalesInvoice> findAllByStatusOrderByInvoiceDateDesc(SalesInvoiceStatus status);

    /**
     * DISTINCT drops the duplicate invoice roots that fetching the items collection produces, one
     * per item.
     */
    @EntityGraph(attributePaths = {"sales", "items"})
    @Query("""
            SELECT DISTINCT invoice
            FROM SalesInvoice invoice
            ORDER BY invoice.invoiceDate DESC
            """)
    List<SalesInvoice> findAllWithDetails();
}
