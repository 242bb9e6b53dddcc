/*
 * Exposes the dashboard summary under /api/dashboard/summary. The trend window (months) and the
 * date-time range go to the dashboard service as given, which checks them.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.response.DashboardSummaryResponse;
import com.inventory.management.service.DashboardService;

import java.time.LocalDateTime;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Reads the trend window and optional ISO date-time bounds from the query string and returns the
 * dashboard service's result with status 200. Spring binds months as an int that defaults to 6, so
 * an omitted value becomes 6, while a non-numeric one fails binding before the handler runs.
 */
@RestController
@RequestMapping("/api/dashboard")
@CrossOrigin(origins = "*")
public class DashboardController {

    private final DashboardService dashboardService;

    public DashboardController(DashboardService dashboardService) {
        this.dashboardService = dashboardService;
    }

    /**
     * Either date bound may be omitted and then arrives as null; the handler applies no default
     * and no ordering check, so a start after the end reaches the service unchanged.
     */
    @GetMapping("/summary")
    public ResponseEntity<DashboardSummaryResponse> getSummary(
            @RequestParam(defaultValue = "6") int months,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime startDate,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) LocalDateTime endDate) {
        return ResponseEntity.ok(dashboardService.getSummary(months, startDate, endDate));
    }
}
