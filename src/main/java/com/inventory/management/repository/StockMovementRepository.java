/*
 * Lists a product's stock movements newest first and row-locks a single movement by id.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.StockMovement;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface StockMovementRepository extends JpaRepository<StockMovement, Long> {
    List<StockMovement> findByProductIdOrderByCreatedAtDesc(Long productId);
    /**
     * Native FOR UPDATE locks the movement row until the calling transaction commits or rolls
     * back, so it must run inside a transaction.
     */
    @Query(value = """
    SELECT *
    FROM stock_movements
    WHERE id = :movementId
    FOR UPDATE
    """, nativeQuery = true)
    Optional<StockMovement> findByIdForUpdate(@Param("movementId") Long movementId);
}
