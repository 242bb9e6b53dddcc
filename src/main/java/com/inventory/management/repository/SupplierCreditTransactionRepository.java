/*
 * Reads and totals supplier credit transactions, which link a supplier to purchase invoices,
 * purchase credit notes, reversals and idempotency keys. Lookups by supplier, invoice or credit
 * note return ledger rows. Existence checks answer whether a credit note, reversal or idempotency
 * key has already been recorded. A row-lock query serialises concurrent writers on one
 * transaction. Two aggregate queries turn the rows into per-invoice and per-supplier totals,
 * returned as untyped Object arrays.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.SupplierCreditTransaction;
import com.inventory.management.enums.SupplierCreditTransactionType;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface SupplierCreditTransactionRepository extends JpaRepository<SupplierCreditTransaction, Long> {

    /**
     * Newest first, so the first element is the latest transaction for the supplier.
     */
    List<SupplierCreditTransaction> findBySupplierIdOrderByCreatedAtDesc(Long supplierId);

    List<SupplierCreditTransaction> findByPurchaseInvoice_IdOrderByCreatedAtDesc(Long purchaseInvoiceId);

    List<SupplierCreditTransaction> findByPurchaseCreditNote_Id(Long purchaseCreditNoteId);

    /**
     * More than one matching row makes Spring Data fail the call rather than pick one.
     */
    Optional<SupplierCreditTransaction> findByReferenceNumberAndTransactionType(
            String referenceNumber,
            SupplierCreditTransactionType transactionType
    );

    boolean existsByPurchaseCreditNoteId(Long purchaseCreditNoteId);

    /**
     * True once any transaction points back at the given id as the one it reverses.
     */
    boolean existsByReversedTransaction_Id(Long reversedTransactionId);

    boolean existsByIdempotencyKey(String idempotencyKey);

    /**
     * Native SQL FOR UPDATE holds a row lock until the surrounding transaction ends, so it needs
     * an active transaction, and other lockers of the same id wait.
     */
    @Query(value = """
            SELECT *
            FROM supplier_credit_transactions
            WHERE id = :transactionId
            FOR UPDATE
            """, nativeQuery = true)
    Optional<SupplierCreditTransaction> findByIdForUpdate(
            @Param("transactionId") Long transactionId
    );

    /**
     * Each row is [invoiceId, net applied credit]. ABS makes the stored sign irrelevant: applied
     * 100 and 50 with one reversal of 30 gives 120. Invoices with no matching rows are missing
     * from the list, not returned as zero, and types outside appliedType and reversedType add 0
     * yet still produce a row.
     */
    @Query("""
            SELECT
                t.purchaseInvoice.id,
                COALESCE(
                    SUM(
                        CASE
                            WHEN t.transactionType = :appliedType
                            THEN ABS(t.amount)

                            WHEN t.transactionType = :reversedType
                            THEN -ABS(t.amount)

                            ELSE 0
                        END
                    ),
                    0
                )
            FROM SupplierCreditTransaction t
            WHERE t.purchaseInvoice.id IN :invoiceIds
            AND t.transactionType IN :transactionTypes
            GROUP BY t.purchaseInvoice.id
            """)
    List<Object[]> getPurchaseInvoiceCreditTotals(
            @Param("invoiceIds") Collection<Long> invoiceIds,
            @Param("appliedType") SupplierCreditTransactionType appliedType,
            @Param("reversedType") SupplierCreditTransactionType reversedType,
            @Param("transactionTypes") List<SupplierCreditTransactionType> transactionTypes
    );

    /**
     * Each row is [supplierId, issued, net applied, refunded, raw sum], one per active supplier
     * that has transactions. The first three columns use ABS per type, as in the invoice totals.
     * The last sums stored amounts with their own signs across every type.
     */
    @Query("""
            SELECT
                t.supplier.id,

                COALESCE(
                    SUM(
                        CASE
                            WHEN t.transactionType = :issuedType
                            THEN ABS(t.amount)
                            ELSE 0
                        END
                    ), 0
                ),

                COALESCE(
                    SUM(
                        CASE
                            WHEN t.transactionType = :appliedType
                            THEN ABS(t.amount)

                            WHEN t.transactionType = :reversedType
                            THEN -ABS(t.amount)

                            ELSE 0
                        END
                    ), 0
                ),

                COALESCE(
                    SUM(
                        CASE
                            WHEN t.transactionType = :refundType
                            THEN ABS(t.amount)
                            ELSE 0
                        END
                    ), 0
                ),

                COALESCE(SUM(t.amount), 0)

            FROM SupplierCreditTransaction t

            WHERE t.supplier.active = true

            GROUP BY t.supplier.id
            """)
    List<Object[]> getActiveSupplierCreditSummaries(
            @Param("issuedType") SupplierCreditTransactionType issuedType,
            @Param("appliedType") SupplierCreditTransactionType appliedType,
            @Param("reversedType") SupplierCreditTransactionType reversedType,
            @Param("refundType") SupplierCreditTransactionType refundType
    );
}
