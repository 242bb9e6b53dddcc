/*
 * Records money refunded to suppliers and lists past refunds, with a check that the supplier has
 * enough credit. createRefund validates the request, trims the Idempotency-Key and hashes the
 * request. It returns an earlier refund stored under the same key, or locks the supplier row and
 * checks the credit balance. It then saves the refund with a number from BusinessCodeGenerator and
 * writes a matching negative REFUND credit transaction. The balance is never stored: it is summed
 * each time from the supplier's credit transactions, so every refund must be paired with its
 * transaction in the same transaction.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.SupplierRefundRequest;
import com.inventory.management.dto.response.SupplierRefundResponse;
import com.inventory.management.entity.Supplier;
import com.inventory.management.entity.SupplierCreditTransaction;
import com.inventory.management.entity.SupplierRefund;
import com.inventory.management.enums.SupplierCreditTransactionType;
import com.inventory.management.exception.InsufficientCreditException;
import com.inventory.management.repository.SupplierCreditTransactionRepository;
import com.inventory.management.repository.SupplierRefundRepository;
import com.inventory.management.repository.SupplierRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HexFormat;
import java.util.List;
import java.util.Optional;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

/**
 * Read-only by default; createRefund overrides this with a writable transaction.
 */
@Service
@Transactional(readOnly = true)
public class SupplierRefundService {

	private static final BigDecimal ZERO = BigDecimal.ZERO;

	private final SupplierRepository supplierRepository;
	private final SupplierRefundRepository refundRepository;
	private final SupplierCreditTransactionRepository transactionRepository;
	private final BusinessCodeGenerator businessCodeGenerator;

	public SupplierRefundService(SupplierRepository supplierRepository, SupplierRefundRepository refundRepository,
			SupplierCreditTransactionRepository transactionRepository, BusinessCodeGenerator businessCodeGenerator) {
		this.supplierRepository = supplierRepository;
		this.refundRepository = refundRepository;
		this.transactionRepository = transactionRepository;
		this.businessCodeGenerator = businessCodeGenerator;
	}

