/*
 * Hands out sequential business codes, such as refund numbers, by adding one to a named counter
 * row in business_code_sequences and appending the new value to a prefix. The counter row must
 * already exist, and nextCode never creates it.
 */
package com.inventory.management.util;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class BusinessCodeGenerator {

	private final JdbcTemplate jdbcTemplate;

	public BusinessCodeGenerator(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	// Runs in its own transaction so the sequence increment is committed independently of the caller
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public String nextCode(String sequenceName, String prefix) {

		if (sequenceName == null || sequenceName.isBlank()) {
			throw new IllegalArgumentException("Sequence name is required");
		}

		if (prefix == null || prefix.isBlank()) {
			throw new IllegalArgumentException("Prefix is required");
		}

		// Updating first locks the row, so concurrent callers wait in turn and the following read
		// sees this transaction's own value.
		int updatedRows = jdbcTemplate.update("""
				UPDATE business_code_sequences
				SET current_value = current_value + 1
				WHERE sequence_name = ?
				""", sequenceName);

		// No updated row means the sequence name is unknown.
		if (updatedRows != 1) {
			throw new IllegalStateException("Business code sequence not found: " + sequenceName);
		}

		Long currentValue = jdbcTemplate.queryForObject("""
				SELECT current_value
				FROM business_code_sequences
				WHERE sequence_name = ?
				""", Long.class, sequenceName);

		if (currentValue == null || currentValue <= 0) {
			throw new IllegalStateException("Invalid business code sequence: " + sequenceName);
		}

		// Value 7 with prefix SRF gives SRF007; values of 1000 or more simply use more digits.
		return prefix + String.format("%03d", currentValue);
	}
}
