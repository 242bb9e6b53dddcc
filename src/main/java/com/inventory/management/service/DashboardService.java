/*
 * Builds the dashboard summary from one repository query that returns mixed rows, each tagged with
 * a row type. An INVENTORY row fills the stock totals, and each SALES or PURCHASES row becomes a
 * trend point; rows with any other or a null type are ignored. The trend points are then sorted by
 * period and totalled, and null numbers count as zero throughout.
 */
package com.inventory.management.service;

import com.inventory.management.dto.response.DashboardSummaryResponse;
import com.inventory.management.repository.DashboardDataRowProjection;
import com.inventory.management.repository.ProductRepository;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DashboardService {

    private final ProductRepository productRepository;

    public DashboardService(ProductRepository productRepository) {
        this.productRepository = productRepository;
    }

    /**
     * Validation runs before the query. If more than one INVENTORY row arrives, the last one wins,
     * because each row overwrites the same response fields.
     */
    @Transactional(readOnly = true)
    public DashboardSummaryResponse getSummary(
            int months,
            LocalDateTime startDate,
            LocalDateTime endDate) {
        validateRequest(months, startDate, endDate);

        List<DashboardDataRowProjection> rows =
                productRepository.getDashboardData(startDate, endDate);

        DashboardSummaryResponse response = new DashboardSummaryResponse();
        List<DashboardSummaryResponse.TrendPoint> salesTrend = new ArrayList<>();
        List<DashboardSummaryResponse.TrendPoint> purchaseTrend = new ArrayList<>();

        for (DashboardDataRowProjection row : rows) {
            if (row.getRowType() == null) {
                continue;
            }

            // Upper-casing makes the row type match regardless of case, so "sales" is treated as
            // SALES.
            switch (row.getRowType().toUpperCase()) {
                case "INVENTORY" -> {
                    response.setTotalStockQuantity(safeLong(row.getTotalStockQuantity()));
                    response.setTotalInventoryValue(safeMoney(row.getTotalInventoryValue()));
                    response.setTotalProducts(safeLong(row.getTotalProducts()));
                    response.setInStockCount(safeLong(row.getInStockCount()));
                    response.setLowStockCount(safeLong(row.getLowStockCount()));
                    response.setOutOfStockCount(safeLong(row.getOutOfStockCount()));
                }
                case "SALES" -> salesTrend.add(
                        new DashboardSummaryResponse.TrendPoint(
                                row.getPeriod(),
                                safeMoney(row.getAmount())));
                case "PURCHASES" -> purchaseTrend.add(
                        new DashboardSummaryResponse.TrendPoint(
                                row.getPeriod(),
                                safeMoney(row.getAmount())));
                default -> {
                }
            }
        }

        // Sorting by each period's natural order keeps the trend independent of the order in which
        // the query returned rows.
        salesTrend.sort(Comparator.comparing(
                DashboardSummaryResponse.TrendPoint::getPeriod));
        purchaseTrend.sort(Comparator.comparing(
                DashboardSummaryResponse.TrendPoint::getPeriod));
        
        response.setSalesTrend(salesTrend);
        response.setPurchaseTrend(purchaseTrend);
        // Totals are recomputed from the trend points and are not read from any total row in the
        // query.
        response.setSalesTotal(sum(salesTrend));
        response.setPurchaseTotal(sum(purchaseTrend));
        return response;
    }

    private void validateRequest(
            int months,
            LocalDateTime startDate,
            LocalDateTime endDate) {
        // Only these four window sizes are accepted; any other value, including 0 or negative,
        // throws.
        if (months != 1
                && months != 3
                && months != 6
                && months != 12) {
            throw new IllegalArgumentException("Months must be 1, 3, 6 or 12");
        }

        if (startDate == null || endDate == null) {
            throw new IllegalArgumentException("Start date and end date are required");
        }

        if (startDate.isAfter(endDate)) {
            throw new IllegalArgumentException("Start date cannot be after end date");
        }

        // DAYS.between counts whole days only. A range that is one hour short of 371 days counts
        // as 370 and is accepted, and equal endpoints give 0.
        long days = ChronoUnit.DAYS.between(startDate, endDate);
        if (days > 370) {
            throw new IllegalArgumentException(
                    "Dashboard date range cannot exceed 370 days");
        }
    }

    /**
     * Sums the point totals, treating a null as zero. An empty list gives BigDecimal.ZERO.
     */
    private BigDecimal sum(List<DashboardSummaryResponse.TrendPoint> points) {
        return points.stream()
                .map(point -> safeMoney(point.getTotal()))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Null-to-zero helpers keep the response free of null counts and amounts.
     */
    private Long safeLong(Long value) {
        return value == null ? 0L : value;
    }

    private BigDecimal safeMoney(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
