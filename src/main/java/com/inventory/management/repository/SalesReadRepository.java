/*
 * Serves a paged sales list in two steps: findPageIds filters and pages bare sale ids, then
 * findDetailsByIdIn loads those sales with customer, items and products fetched. Paging ids first
 * lets the database limit apply to whole sales, because fetching the items collection multiplies
 * rows. getSummaryRows adds per-status counts and amount totals over all sales. The interface
 * extends Repository, so only these three queries are exposed.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Sales;
import com.inventory.management.enums.SalesStatus;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.query.Param;

public interface SalesReadRepository extends Repository<Sales, Long> {

    /**
     * Joining items gives one row per item, so GROUP BY s.id collapses each sale to one id.
     * salesDate is grouped because ORDER BY uses it, and id breaks ties so page boundaries stay
     * stable. The keyword is a case-insensitive substring match on sales number, customer name, or
     * an item's snapshot code or name. An empty keyword and a null status each disable their
     * filter. For example, keyword "jo" matches customer "John". The count query uses
     * COUNT(DISTINCT s.id) for the same reason.
     */
    @Query(
            value = """
                    SELECT s.id
                    FROM Sales s
                    LEFT JOIN s.customer c
                    LEFT JOIN s.items i
                    WHERE
                        (:status IS NULL OR s.status = :status)
                        AND (
                            :keyword = ''
                            OR LOWER(s.salesNumber) LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(c.customerName) LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(COALESCE(i.productCodeSnapshot, ''))
                                LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(COALESCE(i.productNameSnapshot, ''))
                                LIKE LOWER(CONCAT('%', :keyword, '%'))
                        )
                    GROUP BY s.id, s.salesDate
                    ORDER BY s.salesDate DESC, s.id DESC
                    """,
            countQuery = """
                    SELECT COUNT(DISTINCT s.id)
                    FROM Sales s
                    LEFT JOIN s.customer c
                    LEFT JOIN s.items i
                    WHERE
                        (:status IS NULL OR s.status = :status)
                        AND (
                            :keyword = ''
                            OR LOWER(s.salesNumber) LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(c.customerName) LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(COALESCE(i.productCodeSnapshot, ''))
                                LIKE LOWER(CONCAT('%', :keyword, '%'))
                            OR LOWER(COALESCE(i.productNameSnapshot, ''))
                                LIKE LOWER(CONCAT('%', :keyword, '%'))
                        )
                    """
    )
    Page<Long> findPageIds(
            @Param("keyword") String keyword,
            @Param("status") SalesStatus status,
            Pageable pageable
    );

    /**
     * The query gives no row order, so a caller must reorder the results by its id list to keep
     * page order. DISTINCT removes the duplicate sales created by fetching the items.
     */
    @EntityGraph(attributePaths = {"customer", "items", "items.product"})
    @Query("""
            SELECT DISTINCT s
            FROM Sales s
            WHERE s.id IN :ids
            """)
    List<Sales> findDetailsByIdIn(@Param("ids") Collection<Long> ids);

    /**
     * Each row is [status, count, sum of totalAmount], and statuses with no sales produce no row.
     */
    @Query("""
            SELECT s.status, COUNT(s), SUM(s.totalAmount)
            FROM Sales s
            GROUP BY s.status
            """)
    List<Object[]> getSummaryRows();
}
