/*
 * Reads suppliers, checks supplier codes, and row-locks one supplier.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Supplier;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface SupplierRepository extends JpaRepository<Supplier, Long> {

    boolean existsBySupplierCode(String supplierCode);

    /**
     * Native FOR UPDATE locks the supplier row until the current transaction ends, so concurrent
     * lockers of one supplier run one after another.
     */
    @Query(value = """
            SELECT *
            FROM suppliers
            WHERE id = :id
            FOR UPDATE
            """, nativeQuery = true)
    Optional<Supplier> findByIdForUpdate(@Param("id") Long id);
}
