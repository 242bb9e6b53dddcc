/*
 * Creates, edits, cancels and reads supplier purchase orders, turning request DTOs into Purchase
 * entities with PurchaseItem lines and back into response DTOs. Create and update run the same
 * checks: a positive supplier ID for an active supplier, at least one line, and for each line a
 * positive product ID for an active product, a positive quantity and a positive unit cost. Each
 * line copies the product's code and name as snapshots and gets subtotal = unit cost × quantity,
 * and the purchase total is the sum of those subtotals. Only DRAFT purchases can be updated or
 * cancelled, and those two paths load through findPurchaseByIdForUpdate while reads use findById.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.PurchaseItemRequest;
import com.inventory.management.dto.request.PurchaseRequest;
import com.inventory.management.dto.response.PurchaseItemResponse;
import com.inventory.management.dto.response.PurchaseResponse;
import com.inventory.management.entity.Product;
import com.inventory.management.entity.Purchase;
import com.inventory.management.entity.PurchaseItem;
import com.inventory.management.entity.Supplier;
import com.inventory.management.enums.PurchaseStatus;
import com.inventory.management.exception.InvalidPurchaseOperationException;
import com.inventory.management.exception.ProductNotFoundException;
import com.inventory.management.exception.PurchaseNotFoundException;
import com.inventory.management.exception.SupplierNotFoundException;
import com.inventory.management.repository.ProductRepository;
import com.inventory.management.repository.PurchaseRepository;
import com.inventory.management.repository.SupplierRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PurchaseService {

    /**
     * The repositories and the code generator are injected once through the constructor and never
     * reassigned, and the service keeps no other state between calls.
     */
    private final PurchaseRepository purchaseRepository;
    private final ProductRepository productRepository;
    private final SupplierRepository supplierRepository;
    private final BusinessCodeGenerator businessCodeGenerator;

    public PurchaseService(
            PurchaseRepository purchaseRepository,
            ProductRepository productRepository,
            SupplierRepository supplierRepository,
            BusinessCodeGenerator businessCodeGenerator) {
        this.purchaseRepository = purchaseRepository;
        this.productRepository = productRepository;
        this.supplierRepository = supplierRepository;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    /**
     * Checks the request shape first, then the supplier, then each line in request order, and
     * throws on the first failure, so nothing is saved unless every line passes. Returns the saved
     * purchase mapped through convertToResponse.
     */
    public PurchaseResponse createPurchase(PurchaseRequest request) {
        if (request == null) {
            throw new InvalidPurchaseOperationException("Purchase request is required");
        }

        // Zero and negative IDs are rejected here, before any repository call.
        if (request.getSupplierId() == null || request.getSupplierId() <= 0) {
            throw new InvalidPurchaseOperationException("Valid supplier ID is required");
        }

        if (request.getItems() == null || request.getItems().isEmpty()) {
            throw new InvalidPurchaseOperationException("Purchase must contain at least one item");
        }

        Supplier supplier = supplierRepository.findById(request.getSupplierId())
                .orElseThrow(() -> new SupplierNotFoundException(
                        "Supplier not found with ID: " + request.getSupplierId()));

        // Boolean.TRUE.equals treats a null active flag as inactive, so only an explicit true
        // passes.
        if (!Boolean.TRUE.equals(supplier.getActive())) {
            throw new InvalidPurchaseOperationException(
                    "Cannot create purchase for an inactive supplier");
        }

        Purchase purchase = new Purchase();
        // The purchase number comes from businessCodeGenerator with the PURCHASE and PO arguments
        // before any line is checked. Every new purchase starts as DRAFT, the only state that
        // updatePurchase and cancelPurchase accept.
        purchase.setPurchaseNumber(businessCodeGenerator.nextCode("PURCHASE", "PO"));
        purchase.setSupplier(supplier);
        purchase.setStatus(PurchaseStatus.DRAFT);

        BigDecimal totalAmount = BigDecimal.ZERO;

        for (PurchaseItemRequest itemRequest : request.getItems()) {
            // A null entry in the items list is caught by the first condition, before any getter
            // is called on it.
            if (itemRequest == null || itemRequest.getProductId() == null || itemRequest.getProductId() <= 0) {
                throw new InvalidPurchaseOperationException("Valid product ID is required");
            }

            if (itemRequest.getQuantity() == null || itemRequest.getQuantity() <= 0) {
                throw new InvalidPurchaseOperationException("Purchase quantity must be greater than zero");
            }

            // compareTo is used instead of equals so that zero written with any scale, such as 0
            // or 0.00, is rejected.
            if (itemRequest.getUnitCost() == null || itemRequest.getUnitCost().compareTo(BigDecimal.ZERO) <= 0) {
                throw new InvalidPurchaseOperationException("Unit cost must be greater than zero");
            }

            Product product = productRepository.findById(itemRequest.getProductId())
                    .orElseThrow(() -> new ProductNotFoundException(
                            "Product not found with ID: " + itemRequest.getProductId()));

            // As with the supplier, a null active flag on the product counts as inactive, and the
            // message includes the product name.
            if (!Boolean.TRUE.equals(product.getActive())) {
                throw new InvalidPurchaseOperationException(
                        "Cannot purchase an inactive product: " + product.getProductName());
            }

            PurchaseItem item = new PurchaseItem();
            item.setPurchase(purchase);
            item.setProduct(product);
            // The code and name are copied when the line is created, so the line keeps what the
            // product was called at that time. convertToResponse prefers these snapshots and falls
            // back to the live product only when a snapshot is null.
            item.setProductCodeSnapshot(product.getProductCode());
            item.setProductNameSnapshot(product.getProductName());
            item.setQuantity(itemRequest.getQuantity());

            // A newly created DRAFT purchase has no received quantity yet.
            item.setReceivedQuantity(0);

            item.setUnitCost(itemRequest.getUnitCost());

            // BigDecimal.valueOf of the integer quantity has scale zero, so the subtotal keeps the
            // unit cost's scale: 12.50 × 4 gives 50.00.
            BigDecimal subtotal = itemRequest.getUnitCost()
                    .multiply(BigDecimal.valueOf(itemRequest.getQuantity()));

            item.setSubtotal(subtotal);

            // Each line is linked both ways, item to purchase through setPurchase and purchase to
            // item through its items list. No separate save is made for the items here.
            purchase.getItems().add(item);
            totalAmount = totalAmount.add(subtotal);
        }

        purchase.setTotalAmount(totalAmount);

        // The returned entity is mapped rather than the local one, so values assigned during
        // saving, such as the ID, reach the response.
        Purchase savedPurchase = purchaseRepository.save(purchase);
        return convertToResponse(savedPurchase);
    }

    /**
     * Maps every purchase returned by findAllWithDetails in that order; an empty repository gives
     * an empty list.
     */
    @Transactional(readOnly = true)
    public List<PurchaseResponse> getAllPurchases() {
        return purchaseRepository.findAllWithDetails()
                .stream()
                .map(this::convertToResponse)
                .toList();
    }

    @Transactional(readOnly = true)
    public PurchaseResponse getPurchaseById(Long id) {
        return convertToResponse(findPurchaseById(id));
    }

    /**
     * Allowed only from DRAFT, so calling it again on a purchase that is already cancelled throws
     * because its status is then CANCELLED. Only the status changes; items and total are kept.
     */
    public PurchaseResponse cancelPurchase(Long id) {
        Purchase purchase = findPurchaseByIdForUpdate(id);

        if (purchase.getStatus() != PurchaseStatus.DRAFT) {
            throw new InvalidPurchaseOperationException("Only DRAFT purchases can be cancelled");
        }

        purchase.setStatus(PurchaseStatus.CANCELLED);

        Purchase cancelledPurchase = purchaseRepository.save(purchase);
        return convertToResponse(cancelledPurchase);
    }

    /**
     * Replaces the supplier and the whole line list of a DRAFT purchase, leaving the purchase
     * number and status as they were. The request checks run before the purchase is loaded, so a
     * malformed request fails without a database read.
     */
    public PurchaseResponse updatePurchase(Long id, PurchaseRequest request) {
        if (request == null) {
            throw new InvalidPurchaseOperationException("Purchase request is required");
        }

        if (request.getSupplierId() == null || request.getSupplierId() <= 0) {
            throw new InvalidPurchaseOperationException("Valid supplier ID is required");
        }

        if (request.getItems() == null || request.getItems().isEmpty()) {
            throw new InvalidPurchaseOperationException("Purchase must contain at least one item");
        }

        // Loaded through findPurchaseByIdForUpdate, the same lookup cancelPurchase uses. The DRAFT
        // check comes before the supplier and product lookups.
        Purchase purchase = findPurchaseByIdForUpdate(id);

        if (purchase.getStatus() != PurchaseStatus.DRAFT) {
            throw new InvalidPurchaseOperationException("Only DRAFT purchases can be updated");
        }

        Supplier supplier = supplierRepository.findById(request.getSupplierId())
                .orElseThrow(() -> new SupplierNotFoundException(
                        "Supplier not found with ID: " + request.getSupplierId()));

        if (!Boolean.TRUE.equals(supplier.getActive())) {
            throw new InvalidPurchaseOperationException(
                    "Cannot update purchase with an inactive supplier");
        }

        BigDecimal totalAmount = BigDecimal.ZERO;

        // New lines are collected in a separate list and attached only after every line passes its
        // checks. A failure partway through therefore leaves the loaded purchase's supplier and
        // items untouched in memory.
        List<PurchaseItem> newItems = new ArrayList<>();

        for (PurchaseItemRequest itemRequest : request.getItems()) {
            if (itemRequest == null || itemRequest.getProductId() == null || itemRequest.getProductId() <= 0) {
                throw new InvalidPurchaseOperationException("Valid product ID is required");
            }

            if (itemRequest.getQuantity() == null || itemRequest.getQuantity() <= 0) {
                throw new InvalidPurchaseOperationException("Purchase quantity must be greater than zero");
            }

            if (itemRequest.getUnitCost() == null || itemRequest.getUnitCost().compareTo(BigDecimal.ZERO) <= 0) {
                throw new InvalidPurchaseOperationException("Unit cost must be greater than zero");
            }

            Product product = productRepository.findById(itemRequest.getProductId())
                    .orElseThrow(() -> new ProductNotFoundException(
                            "Product not found with ID: " + itemRequest.getProductId()));

            if (!Boolean.TRUE.equals(product.getActive())) {
                throw new InvalidPurchaseOperationException(
                        "Cannot purchase an inactive product: " + product.getProductName());
            }

            PurchaseItem item = new PurchaseItem();
            item.setPurchase(purchase);
            item.setProduct(product);
            item.setProductCodeSnapshot(product.getProductCode());
            item.setProductNameSnapshot(product.getProductName());
            item.setQuantity(itemRequest.getQuantity());

            // Replacement lines always start with nothing received, which matches the DRAFT status
            // checked above.
            item.setReceivedQuantity(0);

            item.setUnitCost(itemRequest.getUnitCost());

            BigDecimal subtotal = itemRequest.getUnitCost()
                    .multiply(BigDecimal.valueOf(itemRequest.getQuantity()));

            item.setSubtotal(subtotal);

            newItems.add(item);

            totalAmount = totalAmount.add(subtotal);
        }

        purchase.setSupplier(supplier);
        // The existing collection is cleared and refilled rather than replaced with a new list, so
        // the purchase keeps the same collection instance. The total is recomputed only from the
        // new lines: lines of 10.00 × 2 and 3.50 × 4 give 34.00.
        purchase.getItems().clear();
        purchase.getItems().addAll(newItems);
        purchase.setTotalAmount(totalAmount);

        Purchase savedPurchase = purchaseRepository.save(purchase);

        return convertToResponse(savedPurchase);
    }

    /**
     * Used by the read path. Rejects a null or non-positive ID with
     * InvalidPurchaseOperationException before querying, and turns an empty result into
     * PurchaseNotFoundException.
     */
    private Purchase findPurchaseById(Long id) {
        if (id == null || id <= 0) {
            throw new InvalidPurchaseOperationException("Valid purchase ID is required");
        }

        return purchaseRepository.findById(id)
                .orElseThrow(() -> new PurchaseNotFoundException(
                        "Purchase not found with ID: " + id));
    }

    /**
     * Same checks and exceptions as findPurchaseById, but queries through findByIdForUpdate; used
     * by the two methods that change a purchase.
     */
    private Purchase findPurchaseByIdForUpdate(Long id) {
        if (id == null || id <= 0) {
            throw new InvalidPurchaseOperationException("Valid purchase ID is required");
        }

        return purchaseRepository.findByIdForUpdate(id)
                .orElseThrow(() -> new PurchaseNotFoundException(
                        "Purchase not found with ID: " + id));
    }

    /**
     * Copies the header fields and maps each line in list order. It reads the supplier and product
     * through the entity, so it expects both to be set on the purchase and on every line.
     */
    private PurchaseResponse convertToResponse(Purchase purchase) {
        PurchaseResponse response = new PurchaseResponse();

        response.setId(purchase.getId());
        response.setPurchaseNumber(purchase.getPurchaseNumber());
        response.setSupplierId(purchase.getSupplier().getId());
        response.setSupplierName(purchase.getSupplier().getSupplierName());
        response.setPurchaseDate(purchase.getPurchaseDate());
        response.setTotalAmount(purchase.getTotalAmount());
        response.setStatus(purchase.getStatus());

        List<PurchaseItemResponse> items = purchase.getItems()
                .stream()
                .map(item -> {
                    PurchaseItemResponse itemResponse = new PurchaseItemResponse();
                    itemResponse.setId(item.getId());
                    itemResponse.setProductId(item.getProduct().getId());
                    // The snapshot is used first and the live product value only when the snapshot
                    // is null, so renaming a product later does not change lines that have a
                    // snapshot.
                    itemResponse.setProductCode(
                            item.getProductCodeSnapshot() != null
                                    ? item.getProductCodeSnapshot()
                                    : item.getProduct().getProductCode());
                    itemResponse.setProductName(
                            item.getProductNameSnapshot() != null
                                    ? item.getProductNameSnapshot()
                                    : item.getProduct().getProductName());
                    itemResponse.setQuantity(item.getQuantity());
                    itemResponse.setReceivedQuantity(item.getReceivedQuantity());
                    // The remaining quantity comes from the entity's getRemainingQuantity and is
                    // not computed here.
                    itemResponse.setRemainingQuantity(item.getRemainingQuantity());
                    itemResponse.setUnitCost(item.getUnitCost());
                    itemResponse.setSubtotal(item.getSubtotal());
                    return itemResponse;
                })
                .toList();

        response.setItems(items);

        return response;
    }
}
