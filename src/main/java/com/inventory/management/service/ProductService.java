/*
 * Manages product records on top of the product and category repositories. Creation assigns a
 * generated code and zero stock. Updates rewrite only descriptive, pricing and category fields.
 * Deletion is a soft switch of the active flag, and reactivation reverses it. Every listing and
 * search first passes through createPageable, which checks page, size, sort field and direction
 * before any query runs, and every result is mapped to ProductResponse by convertToResponse. The
 * class-level transaction covers the writes, while the read methods are marked read-only.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.ProductRequest;
import com.inventory.management.dto.response.ProductResponse;
import com.inventory.management.entity.Category;
import com.inventory.management.entity.Product;
import com.inventory.management.exception.CategoryNotFoundException;
import com.inventory.management.exception.ProductNotFoundException;
import com.inventory.management.repository.CategoryRepository;
import com.inventory.management.repository.ProductRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProductService {

    private final ProductRepository productRepository;
    private final CategoryRepository categoryRepository;
    private final BusinessCodeGenerator businessCodeGenerator;

    /**
     * Whitelist for the sortBy argument of createPageable; a name outside this set is rejected
     * before it reaches a query, so "sellingPrice" passes while "price" throws.
     */
    private static final Set<String> ALLOWED_SORT_FIELDS = Set.of(
            "id",
            "productCode",
            "productName",
            "quantity",
            "sellingPrice",
            "costPrice",
            "createdAt"
    );

    public ProductService(
            ProductRepository productRepository,
            CategoryRepository categoryRepository,
            BusinessCodeGenerator businessCodeGenerator
    ) {
        this.productRepository = productRepository;
        this.categoryRepository = categoryRepository;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    public ProductResponse createProduct(ProductRequest request) {
        // The category is resolved first, so an unknown category ID throws
        // CategoryNotFoundException before a code is drawn or anything is saved.
        Category category = findCategoryById(request.getCategoryId());

        Product product = new Product();
        // The code is drawn from the generator under the "PRODUCT" key with prefix "P"; the
        // request carries no code of its own.
        product.setProductCode(businessCodeGenerator.nextCode("PRODUCT", "P"));
        product.setProductName(request.getProductName());
        product.setDescription(request.getDescription());
        product.setCostPrice(request.getCostPrice());
        product.setSellingPrice(request.getSellingPrice());

        // Products always start with zero stock.
        product.setQuantity(0);
        product.setMinimumStock(request.getMinimumStock());
        product.setActive(true);
        product.setCategory(category);

        // The saved entity is the one mapped, so the response carries values assigned on save,
        // such as the ID.
        return convertToResponse(productRepository.save(product));
    }

    @Transactional(readOnly = true)
    public Page<ProductResponse> getAllProducts(Boolean active, int page, int size, String sortBy, String direction) {
        Pageable pageable = createPageable(page, size, sortBy, direction);

        Page<Product> result;

        // A null filter returns active and inactive products together; true and false each select
        // one side through the matching derived query.
        if (active == null) {
            result = productRepository.findAll(pageable);
        } else if (active) {
            result = productRepository.findAllByActiveTrue(pageable);
        } else {
            result = productRepository.findAllByActiveFalse(pageable);
        }

        return result.map(this::convertToResponse);
    }

    @Transactional(readOnly = true)
    public ProductResponse getProductById(Long id) {
        return convertToResponse(findProductById(id));
    }

    @Transactional(readOnly = true)
    public Page<ProductResponse> searchProducts(String keyword, Boolean active, int page, int size, String sortBy, String direction) {
        Pageable pageable = createPageable(page, size, sortBy, direction);

        // A null keyword becomes an empty string and surrounding spaces are trimmed, so "  bolt "
        // searches for "bolt"; active is forwarded as given, null included.
        String searchKeyword = keyword == null
                ? ""
                : keyword.trim();

        return productRepository.searchProducts(searchKeyword, active, pageable)
                .map(this::convertToResponse);
    }

    public ProductResponse updateProduct(Long id, ProductRequest request) {
        // Only active products can be edited; an inactive one throws ProductNotFoundException just
        // like a missing ID, so it must be reactivated first.
        Product product = productRepository.findByIdAndActiveTrue(id)
                .orElseThrow(() ->
                        new ProductNotFoundException("Active product not found with ID: " + id)
                );

        Category category = findCategoryById(request.getCategoryId());

        // Quantity, product code and active flag are left as they are, so stock never changes
        // through this method.
        product.setProductName(request.getProductName());
        product.setDescription(request.getDescription());
        product.setCostPrice(request.getCostPrice());
        product.setSellingPrice(request.getSellingPrice());
        product.setMinimumStock(request.getMinimumStock());
        product.setCategory(category);

        return convertToResponse(productRepository.save(product));
    }

    public void deleteProduct(Long id) {
        Product product = productRepository.findByIdAndActiveTrue(id)
                .orElseThrow(() ->
                        new ProductNotFoundException("Active product not found with ID: " + id)
                );

        // Soft delete: the row stays and only drops out of active listings, and a second delete of
        // the same ID fails the active lookup above.
        product.setActive(false);

        productRepository.save(product);
    }

    public ProductResponse reactivateProduct(Long id) {
        // Uses the unfiltered lookup so that inactive products can be found.
        Product product = findProductById(id);

        // Boolean.TRUE.equals treats a null flag as inactive, so such a product is reactivated
        // rather than rejected.
        if (Boolean.TRUE.equals(product.getActive())) {
            throw new IllegalArgumentException("Product is already active");
        }

        product.setActive(true);

        return convertToResponse(productRepository.save(product));
    }

    private Product findProductById(Long id) {
        return productRepository.findById(id)
                .orElseThrow(() ->
                        new ProductNotFoundException("Product not found with ID: " + id)
                );
    }

    private Category findCategoryById(Long id) {
        return categoryRepository.findById(id)
                .orElseThrow(() ->
                        new CategoryNotFoundException("Category not found with ID: " + id)
                );
    }

    private Pageable createPageable(int page, int size, String sortBy, String direction) {
        if (page < 0) {
            throw new IllegalArgumentException("Page cannot be negative");
        }

        // Both bounds are inclusive: sizes 1 and 100 pass, while 0 and 101 throw.
        if (size < 1 || size > 100) {
            throw new IllegalArgumentException("Page size must be between 1 and 100");
        }

        if (sortBy == null || !ALLOWED_SORT_FIELDS.contains(sortBy)) {
            throw new IllegalArgumentException("Invalid sort field: " + sortBy);
        }

        Sort.Direction sortDirection;

        try {
            // Spring parses the direction case-insensitively, so "ASC" and "desc" both work. An
            // unknown word raises IllegalArgumentException and null raises NullPointerException,
            // and both are rethrown with one message.
            sortDirection = Sort.Direction.fromString(direction);
        } catch (IllegalArgumentException | NullPointerException ex) {
            throw new IllegalArgumentException("Direction must be either 'asc' or 'desc'");
        }

        // Sorting is always on one whitelisted field, with no secondary order.
        return PageRequest.of(
                page,
                size,
                Sort.by(sortDirection, sortBy)
        );
    }

    private ProductResponse convertToResponse(Product product) {
        ProductResponse response = new ProductResponse();

        response.setId(product.getId());
        response.setProductCode(product.getProductCode());
        response.setProductName(product.getProductName());
        response.setDescription(product.getDescription());
        response.setCostPrice(product.getCostPrice());
        response.setSellingPrice(product.getSellingPrice());
        response.setQuantity(product.getQuantity());
        response.setActive(product.getActive());
        response.setMinimumStock(product.getMinimumStock());
        response.setCreatedAt(product.getCreatedAt());

        // Guard for a product with no category; the category ID and name then stay unset in the
        // response.
        if (product.getCategory() != null) {
            response.setCategoryId(product.getCategory().getId());
            response.setCategoryName(product.getCategory().getCategoryName());
        }

        return response;
    }

    @Transactional(readOnly = true)
    public Page<ProductResponse> searchProducts(String keyword, Boolean active, Long categoryId, int page, int size, String sortBy, String direction) {
        // Same as the keyword-and-active search plus a category ID passed straight to the repository,
        // with the keyword normalised the same way.
        Pageable pageable = createPageable(page, size, sortBy, direction);

        String searchKeyword = keyword == null
                ? ""
                : keyword.trim();

        return productRepository.searchProductsWithFilters(
                        searchKeyword,
                        active,
                        categoryId,
                        pageable
                )
                .map(this::convertToResponse);
    }
}
