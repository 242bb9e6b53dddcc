/*
 * Queries payments tied to sales or purchase invoices. Existence checks on payment number, invoice
 * and idempotency key back duplicate and dependency checks. Sums come in a single-invoice form and
 * a batched form. The single form always returns a number, zero when nothing is paid. The batched
 * form returns [invoice id, total] rows only for invoices that have payments, so callers must
 * treat missing ids as zero.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Payment;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PaymentRepository extends JpaRepository<Payment, Long> {

    boolean existsByPaymentNumber(String paymentNumber);

    boolean existsBySalesInvoice_Id(Long salesInvoiceId);

    boolean existsByPurchaseInvoice_Id(Long purchaseInvoiceId);

    Optional<Payment> findByIdempotencyKey(String idempotencyKey);

    /**
     * Sorted by payment date only, so payments that share a date come back in no guaranteed order
     * among themselves.
     */
    List<Payment> findAllBySalesInvoice_IdOrderByPaymentDateDesc(
            Long salesInvoiceId
    );

    List<Payment> findAllByPurchaseInvoice_IdOrderByPaymentDateDesc(
            Long purchaseInvoiceId
    );

    /**
     * Every payment, unpaged, latest payment date first.
     */
    List<Payment> findAllByOrderByPaymentDateDesc();

    /*
     * Cumulative sales invoice payment total.
     */
    @Query("""
            SELECT COALESCE(SUM(p.amount), 0)
            FROM Payment p
            WHERE p.salesInvoice.id = :invoiceId
            """)
    BigDecimal getTotalSalesInvoicePayments(
            @Param("invoiceId") Long invoiceId
    );

    /*
     * Cumulative purchase invoice payment total.
     */
    @Query("""
            SELECT COALESCE(SUM(p.amount), 0)
            FROM Payment p
            WHERE p.purchaseInvoice.id = :invoiceId
            """)
    BigDecimal getTotalPurchaseInvoicePayments(
            @Param("invoiceId") Long invoiceId
    );

    /*
     * Batch cumulative sales invoice payment totals.
     */
    @Query("""
            SELECT
                p.salesInvoice.id,
                COALESCE(SUM(p.amount), 0)
            FROM Payment p
            WHERE p.salesInvoice.id IN :invoiceIds
            GROUP BY p.salesInvoice.id
            """)
    List<Object[]> getSalesInvoicePaymentTotals(
            @Param("invoiceIds")
            Collection<Long> invoiceIds
    );

    /*
     * Batch cumulative purchase invoice payment totals.
     */
    @Query("""
            SELECT
                p.purchaseInvoice.id,
                COALESCE(SUM(p.amount), 0)
            FROM Payment p
            WHERE p.purchaseInvoice.id IN :invoiceIds
            GROUP BY p.purchaseInvoice.id
            """)
    List<Object[]> getPurchaseInvoicePaymentTotals(
            @Param("invoiceIds")
            Collection<Long> invoiceIds
    );
}
