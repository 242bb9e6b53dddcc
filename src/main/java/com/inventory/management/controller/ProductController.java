/*
 * Exposes products over HTTP under /api/products: create, a paged list, one product, a search
 * (narrowed to a category when categoryId is given), update, deactivate and reactivate. Each
 * handler passes its input to the product service and only chooses the status code.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.ProductRequest;
import com.inventory.management.dto.response.ProductResponse;
import com.inventory.management.service.ProductService;

import jakarta.validation.Valid;

import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handlers bind request input, hand it to the product service and wrap the result: creation
 * answers 201, DELETE answers 204 with no body, and everything else answers 200. Paging and
 * sorting arrive as raw values (page index, size, sort field name and direction string), which the
 * service turns into a query, so any checks on them happen there.
 */
@RestController
@RequestMapping("/api/products")
@CrossOrigin(origins = "*")
public class ProductController {

    private final ProductService productService;

    public ProductController(ProductService productService) {
        this.productService = productService;
    }

    @PostMapping
    public ResponseEntity<ProductResponse> createProduct(@Valid @RequestBody ProductRequest request) {
        return ResponseEntity.status(HttpStatus.CREATED).body(productService.createProduct(request));
    }

    /**
     * The active filter is a Boolean that stays null when omitted, so the service can tell no
     * filter apart from true or false. Page defaults to 0, size to 10 and sorting to id ascending,
     * so a bare GET asks for the first ten products ordered by id.
     */
    @GetMapping
    public ResponseEntity<Page<ProductResponse>> getAllProducts(
            @RequestParam(required = false) Boolean active,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "id") String sortBy,
            @RequestParam(defaultValue = "asc") String direction) {
        return ResponseEntity.ok(productService.getAllProducts(active, page, size, sortBy, direction));
    }

    @GetMapping("/search")
    public ResponseEntity<Page<ProductResponse>> searchProducts(
            @RequestParam(required = false) String keyword,
            @RequestParam(required = false) Boolean active,
            @RequestParam(required = false) Long categoryId,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "id") String sortBy,
            @RequestParam(defaultValue = "asc") String direction) {

        // Without a category the search runs on keyword and active alone.
        if (categoryId == null) {
            return ResponseEntity.ok(productService.searchProducts(keyword, active, page, size, sortBy, direction));
        }
        // When a category is given, the seven-argument overload is called. Both overloads receive
        // the keyword as given, which may be null or blank.
        return ResponseEntity.ok(productService.searchProducts(keyword, active, categoryId, page, size, sortBy, direction));
    }

    @GetMapping("/{id}")
    public ResponseEntity<ProductResponse> getProductById(@PathVariable Long id) {
        return ResponseEntity.ok(productService.getProductById(id));
    }

    @PutMapping("/{id}")
    public ResponseEntity<ProductResponse> updateProduct(@PathVariable Long id, @Valid @RequestBody ProductRequest request) {
        return ResponseEntity.ok(productService.updateProduct(id, request));
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteProduct(@PathVariable Long id) {
        // The handler answers 204 No Content with an empty body only if this call returns; an
        // exception from the service propagates instead.
        productService.deleteProduct(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Reactivation is a PUT with no request body and answers 200 with the product the service
     * returns.
     */
    @PutMapping("/{id}/reactivate")
    public ResponseEntity<ProductResponse> reactivateProduct(@PathVariable Long id) {
        return ResponseEntity.ok(productService.reactivateProduct(id));
    }
}
