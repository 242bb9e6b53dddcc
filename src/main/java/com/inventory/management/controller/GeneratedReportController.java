/*
 * Stores, lists, renames and deletes saved report snapshots, talking to GeneratedReportRepository
 * directly with no service layer in between. Request bodies arrive as loose maps, so each handler
 * checks types and required values itself before building or changing a GeneratedReport entity.
 * Every lookup by id goes through findReport, which makes a missing row raise
 * IllegalArgumentException.
 */
package com.inventory.management.controller;

import com.inventory.management.entity.GeneratedReport;
import com.inventory.management.repository.GeneratedReportRepository;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/generated-reports")
@CrossOrigin(origins = "*")
public class GeneratedReportController {

    private final GeneratedReportRepository repository;

    public GeneratedReportController(GeneratedReportRepository repository) {
        this.repository = repository;
    }

    @PostMapping
    public ResponseEntity<GeneratedReport> saveReport(@RequestBody Map<String, Object> request) {
        // A missing key or a non-string value such as a number falls back to an empty string,
        // which the blank check below then rejects; name and type are trimmed.
        String reportName = request.get("reportName") instanceof String value ? value.trim() : "";
        String reportType = request.get("reportType") instanceof String value ? value.trim() : "";
        // reportData is stored exactly as sent, untrimmed, though a value made only of whitespace
        // still counts as blank and is rejected.
        String reportData = request.get("reportData") instanceof String value ? value : "";

        if (reportName.isBlank() || reportType.isBlank() || reportData.isBlank()) {
            throw new IllegalArgumentException("Report information is required.");
        }

        // The 150-character limit applies after trimming, so a 150-character name padded with
        // spaces on both sides still passes.
        if (reportName.length() > 150) {
            throw new IllegalArgumentException("Report name must not exceed 150 characters.");
        }

        GeneratedReport report = new GeneratedReport();
        report.setReportName(reportName);
        report.setReportType(reportType);
        report.setReportData(reportData);

        Object startDate = request.get("startDate");
        Object endDate = request.get("endDate");

        // Dates are optional and accept any JSON value through toString; LocalDate.parse needs ISO
        // year-month-day text, so any other format throws DateTimeParseException and nothing is
        // saved.
        if (startDate != null && !startDate.toString().isBlank()) {
            report.setStartDate(LocalDate.parse(startDate.toString()));
        }

        if (endDate != null && !endDate.toString().isBlank()) {
            report.setEndDate(LocalDate.parse(endDate.toString()));
        }

        return ResponseEntity.status(HttpStatus.CREATED)
                .body(repository.save(report));
    }

    @GetMapping
    public ResponseEntity<List<GeneratedReport>> getAllReports() {
        // Reports come back newest first, ordered by their generatedAt value.
        return ResponseEntity.ok(repository.findAllByOrderByGeneratedAtDesc());
    }

    @GetMapping("/{id}")
    public ResponseEntity<GeneratedReport> getReport(@PathVariable Long id) {
        return ResponseEntity.ok(findReport(id));
    }

    @PutMapping("/{id}/name")
    public ResponseEntity<GeneratedReport> updateReportName(
            @PathVariable Long id,
            @RequestBody Map<String, Object> request
    ) {
        Object requestedName = request.get("reportName");
        String reportName = requestedName instanceof String value ? value.trim() : "";

        if (reportName.isBlank()) {
            throw new IllegalArgumentException("Report name is required.");
        }

        if (reportName.length() > 150) {
            throw new IllegalArgumentException("Report name must not exceed 150 characters.");
        }

        // The name is validated before the lookup, so a bad name is rejected even when the id does
        // not exist.
        GeneratedReport report = findReport(id);
        report.setReportName(reportName);

        GeneratedReport updatedReport = repository.save(report);

        return ResponseEntity.ok(updatedReport);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteReport(@PathVariable Long id) {
        // Loading the entity first makes an unknown id fail with the same not-found error as get
        // and rename.
        GeneratedReport report = findReport(id);
        repository.delete(report);

        return ResponseEntity.noContent().build();
    }

    private GeneratedReport findReport(Long id) {
        return repository.findById(id)
                .orElseThrow(() -> new IllegalArgumentException("Generated report not found."));
    }
}
