/*
 * Records refunds paid out of a customer's credit balance and lists them back as responses.
 * createRefund validates the request, trims the idempotency key and hashes a canonical form of the
 * request. It then looks for an earlier refund with that key both before and after locking the
 * customer row, so a retried call returns the stored refund instead of paying twice. A refund is
 * saved only if the sum of the customer's ledger amounts covers it. Each saved refund is paired
 * with a negated REFUND ledger entry whose reference number is the refund number, and the read
 * methods find that entry again through that reference.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.CustomerRefundRequest;
import com.inventory.management.dto.response.CustomerRefundResponse;
import com.inventory.management.entity.Customer;
import com.inventory.management.entity.CustomerCreditTransaction;
import com.inventory.management.entity.CustomerRefund;
import com.inventory.management.enums.CustomerCreditTransactionType;
import com.inventory.management.exception.InsufficientCreditException;
import com.inventory.management.repository.CustomerCreditTransactionRepository;
import com.inventory.management.repository.CustomerRefundRepository;
import com.inventory.management.repository.CustomerRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HexFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

/**
 * Every public method runs in a read-only transaction unless it declares its own. createRefund
 * does, so its row lock and inserts happen in a writable transaction.
 */
@Service
@Transactional(readOnly = true)
public class CustomerRefundService {

    private static final BigDecimal ZERO = BigDecimal.ZERO;

    private final CustomerRepository customerRepository;
    private final CustomerCreditTransactionRepository creditTransactionRepository;
    private final CustomerRefundRepository refundRepository;
    private final BusinessCodeGenerator businessCodeGenerator;

    public CustomerRefundService(
            CustomerRepository customerRepository,
            CustomerCreditTransactionRepository creditTransactionRepository,
            CustomerRefundRepository refundRepository,
            BusinessCodeGenerator businessCodeGenerator) {
        this.customerRepository = customerRepository;
        this.creditTransactionRepository = creditTransactionRepository;
        this.refundRepository = refundRepository;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    @Transactional
    public CustomerRefundResponse createRefund(
            CustomerRefundRequest request,
            String rawIdempotencyKey) {
        validateRequest(request);

        String idempotencyKey = normalizeIdempotencyKey(rawIdempotencyKey);
        String requestHash = createRequestHash(request);

        // This first lookup lets a plain replay return before taking the customer lock.
        Optional<CustomerRefundResponse> existingRefund =
                findExistingRefund(idempotencyKey, requestHash);
        if (existingRefund.isPresent()) {
            return existingRefund.get();
        }

        Customer customer = customerRepository.findByIdForUpdate(request.getCustomerId())
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "Customer not found"));

        // Checked again once the lock is held. A concurrent request with the same key may have
        // committed while this one waited for the lock, and without this second lookup both could
        // pass the balance check and insert.
        existingRefund = findExistingRefund(idempotencyKey, requestHash);
        if (existingRefund.isPresent()) {
            return existingRefund.get();
        }

        List<CustomerCreditTransaction> transactions =
                creditTransactionRepository.findByCustomerIdOrderByCreatedAtDesc(customer.getId());
        // The balance is derived by adding every ledger amount and skipping null ones. Refund
        // entries are stored negated below, so each refund lowers this sum. For example, amounts
        // 100.00, -30.00 and null give 70.00.
        BigDecimal availableBalance = transactions.stream()
                .map(CustomerCreditTransaction::getAmount)
                .filter(Objects::nonNull)
                .reduce(ZERO, BigDecimal::add);
        BigDecimal refundAmount = request.getAmount();

        // An equal balance is allowed. With a balance of 70.00 and a refund of 70.00, compareTo
        // returns 0, so the refund passes and leaves the balance at zero.
        if (availableBalance.compareTo(refundAmount) < 0) {
            throw new InsufficientCreditException(
                    "Insufficient customer credit balance. Available: " + availableBalance);
        }

