/*
 * A saved report: its name, type, the report payload and the date range it covers. The controller
 * returns it as JSON directly.
 */
package com.inventory.management.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;

/**
 * Mapped entity with field access; its getters show the report fields, generatedAt included, to
 * any serializer that reads the object.
 */
@Entity
@Table(name = "generated_reports")
public class GeneratedReport {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * reportName is limited to 150 characters by the column, and the database rejects anything
     * longer.
     */
    @Column(length = 150)
    private String reportName;

    /**
     * reportType is a plain String rather than an enum, so any text is accepted.
     */
    private String reportType;

    /**
     * reportData holds the whole payload as one string; the LONGTEXT column definition ties the
     * schema to databases that know that type.
     */
    @Column(columnDefinition = "LONGTEXT")
    private String reportData;

    /**
     * startDate and endDate are set separately, and nothing here checks that start comes before
     * end.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    /**
     * Hibernate fills generatedAt on insert; there is no setter.
     */
    @CreationTimestamp
    private LocalDateTime generatedAt;

    public Long getId() {
        return id;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public LocalDateTime getGeneratedAt() {
        return generatedAt;
    }
}
