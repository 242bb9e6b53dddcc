/*
 * Serves a paged purchase list in two steps: findPageIds filters and pages bare purchase ids, then
 * findDetailsByIdIn loads those purchases with supplier, items and products fetched. Paging ids
 * first lets the database limit apply to whole purchases, because fetching the items collection
 * multiplies rows. getSummaryRows adds per-status counts and amount totals over all purchases. The
 * interface extends Repository, not JpaRepository, so only these three queries are exposed.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Purchase;
import com.inventory.management.enums.PurchaseStatus;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.query.Param;

public interface PurchaseReadRepository extends Repository<Purchase, Long> {

    /**
     * Joining items yields one row per item, so GROUP BY p.id collapses each purchase to a single
     * id. purchaseDate is grouped too because ORDER BY uses it, and id breaks ties so page
     * boundaries stay stable. The keyword is a case-insensitive substring match on purchase
     * number, supplier name, or an item's snapshot code or name. An empty keyword and a null
     * status each switch off their filter. For example, keyword "ab" matches purchase number
     * "PO-AB12". The count query uses COUNT(DISTINCT p.id) for the same reason.
     */
    @Query(
            value = """
                    SELECT p.id
                    FROM Purchase p
                    LEFT JOIN p.supplier s
                    LEFT JOIN p.items i
                    WHERE
                        (:status IS NULL OR p.status = :status)
                        AND (
                            :keyword = ''
                            OR LOWER(p.purchaseNumber) LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(s.supplierName) LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(COALESCE(i.productCodeSnapshot, ''))
                                LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(COALESCE(i.productNameSnapshot, ''))
                                LIKE LOWER(CONCAT('%', :keyword, '%'))
                        )
                    GROUP BY p.id, p.purchaseDate
                    ORDER BY p.purchaseDate DESC, p.id DESC
                    """,
            countQuery = """
                    SELECT COUNT(DISTINCT p.id)
                    FROM Purchase p
                    LEFT JOIN p.supplier s
                    LEFT JOIN p.items i
                    WHERE
                        (:status IS NULL OR p.status = :status)
                        AND (
                            :keyword = ''
                            OR LOWER(p.purchaseNumber) LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(s.supplierName) LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(COALESCE(i.productCodeSnapshot, ''))
                                LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(COALESCE(i.productNameSnapshot, ''))
                                LIKE LOWER(CONCAT('%', :keyword, '%'))
                        )
                    """
    )
    Page<Long> findPageIds(
            @Param("keyword") String keyword,
            @Param("status") PurchaseStatus status,
            Pageable pageable
    );

    /**
     * The query gives no row order, so a caller that needs page order must reorder the results by
     * its id list. DISTINCT removes the duplicate purchases created by fetching the items.
     */
    @EntityGraph(attributePaths = {"supplier", "items", "items.product"})
    @Query("""
            SELECT DISTINCT p
            FROM Purchase p
            WHERE p.id IN :ids
            """)
    List<Purchase> findDetailsByIdIn(@Param("ids") Collection<Long> ids);

    /**
     * Each row is [status, count, sum of totalAmount], and a status with no purchases produces no
     * row.
     */
    @Query("""
            SELECT p.status, COUNT(p), SUM(p.totalAmount)
            FROM Purchase p
            GROUP BY p.status
            """)
    List<Object[]> getSummaryRows();
}
