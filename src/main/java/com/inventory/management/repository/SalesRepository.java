/*
 * Checks sales numbers for uniqueness, row-locks one sale, lists sales of one status within a date
 * window, and loads all sales with customer, items and products.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Sales;
import com.inventory.management.enums.SalesStatus;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface SalesRepository extends JpaRepository<Sales, Long> {
    boolean existsBySalesNumber(String salesNumber);
    /**
     * Native FOR UPDATE keeps the row locked until the calling transaction ends, so it must run
     * inside one.
     */
    @Query(value = "SELECT * FROM sales WHERE id = :id FOR UPDATE", nativeQuery = true)
    Optional<Sales> findByIdForUpdate(@Param("id") Long id);

    /**
     * Between includes both bounds, and the oldest sales come first.
     */
    List<Sales> findByStatusAndSalesDateBetweenOrderBySalesDateAsc(SalesStatus status, LocalDateTime fromDate, LocalDateTime toDate);

    @EntityGraph(attributePaths = {"customer", "items", "items.product"})
    @Query("SELECT DISTINCT s FROM Sales s")
    List<Sales> findAllWithDetails();
}
