/*
 * Records every stock change for a product: each path validates its input, loads the product
 * through getProductForUpdate and ends in the Product-based changeStock. That method updates the
 * product quantity and saves a StockMovement row holding the before and after snapshot. Movement
 * types are split into IN and OUT groups. Manual adjustments (ADJUSTMENT_IN or ADJUSTMENT_OUT with
 * a null reference number) can later be reversed by cancelStockMovement, which writes an opposite
 * movement instead of deleting the original. The read-only queries build balance, low-stock,
 * history and summary views from the same products and movements.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.StockAdjustmentRequest;
import com.inventory.management.dto.response.InventorySummaryResponse;
import com.inventory.management.dto.response.StockBalanceResponse;
import com.inventory.management.dto.response.StockMovementResponse;
import com.inventory.management.entity.Product;
import com.inventory.management.entity.StockMovement;
import com.inventory.management.enums.StockMovementType;
import com.inventory.management.exception.ProductNotFoundException;
import com.inventory.management.repository.ProductInventorySummaryProjection;
import com.inventory.management.repository.ProductRepository;
import com.inventory.management.repository.StockMovementRepository;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InventoryService {

    private final ProductRepository productRepository;
    private final StockMovementRepository stockMovementRepository;

    public InventoryService(
            ProductRepository productRepository,
            StockMovementRepository stockMovementRepository
    ) {
        this.productRepository = productRepository;
        this.stockMovementRepository = stockMovementRepository;
    }

    /**
     * Only the product's id is used: changeStock reloads the product by id, so the quantity on the
     * passed object is ignored and the stored quantity is what gets increased.
     */
    public void increaseStock(
            Product product,
            int quantity,
            StockMovementType movementType,
            String referenceNumber,
            String remarks
    ) {

        if (quantity <= 0) {
            throw new IllegalArgumentException("Quantity must be greater than zero");
        }

        // Only PURCHASE, ADJUSTMENT_IN and SALES_RETURN are accepted here, so a decreasing type
        // can't be passed with a positive quantity; a null movementType also fails this check.
        if (movementType != StockMovementType.PURCHASE &&
                movementType != StockMovementType.ADJUSTMENT_IN &&
                movementType != StockMovementType.SALES_RETURN) {

            throw new IllegalArgumentException("Invalid stock IN movement type");
        }

        changeStock(
                product.getId(),
                quantity,
                movementType,
                referenceNumber,
                remarks
        );
    }

    /**
     * Mirrors increaseStock for the OUT types; the positive quantity is negated before the shared
     * changeStock, which rejects the change if stock would drop below zero.
     */
    public void decreaseStock(
            Product product,
            int quantity,
            StockMovementType movementType,
            String referenceNumber,
            String remarks
    ) {

        if (quantity <= 0) {
            throw new IllegalArgumentException("Quantity must be greater than zero");
        }

        if (movementType != StockMovementType.SALE &&
                movementType != StockMovementType.ADJUSTMENT_OUT &&
                movementType != StockMovementType.PURCHASE_RETURN) {

            throw new IllegalArgumentException("Invalid stock OUT movement type");
        }

        // Negating is safe because quantity was already checked to be at least 1.
        changeStock(
                product.getId(),
                -quantity,
                movementType,
                referenceNumber,
                remarks
        );
    }

    /**
     * Sets a product's first stock level as an OPENING_STOCK movement. It is allowed only while
     * the stored quantity is zero (or null) and the product has no movement rows at all.
     */
    public StockMovementResponse initializeStock(
            Long productId,
            int quantity,
            String remarks
    ) {

        if (quantity <= 0) {
            throw new IllegalArgumentException(
                    "Opening stock quantity must be greater than zero"
            );
        }

        Product product = getProductForUpdate(productId);

        // A null stored quantity counts as zero, matching how changeStock reads it.
        int currentQuantity = product.getQuantity() == null
                ? 0
                : product.getQuantity();

        if (currentQuantity != 0) {
            throw new IllegalArgumentException(
                    "Opening stock can only be initialized when current stock is zero"
            );
        }

        // The full history list is loaded only to test emptiness; any earlier movement, even one
        // whose net result was zero stock, blocks a second opening entry.
        boolean hasPreviousMovement =
                !stockMovementRepository.findByProductIdOrderByCreatedAtDesc(productId)
                        .isEmpty();

        if (hasPreviousMovement) {
            throw new IllegalArgumentException(
                    "Opening stock has already been initialized or stock movements already exist"
            );
        }

        // Passes the product already loaded above, so it isn't looked up twice.
        return changeStock(
                product,
                quantity,
                StockMovementType.OPENING_STOCK,
                null,
                remarks
        );
    }

    /**
     * Both branches store a null reference number, which is exactly what cancelStockMovement and
     * canCancel treat as a manual, cancellable adjustment.
     */
    public StockMovementResponse adjustStock(StockAdjustmentRequest request) {

        if (request.getQuantity() <= 0) {
            throw new IllegalArgumentException("Adjustment quantity must be greater than zero");
        }

        // equalsIgnoreCase accepts "in" or "In", and a null adjustment type matches neither
        // branch, so it reaches the exception below.
        if ("IN".equalsIgnoreCase(request.getAdjustmentType())) {

            return changeStock(
                    request.getProductId(),
                    request.getQuantity(),
                    StockMovementType.ADJUSTMENT_IN,
                    null,
                    request.getRemarks()
            );
        }

        if ("OUT".equalsIgnoreCase(request.getAdjustmentType())) {

            return changeStock(
                    request.getProductId(),
                    -request.getQuantity(),
                    StockMovementType.ADJUSTMENT_OUT,
                    null,
                    request.getRemarks()
            );
        }

        throw new IllegalArgumentException("Adjustment type must be IN or OUT");
    }

    // ==================== CANCEL STOCK MOVEMENT (REVERSAL MODEL) ====================

    public StockMovementResponse cancelStockMovement(Long movementId) {
        // Ids of zero or below are rejected before any lookup.
        if (movementId == null || movementId <= 0) {
            throw new IllegalArgumentException("Invalid stock movement ID");
        }

        // Get the original movement with lock
        StockMovement original = stockMovementRepository.findByIdForUpdate(movementId)
                .orElseThrow(() -> new IllegalArgumentException("Stock movement not found: " + movementId));

        // Check if already cancelled
        if (Boolean.TRUE.equals(original.getCancelled())) {
            throw new IllegalArgumentException("This stock movement has already been cancelled");
        }

        // Only manual adjustments can be cancelled
        StockMovementType originalType = original.getMovementType();
        // The same rule appears in convertToStockMovementResponse to set canCancel, so the two
        // must be changed together.
        boolean isManualAdjustment = (originalType == StockMovementType.ADJUSTMENT_IN || originalType == StockMovementType.ADJUSTMENT_OUT)
                && original.getReferenceNumber() == null;

        if (!isManualAdjustment) {
            throw new IllegalArgumentException("Only manual stock adjustments can be cancelled from Stock History. Cancel purchases, sales and returns from their respective modules.");
        }

        // A zero change would create an empty reversal, so it is rejected along with null.
        Integer originalChange = original.getQuantityChange();
        if (originalChange == null || originalChange == 0) {
            throw new IllegalArgumentException("Invalid stock movement quantity");
        }

        int reversalQuantity;
        try {
            // negateExact throws only for Integer.MIN_VALUE, whose negation doesn't fit in an int.
            reversalQuantity = Math.negateExact(originalChange);
        } catch (ArithmeticException exception) {
            throw new IllegalArgumentException("Stock movement quantity is invalid");
        }

        // The product is loaded fresh so the reversal applies to the current stock level, not the
        // level stored in the original movement.
        Product product = getProductForUpdate(original.getProduct().getId());
        // The reversal takes the opposite type: an ADJUSTMENT_OUT of -5 becomes an ADJUSTMENT_IN
        // of +5. Reversing an ADJUSTMENT_IN of +8 when only 3 remain gives 3 - 8 = -5, so
        // changeStock throws and the original is not marked cancelled.
        StockMovementType reversalType = reversalQuantity > 0 ? StockMovementType.ADJUSTMENT_IN : StockMovementType.ADJUSTMENT_OUT;

        // The non-null "CANCEL-" reference makes the reversal itself fail the manual-adjustment
        // test, so a cancellation can't be cancelled.
        changeStock(
                product,
                reversalQuantity,
                reversalType,
                "CANCEL-" + movementId,
                "Cancellation of stock adjustment #" + movementId
        );

        // Mark original as cancelled
        original.setCancelled(true);
        // The original row keeps its quantities and is only flagged; the stock effect comes from
        // the reversal movement written above.
        original.setCancelledAt(LocalDateTime.now());
        StockMovement cancelledMovement = stockMovementRepository.save(original);

        return convertToStockMovementResponse(cancelledMovement);
    }

    /**
     * Entry point for callers that hold only an id: loads the product, then delegates, so every
     * change goes through one set of checks.
     */
    private StockMovementResponse changeStock(
            Long productId,
            int quantityChange,
            StockMovementType movementType,
            String referenceNumber,
            String remarks
    ) {

        Product product = getProductForUpdate(productId);

        return changeStock(
                product,
                quantityChange,
                movementType,
                referenceNumber,
                remarks
        );
    }

    /**
     * Core mutation: computes the new quantity, rejects overflow or negative stock, saves the
     * product, and records a movement with its before, change and after values. Example: before
     * 10, change -4 gives after 6, and the movement stores -4, 10 and 6.
     */
    private StockMovementResponse changeStock(
            Product product,
            int quantityChange,
            StockMovementType movementType,
            String referenceNumber,
            String remarks
    ) {

        int quantityBefore = product.getQuantity() == null
                ? 0
                : product.getQuantity();

        int quantityAfter;
        try {
            // addExact throws on int overflow instead of wrapping to a negative number, which the
            // negative-stock check below would misreport.
            quantityAfter = Math.addExact(quantityBefore, quantityChange);
        } catch (ArithmeticException exception) {
            throw new IllegalArgumentException("Stock quantity is too large");
        }

        // Example: before 3, change -5 gives -2, so the request fails and nothing is saved.
        if (quantityAfter < 0) {
            throw new IllegalArgumentException(
                    "Insufficient stock for product: " + product.getProductName()
            );
        }

        // The product is saved before the movement so that the movement refers to the updated
        // product row.
        product.setQuantity(quantityAfter);
        productRepository.save(product);

        StockMovement movement = new StockMovement();

        movement.setProduct(product);
        movement.setMovementType(movementType);
        movement.setQuantityChange(quantityChange);
        movement.setQuantityBefore(quantityBefore);
        movement.setQuantityAfter(quantityAfter);
        movement.setReferenceNumber(referenceNumber);
        movement.setRemarks(remarks);

        StockMovement savedMovement = stockMovementRepository.save(movement);

        return convertToStockMovementResponse(savedMovement);
    }

    /**
     * Every write path loads products through this method; an unknown id raises
     * ProductNotFoundException rather than an empty result.
     */
    private Product getProductForUpdate(Long productId) {
        return productRepository.findByIdForUpdate(productId)
                .orElseThrow(() -> new ProductNotFoundException(
                        "Product not found with ID: " + productId
                ));
    }

    @Transactional(readOnly = true)
    public List<StockMovementResponse> getProductStockHistory(Long productId) {

        // Checked first so an unknown product raises an error instead of returning an empty
        // history.
        if (!productRepository.existsById(productId)) {
            throw new ProductNotFoundException(
                    "Product not found with ID: " + productId
            );
        }

        return stockMovementRepository
                .findByProductIdOrderByCreatedAtDesc(productId)
                .stream()
                .map(this::convertToStockMovementResponse)
                .toList();
    }

    @Transactional(readOnly = true)
    public List<StockBalanceResponse> getLowStockProducts() {

        // Low stock needs an active product with a positive quantity at or below its minimum. Zero
        // quantity is left out because that is out of stock, and a null minimum excludes the
        // product here even though the balance view treats it as zero.
        return productRepository
                .findAllByOrderByProductNameAsc()
                .stream()
                .filter(product ->
                        Boolean.TRUE.equals(product.getActive())
                                && product.getQuantity() != null
                                && product.getMinimumStock() != null
                                && product.getQuantity() > 0
                                && product.getQuantity() <= product.getMinimumStock()
                )
                .map(this::convertToStockBalanceResponse)
                .toList();
    }

    @Transactional(readOnly = true)
    public List<StockBalanceResponse> getAllStockBalances() {
        return productRepository
                .findAllByOrderByProductNameAsc()
                .stream()
                .map(this::convertToStockBalanceResponse)
                .toList();
    }

    @Transactional(readOnly = true)
    public StockBalanceResponse getStockBalanceByProductId(Long productId) {

        Product product = productRepository.findById(productId)
                .orElseThrow(() -> new ProductNotFoundException(
                        "Product not found with ID: " + productId
                ));

        return convertToStockBalanceResponse(product);
    }

    @Transactional(readOnly = true)
    public InventorySummaryResponse getInventorySummary() {

        // All counts and totals come from the repository projection; this method only copies them
        // field by field.
        ProductInventorySummaryProjection summary =
                productRepository.getInventorySummary();

        InventorySummaryResponse response = new InventorySummaryResponse();

        response.setTotalProducts(summary.getTotalProducts());
        response.setActiveProducts(summary.getActiveProducts());
        response.setInactiveProducts(summary.getInactiveProducts());
        response.setTotalStockQuantity(summary.getTotalStockQuantity());
        response.setTotalInventoryValue(summary.getTotalInventoryValue());
        response.setLowStockCount(summary.getLowStockCount());
        response.setOutOfStockCount(summary.getOutOfStockCount());

        return response;
    }

    private StockBalanceResponse convertToStockBalanceResponse(Product product) {

        StockBalanceResponse response = new StockBalanceResponse();

        // Null quantity and minimum both become zero, so a product with no minimum and positive
        // stock is always NORMAL.
        int quantity = product.getQuantity() == null
                ? 0
                : product.getQuantity();

        int minimumStock = product.getMinimumStock() == null
                ? 0
                : product.getMinimumStock();

        BigDecimal costPrice = product.getCostPrice() == null
                ? BigDecimal.ZERO
                : product.getCostPrice();

        // Example: cost 12.50 times quantity 4 gives a stock value of 50.00; a null cost gives
        // zero.
        BigDecimal stockValue = costPrice.multiply(BigDecimal.valueOf(quantity));

        String stockStatus;

        // Zero is checked first, so a product with quantity 0 and minimum 5 is OUT_OF_STOCK, not
        // LOW_STOCK.
        if (quantity == 0) {
            stockStatus = "OUT_OF_STOCK";
        } else if (quantity <= minimumStock) {
            stockStatus = "LOW_STOCK";
        } else {
            stockStatus = "NORMAL";
        }

        response.setProductId(product.getId());
        response.setProductCode(product.getProductCode());
        response.setProductName(product.getProductName());
        response.setCurrentQuantity(quantity);
        response.setMinimumStock(minimumStock);
        response.setStockStatus(stockStatus);
        response.setCostPrice(costPrice);
        response.setStockValue(stockValue);

        return response;
    }

    private StockMovementResponse convertToStockMovementResponse(StockMovement movement) {

        StockMovementResponse response = new StockMovementResponse();

        response.setId(movement.getId());
        // Reads through the movement's product, so every movement must have a product attached.
        response.setProductId(movement.getProduct().getId());
        response.setProductCode(movement.getProduct().getProductCode());
        response.setProductName(movement.getProduct().getProductName());
        response.setMovementType(movement.getMovementType());
        response.setQuantityChange(movement.getQuantityChange());
        response.setQuantityBefore(movement.getQuantityBefore());
        response.setQuantityAfter(movement.getQuantityAfter());
        response.setRemarks(movement.getRemarks());
        response.setReferenceNumber(movement.getReferenceNumber());
        response.setCreatedAt(movement.getCreatedAt());
        response.setCancelled(movement.getCancelled());
        response.setCancelledAt(movement.getCancelledAt());

        // Determine if it can be cancelled
        boolean isManualAdjustment = (movement.getMovementType() == StockMovementType.ADJUSTMENT_IN
                || movement.getMovementType() == StockMovementType.ADJUSTMENT_OUT)
                && movement.getReferenceNumber() == null;
        // A movement already marked cancelled reports false even if it is a manual adjustment.
        response.setCanCancel(isManualAdjustment && !Boolean.TRUE.equals(movement.getCancelled()));

        return response;
    }
}
