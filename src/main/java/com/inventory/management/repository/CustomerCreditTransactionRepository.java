/*
 * Queries the customer credit ledger, where each row has a signed amount and a transaction type.
 * Existence checks on credit note, reversed transaction and idempotency key let callers spot an
 * event that was already recorded. Per-invoice credit comes in a single form and a batched form.
 * The batched form returns one row only for each invoice that has matching entries, so invoices
 * without entries are absent rather than zero. A summary query rolls up issued, applied, refunded
 * and balance figures for each active customer.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.CustomerCreditTransaction;
import com.inventory.management.enums.CustomerCreditTransactionType;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CustomerCreditTransactionRepository
        extends JpaRepository<CustomerCreditTransaction, Long> {

    /**
     * Ledger history for one customer, newest first; an unknown id gives an empty list.
     */
    List<CustomerCreditTransaction> findByCustomerIdOrderByCreatedAtDesc(Long customerId);

    /**
     * Single-entity derived finder: Spring Data returns null when nothing matches, and throws if
     * several rows share the reference and type.
     */
    CustomerCreditTransaction findByReferenceNumberAndTransactionType(
            String referenceNumber,
            CustomerCreditTransactionType transactionType
    );

    boolean existsBySalesCreditNoteId(Long salesCreditNoteId);

    /**
     * True once another transaction names this one as the entry it reversed, so a second reversal
     * of the same entry can be detected.
     */
    boolean existsByReversedTransaction_Id(Long reversedTransactionId);

    boolean existsByIdempotencyKey(String idempotencyKey);

    /*
     * Total absolute customer credit of the given transaction type
     * recorded against one sales invoice.
     */
    @Query(""" 
            SELECT COALESCE(SUM(ABS(t.amount)), 0)
            FROM CustomerCreditTransaction t
            WHERE t.salesInvoice.id = :invoiceId
            AND t.transactionType = :transactionType
            """)
    BigDecimal getTotalAppliedCreditForSalesInvoice(
            @Param("invoiceId") Long invoiceId,

            @Param("transactionType")
            CustomerCreditTransactionType transactionType
    );

    /*
     * Returns net applied customer credit for a sales invoice.
     *
     * Example:
     * -100 -25 +40 -> net applied = 85
     * +50 -> net applied = 0
     */
    @Query("""
            SELECT CASE
                WHEN COALESCE(SUM(t.amount), 0) < 0
                THEN -COALESCE(SUM(t.amount), 0)
                ELSE 0
            END
            FROM CustomerCreditTransaction t
            WHERE t.salesInvoice.id = :invoiceId
            AND t.transactionType IN :transactionTypes
            """)
    BigDecimal getNetAppliedCreditForSalesInvoice(
            @Param("invoiceId") Long invoiceId,

            @Param("transactionTypes")
            List<CustomerCreditTransactionType> transactionTypes
    );

    /**
     * Batched net applied credit. Each row is [invoice id, net credit]: a negative sum of the
     * chosen types is flipped to positive, and a zero or positive sum reports 0. Example with the
     * applied and reversed types: entries -100 and +40 on invoice 7 give [7, 60]. Invoices with no
     * matching entries produce no row, so callers must default missing ids to zero.
     */
    @Query("""
            SELECT
                t.salesInvoice.id,
                CASE
                    WHEN COALESCE(SUM(t.amount), 0) < 0
                    THEN -COALESCE(SUM(t.amount), 0)
                    ELSE 0
                END
            FROM CustomerCreditTransaction t
            WHERE t.salesInvoice.id IN :invoiceIds
            AND t.transactionType IN :transactionTypes
            GROUP BY t.salesInvoice.id
            """)
    List<Object[]> getSalesInvoiceCreditTotals(
            @Param("invoiceIds") Collection<Long> invoiceIds,

            @Param("transactionTypes")
            List<CustomerCreditTransactionType> transactionTypes
    );

    /**
     * One row per active customer that has entries: [id, issued, net applied, refunded, balance].
     * Issued and refunded use absolute values. Net applied adds applied entries and subtracts
     * reversals. Balance is the plain signed sum. Example: +500 issued, -200 applied, +50 reversed
     * and -100 refund give [id, 500, 150, 100, 250]. Columns follow whichever types the caller
     * passes in.
     */
    @Query("""
            SELECT
                t.customer.id,
            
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
            
            FROM CustomerCreditTransaction t
            
            WHERE t.customer.active = true
            
            GROUP BY t.customer.id
            """)
    List<Object[]> getActiveCustomerCreditSummaries(
            @Param("issuedType")
            CustomerCreditTransactionType issuedType,

            @Param("appliedType")
            CustomerCreditTransactionType appliedType,

            @Param("reversedType")
            CustomerCreditTransactionType reversedType,

            @Param("refundType")
            CustomerCreditTransactionType refundType
    );
}