        CustomerRefund refund = new CustomerRefund();
        // The refund number also becomes the ledger entry's reference number below, which is the
        // only link the read methods use between the two records.
        refund.setRefundNumber(businessCodeGenerator.nextCode("CUSTOMER_REFUND", "CRF"));
        refund.setCustomer(customer);
        refund.setAmount(refundAmount);
        refund.setPaymentMethod(request.getPaymentMethod());
        // A missing date defaults to today. The hash still records it as empty, so a replay that
        // also omits the date matches even on a later day.
        refund.setRefundDate(request.getRefundDate() != null ? request.getRefundDate() : LocalDate.now());
        // A null reference or remark is stored as an empty string, the same value the hash uses
        // for it.
        refund.setReferenceNumber(normalizeOptional(request.getReferenceNumber()));
        refund.setRemarks(normalizeOptional(request.getRemarks()));
        refund.setIdempotencyKey(idempotencyKey);
        refund.setRequestHash(requestHash);
        // The refund is flushed immediately so that a constraint violation is raised inside
        // saveRefund, where it becomes a 409, before any ledger entry is written.
        CustomerRefund savedRefund = saveRefund(refund);

        CustomerCreditTransaction ledgerTransaction = new CustomerCreditTransaction();
        ledgerTransaction.setCustomer(customer);
        ledgerTransaction.setTransactionType(CustomerCreditTransactionType.REFUND);
        // The amount is negated so that this entry reduces the balance summed above the next time.
        ledgerTransaction.setAmount(refundAmount.negate());
        ledgerTransaction.setReferenceNumber(savedRefund.getRefundNumber());
        ledgerTransaction.setRemarks("Customer refund via " + request.getPaymentMethod());
        CustomerCreditTransaction savedLedger = creditTransactionRepository.save(ledgerTransaction);

