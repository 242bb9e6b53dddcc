/*
 * Serves the paged sales list and summary totals from a read-only repository. getPage works in two
 * steps: it fetches one page of sale IDs matching the keyword and status filter, then loads full
 * sales for just those IDs and maps them. getSummary folds grouped rows of status, count and
 * amount into four totals. The class-level read-only transaction spans each call, so related
 * customers, items and products are read inside the same transaction while mapping.
 */
package com.inventory.management.service;

import com.inventory.management.dto.response.SalesItemResponse;
import com.inventory.management.dto.response.SalesResponse;
import com.inventory.management.entity.Sales;
import com.inventory.management.entity.SalesItem;
import com.inventory.management.enums.SalesStatus;
import com.inventory.management.repository.SalesReadRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class SalesListQueryService {

    private final SalesReadRepository repository;

    public SalesListQueryService(SalesReadRepository repository) {
        this.repository = repository;
    }

    /**
     * page is zero-based, as PageRequest expects. A null keyword becomes an empty string. A status
     * that is null, blank or ALL in any case means no status filter. Any other status must match a
     * SalesStatus constant after trimming and upper-casing, or valueOf throws
     * IllegalArgumentException.
     */
    public Page<SalesResponse> getPage(int page, int size, String keyword, String status) {
        validatePagination(page, size);

        String search = keyword == null ? "" : keyword.trim();
        SalesStatus selectedStatus = status == null || status.isBlank() || "ALL".equalsIgnoreCase(status)
                ? null
                : SalesStatus.valueOf(status.trim().toUpperCase(Locale.ROOT));

        PageRequest pageable = PageRequest.of(page, size);
        Page<Long> idPage = repository.findPageIds(search, selectedStatus, pageable);

        if (idPage.isEmpty()) {
            // An empty ID page still carries the total count, so a request past the last page
            // reports the real total with no content.
            return new PageImpl<>(List.of(), pageable, idPage.getTotalElements());
        }

        // Load the full sales only for the IDs of this page, then keep the page's ID order.
        List<Sales> loaded = repository.findDetailsByIdIn(idPage.getContent());
        Map<Long, Sales> salesById = new HashMap<>();
        for (Sales sales : loaded) {
            salesById.put(sales.getId(), sales);
        }

        List<SalesResponse> content = new ArrayList<>();
        // An ID whose sale was not loaded is skipped, so the content can be shorter than the page
        // size while the total count stays unchanged.
        for (Long id : idPage.getContent()) {
            Sales sales = salesById.get(id);
            if (sales != null) {
                content.add(toResponse(sales));
            }
        }

        return new PageImpl<>(content, pageable, idPage.getTotalElements());
    }

    public Map<String, Object> getSummary() {
        long totalOrders = 0;
        long draftOrders = 0;
        long completedOrders = 0;
        BigDecimal salesRevenue = BigDecimal.ZERO;

        // Each row is status, count, amount. Every status adds to totalOrders, but only COMPLETED
        // rows add to revenue. An amount that isn't a BigDecimal, including null, counts as zero.
        // For example, rows (DRAFT, 3, 90) and (COMPLETED, 5, 400) give totals 8, 3 and 5 and
        // revenue 400.
        for (Object[] row : repository.getSummaryRows()) {
            SalesStatus status = (SalesStatus) row[0];
            long count = ((Number) row[1]).longValue();
            BigDecimal amount = row[2] instanceof BigDecimal value ? value : BigDecimal.ZERO;

            totalOrders += count;
            if (status == SalesStatus.DRAFT) {
                draftOrders += count;
            }
            if (status == SalesStatus.COMPLETED) {
                completedOrders += count;
                salesRevenue = salesRevenue.add(amount);
            }
        }

        // A LinkedHashMap keeps the keys in the order they are inserted.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("totalOrders", totalOrders);
        result.put("draftOrders", draftOrders);
        result.put("completedOrders", completedOrders);
        result.put("salesRevenue", salesRevenue);
        return result;
    }

    private void validatePagination(int page, int size) {
        if (page < 0) {
            throw new IllegalArgumentException("Page cannot be negative");
        }
        // Page size is capped at 50. A size of 0 or 51 throws before any query runs.
        if (size < 1 || size > 50) {
            throw new IllegalArgumentException("Page size must be between 1 and 50");
        }
    }

    private SalesResponse toResponse(Sales sales) {
        SalesResponse response = new SalesResponse();
        response.setId(sales.getId());
        response.setSalesNumber(sales.getSalesNumber());
        response.setCustomerId(sales.getCustomer().getId());
        response.setCustomerName(sales.getCustomer().getCustomerName());
        response.setSalesDate(sales.getSalesDate());
        response.setTotalAmount(sales.getTotalAmount());
        response.setStatus(sales.getStatus());

        List<SalesItemResponse> items = new ArrayList<>();
        for (SalesItem item : sales.getItems()) {
            SalesItemResponse itemResponse = new SalesItemResponse();
            itemResponse.setId(item.getId());
            itemResponse.setProductId(item.getProduct().getId());
            // The snapshot code and name are used when non-null. Only a null snapshot falls back
            // to the product's current value, and each field falls back on its own.
            itemResponse.setProductCode(item.getProductCodeSnapshot() != null
                    ? item.getProductCodeSnapshot()
                    : item.getProduct().getProductCode());
            itemResponse.setProductName(item.getProductNameSnapshot() != null
                    ? item.getProductNameSnapshot()
                    : item.getProduct().getProductName());
            itemResponse.setQuantity(item.getQuantity());
            itemResponse.setUnitPrice(item.getUnitPrice());
            itemResponse.setSubtotal(item.getSubtotal());
            items.add(itemResponse);
        }
        response.setItems(items);
        return response;
    }
}
