/*
 * Lists customer refunds newest first, for one customer or across all, and fetches each refund's
 * customer in the same query. Lookups by refund number and by idempotency key support uniqueness
 * and replay checks.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.CustomerRefund;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;

public interface CustomerRefundRepository extends JpaRepository<CustomerRefund, Long> {

    @EntityGraph(attributePaths = "customer")
    List<CustomerRefund> findByCustomerIdOrderByCreatedAtDesc(Long customerId);

    @EntityGraph(attributePaths = "customer")
    List<CustomerRefund> findAllByOrderByCreatedAtDesc();

    boolean existsByRefundNumber(String refundNumber);

    Optional<CustomerRefund> findByIdempotencyKey(String idempotencyKey);
}
