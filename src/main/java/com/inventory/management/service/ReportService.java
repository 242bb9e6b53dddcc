/*
 * Builds read-only reports as ordered maps of plain values: sales, purchases, profit, inventory,
 * top-selling products, monthly sales and a dashboard summary. Date-bounded reports go through
 * validateDates and the getStartDate/getEndDate pair, which turn an inclusive day range into
 * timestamps from the first day's midnight to the last instant of the last day. Sales figures count
 * only COMPLETED sales and purchase figures only PARTIALLY_RECEIVED and RECEIVED purchases, both
 * in ascending date order. Null amounts, prices and quantities are read as zero throughout, and
 * products whose active flag is not true are left out of product counts.
 */
package com.inventory.management.service;

import com.inventory.management.entity.Product;
import com.inventory.management.entity.Purchase;
import com.inventory.management.entity.Sales;
import com.inventory.management.entity.SalesItem;
import com.inventory.management.enums.PurchaseStatus;
import com.inventory.management.enums.SalesStatus;
import com.inventory.management.repository.ProductRepository;
import com.inventory.management.repository.PurchaseRepository;
import com.inventory.management.repository.SalesRepository;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The whole service is read-only transactional, so the sale items and products the reports walk
 * through are read in the same transaction as the query that returned them.
 */
@Service
@Transactional(readOnly = true)
public class ReportService {

    private final SalesRepository salesRepository;
    private final PurchaseRepository purchaseRepository;
    private final ProductRepository productRepository;

    public ReportService(
            SalesRepository salesRepository,
            PurchaseRepository purchaseRepository,
            ProductRepository productRepository) {

        this.salesRepository = salesRepository;
        this.purchaseRepository = purchaseRepository;
        this.productRepository = productRepository;
    }

    /**
     * The range starts at midnight at the beginning of the start day.
     */
    private LocalDateTime getStartDate(LocalDate startDate) {
        return startDate.atStartOfDay();
    }

    /**
     * The last instant of the end day, because the Between queries include their upper bound: an
     * end date of the 10th takes in sales at any time on the 10th and none at 00:00 on the 11th.
     */
    private LocalDateTime getEndDate(LocalDate endDate) {
        return endDate.atTime(LocalTime.MAX);
    }

    /**
     * Both dates must be present. Start may equal end, which gives a single-day range.
     */
    private void validateDates(LocalDate startDate, LocalDate endDate) {
        if (startDate == null || endDate == null) {
            throw new IllegalArgumentException("Start date and end date are required");
        }

        if (startDate.isAfter(endDate)) {
            throw new IllegalArgumentException("Start date cannot be after end date");
        }
    }

    /**
     * Validates first, so a null date fails with IllegalArgumentException rather than inside
     * getStartDate.
     */
    private List<Sales> getCompletedSales(LocalDate startDate, LocalDate endDate) {
        validateDates(startDate, endDate);

        return salesRepository
                .findByStatusAndSalesDateBetweenOrderBySalesDateAsc(
                        SalesStatus.COMPLETED,
                        getStartDate(startDate),
                        getEndDate(endDate));
    }

    /**
     * Only purchases that are partly or fully received are counted, so DRAFT and CANCELLED
     * purchases never appear in purchase totals.
     */
    private List<Purchase> getValidPurchases(LocalDate startDate, LocalDate endDate) {
        validateDates(startDate, endDate);

        return purchaseRepository
                .findByStatusInAndPurchaseDateBetweenOrderByPurchaseDateAsc(
                        List.of(
                                PurchaseStatus.PARTIALLY_RECEIVED,
                                PurchaseStatus.RECEIVED),
                        getStartDate(startDate),
                        getEndDate(endDate));
    }

