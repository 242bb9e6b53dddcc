/*
 * Manages sales orders through a lifecycle in which an order is created or edited as DRAFT and
 * then either completed or cancelled. Request items are first merged per product into a map sorted
 * by product ID, and each product is then fetched through findByIdForUpdate and checked for being
 * active and in stock. Stock is only read while the order is a draft. Completion re-checks every
 * quantity, decreases stock through InventoryService, marks the order COMPLETED and creates an
 * invoice. Every public method returns a SalesResponse built from the saved entity.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.SalesItemRequest;
import com.inventory.management.dto.request.SalesRequest;
import com.inventory.management.dto.response.SalesItemResponse;
import com.inventory.management.dto.response.SalesResponse;
import com.inventory.management.entity.Customer;
import com.inventory.management.entity.Product;
import com.inventory.management.entity.Sales;
import com.inventory.management.entity.SalesItem;
import com.inventory.management.enums.SalesStatus;
import com.inventory.management.enums.StockMovementType;
import com.inventory.management.exception.CustomerNotFoundException;
import com.inventory.management.exception.InvalidSalesOperationException;
import com.inventory.management.exception.ProductNotFoundException;
import com.inventory.management.exception.SalesNotFoundException;
import com.inventory.management.repository.CustomerRepository;
import com.inventory.management.repository.ProductRepository;
import com.inventory.management.repository.SalesRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SalesService {

    private final SalesRepository salesRepository;
    private final ProductRepository productRepository;
    private final CustomerRepository customerRepository;
    /**
     * Used only by completeSales, which records each stock decrease with movement type SALE and
     * the order's sales number as its reference.
     */
    private final InventoryService inventoryService;
    private final SalesInvoiceService salesInvoiceService;
    private final BusinessCodeGenerator businessCodeGenerator;

    public SalesService(SalesRepository salesRepository,
                        ProductRepository productRepository,
                        CustomerRepository customerRepository,
                        InventoryService inventoryService,
                        SalesInvoiceService salesInvoiceService,
                        BusinessCodeGenerator businessCodeGenerator) {
        this.salesRepository = salesRepository;
        this.productRepository = productRepository;
        this.customerRepository = customerRepository;
        this.inventoryService = inventoryService;
        this.salesInvoiceService = salesInvoiceService;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    // =========================
    // CREATE SALES
    // =========================
    public SalesResponse createSales(SalesRequest request) {
        // Validation runs before any repository call, so a malformed request fails without
        // touching the database.
        validateRequest(request);

        Customer customer = customerRepository.findById(request.getCustomerId())
                .orElseThrow(() -> new CustomerNotFoundException(
                        "Customer not found with ID: " + request.getCustomerId()
                ));

        // A null active flag counts as inactive, because only Boolean.TRUE passes this check.
        if (!Boolean.TRUE.equals(customer.getActive())) {
            throw new InvalidSalesOperationException("Cannot create sales for an inactive customer");
        }

        // Duplicate lines for one product are summed before any stock check, so a request for 2
        // and then 5 of the same product is checked as 7 against stock rather than as two separate
        // amounts.
        Map<Long, Integer> requestedQuantities = aggregateQuantities(request.getItems());
        // The products come back in ascending ID order, because the aggregated map is a TreeMap
        // and the result is a LinkedHashMap that keeps that order.
        Map<Long, Product> lockedProducts = lockAndValidateProducts(requestedQuantities);

        Sales sales = new Sales();
        // The generated number is later used as the stock movement reference when the order is
        // completed.
        sales.setSalesNumber(businessCodeGenerator.nextCode("SALES", "SO"));
        sales.setCustomer(customer);
        // A new order holds no stock: quantities were checked against current stock above, but
        // nothing is deducted until completeSales.
        sales.setStatus(SalesStatus.DRAFT);

        BigDecimal totalAmount = BigDecimal.ZERO;

        for (SalesItemRequest itemRequest : request.getItems()) {
            // Each item line is kept separately even when product IDs repeat; only the stock check
            // used the merged totals, and every ID here is present in lockedProducts.
            Product product = lockedProducts.get(itemRequest.getProductId());

            SalesItem item = createSalesItem(
                    sales,
                    product,
                    itemRequest.getQuantity()
            );

            sales.getItems().add(item);
            totalAmount = totalAmount.add(item.getSubtotal());
        }

        sales.setTotalAmount(totalAmount);

        // The items are saved through the Sales entity's own collection, and each item points back
        // to this sales object through createSalesItem.
        Sales savedSales = salesRepository.save(sales);

        return convertToResponse(savedSales);
    }

    // =========================
    // GET ALL SALES
    // =========================
    @Transactional(readOnly = true)
    public List<SalesResponse> getAllSales() {
        // convertToResponse reads the customer, the items and each item's product, so these must
        // be loadable inside this read-only transaction.
        return salesRepository.findAllWithDetails()
                .stream()
                .map(this::convertToResponse)
                .toList();
    }

    // =========================
    // GET SALES BY ID
    // =========================
    @Transactional(readOnly = true)
    public SalesResponse getSalesById(Long id) {
        return convertToResponse(findSalesById(id));
    }

    // =========================
    // COMPLETE SALES
    // =========================
    public SalesResponse completeSales(Long id) {
        // The order is loaded through findByIdForUpdate, which is the lookup used by every method
        // that changes status or items.
        Sales sales = findSalesByIdForUpdate(id);

        if (sales.getStatus() != SalesStatus.DRAFT) {
            throw new InvalidSalesOperationException("Only DRAFT sales can be completed");
        }

        // Items are checked again here because they come from stored data rather than from a
        // validated request.
        if (sales.getItems() == null || sales.getItems().isEmpty()) {
            throw new InvalidSalesOperationException("Cannot complete sales without items");
        }

        // This rebuilds the per-product totals from the stored items, using the same sorted map as
        // aggregateQuantities. An overflow from addExact is not caught here and would escape as
        // ArithmeticException.
        Map<Long, Integer> requestedQuantities = new TreeMap<>();

        for (SalesItem item : sales.getItems()) {
            if (item.getQuantity() == null || item.getQuantity() <= 0) {
                throw new InvalidSalesOperationException("Sales item quantity must be greater than zero");
            }

            requestedQuantities.merge(
                    item.getProduct().getId(),
                    item.getQuantity(),
                    Math::addExact
            );
        }

        // This call already rejects any total above stock. The loop below applies the same
        // available-versus-required comparison again, using the same product objects.
        Map<Long, Product> lockedProducts = lockAndValidateProducts(requestedQuantities);

        // Validate all quantities first. No stock mutation happens before all checks pass.
        for (Map.Entry<Long, Integer> entry : requestedQuantities.entrySet()) {
            // A null stock value counts as 0. For example, stock of 4 against a required 7 fails
            // with "Available: 4, Required: 7".
            Product product = lockedProducts.get(entry.getKey());
            int available = safeQuantity(product.getQuantity());
            int required = entry.getValue();

            if (available < required) {
                throw insufficientStock(product, available, required);
            }
        }

        // Mutate stock only after every item has been validated.
        for (Map.Entry<Long, Integer> entry : requestedQuantities.entrySet()) {
            Product product = lockedProducts.get(entry.getKey());

            // Each product is decreased once with its merged total, not once per item line.
            inventoryService.decreaseStock(
                    product,
                    entry.getValue(),
                    StockMovementType.SALE,
                    sales.getSalesNumber(),
                    "Sales completed"
            );
        }

        // The status changes only after every stock decrease has returned normally. A failure
        // part-way through leaves the method by exception, so the whole transaction rolls back.
        sales.setStatus(SalesStatus.COMPLETED);
        Sales savedSales = salesRepository.save(sales);

        // The invoice is created after the save so that it can look the order up by its persisted
        // ID. An exception from it propagates out of this transactional method.
        salesInvoiceService.createInvoiceFromSales(savedSales.getId());

        return convertToResponse(savedSales);
    }

    // =========================
    // CANCEL SALES
    // =========================
    public SalesResponse cancelSales(Long id) {
        // Cancelling changes only the status: no stock was taken for a draft, so there is nothing
        // to give back.
        Sales sales = findSalesByIdForUpdate(id);

        if (sales.getStatus() != SalesStatus.DRAFT) {
            throw new InvalidSalesOperationException("Only DRAFT sales can be cancelled");
        }

        sales.setStatus(SalesStatus.CANCELLED);

        return convertToResponse(salesRepository.save(sales));
    }

    // =========================
    // UPDATE SALES
    // =========================
    public SalesResponse updateSales(Long id, SalesRequest request) {
        // The request is validated before the order is fetched, so a bad request fails even for an
        // ID that does not exist.
        validateRequest(request);

        Sales sales = findSalesByIdForUpdate(id);

        if (sales.getStatus() != SalesStatus.DRAFT) {
            throw new InvalidSalesOperationException("Only DRAFT sales can be updated");
        }

        Customer customer = customerRepository.findById(request.getCustomerId())
                .orElseThrow(() -> new CustomerNotFoundException(
                        "Customer not found with ID: " + request.getCustomerId()
                ));

        if (!Boolean.TRUE.equals(customer.getActive())) {
            throw new InvalidSalesOperationException("Cannot update sales with an inactive customer");
        }

        // The new items are checked against current stock in the same way as in createSales. The
        // old draft lines are not counted, because drafts never deducted stock.
        Map<Long, Integer> requestedQuantities = aggregateQuantities(request.getItems());
        Map<Long, Product> lockedProducts = lockAndValidateProducts(requestedQuantities);

        BigDecimal totalAmount = BigDecimal.ZERO;
        // All new items are built before the order is changed. An invalid selling price therefore
        // aborts the update with the order still unchanged in memory.
        List<SalesItem> newItems = new ArrayList<>();

        for (SalesItemRequest itemRequest : request.getItems()) {
            Product product = lockedProducts.get(itemRequest.getProductId());

            SalesItem item = createSalesItem(
                    sales,
                    product,
                    itemRequest.getQuantity()
            );

            newItems.add(item);
            totalAmount = totalAmount.add(item.getSubtotal());
        }

        // The customer and items are replaced only after every product and price check has passed.
        sales.setCustomer(customer);

        // The items are replaced inside the existing collection instead of assigning a new list,
        // so the entity keeps the same collection instance.
        sales.getItems().clear();
        sales.getItems().addAll(newItems);

        sales.setTotalAmount(totalAmount);

        return convertToResponse(salesRepository.save(sales));
    }

    // =========================
    // VALIDATION
    // =========================
    private void validateRequest(SalesRequest request) {
        if (request == null) {
            throw new InvalidSalesOperationException("Sales request is required");
        }

        if (request.getCustomerId() == null) {
            throw new InvalidSalesOperationException("Customer ID is required");
        }

        if (request.getItems() == null || request.getItems().isEmpty()) {
            throw new InvalidSalesOperationException("Sales must contain at least one item");
        }

        // Quantities must be positive. Zero is rejected here, so the aggregation below only ever
        // adds positive values.
        for (SalesItemRequest item : request.getItems()) {
            if (item == null || item.getProductId() == null) {
                throw new InvalidSalesOperationException("Product ID is required");
            }

            if (item.getQuantity() == null || item.getQuantity() <= 0) {
                throw new InvalidSalesOperationException(
                        "Product quantity must be greater than zero"
                );
            }
        }
    }

    /**
     * Example: lines (7, 2), (3, 1) and (7, 5) produce {3=1, 7=7}. Sums are computed with
     * addExact, so exceeding Integer.MAX_VALUE throws an exception instead of wrapping to a
     * negative number.
     */
    private Map<Long, Integer> aggregateQuantities(List<SalesItemRequest> items) {
        Map<Long, Integer> quantities = new TreeMap<>();

        try {
            for (SalesItemRequest item : items) {
                quantities.merge(
                        item.getProductId(),
                        item.getQuantity(),
                        Math::addExact
                );
            }
        } catch (ArithmeticException exception) {
            // The overflow is reported as a business error instead of an arithmetic one.
            throw new InvalidSalesOperationException("Requested product quantity is too large");
        }

        return quantities;
    }

    /**
     * Products are visited in the map's key order. With the TreeMap callers shown here, that is
     * ascending product ID on every call, so any two calls fetch overlapping products in the same
     * order.
     */
    private Map<Long, Product> lockAndValidateProducts(Map<Long, Integer> requestedQuantities) {
        Map<Long, Product> lockedProducts = new LinkedHashMap<>();

        for (Map.Entry<Long, Integer> entry : requestedQuantities.entrySet()) {
            Long productId = entry.getKey();

            // The first missing product stops the loop. Products already fetched are not returned.
            Product product = productRepository.findByIdForUpdate(productId)
                    .orElseThrow(() -> new ProductNotFoundException(
                            "Product not found with ID: " + productId
                    ));

            if (!Boolean.TRUE.equals(product.getActive())) {
                throw new InvalidSalesOperationException(
                        "Cannot sell an inactive product: " + product.getProductName()
                );
            }

            int available = safeQuantity(product.getQuantity());
            int required = entry.getValue();

            // Zero or negative stock, including a null quantity, fails here with the out-of-stock
            // message before the comparison below runs.
            if (available <= 0) {
                throw new InvalidSalesOperationException(
                        "Product is out of stock: " + product.getProductName()
                );
            }

            // Validate the aggregated request while products are locked.
            if (required > available) {
                throw insufficientStock(product, available, required);
            }

            // Only products that passed every check are added, so callers can look up any
            // requested ID without a null check.
            lockedProducts.put(productId, product);
        }

        return lockedProducts;
    }

    private SalesItem createSalesItem(Sales sales,
                                      Product product,
                                      int quantity) {

        // The price is copied into the item, so a later change to the product's selling price does
        // not change existing lines.
        BigDecimal unitPrice = product.getSellingPrice();

        // A price of zero is accepted; only null and negative prices are rejected.
        if (unitPrice == null || unitPrice.compareTo(BigDecimal.ZERO) < 0) {
            throw new InvalidSalesOperationException(
                    "Invalid selling price for product: "
                            + product.getProductName()
            );
        }

        SalesItem item = new SalesItem();

        item.setSales(sales);
        item.setProduct(product);
        // The code and name are stored as snapshots so that the response can show the values from
        // the time of sale.
        item.setProductCodeSnapshot(product.getProductCode());
        item.setProductNameSnapshot(product.getProductName());
        item.setQuantity(quantity);
        item.setUnitPrice(unitPrice);

        // The subtotal's scale is the price's scale, because the quantity has scale 0. For
        // example, 19.99 × 3 gives 59.97.
        item.setSubtotal(
                unitPrice.multiply(BigDecimal.valueOf(quantity))
        );

        return item;
    }

    /**
     * Treats missing stock as zero instead of allowing a NullPointerException when the value is
     * unboxed.
     */
    private int safeQuantity(Integer quantity) {
        return quantity == null ? 0 : quantity;
    }

    /**
     * Builds the exception without throwing it, so callers write "throw insufficientStock(...)"
     * and the compiler sees that the branch ends.
     */
    private InvalidSalesOperationException insufficientStock(Product product,
                                                             int available,
                                                             int required) {
        return new InvalidSalesOperationException(
                "Insufficient stock for product: "
                        + product.getProductName()
                        + ". Available: " + available
                        + ", Required: " + required
        );
    }

    /**
     * This lookup is used by the read-only getter, which does not need the for-update query.
     */
    private Sales findSalesById(Long id) {
        return salesRepository.findById(id)
                .orElseThrow(() -> new SalesNotFoundException(
                        "Sales not found with ID: " + id
                ));
    }

    /**
     * Used by complete, cancel and update, which check the status and then change the same entity
     * within one transaction.
     */
    private Sales findSalesByIdForUpdate(Long id) {
        return salesRepository.findByIdForUpdate(id)
                .orElseThrow(() -> new SalesNotFoundException(
                        "Sales not found with ID: " + id
                ));
    }

    // =========================
    // DTO CONVERSION
    // =========================
    private SalesResponse convertToResponse(Sales sales) {
        // Assumes that the customer and each item's product are non-null, because they are
        // dereferenced without checks.
        SalesResponse response = new SalesResponse();

        response.setId(sales.getId());
        response.setSalesNumber(sales.getSalesNumber());
        response.setCustomerId(sales.getCustomer().getId());
        response.setCustomerName(sales.getCustomer().getCustomerName());
        response.setSalesDate(sales.getSalesDate());
        response.setTotalAmount(sales.getTotalAmount());
        response.setStatus(sales.getStatus());

        List<SalesItemResponse> items = sales.getItems()
                .stream()
                .map(item -> {
                    SalesItemResponse itemResponse = new SalesItemResponse();

                    itemResponse.setId(item.getId());
                    itemResponse.setProductId(item.getProduct().getId());
                    // Items without a snapshot fall back to the product's current code and name,
                    // which may differ from the values at the time of sale.
                    itemResponse.setProductCode(item.getProductCodeSnapshot() != null
                            ? item.getProductCodeSnapshot()
                            : item.getProduct().getProductCode());
                    itemResponse.setProductName(item.getProductNameSnapshot() != null
                            ? item.getProductNameSnapshot()
                            : item.getProduct().getProductName());
                    itemResponse.setQuantity(item.getQuantity());
                    itemResponse.setUnitPrice(item.getUnitPrice());
                    itemResponse.setSubtotal(item.getSubtotal());

                    return itemResponse;
                })
                .toList();

        response.setItems(items);

        return response;
    }
}
