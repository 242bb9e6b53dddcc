/*
 * Lists the lines of one purchase return and totals how much of a single purchase item has been
 * returned across all returns.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.PurchaseReturnItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PurchaseReturnItemRepository extends JpaRepository<PurchaseReturnItem, Long> {
    List<PurchaseReturnItem> findByPurchaseReturn_Id(Long purchaseReturnId);
    /**
     * COALESCE turns the null SUM over no matching rows into 0. For example, return lines of 3 and
     * 2 for the same purchase item give 5.
     */
    @Query("""
    SELECT COALESCE(SUM(item.quantity), 0)
    FROM PurchaseReturnItem item
    WHERE item.purchaseItem.id = :purchaseItemId
""")
    Long getReturnedQuantity(@Param("purchaseItemId") Long purchaseItemId);
}