    /**
     * Used wherever a value is summed or multiplied, so a null field adds nothing instead of
     * throwing.
     */
    private BigDecimal zeroIfNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * totalSales is the sum of each completed sale's totalAmount, and the sales list keeps the
     * repository's ascending date order. An empty range gives zero transactions and a zero total.
     */
    public Map<String, Object> getSalesReport(
            LocalDate startDate,
            LocalDate endDate) {

        List<Sales> sales = getCompletedSales(startDate, endDate);

        BigDecimal totalSales = BigDecimal.ZERO;

        for (Sales sale : sales) {
            totalSales = totalSales.add(zeroIfNull(sale.getTotalAmount()));
        }

        Map<String, Object> response = new LinkedHashMap<>();

        response.put("reportType", "SALES_REPORT");
        response.put("startDate", startDate);
        response.put("endDate", endDate);
        // LinkedHashMap keeps insertion order, so the keys come out in the order they are put
        // here.
        response.put("totalTransactions", sales.size());
        response.put("totalSales", totalSales);

        response.put(
                "sales",
                sales.stream()
                        .map(sale -> {
                            Map<String, Object> item = new LinkedHashMap<>();

                            item.put("salesId", sale.getId());
                            item.put("salesNumber", sale.getSalesNumber());
                            item.put("salesDate", sale.getSalesDate());
                            item.put("totalAmount", sale.getTotalAmount());
                            item.put("status", sale.getStatus());

                            return item;
                        })
                        .toList());

        return response;
    }

    /**
     * Same shape as the sales report. Each purchase contributes its full totalAmount, however much
     * of it has been received.
     */
    public Map<String, Object> getPurchaseReport(
            LocalDate startDate,
            LocalDate endDate) {

        List<Purchase> purchases = getValidPurchases(startDate, endDate);

        BigDecimal totalPurchases = BigDecimal.ZERO;

        for (Purchase purchase : purchases) {
            totalPurchases = totalPurchases.add(
                    zeroIfNull(purchase.getTotalAmount()));
        }

        Map<String, Object> response = new LinkedHashMap<>();

        response.put("reportType", "PURCHASE_REPORT");
        response.put("startDate", startDate);
        response.put("endDate", endDate);
        response.put("totalTransactions", purchases.size());
        response.put("totalPurchases", totalPurchases);

        response.put(
                "purchases",
                purchases.stream()
                        .map(purchase -> {
                            Map<String, Object> item = new LinkedHashMap<>();

                            item.put("purchaseId", purchase.getId());
                            item.put("purchaseNumber", purchase.getPurchaseNumber());
                            item.put("purchaseDate", purchase.getPurchaseDate());
                            item.put("totalAmount", purchase.getTotalAmount());
                            item.put("status", purchase.getStatus());

                            return item;
                        })
                        .toList());

        return response;
    }

    /**
     * Rebuilds revenue and cost line by line from unit price and quantity, rather than reading
     * sale totals or line subtotals.
     */
    public Map<String, Object> getProfitReport(
            LocalDate startDate,
            LocalDate endDate) {

        List<Sales> sales = getCompletedSales(startDate, endDate);

        /*
         * Revenue is the item unit price times quantity.
         *
         * Cost uses Product.costPrice as the current estimated cost.
         */

        BigDecimal totalRevenue = BigDecimal.ZERO;
        BigDecimal totalCost = BigDecimal.ZERO;

        // Visits every line of every completed sale; a sale with an empty items list adds nothing.
        for (Sales sale : sales) {
            for (SalesItem item : sale.getItems()) {
                BigDecimal sellingPrice = zeroIfNull(item.getUnitPrice());

                BigDecimal costPrice = BigDecimal.ZERO;

                // A line with no product still contributes its revenue but adds zero cost.
                if (item.getProduct() != null) {
                    costPrice = zeroIfNull(item.getProduct().getCostPrice());
                }

                // A null quantity counts as zero, so that line adds nothing to either total.
                int quantity = item.getQuantity() == null ? 0 : item.getQuantity();

                BigDecimal revenue = sellingPrice.multiply(BigDecimal.valueOf(quantity));
                BigDecimal cost = costPrice.multiply(BigDecimal.valueOf(quantity));

                totalRevenue = totalRevenue.add(revenue);
                totalCost = totalCost.add(cost);
            }
        }

        // Gross profit can be negative: 3 units sold at 10.00 with a cost price of 12.00 give
        // revenue 30.00, cost 36.00 and profit -6.00.
        BigDecimal grossProfit = totalRevenue.subtract(totalCost);

        Map<String, Object> response = new LinkedHashMap<>();

        response.put("reportType", "PROFIT_REPORT");
        response.put("startDate", startDate);
        response.put("endDate", endDate);
        response.put("totalRevenue", totalRevenue);
        response.put("totalCost", totalCost);
        response.put("grossProfit", grossProfit);

        return response;
    }

