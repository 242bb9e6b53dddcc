/*
 * Handles sales returns: it lists sales with their return progress for a paged view, records a new
 * return against a completed sale, and reads stored returns back. createSalesReturn runs as one
 * transaction. It validates the request, then uses an idempotency key plus a SHA-256 hash of the
 * request to replay or reject repeats. It then loads the sale, customer and invoice through their
 * findByIdForUpdate queries and builds return lines limited to the quantity still returnable.
 * Returned units go back into stock through InventoryService. Finally it issues a credit note,
 * writes customer credit transactions, applies as much credit as the invoice still owes, and
 * recomputes the invoice status from payments and net applied credit.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.SalesReturnItemRequest;
import com.inventory.management.dto.request.SalesReturnRequest;
import com.inventory.management.dto.response.SalesReturnItemResponse;
import com.inventory.management.dto.response.SalesReturnResponse;
import com.inventory.management.entity.Customer;
import com.inventory.management.entity.CustomerCreditTransaction;
import com.inventory.management.entity.Sales;
import com.inventory.management.entity.SalesCreditNote;
import com.inventory.management.entity.SalesInvoice;
import com.inventory.management.entity.SalesItem;
import com.inventory.management.entity.SalesReturn;
import com.inventory.management.entity.SalesReturnItem;
import com.inventory.management.enums.CreditNoteStatus;
import com.inventory.management.enums.CustomerCreditTransactionType;
import com.inventory.management.enums.SalesInvoiceStatus;
import com.inventory.management.enums.SalesStatus;
import com.inventory.management.enums.StockMovementType;
import com.inventory.management.repository.CustomerCreditTransactionRepository;
import com.inventory.management.repository.CustomerRepository;
import com.inventory.management.repository.PaymentRepository;
import com.inventory.management.repository.SalesCreditNoteRepository;
import com.inventory.management.repository.SalesInvoiceRepository;
import com.inventory.management.repository.SalesRepository;
import com.inventory.management.repository.SalesReturnItemRepository;
import com.inventory.management.repository.SalesReturnRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

@Service
@Transactional
public class SalesReturnService {

    /**
     * Shared zero, used as the default for null amounts and as the lower bound in every max(ZERO)
     * clamp below.
     */
    private static final BigDecimal ZERO = BigDecimal.ZERO;

    /**
     * Status filters accepted by getSalesReturnPage after trimming and upper-casing. Apart from
     * ALL, they match the returnStatus labels that mapSalesReturnRow derives for each row.
     */
    private static final Set<String> ALLOWED_STATUSES =
            Set.of("ALL", "NOT_RETURNED", "PARTIAL", "RETURNED");

    /**
     * Types passed to the query that yields an invoice's net applied credit. CREDIT_NOTE_ISSUED is
     * not in the list, so issuing a credit note never counts as credit applied to the invoice.
     */
    private static final List<CustomerCreditTransactionType> APPLIED_TYPES =
            List.of(
                    CustomerCreditTransactionType.CREDIT_APPLIED,
                    CustomerCreditTransactionType.CREDIT_APPLICATION_REVERSED
            );

    private final CustomerRepository customerRepository;

    private final SalesRepository salesRepository;

    private final SalesInvoiceRepository salesInvoiceRepository;

    private final SalesReturnRepository salesReturnRepository;

    private final SalesReturnItemRepository salesReturnItemRepository;

    private final SalesCreditNoteRepository salesCreditNoteRepository;

    /**
     * Supplies the total paid on an invoice. It is read once before credit is applied and again
     * when the invoice status is recomputed.
     */
    private final PaymentRepository paymentRepository;

    /**
     * Stores the credit-note and credit-applied transactions, and sums applied credit per invoice
     * for getNetAppliedCredit.
     */
    private final CustomerCreditTransactionRepository customerCreditTransactionRepository;

    /**
     * Receives returned units through increaseStock, tagged with the return number as the movement
     * reference.
     */
    private final InventoryService inventoryService;

    /**
     * Called with a sequence key and a prefix to produce the return number ("SR") and the credit
     * note number ("SCN").
     */
    private final BusinessCodeGenerator businessCodeGenerator;

    /**
     * Every collaborator arrives through constructor injection and is held in a final field.
     */
    public SalesReturnService(
            CustomerRepository customerRepository,
            SalesRepository salesRepository,
            SalesInvoiceRepository salesInvoiceRepository,
            SalesReturnRepository salesReturnRepository,
            SalesReturnItemRepository salesReturnItemRepository,
            SalesCreditNoteRepository salesCreditNoteRepository,
            PaymentRepository paymentRepository,
            CustomerCreditTransactionRepository customerCreditTransactionRepository,
            InventoryService inventoryService,
            BusinessCodeGenerator businessCodeGenerator
    ) {
        this.customerRepository = customerRepository;
        this.salesRepository = salesRepository;
        this.salesInvoiceRepository = salesInvoiceRepository;
        this.salesReturnRepository = salesReturnRepository;
        this.salesReturnItemRepository = salesReturnItemRepository;
        this.salesCreditNoteRepository = salesCreditNoteRepository;
        this.paymentRepository = paymentRepository;
        this.customerCreditTransactionRepository = customerCreditTransactionRepository;
        this.inventoryService = inventoryService;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    /**
     * Returns a map holding the page rows, the paging figures and a summary. The summary comes
     * from a separate query that takes neither keyword nor status, so its totals cover all records
     * whatever filter is applied to the page.
     */
    public Map<String, Object> getSalesReturnPage(
            int page,
            int size,
            String keyword,
            String status
    ) {
        // Out-of-range paging is clamped rather than rejected. For example, page -3 becomes 0,
        // size 0 becomes 1 and size 500 becomes 100.
        int safePage = Math.max(page, 0);
        int safeSize = Math.min(Math.max(size, 1), 100);

        String safeKeyword = keyword == null ? "" : keyword.trim();
        // A null status means ALL, and " partial " becomes PARTIAL. Any other value fails the
        // check below with 400.
        String safeStatus = status == null ? "ALL" : status.trim().toUpperCase();

        if (!ALLOWED_STATUSES.contains(safeStatus)) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Invalid sales return status"
            );
        }

        // The cast to long comes before the multiplication, so a huge page number cannot overflow
        // int. For example, page 30,000,000 times size 100 is 3,000,000,000, which is above
        // Integer.MAX_VALUE.
        long offset = (long) safePage * safeSize;

        List<Object[]> rows = salesReturnRepository.findSalesReturnPage(
                safeKeyword,
                safeStatus,
                safeSize,
                offset
        );

        long totalElements = salesReturnRepository.countSalesReturnPage(
                safeKeyword,
                safeStatus
        );

        // Ceiling division: 101 matches at size 20 gives 5.05, rounded up to 6 pages. No matches
        // gives 0 pages instead of 1.
        int totalPages = totalElements == 0
                ? 0
                : (int) Math.ceil((double) totalElements / safeSize);

        List<Map<String, Object>> content = rows.stream()
                .map(this::mapSalesReturnRow)
                .toList();

        List<Object[]> summaryRows = salesReturnRepository.getSalesReturnSummary();
        // An empty summary result is reported as all zeros, not as an error.
        Object[] summaryRow = summaryRows.isEmpty() ? null : summaryRows.get(0);

        Map<String, Object> summary = new HashMap<>();
        // Summary columns are positional: 0 is the completed sales count, 1 the number of returns,
        // 2 the returned quantity and 3 the return amount.
        summary.put("completedSalesCount", summaryRow == null ? 0L : toLong(summaryRow[0]));
        summary.put("totalReturns", summaryRow == null ? 0L : toLong(summaryRow[1]));
        summary.put("returnedQuantity", summaryRow == null ? 0L : toLong(summaryRow[2]));
        summary.put(
                "returnAmount",
                summaryRow == null ? ZERO : toBigDecimal(summaryRow[3])
        );

        Map<String, Object> response = new HashMap<>();
        response.put("content", content);
        response.put("page", safePage);
        response.put("size", safeSize);
        response.put("totalElements", totalElements);
        response.put("totalPages", totalPages);
        response.put("summary", summary);

        return response;
    }

    /**
     * Maps one positional row (columns 0 to 8) to a map and derives returnStatus from the sold and
     * returned quantities. With 10 units sold: 0 returned gives NOT_RETURNED, 4 gives PARTIAL and
     * 10 gives RETURNED. A row with 0 sold but some returned falls through to PARTIAL.
     */
    private Map<String, Object> mapSalesReturnRow(Object[] row) {
        long soldQuantity = toLong(row[6]);
        long returnedQuantity = toLong(row[7]);

        String returnStatus;

        if (returnedQuantity <= 0) {
            returnStatus = "NOT_RETURNED";
        } else if (soldQuantity > 0 && returnedQuantity >= soldQuantity) {
            returnStatus = "RETURNED";
        } else {
            returnStatus = "PARTIAL";
        }

        Map<String, Object> item = new HashMap<>();
        item.put("id", row[0]);
        item.put("salesNumber", row[1]);
        item.put("customerName", row[2]);
        item.put("salesDate", row[3]);
        item.put("invoiceNumber", row[4]);
        item.put("itemCount", toLong(row[5]));
        item.put("soldQuantity", soldQuantity);
        item.put("returnedQuantity", returnedQuantity);
        item.put("totalAmount", toBigDecimal(row[8]));
        item.put("returnStatus", returnStatus);

        return item;
    }

    /**
     * Native query columns can come back as different Number types, so all of them are accepted.
     * Null counts as 0, and a fractional value is truncated, for example 2.7 to 2. Any other
     * object is parsed from its text, and non-numeric text throws NumberFormatException.
     */
    private long toLong(Object value) {
        if (value == null) {
            return 0L;
        }

        if (value instanceof Number number) {
            return number.longValue();
        }

        return Long.parseLong(value.toString());
    }

    /**
     * A BigDecimal is returned unchanged. Other values are rebuilt from their text, so a Double
     * 12.5 becomes 12.5, and null becomes ZERO.
     */
    private BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return ZERO;
        }

        if (value instanceof BigDecimal amount) {
            return amount;
        }

        return new BigDecimal(value.toString());
    }

    /**
     * Order matters here. Validation and hashing come first. The sale is fetched before the
     * idempotency lookup, so even a replayed key gets 404 if the sale no longer exists. Only after
     * the key proves new are the status, customer and invoice checked and anything written.
     */
    public SalesReturnResponse createSalesReturn(
            SalesReturnRequest request,
            String idempotencyKey
    ) {
        // Must run before generateRequestHash, which trims the reason and walks the items without
        // null checks.
        validateRequest(request);

        String normalizedKey = normalizeIdempotencyKey(idempotencyKey);
        // Stored on a new return and compared against the stored hash when the same key arrives
        // again.
        String requestHash = generateRequestHash(request);

        Sales sales =
                salesRepository.findByIdForUpdate(request.getSalesId())
                        .orElseThrow(() ->
                                new ResponseStatusException(
                                        HttpStatus.NOT_FOUND,
                                        "Sales not found"
                                )
                        );

        SalesReturn existingReturn =
                salesReturnRepository.findByIdempotencyKey(normalizedKey)
                        .orElse(null);

        // A reused key with an identical request returns the stored return, without touching stock
        // or credit again. Because the hash includes the sales ID, the same key sent for a
        // different sale differs and gets 409 from returnExistingOrReject.
        if (existingReturn != null) {
            return returnExistingOrReject(
                    existingReturn,
                    requestHash
            );
        }

        // Only a sale in COMPLETED status can take a return. Every other status is refused before
        // anything is written.
        if (sales.getStatus() != SalesStatus.COMPLETED) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Only completed sales can be returned"
            );
        }

        if (sales.getCustomer() == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Sales customer information is missing"
            );
        }

        // The customer is reloaded by ID through findByIdForUpdate rather than used straight from
        // the sale.
        Customer customer =
                customerRepository.findByIdForUpdate(sales.getCustomer().getId())
                        .orElseThrow(() ->
                                new ResponseStatusException(
                                        HttpStatus.NOT_FOUND,
                                        "Customer not found"
                                )
                        );

        // The invoice is first found by sale ID, then reloaded by its own ID through
        // findByIdForUpdate. A missing invoice gives 404 at either step.
        SalesInvoice foundInvoice =
                salesInvoiceRepository.findBySales_Id(sales.getId())
                        .orElseThrow(() ->
                                new ResponseStatusException(
                                        HttpStatus.NOT_FOUND,
                                        "Sales invoice not found"
                                )
                        );

        SalesInvoice salesInvoice =
                salesInvoiceRepository.findByIdForUpdate(foundInvoice.getId())
                        .orElseThrow(() ->
                                new ResponseStatusException(
                                        HttpStatus.NOT_FOUND,
                                        "Sales invoice not found"
                                )
                        );

        // Tracks the sales item IDs already turned into lines during this request.
        Set<Long> processedSalesItemIds = new HashSet<>();

        // The return header is filled before any line exists; its total is set after the loop.
        SalesReturn salesReturn = new SalesReturn();
        salesReturn.setReturnNumber(
                businessCodeGenerator.nextCode(
                        "SALES_RETURN",
                        "SR"
                )
        );
        salesReturn.setSales(sales);
        salesReturn.setSalesInvoice(salesInvoice);
        salesReturn.setIdempotencyKey(normalizedKey);
        salesReturn.setRequestHash(requestHash);
        salesReturn.setReturnDate(LocalDateTime.now());
        salesReturn.setReason(request.getReason().trim());

        // Saved and flushed before the loop, so the lines built below point at a persisted return
        // and the stock movements can cite its number.
        SalesReturn savedReturn =
                salesReturnRepository.saveAndFlush(salesReturn);

        BigDecimal totalAmount = ZERO;

        for (SalesReturnItemRequest itemRequest : request.getItems()) {
            Long salesItemId = itemRequest.getSalesItemId();
            Integer returnQuantity = itemRequest.getQuantity();

            // Rejects an ID seen earlier in this loop, with the same message validateRequest uses.
            if (!processedSalesItemIds.add(salesItemId)) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Duplicate sales item ID in return request"
                );
            }

            // The ID must belong to this sale's own items. An ID from another sale, or one not
            // found, gives 400 instead of 404.
            SalesItem salesItem =
                    sales.getItems()
                            .stream()
                            .filter(item ->
                                    item.getId() != null &&
                                            item.getId().equals(salesItemId)
                            )
                            .findFirst()
                            .orElseThrow(() ->
                                    new ResponseStatusException(
                                            HttpStatus.BAD_REQUEST,
                                            "Sales item does not belong to this sales order"
                                    )
                            );

            if (salesItem.getProduct() == null) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Product is missing from sales item: " + salesItemId
                );
            }

            if (salesItem.getQuantity() == null ||
                    salesItem.getQuantity() <= 0) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Original sales item quantity is invalid"
                );
            }

            // The sum comes from return lines already stored. Lines of this request are not
            // counted, because each ID appears only once in it.
            Long previouslyReturned =
                    salesReturnItemRepository.getReturnedQuantity(salesItemId);

            long returnedQuantity =
                    previouslyReturned == null
                            ? 0L
                            : previouslyReturned;

            // Example: 10 units sold and 7 already returned. A request for 4 totals 11 and is
            // refused; a request for 3 totals 10 and is allowed.
            long requestedTotal =
                    returnedQuantity + returnQuantity;

            if (requestedTotal > salesItem.getQuantity()) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Return quantity exceeds original sales quantity for " +
                                salesItem.getProductNameSnapshot()
                );
            }

            // A null or negative unit price is refused. Zero is allowed, giving zero-value lines.
            if (salesItem.getUnitPrice() == null ||
                    salesItem.getUnitPrice().compareTo(ZERO) < 0) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Original sales item unit price is invalid"
                );
            }

            BigDecimal unitPrice = salesItem.getUnitPrice();

            // Subtotal is unit price times quantity; for example, 12.50 times 3 gives 37.50, at
            // the unit price's scale.
            BigDecimal subtotal =
                    unitPrice.multiply(
                            BigDecimal.valueOf(returnQuantity)
                    );

            SalesReturnItem returnItem = new SalesReturnItem();
            returnItem.setSalesReturn(savedReturn);
            returnItem.setSalesItem(salesItem);
            // Code and name are copied from the sale line's snapshots, so the return shows what
            // was sold, not the product's current data.
            returnItem.setProductCode(
                    salesItem.getProductCodeSnapshot()
            );
            returnItem.setProductName(
                    salesItem.getProductNameSnapshot()
            );
            returnItem.setQuantity(returnQuantity);
            returnItem.setUnitPrice(unitPrice);
            returnItem.setSubtotal(subtotal);

            // Added to the return's item list, which the second saveAndFlush and convertToResponse
            // both read.
            savedReturn.getItems().add(returnItem);

            // Stock rises once per line, referenced by the return number. A failure here aborts
            // the whole request.
            inventoryService.increaseStock(
                    salesItem.getProduct(),
                    returnQuantity,
                    StockMovementType.SALES_RETURN,
                    savedReturn.getReturnNumber(),
                    "Sales return"
            );

            totalAmount = totalAmount.add(subtotal);
        }

        // The total is only known after every line is priced, so the return is saved a second
        // time.
        savedReturn.setTotalAmount(totalAmount);
        savedReturn = salesReturnRepository.saveAndFlush(savedReturn);

        BigDecimal paidAmount =
                safeAmount(
                        paymentRepository.getTotalSalesInvoicePayments(
                                salesInvoice.getId()
                        )
                );

        // Read before this return's credit exists, so it holds only credit applied by earlier
        // returns.
        BigDecimal previousApplied =
                getNetAppliedCredit(salesInvoice.getId());

        // Worked example: invoice 500 with 300 paid leaves 200 unpaid. After 50 of earlier applied
        // credit, 150 remains, so a 200 return applies 150. The other 50 appears only in the
        // CREDIT_NOTE_ISSUED transaction. If payments exceed the total, the clamp keeps this at 0
        // and nothing is applied.
        BigDecimal unpaidBeforeCredit =
                safeAmount(salesInvoice.getTotalAmount())
                        .subtract(paidAmount)
                        .max(ZERO);

        BigDecimal remainingUnpaid =
                unpaidBeforeCredit
                        .subtract(previousApplied)
                        .max(ZERO);

        // Only the part of the credit that covers the invoice's outstanding balance is applied to it
        BigDecimal currentApplied =
                totalAmount.min(remainingUnpaid);

        // The credit note always carries the full return total and starts as ISSUED, however much
        // of it is applied.
        SalesCreditNote creditNote = new SalesCreditNote();
        creditNote.setCreditNoteNumber(
                businessCodeGenerator.nextCode(
                        "SALES_CREDIT_NOTE",
                        "SCN"
                )
        );
        creditNote.setSalesReturn(savedReturn);
        creditNote.setSalesInvoice(salesInvoice);
        creditNote.setTotalAmount(totalAmount);
        creditNote.setStatus(CreditNoteStatus.ISSUED);

        SalesCreditNote savedCreditNote =
                salesCreditNoteRepository.saveAndFlush(creditNote);

        // Written with a positive amount equal to the full return total.
        createCreditTransaction(
                customer,
                savedCreditNote,
                salesInvoice,
                CustomerCreditTransactionType.CREDIT_NOTE_ISSUED,
                totalAmount,
                savedCreditNote.getCreditNoteNumber(),
                "Sales credit note issued"
        );

        // The applied part is written as a negative amount. It is written only when something is
        // owed, so a fully settled invoice gets no CREDIT_APPLIED row.
        if (currentApplied.compareTo(ZERO) > 0) {
            createCreditTransaction(
                    customer,
                    savedCreditNote,
                    salesInvoice,
                    CustomerCreditTransactionType.CREDIT_APPLIED,
                    currentApplied.negate(),
                    savedCreditNote.getCreditNoteNumber(),
                    "Credit applied to original sales invoice"
            );
        }

        // Runs after both transactions are saved, so the recomputed status includes the credit
        // applied just now.
        updateSalesInvoiceStatus(salesInvoice);

        // Built from the saved return, so the response carries the generated ID, number and lines.
        return convertToResponse(savedReturn);
    }

    /**
     * The key is required, trimmed and limited to 100 characters after trimming. " abc " and "abc"
     * therefore count as the same key.
     */
    private String normalizeIdempotencyKey(String key) {
        if (key == null || key.isBlank()) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key header is required"
            );
        }

        String normalized = key.trim();

        if (normalized.length() > 100) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key cannot exceed 100 characters"
            );
        }

        return normalized;
    }

    /**
     * A matching hash means the same request was sent again, so the earlier result is returned.
     * Any difference gives 409 and writes nothing.
     */
    private SalesReturnResponse returnExistingOrReject(
            SalesReturn existingReturn,
            String requestHash
    ) {
        if (!requestHash.equals(
                existingReturn.getRequestHash()
        )) {
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "Idempotency-Key has already been used with different request data"
            );
        }

        return convertToResponse(existingReturn);
    }

    /**
     * Produces a 64-character lowercase hex digest. With sales ID 42, reason " damaged " and items
     * (5, qty 1) and (3, qty 2), the text hashed is "42\n7:damaged\n3:2\n5:1\n". The length prefix
     * on the reason keeps its boundary unambiguous. Item order and surrounding whitespace in the
     * reason do not change the hash.
     */
    private String generateRequestHash(
            SalesReturnRequest request
    ) {
        // Canonical form of the request (items sorted by ID) so equal requests hash the same
        StringBuilder content = new StringBuilder();

        content.append(request.getSalesId())
                .append('\n');

        String reason = request.getReason().trim();

        content.append(reason.length())
                .append(':')
                .append(reason)
                .append('\n');

        request.getItems()
                .stream()
                .sorted(
                        Comparator.comparing(
                                SalesReturnItemRequest::getSalesItemId
                        )
                )
                .forEach(item ->
                        content.append(item.getSalesItemId())
                                .append(':')
                                .append(item.getQuantity())
                                .append('\n')
                );

        try {
            MessageDigest digest =
                    MessageDigest.getInstance("SHA-256");

            byte[] hash =
                    digest.digest(
                            content
                                    .toString()
                                    .getBytes(StandardCharsets.UTF_8)
                    );

            return HexFormat.of().formatHex(hash);

        } catch (NoSuchAlgorithmException exception) {
            // SHA-256 must exist on every Java platform, so this is wrapped as an unchecked error
            // and not reported as a bad request.
            throw new IllegalStateException(
                    "Unable to generate sales return request hash",
                    exception
            );
        }
    }

    /**
     * Stops at the first failure with 400. The 500-character limit is checked on the untrimmed
     * reason, so surrounding whitespace counts toward it.
     */
    private void validateRequest(
            SalesReturnRequest request
    ) {
        if (request == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Sales return request is required"
            );
        }

        if (request.getSalesId() == null ||
                request.getSalesId() <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid sales ID is required"
            );
        }

        if (request.getReason() == null ||
                request.getReason().isBlank()) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Return reason is required"
            );
        }

        if (request.getReason().length() > 500) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Return reason cannot exceed 500 characters"
            );
        }

        if (request.getItems() == null ||
                request.getItems().isEmpty()) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "At least one return item is required"
            );
        }

        Set<Long> itemIds = new HashSet<>();

        for (SalesReturnItemRequest item :
                request.getItems()) {

            // A null entry is caught here, before its fields are read.
            if (item == null ||
                    item.getSalesItemId() == null ||
                    item.getSalesItemId() <= 0) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Valid sales item ID is required"
                );
            }

            if (item.getQuantity() == null ||
                    item.getQuantity() <= 0) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Return quantity must be greater than zero"
                );
            }

            // Set.add returns false for an ID already present; the ID loop in createSalesReturn
            // repeats this check.
            if (!itemIds.add(item.getSalesItemId())) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Duplicate sales item ID in return request"
                );
            }
        }
    }

    /**
     * Returns the net credit applied to an invoice for the APPLIED_TYPES. A null sum becomes 0,
     * and a negative result is clamped to 0.
     */
    private BigDecimal getNetAppliedCredit(
            Long invoiceId
    ) {
        BigDecimal amount =
                customerCreditTransactionRepository
                        .getNetAppliedCreditForSalesInvoice(
                                invoiceId,
                                APPLIED_TYPES
                        );

        return safeAmount(amount)
                .max(ZERO);
    }

    /**
     * Builds and saves one credit transaction without flushing. The amount is stored with the sign
     * the caller gives it.
     */
    private void createCreditTransaction(
            Customer customer,
            SalesCreditNote creditNote,
            SalesInvoice invoice,
            CustomerCreditTransactionType transactionType,
            BigDecimal amount,
            String referenceNumber,
            String remarks
    ) {
        CustomerCreditTransaction transaction =
                new CustomerCreditTransaction();

        transaction.setCustomer(customer);
        transaction.setSalesCreditNote(creditNote);
        transaction.setSalesInvoice(invoice);
        transaction.setTransactionType(transactionType);
        transaction.setAmount(amount);
        transaction.setReferenceNumber(referenceNumber);
        transaction.setRemarks(remarks);

        customerCreditTransactionRepository.save(transaction);
    }

    /**
     * Re-reads payments and applied credit, then stores the status chosen by determineStatus.
     * Example: total 500, paid 300 and credit 150 leave 50 remaining, which gives
     * PARTIALLY_SETTLED.
     */
    private void updateSalesInvoiceStatus(
            SalesInvoice invoice
    ) {
        BigDecimal total =
                safeAmount(invoice.getTotalAmount());

        BigDecimal paid =
                safeAmount(
                        paymentRepository.getTotalSalesInvoicePayments(
                                invoice.getId()
                        )
                );

        BigDecimal appliedCredit =
                getNetAppliedCredit(invoice.getId());

        // Clamped at zero, so overpayment never produces a negative remaining amount.
        BigDecimal remaining =
                total.subtract(paid)
                        .subtract(appliedCredit)
                        .max(ZERO);

        invoice.setStatus(
                determineStatus(
                        total,
                        paid,
                        appliedCredit,
                        remaining
                )
        );

        salesInvoiceRepository.save(invoice);
    }

    /**
     * With a balance left, the label depends on whether payment, credit, both or neither exist.
     * With nothing left: paid 500 of 500 gives PAID; credit 500 with nothing paid gives CREDITED;
     * paid 300 plus credit 200 gives SETTLED. When payment alone covers the total, PAID wins even
     * if credit was also applied.
     */
    private SalesInvoiceStatus determineStatus(
            BigDecimal total,
            BigDecimal paid,
            BigDecimal credit,
            BigDecimal remaining
    ) {
        if (remaining.compareTo(ZERO) > 0) {
            if (
                    paid.compareTo(ZERO) > 0 &&
                            credit.compareTo(ZERO) > 0
            ) {
                return SalesInvoiceStatus.PARTIALLY_SETTLED;
            }

            if (paid.compareTo(ZERO) > 0) {
                return SalesInvoiceStatus.PARTIALLY_PAID;
            }

            if (credit.compareTo(ZERO) > 0) {
                return SalesInvoiceStatus.PARTIALLY_CREDITED;
            }

            return SalesInvoiceStatus.UNPAID;
        }

        if (paid.compareTo(total) >= 0) {
            return SalesInvoiceStatus.PAID;
        }

        if (credit.compareTo(total) >= 0) {
            return SalesInvoiceStatus.CREDITED;
        }

        return SalesInvoiceStatus.SETTLED;
    }

    /**
     * Rejects a null or non-positive ID with 400, and an unknown ID with 404.
     */
    @Transactional(readOnly = true)
    public SalesReturnResponse getSalesReturnById(
            Long id
    ) {
        if (id == null || id <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid sales return ID is required"
            );
        }

        SalesReturn salesReturn =
                salesReturnRepository.findById(id)
                        .orElseThrow(() ->
                                new ResponseStatusException(
                                        HttpStatus.NOT_FOUND,
                                        "Sales return not found"
                                )
                        );

        return convertToResponse(salesReturn);
    }

    /**
     * Returns every return of the sale, newest first. An unknown sales ID yields an empty list,
     * not 404.
     */
    @Transactional(readOnly = true)
    public List<SalesReturnResponse> getSalesReturnsBySalesId(
            Long salesId
    ) {
        if (salesId == null || salesId <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid sales ID is required"
            );
        }

        return salesReturnRepository
                .findBySales_IdOrderByReturnDateDesc(salesId)
                .stream()
                .map(this::convertToResponse)
                .toList();
    }

    /**
     * Expects the sale, the invoice and each line's sales item to be set, as createSalesReturn
     * always does. Line amounts are copied as stored, not recalculated.
     */
    private SalesReturnResponse convertToResponse(
            SalesReturn salesReturn
    ) {
        SalesReturnResponse response =
                new SalesReturnResponse();

        response.setId(salesReturn.getId());
        response.setReturnNumber(
                salesReturn.getReturnNumber()
        );
        response.setSalesId(
                salesReturn.getSales().getId()
        );
        response.setSalesNumber(
                salesReturn.getSales().getSalesNumber()
        );
        response.setSalesInvoiceId(
                salesReturn.getSalesInvoice().getId()
        );
        response.setInvoiceNumber(
                salesReturn.getSalesInvoice()
                        .getInvoiceNumber()
        );
        response.setReturnDate(
                salesReturn.getReturnDate()
        );
        response.setReason(
                salesReturn.getReason()
        );
        response.setTotalAmount(
                salesReturn.getTotalAmount()
        );

        List<SalesReturnItemResponse> items =
                salesReturn.getItems()
                        .stream()
                        .map(item -> {
                            SalesReturnItemResponse itemResponse =
                                    new SalesReturnItemResponse();

                            itemResponse.setId(
                                    item.getId()
                            );
                            itemResponse.setSalesItemId(
                                    item.getSalesItem()
                                            .getId()
                            );
                            itemResponse.setProductCode(
                                    item.getProductCode()
                            );
                            itemResponse.setProductName(
                                    item.getProductName()
                            );
                            itemResponse.setQuantity(
                                    item.getQuantity()
                            );
                            itemResponse.setUnitPrice(
                                    item.getUnitPrice()
                            );
                            itemResponse.setSubtotal(
                                    item.getSubtotal()
                            );

                            return itemResponse;
                        })
                        .toList();

        response.setItems(items);

        return response;
    }

    /**
     * Turns a null amount, such as a sum over no payments, into ZERO so the arithmetic above never
     * sees null.
     */
    private BigDecimal safeAmount(
            BigDecimal amount
    ) {
        return amount == null
                ? ZERO
                : amount;
    }
}
