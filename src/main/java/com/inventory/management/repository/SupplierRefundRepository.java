/*
 * Reads supplier refunds by supplier or across all suppliers, newest first, and looks them up by
 * refund number or idempotency key.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.SupplierRefund;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;

public interface SupplierRefundRepository extends JpaRepository<SupplierRefund, Long> {

    /**
     * The entity graph fetches supplier in the same query, so each refund's supplier needs no
     * separate load.
     */
    @EntityGraph(attributePaths = "supplier")
    List<SupplierRefund> findBySupplierIdOrderByCreatedAtDesc(
            Long supplierId
    );

    @EntityGraph(attributePaths = "supplier")
    List<SupplierRefund> findAllByOrderByCreatedAtDesc();

    boolean existsByRefundNumber(String refundNumber);

    /**
     * Empty when no refund carries the key.
     */
    Optional<SupplierRefund> findByIdempotencyKey(String idempotencyKey);
}
