/*
 * Looks up purchase returns by return number or idempotency key, and lists a purchase's returns
 * newest first.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.PurchaseReturn;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PurchaseReturnRepository extends JpaRepository<PurchaseReturn, Long> {
    boolean existsByReturnNumber(String returnNumber);
    Optional<PurchaseReturn> findByReturnNumber(String returnNumber);

    /**
     * The result is empty when no stored return carries this key.
     */
    Optional<PurchaseReturn> findByIdempotencyKey(String idempotencyKey);
    List<PurchaseReturn> findByPurchase_IdOrderByReturnDateDesc(Long purchaseId);
}