    /**
     * Not bounded by dates. Reads every product, skips any whose active flag is not true, and
     * values stock at quantity × cost price.
     */
    public Map<String, Object> getInventoryReport() {

        List<Product> products = productRepository.findAll();

        long totalProducts = 0;
        long lowStockCount = 0;
        long outOfStockCount = 0;
        long totalQuantity = 0;

        BigDecimal totalInventoryValue = BigDecimal.ZERO;

        List<Map<String, Object>> productList = new ArrayList<>();

        for (Product product : products) {
            if (!Boolean.TRUE.equals(product.getActive())) {
                continue;
            }

            // A null quantity and a null minimum stock both default to zero, so a product with
            // neither set is reported as OUT_OF_STOCK.
            int quantity = product.getQuantity() == null ? 0 : product.getQuantity();
            int minimumStock = product.getMinimumStock() == null ? 0 : product.getMinimumStock();

            BigDecimal costPrice = zeroIfNull(product.getCostPrice());
            BigDecimal stockValue = costPrice.multiply(BigDecimal.valueOf(quantity));

            totalProducts++;
            totalQuantity += quantity;
            totalInventoryValue = totalInventoryValue.add(stockValue);

            String stockStatus;

            // Zero is tested before the minimum, so an empty product counts only as out of stock
            // and never also as low stock. With a minimum stock of 5, quantity 5 is LOW_STOCK and
            // 6 is NORMAL.
            if (quantity == 0) {
                stockStatus = "OUT_OF_STOCK";
                outOfStockCount++;
            } else if (quantity <= minimumStock) {
                stockStatus = "LOW_STOCK";
                lowStockCount++;
            } else {
                stockStatus = "NORMAL";
            }

            Map<String, Object> item = new LinkedHashMap<>();

            item.put("productId", product.getId());
            item.put("productCode", product.getProductCode());
            item.put("productName", product.getProductName());
            item.put("quantity", quantity);
            item.put("minimumStock", minimumStock);
            item.put("costPrice", costPrice);
            item.put("stockValue", stockValue);
            item.put("stockStatus", stockStatus);

            productList.add(item);
        }

        Map<String, Object> response = new LinkedHashMap<>();

        response.put("reportType", "INVENTORY_REPORT");
        response.put("totalProducts", totalProducts);
        response.put("totalQuantity", totalQuantity);
        response.put("totalInventoryValue", totalInventoryValue);
        response.put("lowStockCount", lowStockCount);
        response.put("outOfStockCount", outOfStockCount);
        response.put("products", productList);

        return response;
    }

    /**
     * Groups completed-sale lines by product ID and adds up quantity and subtotal per product. It
     * then ranks by total quantity, highest first, and keeps at most topN entries.
     */
    public Map<String, Object> getTopSellingProducts(
            LocalDate startDate,
            LocalDate endDate,
            int topN) {

        validateDates(startDate, endDate);

        // topN must be at least 1; a value larger than the number of products returns all of them.
        if (topN <= 0) {
            throw new IllegalArgumentException("Top N must be greater than zero");
        }

        List<Sales> sales = getCompletedSales(startDate, endDate);

        Map<Long, Map<String, Object>> productMap = new HashMap<>();

        for (Sales sale : sales) {
            for (SalesItem item : sale.getItems()) {
                // Lines without a product cannot be grouped and are skipped entirely.
                if (item.getProduct() == null) {
                    continue;
                }

                Long productId = item.getProduct().getId();

                // The first line seen for a product fixes its reported name, taken from that
                // line's snapshot if present and otherwise from the live product name. Later lines
                // only add to the totals.
                Map<String, Object> productData = productMap.computeIfAbsent(
                        productId,
                        id -> {
                            Map<String, Object> data = new LinkedHashMap<>();

                            data.put("productId", id);
                            data.put(
                                    "productName",
                                    item.getProductNameSnapshot() != null
                                            ? item.getProductNameSnapshot()
                                            : item.getProduct().getProductName());
                            data.put("totalQuantity", 0);
                            data.put("totalSales", BigDecimal.ZERO);

                            return data;
                        });

                int quantity = item.getQuantity() == null ? 0 : item.getQuantity();

                // totalQuantity is stored boxed in the map, hence the casts. totalSales sums the
                // line subtotals and is not recomputed from price × quantity.
                int oldQuantity = (Integer) productData.get("totalQuantity");
                productData.put("totalQuantity", oldQuantity + quantity);

                BigDecimal oldSales = (BigDecimal) productData.get("totalSales");
                productData.put("totalSales", oldSales.add(zeroIfNull(item.getSubtotal())));
            }
        }

        List<Map<String, Object>> topProducts = new ArrayList<>(productMap.values());

        // Sorted by quantity only, with b before a for descending order; products with equal
        // quantity keep the unspecified order of the HashMap values.
        topProducts.sort((a, b) -> Integer.compare(
                (Integer) b.get("totalQuantity"),
                (Integer) a.get("totalQuantity")));

        if (topProducts.size() > topN) {
            // Copied into a new list so the result is not a sublist view of the larger list.
            topProducts = new ArrayList<>(topProducts.subList(0, topN));
        }

        Map<String, Object> response = new LinkedHashMap<>();

        response.put("reportType", "TOP_SELLING_PRODUCTS");
        response.put("startDate", startDate);
        response.put("endDate", endDate);
        response.put("topN", topN);
        response.put("products", topProducts);

        return response;
    }