        return convertToResponse(savedRefund, savedLedger.getId());
    }

    /**
     * Finds the matching REFUND ledger entry with one query per refund. If no entry is found, the
     * response gets a null ledgerTransactionId instead of an error.
     */
    public List<CustomerRefundResponse> getCustomerRefunds(Long customerId) {
        if (customerId == null || customerId <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid customer ID is required");
        }

        // This check separates an unknown customer (404) from a customer who simply has no refunds
        // (empty list).
        if (!customerRepository.existsById(customerId)) {
            throw new ResponseStatusException(
                    HttpStatus.NOT_FOUND,
                    "Customer not found");
        }

        return refundRepository.findByCustomerIdOrderByCreatedAtDesc(customerId)
                .stream()
                .map(refund -> {
                    CustomerCreditTransaction ledgerTransaction =
                            creditTransactionRepository.findByReferenceNumberAndTransactionType(
                                    refund.getRefundNumber(),
                                    CustomerCreditTransactionType.REFUND);

                    Long ledgerTransactionId =
                            ledgerTransaction != null ? ledgerTransaction.getId() : null;

                    return convertToResponse(refund, ledgerTransactionId);
                })
                .toList();
    }

    /**
     * Length is checked after trimming, so surrounding spaces don't count toward the 100-character
     * limit, and " abc " and "abc" are the same key.
     */
    private String normalizeIdempotencyKey(String key) {
        if (key == null || key.isBlank()) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key header is required");
        }

        String normalized = key.trim();
        if (normalized.length() > 100) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key cannot exceed 100 characters");
        }

        return normalized;
    }

    /**
     * Joins the fields with "|" and returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex
     * characters. stripTrailingZeros makes 10.5 and 10.50 hash alike, and a null optional field
     * hashes the same as a blank one. Customer ID, amount and payment method are dereferenced
     * without null checks, so validateRequest must run first.
     */
    private String createRequestHash(CustomerRefundRequest request) {
        String refundDate = request.getRefundDate() == null
                ? ""
                : request.getRefundDate().toString();
        String canonicalRequest = String.join(
                "|",
                request.getCustomerId().toString(),
                request.getAmount().stripTrailingZeros().toPlainString(),
                request.getPaymentMethod().name(),
                refundDate,
                normalizeOptional(request.getReferenceNumber()),
                normalizeOptional(request.getRemarks()));

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(
                    canonicalRequest.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(
                    "SHA-256 algorithm is not available",
                    exception);
        }
    }

    /**
     * The same key with a different hash is rejected with 409. The same key with the same hash
     * rebuilds the stored refund's response, including the id of its ledger entry, found by refund
     * number.
     */
    private Optional<CustomerRefundResponse> findExistingRefund(
            String idempotencyKey,
            String requestHash) {
        return refundRepository.findByIdempotencyKey(idempotencyKey)
                .map(existingRefund -> {
                    if (!requestHash.equals(existingRefund.getRequestHash())) {
                        throw new ResponseStatusException(
                                HttpStatus.CONFLICT,
                                "This Idempotency-Key has already been used with a different refund request");
                    }

                    CustomerCreditTransaction ledgerTransaction =
                            creditTransactionRepository.findByReferenceNumberAndTransactionType(
                                    existingRefund.getRefundNumber(),
                                    CustomerCreditTransactionType.REFUND);

                    Long ledgerTransactionId =
                            ledgerTransaction != null ? ledgerTransaction.getId() : null;

                    return convertToResponse(existingRefund, ledgerTransactionId);
                });
    }

    private String normalizeOptional(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * saveAndFlush makes constraint checks run now, so DataIntegrityViolationException is caught
     * here instead of surfacing at commit.
     */
    private CustomerRefund saveRefund(CustomerRefund refund) {
        try {
            return refundRepository.saveAndFlush(refund);
        } catch (DataIntegrityViolationException exception) {
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "Refund could not be saved because the request key or refund number conflicts with an existing record",
                    exception);
        }
    }

    /**
     * Each failed rule throws a 400 at the first failure, so a request with several problems
     * reports only the first one.
     */
    private void validateRequest(CustomerRefundRequest request) {
        if (request == null) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Refund request is required");
        }

        if (request.getCustomerId() == null || request.getCustomerId() <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid customer ID is required");
        }

        BigDecimal amount = request.getAmount();
        if (amount == null || amount.compareTo(ZERO) <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Refund amount must be greater than zero");
        }

        // 123.456 has scale 3 and is rejected. 12345678901.5 has precision 12 and scale 1, which
        // is 11 integer digits, so it is also rejected. 1E+3 has scale -3 and passes the scale
        // test, counting as 1 - (-3) = 4 integer digits.
        if (amount.scale() > 2 || amount.precision() - amount.scale() > 10) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Refund amount supports up to 10 integer digits and 2 decimal places");
        }

        if (request.getPaymentMethod() == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Payment method is required");
        }

        // The reference and remark lengths are measured before trimming, so padding spaces count
        // toward these limits even though they are stored trimmed.
        if (request.getReferenceNumber() != null
                && request.getReferenceNumber().length() > 100) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Reference number cannot exceed 100 characters");
        }

        if (request.getRemarks() != null && request.getRemarks().length() > 500) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Remarks cannot exceed 500 characters");
        }

        // Compared against the server's current date from LocalDate.now(), so today is accepted
        // and tomorrow is rejected.
        if (request.getRefundDate() != null
                && request.getRefundDate().isAfter(LocalDate.now())) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Refund date cannot be in the future");
        }
    }

    /**
     * Reads the customer through the refund, so the refund must have its customer set.
     */
    private CustomerRefundResponse convertToResponse(
            CustomerRefund refund,
            Long ledgerTransactionId) {
        CustomerRefundResponse response = new CustomerRefundResponse();
        response.setId(refund.getId());
        response.setCustomerId(refund.getCustomer().getId());
        response.setCustomerName(refund.getCustomer().getCustomerName());
        response.setRefundNumber(refund.getRefundNumber());
        response.setAmount(refund.getAmount());
        response.setPaymentMethod(refund.getPaymentMethod());
        response.setRefundDate(refund.getRefundDate());
        response.setReferenceNumber(refund.getReferenceNumber());
        response.setRemarks(refund.getRemarks());
        response.setLedgerTransactionId(ledgerTransactionId);
        response.setCreatedAt(refund.getCreatedAt());
        return response;
    }

    /**
     * Get all refunds across all customers.
     */
    @Transactional(readOnly = true)
    public List<CustomerRefundResponse> getAllRefunds() {
        // Unlike getCustomerRefunds, this never looks up ledger entries, so ledgerTransactionId is
        // always null here.
        return refundRepository.findAllByOrderByCreatedAtDesc()
                .stream()
                .map(refund -> convertToResponse(refund, null))
                .toList();
    }

}
