/*
 * Customer persistence, with a check on whether a customer code exists and a locking read.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Customer;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CustomerRepository extends JpaRepository<Customer, Long> {

    boolean existsByCustomerCode(String customerCode);

    /**
     * Native SELECT ... FOR UPDATE holds a row lock on the customer until the surrounding
     * transaction ends, so other callers using this read wait their turn. Without an active
     * transaction, the lock is released at once.
     */
    @Query(
            value = "SELECT * FROM customers WHERE id = :id FOR UPDATE",
            nativeQuery = true
    )
    Optional<Customer> findByIdForUpdate(@Param("id") Long id);

}