    /**
     * The idempotency lookup runs twice, before and after the supplier row lock, so a retry
     * usually returns early without waiting on the lock.
     */
    @Transactional
    public SupplierRefundResponse createRefund(SupplierRefundRequest request, String rawIdempotencyKey) {
        validateRequest(request);

        String idempotencyKey = normalizeIdempotencyKey(rawIdempotencyKey);
        String requestHash = createRequestHash(request);

        Optional<SupplierRefundResponse> existingRefund =
                findExistingRefund(idempotencyKey, requestHash);

        if (existingRefund.isPresent()) {
            return existingRefund.get();
        }

        // The row lock makes concurrent refunds for one supplier run one after another, so each
        // sees the balance left by the previous one.
        Supplier supplier = supplierRepository.findByIdForUpdate(request.getSupplierId())
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "Supplier not found"
                ));

        // Check again now that the supplier row is locked, in case a concurrent request already stored this key
        existingRefund = findExistingRefund(idempotencyKey, requestHash);

        if (existingRefund.isPresent()) {
            return existingRefund.get();
        }

        List<SupplierCreditTransaction> transactions =
                transactionRepository.findBySupplierIdOrderByCreatedAtDesc(supplier.getId());

        // Refunds are stored as negative amounts, so the sum is net credit; for example credits
        // 500 and 200 with an earlier refund of -300 give 400. Null amounts are skipped rather
        // than failing the sum.
        BigDecimal availableBalance = transactions.stream()
                .map(SupplierCreditTransaction::getAmount)
                .filter(amount -> amount != null)
                .reduce(ZERO, BigDecimal::add);

        BigDecimal refundAmount = request.getAmount();

        // Only a strictly smaller balance is rejected, so a refund of exactly 400 against 400 is
        // allowed and leaves the balance at zero.
        if (availableBalance.compareTo(refundAmount) < 0) {
            throw new InsufficientCreditException(
                    "Insufficient supplier credit balance. Available: "
                            + availableBalance
            );
        }

        SupplierRefund refund = new SupplierRefund();

        // The sequence increment commits on its own, so a number is used up even if this refund
        // later rolls back.
        refund.setRefundNumber(
                businessCodeGenerator.nextCode("SUPPLIER_REFUND", "SRF")
        );
        refund.setSupplier(supplier);
        refund.setAmount(refundAmount);
        refund.setPaymentMethod(request.getPaymentMethod());

        // When no date is given, today's date is stored, but the request hash still leaves the
        // date out, so a retry without a date matches.
        refund.setRefundDate(
                request.getRefundDate() == null
                        ? LocalDate.now()
                        : request.getRefundDate()
        );

        refund.setReferenceNumber(
                normalizeOptional(request.getReferenceNumber())
        );

        refund.setRemarks(
                normalizeOptional(request.getRemarks())
        );

        // Key and hash are stored so later calls with this key can be matched or rejected by
        // findExistingRefund.
        refund.setIdempotencyKey(idempotencyKey);
        refund.setRequestHash(requestHash);

        SupplierRefund savedRefund = saveRefund(refund);

        SupplierCreditTransaction transaction = new SupplierCreditTransaction();
        transaction.setSupplier(supplier);
        transaction.setTransactionType(SupplierCreditTransactionType.REFUND);
        // Negated so this row lowers the balance summed above in later calls.
        transaction.setAmount(refundAmount.negate());
        transaction.setReferenceNumber(savedRefund.getRefundNumber());
        transaction.setRemarks(
                "Supplier refund - " + savedRefund.getRefundNumber()
        );

        transactionRepository.save(transaction);

        // Built from the saved entity, so the response carries the generated id and refund number.
        return convertToResponse(savedRefund);
    }

	public List<SupplierRefundResponse> getRefundsBySupplierId(Long supplierId) {

		if (supplierId == null || supplierId <= 0) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Valid supplier ID is required");
		}

		// An unknown supplier gets 404 instead of an empty list.
		if (!supplierRepository.existsById(supplierId)) {
			throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Supplier not found");
		}

		return refundRepository
				.findBySupplierIdOrderByCreatedAtDesc(supplierId)
				.stream()
				.map(this::convertToResponse)
				.toList();
	}

	private String normalizeIdempotencyKey(String key) {
		if (key == null || key.isBlank()) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Idempotency-Key header is required");
		}

		String normalized = key.trim();

		if (normalized.length() > 100) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Idempotency-Key cannot exceed 100 characters");
		}

		return normalized;
	}

	/**
	 * Builds a SHA-256 hex digest that findExistingRefund compares to tell a genuine retry from a
	 * different request reusing the same key.
	 */
	private String createRequestHash(SupplierRefundRequest request) {

		// Canonical form of the request fields, so equal requests produce the same hash
		String canonicalRequest = String.join("|", request.getSupplierId().toString(),
				request.getAmount().stripTrailingZeros().toPlainString(), request.getPaymentMethod().name(),
				normalizeOptional(request.getReferenceNumber()), normalizeOptional(request.getRemarks()));

		// An absent date adds nothing, so a request with no date and one with today's explicit
		// date hash differently.
		if (request.getRefundDate() != null) {
			canonicalRequest = canonicalRequest + "|" + request.getRefundDate();
		}

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");

			byte[] hash = digest.digest(canonicalRequest.getBytes(StandardCharsets.UTF_8));

			return HexFormat.of().formatHex(hash);

		} catch (NoSuchAlgorithmException exception) {
			throw new IllegalStateException("SHA-256 algorithm is not available", exception);
		}
	}

    /**
     * Returns empty when the key is unused. It throws 409 when the key exists but the stored hash
     * differs, and otherwise returns the stored refund unchanged.
     */
    private Optional<SupplierRefundResponse> findExistingRefund(
            String idempotencyKey,
            String requestHash
    ) {
        return refundRepository.findByIdempotencyKey(idempotencyKey)
                .map(existingRefund -> {
                    if (!requestHash.equals(existingRefund.getRequestHash())) {
                        throw new ResponseStatusException(
                                HttpStatus.CONFLICT,
                                "This Idempotency-Key has already been used with a different refund request"
                        );
                    }

                    return convertToResponse(existingRefund);
                });
    }

	/**
	 * Null and blank-padded values collapse together, so a null reference and an empty one give
	 * the same hash and stored value.
	 */
	private String normalizeOptional(String value) {
		return value == null ? "" : value.trim();
	}

    /**
     * saveAndFlush forces the insert now, so a constraint violation, such as a key stored by a
     * concurrent request, turns into 409 here instead of at commit.
     */
    private SupplierRefund saveRefund(SupplierRefund refund) {
        try {
            return refundRepository.saveAndFlush(refund);
        } catch (DataIntegrityViolationException exception) {
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "Refund could not be saved because the request key or refund number conflicts with an existing record",
                    exception
            );
        }
    }

	/**
	 * Runs before the hash is built, which relies on supplier ID, amount and payment method being
	 * non-null.
	 */
	private void validateRequest(SupplierRefundRequest request) {

		if (request == null) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Refund request is required");
		}

		if (request.getSupplierId() == null || request.getSupplierId() <= 0) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Valid supplier ID is required");
		}

		BigDecimal amount = request.getAmount();

		if (amount == null || amount.compareTo(ZERO) <= 0) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Refund amount must be greater than zero");
		}

    // Scale over 2 rejects 1.005. Precision minus scale counts integer digits, so 12345678901.00
    // (precision 13, scale 2) has 11 and is rejected, while 0.05 gives -1 and passes.
    if (amount.scale() > 2 || amount.precision() - amount.scale() > 10) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
					"Refund amount supports up to 10 integer digits and 2 decimal places");
		}

		if (request.getPaymentMethod() == null) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Payment method is required");
		}

		// Length is checked before trimming, so surrounding spaces count toward the limit.
		if (request.getReferenceNumber() != null && request.getReferenceNumber().length() > 100) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Reference number cannot exceed 100 characters");
		}

		if (request.getRemarks() != null && request.getRemarks().length() > 500) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Remarks cannot exceed 500 characters");
		}
	}

	/**
	 * Used both for newly saved refunds and for those found by idempotency key, so retries return
	 * the same shape.
	 */
	private SupplierRefundResponse convertToResponse(SupplierRefund refund) {

		SupplierRefundResponse response = new SupplierRefundResponse();

		response.setId(refund.getId());
		response.setRefundNumber(refund.getRefundNumber());
		// Reads the supplier through the refund, so the supplier association must be loadable
		// inside the current transaction.
		response.setSupplierId(refund.getSupplier().getId());
		response.setSupplierName(refund.getSupplier().getSupplierName());
		response.setAmount(refund.getAmount());
		response.setPaymentMethod(refund.getPaymentMethod());
		response.setRefundDate(refund.getRefundDate());
		response.setReferenceNumber(refund.getReferenceNumber());
		response.setRemarks(refund.getRemarks());
		response.setCreatedAt(refund.getCreatedAt());

		return response;
	}

	@Transactional(readOnly = true)
	public List<SupplierRefundResponse> getAllRefunds() {
		return refundRepository.findAllByOrderByCreatedAtDesc().stream().map(this::convertToResponse).toList();
	}

}
