/*
 * Turns a report name from the URL into a PDF download. The name is lowercased and matched to one
 * of seven report queries on the report service, and the resulting map goes to the PDF service
 * with a title. The bytes are then sent back as a file attachment, so the two services are always
 * used in that order.
 */
package com.inventory.management.controller;

import com.inventory.management.service.ReportPdfService;
import com.inventory.management.service.ReportService;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/reports")
@CrossOrigin(origins = "*")
public class ReportPdfController {

    private final ReportService reportService;
    private final ReportPdfService reportPdfService;

    public ReportPdfController(ReportService reportService, ReportPdfService reportPdfService) {
        this.reportService = reportService;
        this.reportPdfService = reportPdfService;
    }

    /**
     * Both dates are optional and reach the service as null when absent. topN defaults to 5 and is
     * read only by the top-selling-products report.
     */
    @GetMapping("/{reportType}/pdf")
    public ResponseEntity<byte[]> downloadReportPdf(
            @PathVariable String reportType,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate startDate,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate endDate,
            @RequestParam(defaultValue = "5") int topN) {

        // Lowercasing with Locale.ROOT makes the match case-insensitive and independent of the
        // server locale, so Sales and SALES both pick the sales report.
        String normalizedType = reportType.toLowerCase(Locale.ROOT);

        Map<String, Object> reportData;
        switch (normalizedType) {
            case "sales" -> reportData = reportService.getSalesReport(startDate, endDate);
            case "purchases" -> reportData = reportService.getPurchaseReport(startDate, endDate);
            case "profit" -> reportData = reportService.getProfitReport(startDate, endDate);
            // The inventory report takes no dates, so any startDate, endDate or topN sent with it
            // are ignored.
            case "inventory" -> reportData = reportService.getInventoryReport();
            case "top-selling-products" -> reportData = reportService.getTopSellingProducts(startDate, endDate, topN);
            case "monthly-sales" -> reportData = reportService.getMonthlySalesChart(startDate, endDate);
            case "dashboard" -> reportData = reportService.getDashboardStatistics(startDate, endDate);
            // Unknown names throw before any PDF work starts, so the title and file name below are
            // always built from one of the seven accepted names.
            default -> throw new IllegalArgumentException("Unsupported report type: " + reportType);
        }

        // Example: top-selling-products gives the title TOP-SELLING-PRODUCTS REPORT.
        byte[] pdfBytes = reportPdfService.generatePdf(normalizedType.toUpperCase(Locale.ROOT) + " REPORT", reportData);

        // Hyphens become underscores, so monthly-sales downloads as monthly_sales_report.pdf.
        String fileName = normalizedType.replace("-", "_") + "_report.pdf";

        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_PDF)
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        "attachment; filename=\"" + fileName + "\"")
                .body(pdfBytes);
    }
}
