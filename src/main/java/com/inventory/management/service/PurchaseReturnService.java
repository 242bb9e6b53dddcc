/*
 * Records a supplier return against a received purchase and turns it into supplier credit.
 * createPurchaseReturn validates the request and an idempotency key, then loads the purchase and
 * its invoice. It writes a return header with one line per item, lowers stock for each line, and
 * issues a credit note with a matching supplier credit transaction. Last, it recomputes the
 * invoice status from payments and net applied credit. A repeated key with an identical SHA-256
 * request hash replays the stored return instead of repeating these writes. The read methods and
 * replays share convertToResponse to build the DTOs.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.PurchaseReturnItemRequest;
import com.inventory.management.dto.request.PurchaseReturnRequest;
import com.inventory.management.dto.response.PurchaseReturnItemResponse;
import com.inventory.management.dto.response.PurchaseReturnResponse;
import com.inventory.management.entity.Purchase;
import com.inventory.management.entity.PurchaseCreditNote;
import com.inventory.management.entity.PurchaseInvoice;
import com.inventory.management.entity.PurchaseItem;
import com.inventory.management.entity.PurchaseReturn;
import com.inventory.management.entity.PurchaseReturnItem;
import com.inventory.management.entity.Supplier;
import com.inventory.management.entity.SupplierCreditTransaction;
import com.inventory.management.enums.CreditNoteStatus;
import com.inventory.management.enums.PurchaseInvoiceStatus;
import com.inventory.management.enums.PurchaseStatus;
import com.inventory.management.enums.StockMovementType;
import com.inventory.management.enums.SupplierCreditTransactionType;
import com.inventory.management.repository.PaymentRepository;
import com.inventory.management.repository.PurchaseCreditNoteRepository;
import com.inventory.management.repository.PurchaseInvoiceRepository;
import com.inventory.management.repository.PurchaseRepository;
import com.inventory.management.repository.PurchaseReturnItemRepository;
import com.inventory.management.repository.PurchaseReturnRepository;
import com.inventory.management.repository.SupplierCreditTransactionRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

@Service
@Transactional
public class PurchaseReturnService {

    /**
     * Shorthand used as the starting sum, the floor for clamped amounts and the comparison point
     * in the status checks.
     */
    private static final BigDecimal ZERO = BigDecimal.ZERO;

    private final PurchaseRepository purchaseRepository;
    private final PurchaseInvoiceRepository purchaseInvoiceRepository;
    private final PurchaseReturnRepository purchaseReturnRepository;
    private final PurchaseReturnItemRepository purchaseReturnItemRepository;
    private final PurchaseCreditNoteRepository purchaseCreditNoteRepository;
    private final PaymentRepository paymentRepository;
    private final SupplierCreditTransactionRepository supplierCreditTransactionRepository;
    private final InventoryService inventoryService;
    private final BusinessCodeGenerator businessCodeGenerator;

    public PurchaseReturnService(
            PurchaseRepository purchaseRepository,
            PurchaseInvoiceRepository purchaseInvoiceRepository,
            PurchaseReturnRepository purchaseReturnRepository,
            PurchaseReturnItemRepository purchaseReturnItemRepository,
            PurchaseCreditNoteRepository purchaseCreditNoteRepository,
            PaymentRepository paymentRepository,
            SupplierCreditTransactionRepository supplierCreditTransactionRepository,
            InventoryService inventoryService,
            BusinessCodeGenerator businessCodeGenerator
    ) {
        this.purchaseRepository = purchaseRepository;
        this.purchaseInvoiceRepository = purchaseInvoiceRepository;
        this.purchaseReturnRepository = purchaseReturnRepository;
        this.purchaseReturnItemRepository = purchaseReturnItemRepository;
        this.purchaseCreditNoteRepository = purchaseCreditNoteRepository;
        this.paymentRepository = paymentRepository;
        this.supplierCreditTransactionRepository = supplierCreditTransactionRepository;
        this.inventoryService = inventoryService;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    /**
     * Steps run in a fixed order: shape checks, hashing, loading the purchase, replay detection,
     * business checks, writes, status update. The hash is built before the purchase is loaded so a
     * replay can be compared without touching any state.
     */
    public PurchaseReturnResponse createPurchaseReturn(
            PurchaseReturnRequest request,
            String idempotencyKey
    ) {
        // Must run before generateRequestHash, which dereferences the reason and items with no
        // null checks of its own.
        validateRequest(request);
        validateIdempotencyKey(idempotencyKey);

        String requestHash = generateRequestHash(request);

        // The purchase is fetched through the for-update finder before the idempotency lookup. If
        // that finder locks the row, a concurrent retry for the same purchase waits here and then
        // finds the committed return.
        Purchase purchase = purchaseRepository
                .findByIdForUpdate(request.getPurchaseId())
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "Purchase not found"
                ));

        PurchaseReturn existingReturn = purchaseReturnRepository
                .findByIdempotencyKey(idempotencyKey)
                .orElse(null);

        // A stored return with the same key is a retry. The hash covers purchaseId, so reusing a
        // key for another purchase also counts as different data and gets 409.
        if (existingReturn != null) {
            if (!existingReturn.getRequestHash().equals(requestHash)) {
                throw new ResponseStatusException(
                        HttpStatus.CONFLICT,
                        "Idempotency key has already been used with different request data"
                );
            }

            // A replay returns the stored return as-is, with no new stock movement or credit, and
            // never reaches the status check below. A retry therefore still succeeds after the
            // purchase has changed status.
            return convertToResponse(existingReturn);
        }

        // Only RECEIVED purchases pass. Every other status is rejected before anything is written.
        if (purchase.getStatus() != PurchaseStatus.RECEIVED) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Only received purchases can be returned"
            );
        }

        Supplier supplier = purchase.getSupplier();

        if (supplier == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Purchase supplier is missing"
            );
        }

        // The invoice is found by its purchase, then fetched again below by its own id through the
        // for-update finder. The record that gets updated is the one from that second lookup.
        PurchaseInvoice foundInvoice = purchaseInvoiceRepository
                .findByPurchase_Id(purchase.getId())
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "Purchase invoice not found"
                ));

        PurchaseInvoice invoice = purchaseInvoiceRepository
                .findByIdForUpdate(foundInvoice.getId())
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "Purchase invoice not found"
                ));

        // Without this set, two lines for the same purchase item would each be checked against the
        // same previously returned count, since this request's lines are not yet counted.
        Set<Long> processedItemIds = new HashSet<>();

        PurchaseReturn purchaseReturn = new PurchaseReturn();
        purchaseReturn.setReturnNumber(
                businessCodeGenerator.nextCode("PURCHASE_RETURN", "PR")
        );
        purchaseReturn.setPurchase(purchase);
        purchaseReturn.setPurchaseInvoice(invoice);
        purchaseReturn.setReturnDate(LocalDateTime.now());
        purchaseReturn.setReason(request.getReason());
        purchaseReturn.setIdempotencyKey(idempotencyKey);
        purchaseReturn.setRequestHash(requestHash);

        // Saved and flushed before the loop so the items can reference a persisted return and the
        // stock movements can use its return number. A later failure in the loop rolls this insert
        // back.
        PurchaseReturn savedReturn = purchaseReturnRepository
                .saveAndFlush(purchaseReturn);

        BigDecimal totalAmount = ZERO;

        for (PurchaseReturnItemRequest itemRequest : request.getItems()) {
            Long purchaseItemId = itemRequest.getPurchaseItemId();

            // Set.add returns false when the id is already present, which marks the duplicate.
            if (!processedItemIds.add(purchaseItemId)) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Duplicate purchase item ID in return request"
                );
            }

            // The id must match an item in this purchase's own item list. Items with a null id are
            // skipped, and ids from other purchases are rejected with 400.
            PurchaseItem purchaseItem = purchase.getItems()
                    .stream()
                    .filter(item ->
                            item.getId() != null &&
                            item.getId().equals(purchaseItemId)
                    )
                    .findFirst()
                    .orElseThrow(() -> new ResponseStatusException(
                            HttpStatus.BAD_REQUEST,
                            "Purchase item does not belong to this purchase"
                    ));

            Long previouslyReturned = purchaseReturnItemRepository
                    .getReturnedQuantity(purchaseItemId);

            // A null from the repository, as when nothing has been returned yet, is treated as
            // zero.
            long returnedQuantity =
                    previouslyReturned == null ? 0 : previouslyReturned;

            // The check is cumulative across all earlier returns. With 10 received and 6 already
            // returned, a request for 5 gives 11 and is rejected, while a request for 4 gives
            // exactly 10 and passes.
            long requestedTotal =
                    returnedQuantity + itemRequest.getQuantity();

            if (requestedTotal > purchaseItem.getReceivedQuantity()) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Return quantity exceeds received quantity for "
                                + purchaseItem.getProductNameSnapshot()
                );
            }

            if (purchaseItem.getUnitCost() == null) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Original purchase item unit cost is missing"
                );
            }

            if (purchaseItem.getProduct() == null) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Product is missing from purchase item"
                );
            }

            // The cost comes from the original purchase line, never from the request, so the
            // credit is priced at what was paid.
            BigDecimal unitCost = purchaseItem.getUnitCost();

            // Example: unit cost 12.50 and quantity 4 give a subtotal of 50.00, with the scale of
            // unitCost.
            BigDecimal subtotal = unitCost.multiply(
                    BigDecimal.valueOf(itemRequest.getQuantity())
            );

            PurchaseReturnItem returnItem = new PurchaseReturnItem();
            returnItem.setPurchaseReturn(savedReturn);
            returnItem.setPurchaseItem(purchaseItem);
            // The code and name snapshots are copied from the purchase line, so the return shows
            // what was bought even if the product record changes later.
            returnItem.setProductCode(
                    purchaseItem.getProductCodeSnapshot()
            );
            returnItem.setProductName(
                    purchaseItem.getProductNameSnapshot()
            );
            returnItem.setQuantity(itemRequest.getQuantity());
            returnItem.setUnitCost(unitCost);
            returnItem.setSubtotal(subtotal);

            // Added to the return's in-memory item list, which convertToResponse reads when
            // building the response.
            savedReturn.getItems().add(returnItem);

            // Stock is lowered line by line inside the loop, with the return number as the
            // movement reference. A later line failing validation rolls back the decreases already
            // made.
            inventoryService.decreaseStock(
                    purchaseItem.getProduct(),
                    itemRequest.getQuantity(),
                    StockMovementType.PURCHASE_RETURN,
                    savedReturn.getReturnNumber(),
                    "Purchase return"
            );

            totalAmount = totalAmount.add(subtotal);
        }

        // The total is set only after every line has passed, then flushed with the header.
        savedReturn.setTotalAmount(totalAmount);
        purchaseReturnRepository.saveAndFlush(savedReturn);

        // One credit note per return covers the whole return total and links both the return and
        // the invoice.
        PurchaseCreditNote creditNote = new PurchaseCreditNote();
        creditNote.setCreditNoteNumber(
                businessCodeGenerator.nextCode("PURCHASE_CREDIT_NOTE", "PCN")
        );
        creditNote.setPurchaseReturn(savedReturn);
        creditNote.setPurchaseInvoice(invoice);
        creditNote.setTotalAmount(totalAmount);
        creditNote.setStatus(CreditNoteStatus.ISSUED);

        PurchaseCreditNote savedCreditNote =
                purchaseCreditNoteRepository.saveAndFlush(creditNote);

        // The credit note was created just above, so no transaction should exist for it yet.
        // Finding one aborts with 409 and rolls back the whole return.
        if (supplierCreditTransactionRepository
                .existsByPurchaseCreditNoteId(savedCreditNote.getId())) {
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "Credit transaction already exists for this credit note"
            );
        }

        // Typed CREDIT_NOTE_ISSUED. calculateNetAppliedCredit counts only CREDIT_APPLIED and
        // CREDIT_APPLICATION_REVERSED, so issuing this credit does not by itself reduce what the
        // invoice still owes.
        SupplierCreditTransaction creditTransaction =
                new SupplierCreditTransaction();

        creditTransaction.setSupplier(supplier);
        creditTransaction.setPurchaseCreditNote(savedCreditNote);
        creditTransaction.setPurchaseInvoice(invoice);
        creditTransaction.setTransactionType(
                SupplierCreditTransactionType.CREDIT_NOTE_ISSUED
        );
        creditTransaction.setAmount(totalAmount);
        creditTransaction.setReferenceNumber(
                savedCreditNote.getCreditNoteNumber()
        );
        creditTransaction.setRemarks(
                "Supplier credit issued from purchase return "
                        + savedReturn.getReturnNumber()
        );

        supplierCreditTransactionRepository
                .saveAndFlush(creditTransaction);

        // Recomputed from stored payments and credit transactions rather than adjusted in place,
        // so the result matches the current ledger.
        updatePurchaseInvoiceStatus(invoice);

        return convertToResponse(savedReturn);
    }

    /**
     * A key must be non-blank and at most 100 characters. It is not trimmed, so keys that differ
     * only in whitespace are distinct.
     */
    private void validateIdempotencyKey(String key) {
        if (key == null || key.isBlank()) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key header is required"
            );
        }

        if (key.length() > 100) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key cannot exceed 100 characters"
            );
        }
    }

    /**
     * Builds a canonical text of the request for SHA-256. Example: purchase 7, reason "Damaged",
     * items (3,2) and (1,5) give "7\n7:Damaged\n1:5\n3:2\n".
     */
    private String generateRequestHash(PurchaseReturnRequest request) {
        StringBuilder content = new StringBuilder();

        content.append(request.getPurchaseId())
                .append("\n");

        String reason = request.getReason();

        // Prefixing the reason with its length keeps the field boundaries fixed even when the
        // reason itself contains colons or newlines.
        content.append(reason.length())
                .append(":")
                .append(reason)
                .append("\n");

        // Items are sorted by purchase item id, so the same lines in a different order hash
        // equally. The reason is hashed untrimmed, so a change in whitespace alone changes the
        // hash.
        request.getItems()
                .stream()
                .sorted(
                        Comparator.comparing(
                                PurchaseReturnItemRequest::getPurchaseItemId
                        )
                )
                .forEach(item -> content
                        .append(item.getPurchaseItemId())
                        .append(":")
                        .append(item.getQuantity())
                        .append("\n")
                );

        // Every Java platform must provide SHA-256, so the catch only wraps a checked exception
        // that should not occur in practice.
        try {
            MessageDigest digest =
                    MessageDigest.getInstance("SHA-256");

            byte[] hash = digest.digest(
                    content.toString()
                            .getBytes(StandardCharsets.UTF_8)
            );

            // HexFormat.of() writes lowercase hex, giving a 64-character string that is compared
            // with equals against the stored hash.
            return HexFormat.of().formatHex(hash);

        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(
                    "Unable to generate request hash",
                    exception
            );
        }
    }

    /**
     * Checks shape only: purchase id positive, reason non-blank, at least one item, and each item
     * has an id and a quantity above zero. Ownership, duplicates and quantity limits are enforced
     * later in createPurchaseReturn.
     */
    private void validateRequest(PurchaseReturnRequest request) {
        if (request == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Purchase return request is required"
            );
        }

        if (
                request.getPurchaseId() == null ||
                request.getPurchaseId() <= 0
        ) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid purchase ID is required"
            );
        }

        if (
                request.getReason() == null ||
                request.getReason().isBlank()
        ) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Return reason is required"
            );
        }

        if (
                request.getItems() == null ||
                request.getItems().isEmpty()
        ) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "At least one return item is required"
            );
        }

        for (PurchaseReturnItemRequest item : request.getItems()) {
            if (
                    item == null ||
                    item.getPurchaseItemId() == null
            ) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Purchase item ID is required"
                );
            }

            if (
                    item.getQuantity() == null ||
                    item.getQuantity() <= 0
            ) {
                throw new ResponseStatusException(
                        HttpStatus.BAD_REQUEST,
                        "Return quantity must be greater than zero"
                );
            }
        }
    }

    /**
     * remaining = total − paid − net applied credit, floored at zero. Example: total 1000, paid
     * 400, credit applied 600 and reversed 100 give credit 500, so remaining is max(0, 100) = 100,
     * which yields PARTIALLY_SETTLED.
     */
    private void updatePurchaseInvoiceStatus(
            PurchaseInvoice invoice
    ) {
        // Null totals and null payment sums count as zero, so an invoice with no payments yet
        // still gets a status.
        BigDecimal total =
                safeAmount(invoice.getTotalAmount());

        BigDecimal paid =
                safeAmount(
                        paymentRepository
                                .getTotalPurchaseInvoicePayments(
                                        invoice.getId()
                                )
                );

        List<SupplierCreditTransaction> transactions =
                supplierCreditTransactionRepository
                        .findByPurchaseInvoice_IdOrderByCreatedAtDesc(
                                invoice.getId()
                        );

        BigDecimal appliedCredit =
                calculateNetAppliedCredit(transactions);

        // The max keeps overpayment from producing a negative remaining, which would otherwise
        // skip the settled statuses below.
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

        // A plain save, not saveAndFlush. The change is written at flush or commit together with
        // the rest of the return.
        purchaseInvoiceRepository.save(invoice);
    }

    /**
     * Signs of stored amounts are ignored through abs(), so a reversal stored as a negative number
     * still subtracts. The net is floored at zero: 300 applied and 500 reversed yield 0, not −200.
     */
    private BigDecimal calculateNetAppliedCredit(
            List<SupplierCreditTransaction> transactions
    ) {
        BigDecimal applied = transactions
                .stream()
                .filter(
                        t -> t.getTransactionType() ==
                                SupplierCreditTransactionType
                                        .CREDIT_APPLIED
                )
                .map(t -> safeAmount(t.getAmount()).abs())
                .reduce(ZERO, BigDecimal::add);

        BigDecimal reversed = transactions
                .stream()
                .filter(
                        t -> t.getTransactionType() ==
                                SupplierCreditTransactionType
                                        .CREDIT_APPLICATION_REVERSED
                )
                .map(t -> safeAmount(t.getAmount()).abs())
                .reduce(ZERO, BigDecimal::add);

        return applied.subtract(reversed).max(ZERO);
    }

    /**
     * The order of the checks decides ties. While something remains, the result depends on which
     * of payments and credit are non-zero. Once nothing remains, PAID wins whenever payments alone
     * cover the total, even if credit exists too.
     */
    private PurchaseInvoiceStatus determineStatus(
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
                return PurchaseInvoiceStatus
                        .PARTIALLY_SETTLED;
            }

            if (paid.compareTo(ZERO) > 0) {
                return PurchaseInvoiceStatus
                        .PARTIALLY_PAID;
            }

            if (credit.compareTo(ZERO) > 0) {
                return PurchaseInvoiceStatus
                        .PARTIALLY_CREDITED;
            }

            return PurchaseInvoiceStatus
                    .UNPAID;
        }

        // Example: total 1000, paid 600, credit 400 leaves nothing remaining, and neither part
        // covers 1000 alone, so the result is SETTLED. A zero total with no payments also reaches
        // this line and returns PAID, because 0 ≥ 0.
        if (paid.compareTo(total) >= 0) {
            return PurchaseInvoiceStatus
                    .PAID;
        }

        if (credit.compareTo(total) >= 0) {
            return PurchaseInvoiceStatus
                    .CREDITED;
        }

        return PurchaseInvoiceStatus
                .SETTLED;
    }

    /**
     * Maps null to zero so sums and comparisons never see a null.
     */
    private BigDecimal safeAmount(BigDecimal amount) {
        return amount == null ? ZERO : amount;
    }

    /**
     * Read-only lookup by the return's own id. An unknown id gives 404.
     */
    @Transactional(readOnly = true)
    public PurchaseReturnResponse getPurchaseReturnById(
            Long id
    ) {
        PurchaseReturn purchaseReturn =
                purchaseReturnRepository.findById(id)
                        .orElseThrow(() -> new ResponseStatusException(
                                HttpStatus.NOT_FOUND,
                                "Purchase return not found"
                        ));

        return convertToResponse(purchaseReturn);
    }

    /**
     * Newest return first. An unknown purchase id gives an empty list rather than an error.
     */
    @Transactional(readOnly = true)
    public List<PurchaseReturnResponse>
            getPurchaseReturnsByPurchaseId(
                    Long purchaseId
            ) {
        return purchaseReturnRepository
                .findByPurchase_IdOrderByReturnDateDesc(
                        purchaseId
                )
                .stream()
                .map(this::convertToResponse)
                .toList();
    }

    /**
     * Shared by new returns, replays and reads. It reads through the purchase, invoice and each
     * item's purchase item, so those associations are expected to be set on every return.
     */
    private PurchaseReturnResponse convertToResponse(
            PurchaseReturn purchaseReturn
    ) {
        PurchaseReturnResponse response =
                new PurchaseReturnResponse();

        response.setId(purchaseReturn.getId());
        response.setReturnNumber(
                purchaseReturn.getReturnNumber()
        );
        response.setPurchaseId(
                purchaseReturn.getPurchase().getId()
        );
        response.setPurchaseNumber(
                purchaseReturn.getPurchase()
                        .getPurchaseNumber()
        );
        response.setPurchaseInvoiceId(
                purchaseReturn.getPurchaseInvoice().getId()
        );
        response.setInvoiceNumber(
                purchaseReturn.getPurchaseInvoice()
                        .getInvoiceNumber()
        );
        response.setReturnDate(
                purchaseReturn.getReturnDate()
        );
        response.setReason(
                purchaseReturn.getReason()
        );
        response.setTotalAmount(
                purchaseReturn.getTotalAmount()
        );

        // Lines keep the order of the return's item collection, and each carries the snapshot
        // code, name and cost stored at return time.
        List<PurchaseReturnItemResponse> items =
                purchaseReturn.getItems()
                        .stream()
                        .map(item -> {
                            PurchaseReturnItemResponse itemResponse =
                                    new PurchaseReturnItemResponse();

                            itemResponse.setId(item.getId());
                            itemResponse.setPurchaseItemId(
                                    item.getPurchaseItem().getId()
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
                            itemResponse.setUnitCost(
                                    item.getUnitCost()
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
}
