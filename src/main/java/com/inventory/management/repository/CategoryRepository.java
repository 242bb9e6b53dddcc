/*
 * Spring Data access to categories. It offers a case-insensitive check on whether a name exists,
 * and a lookup that loads a category together with its products in one fetch.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.Category;

import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;

public interface CategoryRepository extends JpaRepository<Category, Long> {

    boolean existsByCategoryNameIgnoreCase(String categoryName);

    @EntityGraph(attributePaths = "products")
    Optional<Category> findWithProductsById(Long id);
}
