/*
 * Checks purchase numbers for uniqueness, row-locks one purchase, lists purchases in a set of
 * statuses within a date window, and loads every purchase with supplier, items and products.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Purchase;
import com.inventory.management.enums.PurchaseStatus;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PurchaseRepository extends JpaRepository<Purchase, Long> {
    boolean existsByPurchaseNumber(String purchaseNumber);
    /**
     * Native SELECT ... FOR UPDATE holds the row lock until the surrounding transaction ends, so
     * it must run inside one, and concurrent lockers of the same id wait.
     */
    @Query(value = "SELECT * FROM purchases WHERE id = :id FOR UPDATE", nativeQuery = true)
    Optional<Purchase> findByIdForUpdate(@Param("id") Long id);

    /**
     * The derived Between is inclusive at both ends, and results come oldest first.
     */
    List<Purchase> findByStatusInAndPurchaseDateBetweenOrderByPurchaseDateAsc(List<PurchaseStatus> statuses, LocalDateTime fromDate, LocalDateTime toDate);

    @EntityGraph(attributePaths = {"supplier", "items", "items.product"})
    @Query("SELECT DISTINCT p FROM Purchase p")
    List<Purchase> findAllWithDetails();
}
