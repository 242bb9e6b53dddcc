/*
 * Lists the lines of one sales return and totals how much of a single sales item has been returned
 * across all returns.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.SalesReturnItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface SalesReturnItemRepository extends JpaRepository<SalesReturnItem, Long> {
    List<SalesReturnItem> findBySalesReturn_Id(Long salesReturnId);
    /**
     * COALESCE turns the null SUM over no rows into 0. For example, return lines of 1 and 4 for
     * the same sales item give 5.
     */
    @Query("""
    SELECT COALESCE(SUM(item.quantity), 0)
    FROM SalesReturnItem item
    WHERE item.salesItem.id = :salesItemId
""")
    Long getReturnedQuantity(@Param("salesItemId") Long salesItemId);
}
