/*
 * Product persistence plus the inventory and dashboard reporting queries. Listings and the two
 * keyword searches return Spring Data pages, with paging and sorting taken from the Pageable. A
 * locking read takes a row lock on one product. Two native aggregate queries compute stock counts
 * and values in the database. These native queries use MySQL syntax (CAST AS SIGNED, DATE_FORMAT,
 * FOR UPDATE) and name tables and columns directly, so they must be kept in step with the entity
 * mappings by hand.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Product;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ProductRepository extends JpaRepository<Product, Long> {

    boolean existsByProductCode(String productCode);

    /**
     * Whether any product, active or inactive, belongs to the category.
     */
    boolean existsByCategory_Id(Long categoryId);

    /**
     * Active and inactive listings are split by flag; page size and sort come from the Pageable.
     */
    Page<Product> findAllByActiveTrue(Pageable pageable);

    Page<Product> findAllByActiveFalse(Pageable pageable);

    /**
     * Empty for an inactive product as well as for a missing id, so callers cannot tell the two
     * apart.
     */
    Optional<Product> findByIdAndActiveTrue(Long id);

    /**
     * Case-insensitive substring match on code or name; a null active flag drops the status
     * filter. The keyword goes into the LIKE pattern as given, so any % or _ in it act as
     * wildcards. Example: keyword "ab" with active true matches an active product named "Slab".
     */
    @Query("""
            SELECT p
            FROM Product p
            WHERE (
                :active IS NULL
                OR p.active = :active
            )
            AND (
                LOWER(p.productCode) LIKE LOWER(CONCAT('%', :keyword, '%'))
                OR LOWER(p.productName) LIKE LOWER(CONCAT('%', :keyword, '%'))
            )
            """)
    Page<Product> searchProducts(
            @Param("keyword") String keyword,
            @Param("active") Boolean active,
            Pageable pageable
    );

    /**
     * Every product, active and inactive, sorted by name and unpaged.
     */
    List<Product> findAllByOrderByProductNameAsc();

    /**
     * Native SELECT ... FOR UPDATE keeps the product row locked until the caller's transaction
     * commits or rolls back. Two callers that both read through this method therefore change the
     * same product one after the other.
     */
    @Query(
            value = "SELECT * FROM products WHERE id = :productId FOR UPDATE",
            nativeQuery = true
    )
    Optional<Product> findByIdForUpdate(@Param("productId") Long productId);

    /**
     * One aggregate row over the whole products table; an empty table still yields one row of
     * zeros. Null quantity, cost_price and minimum_stock count as 0. Stock and value totals
     * include inactive products, but the low-stock and out-of-stock counts cover active ones only.
     * Low stock means 0 < quantity <= minimum; out of stock means quantity exactly 0, so a
     * negative quantity falls in neither. Example: an active product with quantity 3, minimum 5
     * and cost 10.00 adds 3, 30.00 and one low-stock count.
     */
    @Query(
            value = """
                    SELECT
                        CAST(COUNT(*) AS SIGNED) AS totalProducts,
    
                        CAST(COUNT(CASE WHEN active = 1 THEN 1 END) AS SIGNED)
                            AS activeProducts,
    
                        CAST(COUNT(CASE WHEN active = 0 THEN 1 END) AS SIGNED)
                            AS inactiveProducts,
    
                        CAST(COALESCE(SUM(COALESCE(quantity, 0)), 0) AS SIGNED)
                            AS totalStockQuantity,
    
                        CAST(
                            COALESCE(
                                SUM(
                                    COALESCE(cost_price, 0)
                                    * COALESCE(quantity, 0)
                                ),
                                0
                            ) AS DECIMAL(18, 2)
                        ) AS totalInventoryValue,
    
                        CAST(COUNT(
                            CASE
                                WHEN active = 1
                                 AND COALESCE(quantity, 0) > 0
                                 AND COALESCE(quantity, 0) <= COALESCE(minimum_stock, 0)
                                THEN 1
                            END
                        ) AS SIGNED) AS lowStockCount,
    
                        CAST(COUNT(
                            CASE
                                WHEN active = 1
                                 AND COALESCE(quantity, 0) = 0
                                THEN 1
                            END
                        ) AS SIGNED) AS outOfStockCount
    
                    FROM products
                    """,
            nativeQuery = true
    )
    ProductInventorySummaryProjection getInventorySummary();

    /**
     * UNION ALL of one INVENTORY row with per-day SALES and PURCHASES rows; columns that do not
     * apply are typed NULL casts so the branches line up. The inventory row ignores the window and
     * the active flag. It counts quantity <= 0 as out of stock, and quantity above the minimum as
     * in stock. Only COMPLETED sales and RECEIVED or PARTIALLY_RECEIVED purchases are summed,
     * grouped by day as year-month-day text. Both bounds are inclusive, so an endDate at midnight
     * drops the rest of that day. Idle days produce no row, and row order is not guaranteed.
     */
    @Query(
            value = """
                    SELECT
                        'INVENTORY' AS rowType,
                        CAST(NULL AS CHAR(10)) AS period,
                    
                        CAST(
                            COALESCE(SUM(COALESCE(quantity, 0)), 0)
                            AS SIGNED
                        ) AS totalStockQuantity,
                    
                        CAST(
                            COALESCE(
                                SUM(
                                    COALESCE(cost_price, 0)
                                    * COALESCE(quantity, 0)
                                ),
                                0
                            )
                            AS DECIMAL(18, 2)
                        ) AS totalInventoryValue,
                    
                        CAST(COUNT(*) AS SIGNED) AS totalProducts,
                    
                        CAST(
                            COALESCE(
                                SUM(
                                    CASE
                                        WHEN COALESCE(quantity, 0) > 0
                                         AND COALESCE(quantity, 0) > COALESCE(minimum_stock, 0)
                                        THEN 1
                                        ELSE 0
                                    END
                                ),
                                0
                            )
                            AS SIGNED
                        ) AS inStockCount,
                    
                        CAST(
                            COALESCE(
                                SUM(
                                    CASE
                                        WHEN COALESCE(quantity, 0) > 0
                                         AND COALESCE(quantity, 0) <= COALESCE(minimum_stock, 0)
                                        THEN 1
                                        ELSE 0
                                    END
                                ),
                                0
                            )
                            AS SIGNED
                        ) AS lowStockCount,
                    
                        CAST(
                            COALESCE(
                                SUM(
                                    CASE
                                        WHEN COALESCE(quantity, 0) <= 0
                                        THEN 1
                                        ELSE 0
                                    END
                                ),
                                0
                            )
                            AS SIGNED
                        ) AS outOfStockCount,
                    
                        CAST(0 AS DECIMAL(18, 2)) AS amount
                    
                    FROM products
                    
                    UNION ALL
                    
                    SELECT
                        'SALES' AS rowType,
                        DATE_FORMAT(s.sales_date, '%Y-%m-%d') AS period,
                    
                        CAST(NULL AS SIGNED) AS totalStockQuantity,
                        CAST(NULL AS DECIMAL(18, 2)) AS totalInventoryValue,
                        CAST(NULL AS SIGNED) AS totalProducts,
                        CAST(NULL AS SIGNED) AS inStockCount,
                        CAST(NULL AS SIGNED) AS lowStockCount,
                        CAST(NULL AS SIGNED) AS outOfStockCount,
                    
                        CAST(
                            COALESCE(SUM(s.total_amount), 0)
                            AS DECIMAL(18, 2)
                        ) AS amount
                    
                    FROM sales s
                    
                    WHERE s.status = 'COMPLETED'
                      AND s.sales_date >= :startDate
                      AND s.sales_date <= :endDate
                    
                    GROUP BY DATE_FORMAT(s.sales_date, '%Y-%m-%d')
                    
                    UNION ALL
                    
                    SELECT
                        'PURCHASES' AS rowType,
                        DATE_FORMAT(p.purchase_date, '%Y-%m-%d') AS period,
                    
                        CAST(NULL AS SIGNED) AS totalStockQuantity,
                        CAST(NULL AS DECIMAL(18, 2)) AS totalInventoryValue,
                        CAST(NULL AS SIGNED) AS totalProducts,
                        CAST(NULL AS SIGNED) AS inStockCount,
                        CAST(NULL AS SIGNED) AS lowStockCount,
                        CAST(NULL AS SIGNED) AS outOfStockCount,
                    
                        CAST(
                            COALESCE(SUM(p.total_amount), 0)
                            AS DECIMAL(18, 2)
                        ) AS amount
                    
                    FROM purchases p
                    
                    WHERE p.status IN ('RECEIVED', 'PARTIALLY_RECEIVED')
                      AND p.purchase_date >= :startDate
                      AND p.purchase_date <= :endDate
                    
                    GROUP BY DATE_FORMAT(p.purchase_date, '%Y-%m-%d')
                    """,
            nativeQuery = true
    )
    List<DashboardDataRowProjection> getDashboardData(
            @Param("startDate") LocalDateTime startDate,
            @Param("endDate") LocalDateTime endDate
    );

    /**
     * Like searchProducts, with an added category filter; a null active or categoryId drops that
     * filter. A keyword of '' skips the text match entirely, whereas searchProducts always applies
     * it. Example: keyword '', active null and categoryId 4 returns every product in category 4,
     * paged.
     */
    @Query(
            """
                    SELECT p
                    FROM Product p
                    WHERE (
                        :active IS NULL
                        OR p.active = :active
                    )
                    AND (
                        :categoryId IS NULL
                        OR p.category.id = :categoryId
                    )
                    AND (
                        :keyword = ''
                        OR LOWER(p.productCode)
                            LIKE LOWER(CONCAT('%', :keyword, '%'))
                        OR LOWER(p.productName)
                            LIKE LOWER(CONCAT('%', :keyword, '%'))
                    )
                    """
    )
    Page<Product> searchProductsWithFilters(
            @Param("keyword") String keyword,
            @Param("active") Boolean active,
            @Param("categoryId") Long categoryId,
            Pageable pageable
    );

}
