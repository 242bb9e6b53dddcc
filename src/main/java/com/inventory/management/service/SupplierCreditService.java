/*
 * Maintains each supplier's credit as a ledger of signed SupplierCreditTransaction rows, and
 * spends or restores that credit against purchase invoices. Available credit is always recomputed
 * by summing the supplier's ledger; no stored balance is read. An invoice's outstanding amount is
 * its total minus recorded payments minus net applied credit. Applying credit writes a negative
 * CREDIT_APPLIED row keyed by an idempotency key, and reversing writes a positive
 * CREDIT_APPLICATION_REVERSED row linked to the original. Both write paths read the supplier and
 * then the invoice through findByIdForUpdate before any balance check, save the new row, then
 * rederive and save the invoice status.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.SupplierCreditApplicationRequest;
import com.inventory.management.dto.request.SupplierCreditReversalRequest;
import com.inventory.management.dto.response.CreditAccountSummaryResponse;
import com.inventory.management.dto.response.SupplierCreditApplicationResponse;
import com.inventory.management.dto.response.SupplierCreditBalanceResponse;
import com.inventory.management.dto.response.SupplierCreditReversalResponse;
import com.inventory.management.dto.response.SupplierCreditTransactionResponse;
import com.inventory.management.entity.PurchaseInvoice;
import com.inventory.management.entity.Supplier;
import com.inventory.management.entity.SupplierCreditTransaction;
import com.inventory.management.enums.PurchaseInvoiceStatus;
import com.inventory.management.enums.SupplierCreditTransactionType;
import com.inventory.management.repository.PaymentRepository;
import com.inventory.management.repository.PurchaseInvoiceRepository;
import com.inventory.management.repository.SupplierCreditTransactionRepository;
import com.inventory.management.repository.SupplierRepository;

import jakarta.persistence.EntityNotFoundException;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

@Service
public class SupplierCreditService {

    /**
     * Shared zero used for comparisons, floors and reduction seeds. All comparisons against it use
     * compareTo, so 0.00 and 0 count as equal.
     */
    private static final BigDecimal ZERO = BigDecimal.ZERO;

    private final SupplierRepository supplierRepository;

    private final PurchaseInvoiceRepository purchaseInvoiceRepository;

    /**
     * Source of the credit ledger; every balance in this class is derived from the rows it
     * returns.
     */
    private final SupplierCreditTransactionRepository transactionRepository;

    /**
     * Used only for the total paid against an invoice, which feeds both the outstanding balance
     * and the status rules.
     */
    private final PaymentRepository paymentRepository;

    public SupplierCreditService(SupplierRepository supplierRepository,
                                 PurchaseInvoiceRepository purchaseInvoiceRepository,
                                 SupplierCreditTransactionRepository transactionRepository,
                                 PaymentRepository paymentRepository) {
        this.supplierRepository = supplierRepository;
        this.purchaseInvoiceRepository = purchaseInvoiceRepository;
        this.transactionRepository = transactionRepository;
        this.paymentRepository = paymentRepository;
    }

    // =====================================================
    // GET SUPPLIER CREDIT BALANCE
    // =====================================================

    @Transactional(readOnly = true)
    public SupplierCreditBalanceResponse getSupplierCreditBalance(
            Long supplierId) {

        // Builds a statement for one supplier. The ID must be positive and the supplier must
        // exist. All of its ledger rows are loaded once, newest first, and reused for every total
        // below.
        if (supplierId == null || supplierId <= 0) {

            throw new IllegalArgumentException(
                    "Valid supplier ID is required"
            );
        }

        Supplier supplier = supplierRepository.findById(supplierId)
                .orElseThrow(() -> new EntityNotFoundException(
                        "Supplier not found"));

        List<SupplierCreditTransaction> transactions =
                transactionRepository
                        .findBySupplierIdOrderByCreatedAtDesc(
                                supplierId);

        // Issued and refunded totals are sums of absolute values, so they come out positive
        // whatever sign those rows store.
        BigDecimal totalIssued =
                calculateTotal(
                        transactions,
                        SupplierCreditTransactionType.CREDIT_NOTE_ISSUED);

        // Applied credit is net of reversals and floored at zero: rows of -500 and -200 plus one
        // reversal of 200 give 500.
        BigDecimal totalApplied =
                calculateNetAppliedCredit(transactions);

        BigDecimal totalRefunded =
                calculateTotal(
                        transactions,
                        SupplierCreditTransactionType.REFUND);

        // Unlike the totals above, the available balance sums the signed amounts. Applications,
        // stored negative, reduce it, and reversals, stored positive, restore it.
        BigDecimal availableBalance =
                calculateAvailableBalance(transactions);

        SupplierCreditBalanceResponse response =
                new SupplierCreditBalanceResponse();

        response.setSupplierId(supplier.getId());

        response.setSupplierCode(
                supplier.getSupplierCode());

        response.setSupplierName(
                supplier.getSupplierName());

        response.setTotalCreditIssued(totalIssued);

        response.setTotalCreditApplied(totalApplied);

        response.setTotalRefunded(totalRefunded);

        response.setAvailableCreditBalance(availableBalance);

        // Rows keep the newest-first order of the query and carry their signed amounts.
        response.setTransactions(

                transactions.stream()
                        .map(this::convertToTransactionResponse)
                        .toList()
        );

        return response;
    }

    // =====================================================
    // APPLY SUPPLIER CREDIT TO INVOICE
    // =====================================================

    @Transactional
    public SupplierCreditApplicationResponse applySupplierCredit(
            SupplierCreditApplicationRequest request,
            String rawIdempotencyKey) {

        // Spends supplier credit against one invoice. Cheap argument checks run first, then the
        // supplier and invoice are read, then the supplier balance and invoice outstanding are
        // recomputed from the ledger. Only if the amount fits both is a negative ledger row saved
        // and the invoice status rederived. Every exception thrown here is a runtime exception, so
        // the transaction rolls back and nothing is written on a rejected request.
        if (request == null) {

            throw new IllegalArgumentException(
                    "Supplier credit application request is required");
        }

        if (request.getSupplierId() == null
                || request.getSupplierId() <= 0
                || request.getPurchaseInvoiceId() == null
                || request.getPurchaseInvoiceId() <= 0) {

            throw new IllegalArgumentException(
                    "Valid supplier and purchase invoice IDs are required");
        }

        // The key is checked before the amount, so a request without the Idempotency-Key header
        // fails with 400 even when its body is also invalid.
        String idempotencyKey =
                normalizeIdempotencyKey(rawIdempotencyKey);

        BigDecimal amount = request.getAmount();

        if (amount == null
                || amount.compareTo(ZERO) <= 0) {

            throw new IllegalArgumentException(
                    "Application amount must be greater than zero");
        }

        // Allows at most 2 decimals and 10 integer digits. 1.005 fails on scale. 12345678901.00
        // has precision 13 minus scale 2, which is 11 integer digits, and fails. 1E+11 has
        // precision 1 and scale -11, which gives 12, so it fails too.
        if (amount.scale() > 2
                || amount.precision() - amount.scale() > 10) {

            throw new IllegalArgumentException(
                    "Application amount supports up to 10 integer digits and 2 decimal places");
        }

        // The supplier is fetched before the duplicate-key and balance checks. If this read holds
        // a row lock, concurrent applications for the same supplier run those checks one at a time
        // against committed rows.
        Supplier supplier =
                supplierRepository.findByIdForUpdate(
                        request.getSupplierId())
                        .orElseThrow(() -> new EntityNotFoundException(
                                "Supplier not found"));

        // A replayed key is rejected with 409; the earlier result is not returned. The same
        // message is reused if the insert itself fails below.
        if (transactionRepository.existsByIdempotencyKey(
                idempotencyKey)) {

            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "This credit application request has already been processed");
        }

        PurchaseInvoice invoice =
                purchaseInvoiceRepository
                        .findByIdForUpdate(
                                request.getPurchaseInvoiceId())
                        .orElseThrow(() -> new EntityNotFoundException(
                                "Purchase invoice not found"));

        // Ownership is judged through the invoice's purchase and that purchase's supplier.
        validateInvoiceOwnership(
                invoice,
                supplier.getId()
        );

        List<SupplierCreditTransaction>
                supplierTransactions =
                transactionRepository
                        .findBySupplierIdOrderByCreatedAtDesc(
                                supplier.getId());

        // Recomputed from the full ledger on every call, so there is no stored balance to keep in
        // step.
        BigDecimal availableBalance =
                calculateAvailableBalance(
                        supplierTransactions);

        if (amount.compareTo(availableBalance) > 0) {

            throw new IllegalArgumentException(
                    "Insufficient supplier credit balance. Available: "
                            + availableBalance
            );
        }

        // A null total from the payment query counts as zero.
        BigDecimal paidAmount =
                safeAmount(
                        paymentRepository
                                .getTotalPurchaseInvoicePayments(
                                        invoice.getId())
                );

        List<SupplierCreditTransaction>
                invoiceTransactions =
                transactionRepository
                        .findByPurchaseInvoice_IdOrderByCreatedAtDesc(
                                invoice.getId());

        BigDecimal netAppliedCredit =
                calculateNetAppliedCredit(
                        invoiceTransactions);

        // Example: total 1000, paid 300 and net applied credit 200 give 500 outstanding. An
        // application of 600 then fails the check below, even if the supplier holds enough credit.
        BigDecimal outstandingBalance =
                calculateOutstanding(
                        invoice.getTotalAmount(),
                        paidAmount,
                        netAppliedCredit);

        // The outstanding value is floored at zero, so an overpaid or fully credited invoice is
        // rejected here too.
        if (outstandingBalance.compareTo(ZERO) <= 0) {

            throw new IllegalArgumentException(
                    "This purchase invoice has no outstanding balance"
            );
        }

        if (amount.compareTo(outstandingBalance) > 0) {

            throw new IllegalArgumentException(
                    "Application amount exceeds invoice outstanding balance"
            );
        }

        SupplierCreditTransaction transaction =
                new SupplierCreditTransaction();

        transaction.setSupplier(supplier);

        transaction.setPurchaseInvoice(invoice);

        transaction.setTransactionType(
                SupplierCreditTransactionType
                        .CREDIT_APPLIED);

        // Stored negative so that summing the supplier's signed amounts deducts it from available
        // credit. The reversal path accepts only rows with this negative sign.
        transaction.setAmount(
                amount.negate());

        transaction.setIdempotencyKey(
                idempotencyKey);

        // A UUID string is 8-4-4-4-12 hex digits joined by hyphens, so its first 12 characters
        // include one hyphen, giving a value such as SCA-1A2B3C4D-5E6. The value is random and its
        // uniqueness is not checked here.
        transaction.setReferenceNumber(

                "SCA-"
                        + UUID.randomUUID()
                        .toString()
                        .substring(0, 12)
                        .toUpperCase()
        );

        // Remarks are trimmed but not defaulted; a null stays null.
        transaction.setRemarks(

                request.getRemarks() == null
                        ? null
                        : request.getRemarks().trim()
        );

        try {

            // Flushing forces the insert to run now, inside the try. Any integrity violation
            // raised by the database therefore surfaces here as a 409 rather than at commit, and
            // the returned entity is the one used for the response.
            transaction = transactionRepository
                    .saveAndFlush(transaction);

        } catch (DataIntegrityViolationException exception) {

            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "This credit application request has already been processed",
                    exception);
        }

        // The new totals are derived arithmetically rather than by querying again. Continuing the
        // example, applying 500 gives applied credit 700 and outstanding 0.
        BigDecimal updatedAppliedCredit =
                netAppliedCredit.add(amount);

        BigDecimal updatedOutstanding =
                outstandingBalance
                        .subtract(amount)
                        .max(ZERO);

        // With total 1000, paid 300 and applied 700, the outstanding is zero but neither payments
        // nor credit covers the total alone, so the status becomes SETTLED.
        updateInvoiceStatus(
                invoice,
                paidAmount,
                updatedAppliedCredit,
                updatedOutstanding
        );

        purchaseInvoiceRepository.save(invoice);

        SupplierCreditApplicationResponse response =
                new SupplierCreditApplicationResponse();

        response.setTransactionId(
                transaction.getId());

        response.setSupplierId(
                supplier.getId());

        response.setPurchaseInvoiceId(
                invoice.getId());

        response.setInvoiceNumber(
                invoice.getInvoiceNumber());

        response.setAppliedAmount(
                amount);

        // Computed from the balance read before the insert, so it reflects the new row without
        // another query.
        response.setAvailableCreditBalance(
                availableBalance.subtract(amount));

        response.setOutstandingBalance(
                updatedOutstanding);

        response.setInvoiceStatus(
                invoice.getStatus());

        response.setCreatedAt(
                transaction.getCreatedAt());

        return response;
    }

    // =====================================================
    // REVERSE SUPPLIER CREDIT APPLICATION
    // =====================================================

    @Transactional
    public SupplierCreditReversalResponse
    reverseSupplierCreditApplication(
            Long transactionId,
            SupplierCreditReversalRequest request) {

        // Undoes one earlier credit application. The original row must be a negative
        // CREDIT_APPLIED row with both a supplier and an invoice, and a second reversal of the
        // same row is refused with 409. The invoice's net applied credit must still cover the
        // amount; then a positive reversal row is saved and the invoice status is rederived. No
        // idempotency key is taken here; duplicate protection rests on the link to the reversed
        // transaction.
        if (transactionId == null
                || transactionId <= 0) {

            throw new IllegalArgumentException(
                    "Valid supplier credit transaction ID is required"
            );
        }

        if (request == null) {

            throw new IllegalArgumentException(
                    "Supplier credit reversal request is required");
        }

        SupplierCreditTransaction originalTransaction =
                transactionRepository
                        .findByIdForUpdate(
                                transactionId)
                        .orElseThrow(() -> new EntityNotFoundException(
                                "Supplier credit transaction not found"));

        if (originalTransaction.getTransactionType()
                != SupplierCreditTransactionType.CREDIT_APPLIED
                || originalTransaction.getAmount() == null
                || originalTransaction.getAmount()
                .compareTo(ZERO) >= 0) {

            throw new IllegalArgumentException(
                    "Only negative CREDIT_APPLIED transactions can be reversed"
            );
        }

        if (originalTransaction.getSupplier() == null
                || originalTransaction
                .getPurchaseInvoice() == null) {

            throw new IllegalArgumentException(
                    "Original credit application has invalid supplier or invoice"
            );
        }

        // This check runs after the original row has been fetched through findByIdForUpdate. If
        // that read locks the row, two concurrent reversals of it are checked one after the other.
        if (transactionRepository
                .existsByReversedTransaction_Id(
                        transactionId)) {

            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "This credit application has already been reversed"
            );
        }

        // The supplier and invoice are reloaded by the IDs stored on the original row, in the same
        // supplier-then-invoice order as the apply path.
        Supplier supplier =
                supplierRepository.findByIdForUpdate(
                        originalTransaction
                                .getSupplier()
                                .getId())
                        .orElseThrow(() -> new EntityNotFoundException(
                                "Supplier not found"));

        PurchaseInvoice invoice =
                purchaseInvoiceRepository
                        .findByIdForUpdate(
                                originalTransaction
                                        .getPurchaseInvoice()
                                        .getId())
                        .orElseThrow(() -> new EntityNotFoundException(
                                "Purchase invoice not found"));

        // Checked again because the invoice's purchase may point at a different supplier from the
        // one stored on the original row.
        validateInvoiceOwnership(
                invoice,
                supplier.getId()
        );

        // The original amount is known to be negative, so abs gives the amount that was applied: a
        // row of -250 yields 250.
        BigDecimal reversedAmount =
                originalTransaction.getAmount().abs();

        if (reversedAmount.compareTo(ZERO) <= 0) {

            throw new IllegalArgumentException(
                    "Original application amount must be greater than zero"
            );
        }

        List<SupplierCreditTransaction>
                supplierTransactions =
                transactionRepository
                        .findBySupplierIdOrderByCreatedAtDesc(
                                supplier.getId());

        // Read before the reversal row is saved; the response adds the reversed amount back.
        BigDecimal availableBalance =
                calculateAvailableBalance(
                        supplierTransactions);

        BigDecimal paidAmount =
                safeAmount(
                        paymentRepository
                                .getTotalPurchaseInvoicePayments(
                                        invoice.getId())
                );

        List<SupplierCreditTransaction>
                invoiceTransactions =
                transactionRepository
                        .findByPurchaseInvoice_IdOrderByCreatedAtDesc(
                                invoice.getId());

        BigDecimal netAppliedCredit =
                calculateNetAppliedCredit(
                        invoiceTransactions);

        // Stops the invoice's applied credit from going below zero, for example when this invoice
        // already has other reversals on the ledger.
        if (netAppliedCredit.compareTo(
                reversedAmount) < 0) {

            throw new IllegalArgumentException(
                    "Net applied credit is insufficient for this reversal"
            );
        }

        BigDecimal updatedAppliedCredit =
                netAppliedCredit.subtract(
                        reversedAmount);

        // Example: total 1000, paid 300, net applied 700 and a reversal of 500 leave applied
        // credit 200 and outstanding 500.
        BigDecimal updatedOutstanding =
                calculateOutstanding(
                        invoice.getTotalAmount(),
                        paidAmount,
                        updatedAppliedCredit);

        SupplierCreditTransaction reversalTransaction =
                new SupplierCreditTransaction();

        reversalTransaction.setSupplier(
                supplier);

        reversalTransaction.setPurchaseInvoice(
                invoice);

        reversalTransaction.setTransactionType(
                SupplierCreditTransactionType
                        .CREDIT_APPLICATION_REVERSED);

        // Stored positive so that the signed sum of the ledger gives the credit back to the
        // supplier.
        reversalTransaction.setAmount(
                reversedAmount);

        reversalTransaction.setReferenceNumber(

                "SCR-"
                        + UUID.randomUUID()
                        .toString()
                        .substring(0, 12)
                        .toUpperCase()
        );

        // Unlike the apply path, a missing remark gets a default text. A blank remark is trimmed
        // to an empty string.
        reversalTransaction.setRemarks(

                request.getRemarks() == null
                        ? "Supplier credit application reversed"
                        : request.getRemarks().trim()
        );

        // existsByReversedTransaction_Id checks this link, which is what makes a second reversal
        // of the same row fail.
        reversalTransaction
                .setReversedTransaction(
                        originalTransaction);

        // Not wrapped like the apply path's insert, so an integrity violation here propagates
        // unchanged.
        reversalTransaction =
                transactionRepository.saveAndFlush(
                        reversalTransaction);

        // After the example reversal, paid 300, applied 200 and outstanding 500 give
        // PARTIALLY_SETTLED.
        updateInvoiceStatus(
                invoice,
                paidAmount,
                updatedAppliedCredit,
                updatedOutstanding
        );

        purchaseInvoiceRepository.save(invoice);

        SupplierCreditReversalResponse response =
                new SupplierCreditReversalResponse();

        response.setReversalTransactionId(
                reversalTransaction.getId());

        response.setReversalReferenceNumber(
                reversalTransaction
                        .getReferenceNumber());

        response.setOriginalTransactionId(
                originalTransaction.getId());

        response.setOriginalReferenceNumber(
                originalTransaction
                        .getReferenceNumber());

        response.setSupplierId(
                supplier.getId());

        response.setPurchaseInvoiceId(
                invoice.getId());

        response.setInvoiceNumber(
                invoice.getInvoiceNumber());

        response.setReversedAmount(
                reversedAmount);

        response.setAvailableCreditBalance(
                availableBalance.add(
                        reversedAmount));

        response.setOutstandingBalance(
                updatedOutstanding);

        response.setInvoiceStatus(
                invoice.getStatus());

        response.setCreatedAt(
                reversalTransaction
                        .getCreatedAt());

        return response;
    }

    // =====================================================
    // HELPER METHODS
    // =====================================================

    private String normalizeIdempotencyKey(
            String rawKey) {

        // Rejects a missing or whitespace-only key with 400 and returns the trimmed key, so " abc
        // " and "abc" are treated as the same key. The 100-character limit applies after trimming.
        if (rawKey == null || rawKey.isBlank()) {

            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key header is required");
        }

        String key = rawKey.trim();

        if (key.length() > 100) {

            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key cannot exceed 100 characters");
        }

        return key;
    }

    /**
     * Throws unless the invoice's purchase and that purchase's supplier are both present and the
     * supplier ID equals the given one. supplierId must not be null, because equals is called on
     * it.
     */
    private void validateInvoiceOwnership(
            PurchaseInvoice invoice,
            Long supplierId
    ) {

        if (invoice.getPurchase() == null
                || invoice.getPurchase().getSupplier() == null
                || invoice.getPurchase()
                .getSupplier()
                .getId() == null
                || !supplierId.equals(
                invoice.getPurchase()
                        .getSupplier()
                        .getId()
        )) {

            throw new IllegalArgumentException(
                    "Purchase invoice does not belong to this supplier"
            );
        }
    }

    /**
     * Signed sum of every amount, with null amounts counted as zero; an empty list gives zero.
     */
    private BigDecimal calculateAvailableBalance(
            List<SupplierCreditTransaction>
                    transactions
    ) {

        return transactions.stream()
                .map(SupplierCreditTransaction::getAmount)
                .map(this::safeAmount)
                .reduce(
                        ZERO,
                        BigDecimal::add
                );
    }

    /**
     * Sums the absolute amounts of rows of one type only. A total is therefore never negative and
     * does not depend on the sign stored for that type.
     */
    private BigDecimal calculateTotal(
            List<SupplierCreditTransaction>
                    transactions,
            SupplierCreditTransactionType type
    ) {

        return transactions.stream()
                .filter(transaction ->
                        transaction.getTransactionType()
                                == type
                )
                .map(
                        SupplierCreditTransaction::getAmount
                )
                .map(this::safeAmount)
                .map(BigDecimal::abs)
                .reduce(
                        ZERO,
                        BigDecimal::add
                );
    }

    /**
     * Applications minus reversals, both taken as absolute totals, floored at zero so that extra
     * reversals cannot produce a negative applied credit.
     */
    private BigDecimal calculateNetAppliedCredit(
            List<SupplierCreditTransaction>
                    transactions
    ) {

        BigDecimal applied =
                calculateTotal(
                        transactions,
                        SupplierCreditTransactionType
                                .CREDIT_APPLIED
                );

        BigDecimal reversed =
                calculateTotal(
                        transactions,
                        SupplierCreditTransactionType
                                .CREDIT_APPLICATION_REVERSED
                );

        return applied
                .subtract(reversed)
                .max(ZERO);
    }

    /**
     * Total minus paid minus applied credit, with nulls counted as zero and the result floored at
     * zero. Total 1000, paid 800 and credit 300 give 0, not -100.
     */
    private BigDecimal calculateOutstanding(
            BigDecimal totalAmount,
            BigDecimal paidAmount,
            BigDecimal appliedCredit
    ) {

        return safeAmount(totalAmount)
                .subtract(
                        safeAmount(
                                paidAmount
                        )
                )
                .subtract(
                        safeAmount(
                                appliedCredit
                        )
                )
                .max(ZERO);
    }

    /**
     * Turns null into zero; applied to repository and entity amounts before arithmetic.
     */
    private BigDecimal safeAmount(
            BigDecimal amount
    ) {

        return amount == null
                ? ZERO
                : amount;
    }

    /**
     * When nothing is outstanding, picks one of the full statuses; otherwise the partial status
     * depends on which of payments and credit are positive. The caller passes values it has
     * already computed, so payments are not read again here.
     */
    private void updateInvoiceStatus(
            PurchaseInvoice invoice,
            BigDecimal paidAmount,
            BigDecimal appliedCredit,
            BigDecimal outstandingBalance
    ) {

        BigDecimal totalAmount =
                safeAmount(
                        invoice.getTotalAmount()
                );

        // Full payment takes precedence: paid 1000 against a total of 1000 is PAID even if credit
        // was also applied. CREDITED needs credit alone to cover the total with no payment at all.
        // Any other mix, such as paid 300 plus credit 700, is SETTLED.
        if (outstandingBalance.compareTo(ZERO) == 0) {

            if (paidAmount.compareTo(
                    totalAmount
            ) >= 0) {

                invoice.setStatus(
                        PurchaseInvoiceStatus.PAID
                );

            } else if (
                    appliedCredit.compareTo(
                            totalAmount
                    ) >= 0
                            && paidAmount.compareTo(
                            ZERO
                    ) == 0
            ) {

                invoice.setStatus(
                        PurchaseInvoiceStatus.CREDITED
                );

            } else {

                invoice.setStatus(
                        PurchaseInvoiceStatus.SETTLED
                );
            }

            return;
        }

        // From here the outstanding balance is positive. Both sources positive gives
        // PARTIALLY_SETTLED, one source alone gives PARTIALLY_PAID or PARTIALLY_CREDITED, and
        // neither gives UNPAID, as when an invoice's only application is reversed and there are no
        // payments.
        if (
                paidAmount.compareTo(
                        ZERO
                ) > 0
                        && appliedCredit.compareTo(
                        ZERO
                ) > 0
        ) {

            invoice.setStatus(
                    PurchaseInvoiceStatus
                            .PARTIALLY_SETTLED
            );

            return;
        }

        if (
                paidAmount.compareTo(
                        ZERO
                ) > 0
        ) {

            invoice.setStatus(
                    PurchaseInvoiceStatus
                            .PARTIALLY_PAID
            );

            return;
        }

        if (
                appliedCredit.compareTo(
                        ZERO
                ) > 0
        ) {

            invoice.setStatus(
                    PurchaseInvoiceStatus
                            .PARTIALLY_CREDITED
            );

            return;
        }

        invoice.setStatus(
                PurchaseInvoiceStatus.UNPAID
        );
    }

    /**
     * Copies one ledger row as stored, keeping its signed amount, so applications show as
     * negative. The credit note and invoice fields are filled only when those links exist.
     */
    private SupplierCreditTransactionResponse
    convertToTransactionResponse(
            SupplierCreditTransaction transaction
    ) {

        SupplierCreditTransactionResponse response =
                new SupplierCreditTransactionResponse();

        response.setId(
                transaction.getId()
        );

        response.setTransactionType(
                transaction.getTransactionType()
        );

        response.setAmount(
                transaction.getAmount()
        );

        response.setReferenceNumber(
                transaction.getReferenceNumber()
        );

        response.setRemarks(
                transaction.getRemarks()
        );

        response.setCreatedAt(
                transaction.getCreatedAt()
        );

        if (
                transaction.getPurchaseCreditNote()
                        != null
        ) {

            response.setPurchaseCreditNoteId(
                    transaction
                            .getPurchaseCreditNote()
                            .getId()
            );

            response.setCreditNoteNumber(
                    transaction
                            .getPurchaseCreditNote()
                            .getCreditNoteNumber()
            );
        }

        if (
                transaction.getPurchaseInvoice()
                        != null
        ) {

            response.setPurchaseInvoiceId(
                    transaction
                            .getPurchaseInvoice()
                            .getId()
            );

            response.setInvoiceNumber(
                    transaction
                            .getPurchaseInvoice()
                            .getInvoiceNumber()
            );
        }

        return response;
    }

    /**
     * Leaves the aggregation to a repository query, passing the four ledger types as parameters,
     * and maps each returned row by position. Column 0 is read as any Number and narrowed to long.
     * Columns 1 to 4 go through toBigDecimal, and only column 2 is floored at zero.
     */
    @Transactional(readOnly = true)
    public List<CreditAccountSummaryResponse>
    getCreditAccountSummaries() {

        return transactionRepository
                .getActiveSupplierCreditSummaries(

                        SupplierCreditTransactionType
                                .CREDIT_NOTE_ISSUED,

                        SupplierCreditTransactionType
                                .CREDIT_APPLIED,

                        SupplierCreditTransactionType
                                .CREDIT_APPLICATION_REVERSED,

                        SupplierCreditTransactionType
                                .REFUND
                )
                .stream()
                .map(row ->

                        new CreditAccountSummaryResponse(

                                ((Number)
                                        row[0])
                                        .longValue(),

                                toBigDecimal(
                                        row[1]
                                ),

                                toBigDecimal(
                                        row[2]
                                ).max(ZERO),

                                toBigDecimal(
                                        row[3]
                                ),

                                toBigDecimal(
                                        row[4]
                                )
                        )
                )
                .toList();
    }

    /**
     * Converts a query column to BigDecimal. Null becomes zero, and a BigDecimal is returned as it
     * is. Any other value goes through its string form: a Long 42 becomes 42, and a Double 0.1
     * becomes exactly 0.1 rather than its binary expansion. A non-numeric string throws
     * NumberFormatException.
     */
    private BigDecimal toBigDecimal(
            Object value
    ) {

        if (value == null) {

            return ZERO;
        }

        if (
                value instanceof BigDecimal decimal
        ) {

            return decimal;
        }

        return new BigDecimal(
                value.toString()
        );
    }
}
