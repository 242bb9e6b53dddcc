/*
 * Stores generated report records and lists them all, most recently generated first, with no
 * paging.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.GeneratedReport;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GeneratedReportRepository extends JpaRepository<GeneratedReport, Long> {

    List<GeneratedReport> findAllByOrderByGeneratedAtDesc();
}
