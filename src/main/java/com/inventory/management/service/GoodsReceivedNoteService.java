/*
 * Records goods received against a purchase and books the received quantities into stock. receive
 * validates the requested lines and rejects duplicates. If an earlier note has the same request
 * key, it returns that note instead of receiving twice. Otherwise it locks the purchase and checks
 * every line against the purchase's remaining quantities before writing anything. It then saves a
 * numbered note with one item per line, raises each purchase item's received quantity and
 * increases stock through InventoryService. Finally it moves the purchase to RECEIVED or
 * PARTIALLY_RECEIVED.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.GoodsReceivedNoteItemRequest;
import com.inventory.management.dto.request.GoodsReceivedNoteRequest;
import com.inventory.management.dto.response.GoodsReceivedNoteItemResponse;
import com.inventory.management.dto.response.GoodsReceivedNoteResponse;
import com.inventory.management.entity.GoodsReceivedNote;
import com.inventory.management.entity.GoodsReceivedNoteItem;
import com.inventory.management.entity.Purchase;
import com.inventory.management.entity.PurchaseItem;
import com.inventory.management.enums.PurchaseStatus;
import com.inventory.management.enums.StockMovementType;
import com.inventory.management.exception.InvalidPurchaseOperationException;
import com.inventory.management.exception.PurchaseNotFoundException;
import com.inventory.management.repository.GoodsReceivedNoteRepository;
import com.inventory.management.repository.PurchaseRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class GoodsReceivedNoteService {

    private final GoodsReceivedNoteRepository grnRepository;
    private final PurchaseRepository purchaseRepository;
    private final InventoryService inventoryService;
    private final BusinessCodeGenerator businessCodeGenerator;

    public GoodsReceivedNoteService(
            GoodsReceivedNoteRepository grnRepository,
            PurchaseRepository purchaseRepository,
            InventoryService inventoryService,
            BusinessCodeGenerator businessCodeGenerator) {
        this.grnRepository = grnRepository;
        this.purchaseRepository = purchaseRepository;
        this.inventoryService = inventoryService;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    /**
     * Uses the same replay pattern as other keyed operations: look up the key, lock the purchase,
     * then look up the key again.
     */
    public GoodsReceivedNoteResponse receive(GoodsReceivedNoteRequest request) {
        validateRequest(request);

        String requestKey = request.getRequestKey().trim();
        // Lines are normalized before the key lookup so a replay is compared against the same map
        // that a fresh receipt would use.
        Map<Long, Integer> requestedItems = normalizeItems(request);
        Optional<GoodsReceivedNote> existing =
                grnRepository.findByRequestKey(requestKey);
        if (existing.isPresent()) {
            return returnExistingOrReject(
                    existing.get(),
                    request.getPurchaseId(),
                    requestedItems);
        }

        Purchase purchase = purchaseRepository.findByIdForUpdate(request.getPurchaseId())
                .orElseThrow(() -> new PurchaseNotFoundException(
                        "Purchase not found with ID: " + request.getPurchaseId()));

        // Repeated after the lock, because a concurrent request with the same key may have
        // committed while this one waited. Without this check it would receive the goods a second
        // time.
        existing = grnRepository.findByRequestKey(requestKey);
        if (existing.isPresent()) {
            return returnExistingOrReject(
                    existing.get(),
                    request.getPurchaseId(),
                    requestedItems);
        }

        // A RECEIVED purchase, or one in any status other than these two, cannot take more goods.
        if (purchase.getStatus() != PurchaseStatus.DRAFT
                && purchase.getStatus() != PurchaseStatus.PARTIALLY_RECEIVED) {
            throw new InvalidPurchaseOperationException(
                    "Only DRAFT or PARTIALLY_RECEIVED purchases can receive goods");
        }

        Map<Long, PurchaseItem> purchaseItems = new HashMap<>();
        for (PurchaseItem item : purchase.getItems()) {
            purchaseItems.put(item.getId(), item);
        }

        // Every line is checked before any write, so one bad line rejects the whole request and
        // leaves the purchase and stock unchanged.
        for (Map.Entry<Long, Integer> entry : requestedItems.entrySet()) {
            PurchaseItem purchaseItem = purchaseItems.get(entry.getKey());
            if (purchaseItem == null) {
                throw new InvalidPurchaseOperationException(
                        "Purchase item does not belong to this purchase: " + entry.getKey());
            }
            if (purchaseItem.getProduct() == null || !Boolean.TRUE.equals(purchaseItem.getProduct().getActive())) {
                throw new InvalidPurchaseOperationException("Cannot receive inactive or missing product");
            }
            // Receiving exactly the remaining quantity is allowed. With 5 remaining, a request for
            // 5 passes and a request for 6 is rejected.
            int remaining = purchaseItem.getRemainingQuantity();
            if (entry.getValue() > remaining) {
                throw new InvalidPurchaseOperationException(
                        "Receiving quantity exceeds remaining quantity for "
                                + purchaseItem.getProductNameSnapshot()
                                + ". Remaining: " + remaining);
            }
        }

        GoodsReceivedNote grn = new GoodsReceivedNote();
        grn.setGrnNumber(businessCodeGenerator.nextCode("GRN", "GRN"));
        grn.setRequestKey(requestKey);
        grn.setPurchase(purchase);
        // The note is saved first so that its number exists for the stock movement reference and
        // its items point to a persisted note.
        GoodsReceivedNote savedGrn = grnRepository.save(grn);

        for (Map.Entry<Long, Integer> entry : requestedItems.entrySet()) {
            PurchaseItem purchaseItem = purchaseItems.get(entry.getKey());
            int receivedNow = entry.getValue();

            GoodsReceivedNoteItem grnItem = new GoodsReceivedNoteItem();
            grnItem.setGoodsReceivedNote(savedGrn);
            grnItem.setPurchaseItem(purchaseItem);
            grnItem.setProductCode(purchaseItem.getProductCodeSnapshot());
            grnItem.setProductName(purchaseItem.getProductNameSnapshot());
            grnItem.setQuantity(receivedNow);
            savedGrn.getItems().add(grnItem);

            // Received quantities are raised here, before the fully-received check below reads
            // each item's remaining quantity.
            purchaseItem.setReceivedQuantity(purchaseItem.getReceivedQuantity() + receivedNow);
            inventoryService.increaseStock(
                    purchaseItem.getProduct(),
                    receivedNow,
                    StockMovementType.PURCHASE,
                    savedGrn.getGrnNumber(),
                    "Goods received from " + purchase.getPurchaseNumber());
        }

        // This checks all items on the purchase, not only the lines in this request. Any item with
        // quantity still remaining keeps the status at PARTIALLY_RECEIVED.
        boolean fullyReceived = purchase.getItems().stream()
                .allMatch(item -> item.getRemainingQuantity() == 0);
        purchase.setStatus(fullyReceived ? PurchaseStatus.RECEIVED
                : PurchaseStatus.PARTIALLY_RECEIVED);

        grnRepository.save(savedGrn);
        purchaseRepository.save(purchase);
        return convertToResponse(savedGrn);
    }

    /**
     * A missing note is reported with InvalidPurchaseOperationException, the same type used for
     * rule violations.
     */
    @Transactional(readOnly = true)
    public GoodsReceivedNoteResponse getById(Long id) {
        GoodsReceivedNote grn = grnRepository.findById(id)
                .orElseThrow(() -> new InvalidPurchaseOperationException("GRN not found with ID: " + id));
        return convertToResponse(grn);
    }

    @Transactional(readOnly = true)
    public List<GoodsReceivedNoteResponse> getByPurchaseId(Long purchaseId) {
        return grnRepository.findAllByPurchase_IdOrderByReceivedAtDesc(purchaseId)
                .stream()
                .map(this::convertToResponse)
                .toList();
    }

    /**
     * The request key limit applies after trimming. Individual lines are checked later in
     * normalizeItems.
     */
    private void validateRequest(GoodsReceivedNoteRequest request) {
        if (request == null || request.getPurchaseId() == null || request.getPurchaseId() <= 0) {
            throw new InvalidPurchaseOperationException("Valid purchase ID is required");
        }
        String requestKey = request.getRequestKey() == null
                ? ""
                : request.getRequestKey().trim();
        if (requestKey.isBlank() || requestKey.length() > 80) {
            throw new InvalidPurchaseOperationException(
                    "A valid requestKey is required (maximum 80 characters)");
        }
        if (request.getItems() == null || request.getItems().isEmpty()) {
            throw new InvalidPurchaseOperationException("At least one receiving item is required");
        }

    }

    private Map<Long, Integer> normalizeItems(GoodsReceivedNoteRequest request) {
        Map<Long, Integer> result = new LinkedHashMap<>();
        for (GoodsReceivedNoteItemRequest item : request.getItems()) {
            if (item == null
                    || item.getPurchaseItemId() == null
                    || item.getPurchaseItemId() <= 0
                    || item.getQuantity() == null
                    || item.getQuantity() <= 0) {
                throw new InvalidPurchaseOperationException(
                        "Every receiving item needs a valid purchaseItemId and quantity");
            }
            if (result.putIfAbsent(item.getPurchaseItemId(), item.getQuantity()) != null) {
                throw new InvalidPurchaseOperationException(
                        "Duplicate purchaseItemId in GRN request");
            }
        }
        return result;
    }

    /**
     * A replay must name the same purchase and the same lines. The maps are compared with Map
     * equality, which ignores order, so a stored 7:2, 9:1 matches a request that lists 9:1 first.
     * Any difference in a quantity or in the set of lines is rejected.
     */
    private GoodsReceivedNoteResponse returnExistingOrReject(
            GoodsReceivedNote existing,
            Long purchaseId,
            Map<Long, Integer> requestedItems) {
        if (!existing.getPurchase().getId().equals(purchaseId)) {
            throw new InvalidPurchaseOperationException(
                    "requestKey has already been used for another purchase");
        }

        Map<Long, Integer> existingItems = new LinkedHashMap<>();
        for (GoodsReceivedNoteItem item : existing.getItems()) {
            existingItems.put(
                    item.getPurchaseItem().getId(),
                    item.getQuantity());
        }
        if (!existingItems.equals(requestedItems)) {
            throw new InvalidPurchaseOperationException(
                    "requestKey was already used with a different GRN request");
        }

        return convertToResponse(existing);
    }

    /**
     * Reads the purchase and its supplier through the note, so both must be present.
     */
    private GoodsReceivedNoteResponse convertToResponse(GoodsReceivedNote grn) {
        GoodsReceivedNoteResponse response = new GoodsReceivedNoteResponse();
        response.setId(grn.getId());
        response.setGrnNumber(grn.getGrnNumber());
        response.setPurchaseId(grn.getPurchase().getId());
        response.setPurchaseNumber(grn.getPurchase().getPurchaseNumber());
        response.setSupplierName(grn.getPurchase().getSupplier().getSupplierName());
        response.setReceivedAt(grn.getReceivedAt());

        List<GoodsReceivedNoteItemResponse> items = grn.getItems().stream().map(item -> {
            GoodsReceivedNoteItemResponse itemResponse = new GoodsReceivedNoteItemResponse();
            itemResponse.setPurchaseItemId(item.getPurchaseItem().getId());
            itemResponse.setProductCode(item.getProductCode());
            itemResponse.setProductName(item.getProductName());
            itemResponse.setQuantity(item.getQuantity());
            return itemResponse;
        }).toList();
        response.setItems(items);
        return response;
    }
}