    /**
     * Sums completed-sale totals per calendar month of salesDate; a month with no sales produces
     * no entry rather than a zero.
     */
    public Map<String, Object> getMonthlySalesChart(
            LocalDate startDate,
            LocalDate endDate) {

        List<Sales> sales = getCompletedSales(startDate, endDate);

        // TreeMap sorts months by key, and YearMonth.toString gives year-month text that sorts in
        // calendar order, so the chart comes out chronological.
        Map<String, BigDecimal> monthlySales = new TreeMap<>();

        for (Sales sale : sales) {
            String month = YearMonth
                    .from(sale.getSalesDate())
                    .toString();

            monthlySales.merge(
                    month,
                    zeroIfNull(sale.getTotalAmount()),
                    BigDecimal::add);
        }

        List<Map<String, Object>> chartData = new ArrayList<>();

        for (Map.Entry<String, BigDecimal> entry : monthlySales.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();

            item.put("month", entry.getKey());
            item.put("totalSales", entry.getValue());

            chartData.add(item);
        }

        Map<String, Object> response = new LinkedHashMap<>();

        response.put("reportType", "MONTHLY_SALES_CHART");
        response.put("startDate", startDate);
        response.put("endDate", endDate);
        response.put("chartData", chartData);

        return response;
    }

    /**
     * Combines the sales and purchase totals for the range with product counts that ignore the
     * dates and cover all active products.
     */
    public Map<String, Object> getDashboardStatistics(
            LocalDate startDate,
            LocalDate endDate) {

        List<Sales> sales = getCompletedSales(startDate, endDate);
        List<Purchase> purchases = getValidPurchases(startDate, endDate);

        // All products are read, active or not; the active filter is applied in the loop below.
        List<Product> products = productRepository.findAll();

        BigDecimal totalSales = BigDecimal.ZERO;
        BigDecimal totalPurchases = BigDecimal.ZERO;

        for (Sales sale : sales) {
            totalSales = totalSales.add(zeroIfNull(sale.getTotalAmount()));
        }

        for (Purchase purchase : purchases) {
            totalPurchases = totalPurchases.add(zeroIfNull(purchase.getTotalAmount()));
        }

        long totalProducts = 0;
        long lowStockCount = 0;
        long outOfStockCount = 0;

        // Uses the same active filter and the same out-of-stock-before-low-stock order as
        // getInventoryReport, so these counts match that report.
        for (Product product : products) {
            if (!Boolean.TRUE.equals(product.getActive())) {
                continue;
            }

            totalProducts++;

            int quantity = product.getQuantity() == null ? 0 : product.getQuantity();
            int minimumStock = product.getMinimumStock() == null ? 0 : product.getMinimumStock();

            if (quantity == 0) {
                outOfStockCount++;
            } else if (quantity <= minimumStock) {
                lowStockCount++;
            }
        }

        Map<String, Object> response = new LinkedHashMap<>();

        response.put("reportType", "DASHBOARD_STATISTICS");
        response.put("startDate", startDate);
        response.put("endDate", endDate);
        response.put("totalSales", totalSales);
        response.put("totalSalesTransactions", sales.size());
        response.put("totalPurchases", totalPurchases);
        response.put("totalPurchaseTransactions", purchases.size());
        response.put("totalProducts", totalProducts);
        response.put("lowStockCount", lowStockCount);
        response.put("outOfStockCount", outOfStockCount);

        return response;
    }
}
