/*
 * Records customer receipts against sales invoices and supplier payments against purchase
 * invoices, and lists stored payments. Each recording call validates the request, hashes its
 * content and uses the caller's idempotency key to replay an earlier result. It then locks the
 * invoice row, checks the key again, and works out the unpaid balance from the invoice total,
 * earlier payments and net applied credit. Finally it saves the payment with a generated number
 * and moves the invoice status to match the new totals. Both flows share the validation, hashing,
 * balance and status helpers below.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.PaymentRequest;
import com.inventory.management.dto.response.PaymentResponse;
import com.inventory.management.entity.Payment;
import com.inventory.management.entity.PurchaseInvoice;
import com.inventory.management.entity.SalesInvoice;
import com.inventory.management.entity.SupplierCreditTransaction;
import com.inventory.management.enums.CustomerCreditTransactionType;
import com.inventory.management.enums.PaymentType;
import com.inventory.management.enums.PurchaseInvoiceStatus;
import com.inventory.management.enums.SalesInvoiceStatus;
import com.inventory.management.enums.SupplierCreditTransactionType;
import com.inventory.management.repository.CustomerCreditTransactionRepository;
import com.inventory.management.repository.PaymentRepository;
import com.inventory.management.repository.PurchaseInvoiceRepository;
import com.inventory.management.repository.SalesInvoiceRepository;
import com.inventory.management.repository.SupplierCreditTransactionRepository;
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
 * The class-level transaction spans each whole recording call, so the invoice row lock holds until
 * commit, and the status set on the loaded invoice is written at commit without an explicit save.
 */
@Service
@Transactional
public class PaymentService {

    private static final BigDecimal ZERO = BigDecimal.ZERO;

    /**
     * Passed to the repository query so that it nets applied credit against reversed applications;
     * the supplier side does the same netting in memory in getAppliedSupplierCreditAmount.
     */
    private static final List<CustomerCreditTransactionType> SALES_CREDIT_TYPES = List.of(
            CustomerCreditTransactionType.CREDIT_APPLIED,
            CustomerCreditTransactionType.CREDIT_APPLICATION_REVERSED
    );

    private final PaymentRepository paymentRepository;
    private final SalesInvoiceRepository salesInvoiceRepository;
    private final PurchaseInvoiceRepository purchaseInvoiceRepository;
    private final CustomerCreditTransactionRepository customerCreditTransactionRepository;
    private final SupplierCreditTransactionRepository supplierCreditTransactionRepository;
    private final BusinessCodeGenerator businessCodeGenerator;

    public PaymentService(
            PaymentRepository paymentRepository,
            SalesInvoiceRepository salesInvoiceRepository,
            PurchaseInvoiceRepository purchaseInvoiceRepository,
            CustomerCreditTransactionRepository customerCreditTransactionRepository,
            SupplierCreditTransactionRepository supplierCreditTransactionRepository,
            BusinessCodeGenerator businessCodeGenerator
    ) {
        this.paymentRepository = paymentRepository;
        this.salesInvoiceRepository = salesInvoiceRepository;
        this.purchaseInvoiceRepository = purchaseInvoiceRepository;
        this.customerCreditTransactionRepository = customerCreditTransactionRepository;
        this.supplierCreditTransactionRepository = supplierCreditTransactionRepository;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    /**
     * The order of steps matters: the unlocked key lookup returns replays cheaply, the locked
     * re-check stops two concurrent calls with one key from both inserting, and the balance is
     * read only after the lock, so concurrent payments see each other's totals. Example: total
     * 1000, paid 300, credit 200 leaves 500; paying 500 gives paid 800, remaining 0, and status
     * SETTLED.
     */
    public PaymentResponse recordCustomerPayment(
            Long invoiceId,
            PaymentRequest request,
            String rawIdempotencyKey
    ) {
        validateInvoiceId(invoiceId);
        validateRequest(request);

        String idempotencyKey = normalizeIdempotencyKey(rawIdempotencyKey);
        String requestHash = createRequestHash(invoiceId, request, PaymentType.CUSTOMER_RECEIPT);

        Optional<PaymentResponse> existingPayment = findExistingPayment(
                idempotencyKey,
                requestHash
        );

        if (existingPayment.isPresent()) {
            return existingPayment.get();
        }

        // Locks the invoice for the rest of the transaction, so competing payments on the same
        // invoice run one after another.
        SalesInvoice invoice = salesInvoiceRepository
                .findByIdForUpdate(invoiceId)
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "Sales invoice not found with ID: " + invoiceId
                ));

        // Check again under the invoice lock in case a concurrent request with the same key has completed
        existingPayment = findExistingPayment(idempotencyKey, requestHash);

        if (existingPayment.isPresent()) {
            return existingPayment.get();
        }

        BigDecimal totalAmount = safeAmount(invoice.getTotalAmount());
        // The sum covers stored payments only; the new payment is not saved yet, so it is added
        // back when the status is updated below.
        BigDecimal paidAmount = safeAmount(paymentRepository.getTotalSalesInvoicePayments(invoiceId));
        BigDecimal appliedCredit = getAppliedSalesCreditAmount(invoiceId);
        BigDecimal remainingAmount = calculateRemainingAmount(
                totalAmount,
                paidAmount,
                appliedCredit
        );

        // Throws if nothing is owed or the amount is more than the balance; an amount equal to the
        // balance is accepted.
        validatePaymentAmount(request.getAmount(), remainingAmount);

        Payment payment = createPayment(
                request,
                PaymentType.CUSTOMER_RECEIPT,
                idempotencyKey,
                requestHash
        );

        payment.setSalesInvoice(invoice);

        // The payment is saved before the status change so that a conflict raised by savePayment
        // aborts the call before the invoice status is touched.
        Payment savedPayment = savePayment(payment);

        // The new amount is added by hand because paidAmount was read before this payment was
        // saved.
        updateSalesInvoiceStatus(
                invoice,
                paidAmount.add(request.getAmount()),
                appliedCredit
        );

        return convertToResponse(savedPayment);
    }

    /**
     * Mirrors recordCustomerPayment for purchase invoices: same locking, key re-check and balance
     * rules, but supplier credit is summed from loaded transactions rather than by a repository
     * total.
     */
    public PaymentResponse recordSupplierPayment(
            Long invoiceId,
            PaymentRequest request,
            String rawIdempotencyKey
    ) {
        validateInvoiceId(invoiceId);
        validateRequest(request);

        String idempotencyKey = normalizeIdempotencyKey(rawIdempotencyKey);
        String requestHash = createRequestHash(invoiceId, request, PaymentType.SUPPLIER_PAYMENT);

        Optional<PaymentResponse> existingPayment = findExistingPayment(
                idempotencyKey,
                requestHash
        );

        if (existingPayment.isPresent()) {
            return existingPayment.get();
        }

        PurchaseInvoice invoice = purchaseInvoiceRepository
                .findByIdForUpdate(invoiceId)
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "Purchase invoice not found with ID: " + invoiceId
                ));

        // Check again under the invoice lock in case a concurrent request with the same key has completed
        existingPayment = findExistingPayment(idempotencyKey, requestHash);

        if (existingPayment.isPresent()) {
            return existingPayment.get();
        }

        BigDecimal totalAmount = safeAmount(invoice.getTotalAmount());
        BigDecimal paidAmount = safeAmount(paymentRepository.getTotalPurchaseInvoicePayments(invoiceId));
        BigDecimal appliedCredit = getAppliedSupplierCreditAmount(invoiceId);
        BigDecimal remainingAmount = calculateRemainingAmount(
                totalAmount,
                paidAmount,
                appliedCredit
        );

        validatePaymentAmount(request.getAmount(), remainingAmount);

        Payment payment = createPayment(
                request,
                PaymentType.SUPPLIER_PAYMENT,
                idempotencyKey,
                requestHash
        );

        payment.setPurchaseInvoice(invoice);

        Payment savedPayment = savePayment(payment);

        updatePurchaseInvoiceStatus(
                invoice,
                paidAmount.add(request.getAmount()),
                appliedCredit
        );

        return convertToResponse(savedPayment);
    }

    /**
     * Read-only listing, newest payment date first; each entity goes through convertToResponse.
     */
    @Transactional(readOnly = true)
    public List<PaymentResponse> getAllPayments() {
        return paymentRepository.findAllByOrderByPaymentDateDesc()
                .stream()
                .map(this::convertToResponse)
                .toList();
    }

    @Transactional(readOnly = true)
    public PaymentResponse getPaymentById(Long paymentId) {
        Payment payment = paymentRepository.findById(paymentId)
                .orElseThrow(() -> new ResponseStatusException(
                        HttpStatus.NOT_FOUND,
                        "Payment not found with ID: " + paymentId
                ));

        return convertToResponse(payment);
    }

    /**
     * Checks that the invoice exists first so that an unknown ID gives 404 rather than an empty
     * list.
     */
    @Transactional(readOnly = true)
    public List<PaymentResponse> getPaymentBySalesInvoice(Long invoiceId) {
        validateInvoiceId(invoiceId);

        if (!salesInvoiceRepository.existsById(invoiceId)) {
            throw new ResponseStatusException(
                    HttpStatus.NOT_FOUND,
                    "Sales invoice not found with ID: " + invoiceId
            );
        }

        return paymentRepository.findAllBySalesInvoice_IdOrderByPaymentDateDesc(invoiceId)
                .stream()
                .map(this::convertToResponse)
                .toList();
    }

    /**
     * Same as the sales lookup: 404 for an unknown purchase invoice, otherwise its payments by
     * descending date.
     */
    @Transactional(readOnly = true)
    public List<PaymentResponse> getPaymentByPurchaseInvoice(Long invoiceId) {
        validateInvoiceId(invoiceId);

        if (!purchaseInvoiceRepository.existsById(invoiceId)) {
            throw new ResponseStatusException(
                    HttpStatus.NOT_FOUND,
                    "Purchase invoice not found with ID: " + invoiceId
            );
        }

        return paymentRepository.findAllByPurchaseInvoice_IdOrderByPaymentDateDesc(invoiceId)
                .stream()
                .map(this::convertToResponse)
                .toList();
    }

    /**
     * A missing or blank key is rejected; otherwise the key is trimmed before the 100-character
     * check and before lookup, so "  abc  " and "abc" count as the same key.
     */
    private String normalizeIdempotencyKey(String key) {
        if (key == null || key.isBlank()) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key header is required"
            );
        }

        String normalized = key.trim();

        if (normalized.length() > 100) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key cannot exceed 100 characters"
            );
        }

        return normalized;
    }

    // SHA-256 of a canonical form of the request, used to detect key reuse with different content
    private String createRequestHash(
            Long invoiceId,
            PaymentRequest request,
            PaymentType paymentType
    ) {
        // The amount goes through stripTrailingZeros, so 10.5 and 10.50 give the same hash. Null
        // and blank optional fields both become "", so omitting a reference or sending spaces
        // hashes alike. The type and invoice ID are included, so reusing a key for another invoice
        // or direction gives a different hash.
        String canonicalRequest = String.join(
                "|",
                paymentType.name(),
                invoiceId.toString(),
                request.getAmount().stripTrailingZeros().toPlainString(),
                request.getPaymentMethod().name(),
                request.getPaymentDate().toString(),
                normalizeOptional(request.getReferenceNumber()),
                normalizeOptional(request.getRemarks())
        );

        try {
            // The IllegalStateException is not mapped to an HTTP status here, unlike the
            // validation failures.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(canonicalRequest.getBytes(StandardCharsets.UTF_8));

            // A 32-byte digest becomes a 64-character lowercase hex string, and that string is
            // compared against the stored requestHash.
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(
                    "SHA-256 algorithm is not available",
                    exception
            );
        }
    }

    /**
     * Used both for hashing and for the stored reference and remarks, so stored values match what
     * was hashed.
     */
    private String normalizeOptional(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Keys are looked up across all payments regardless of type. A stored payment with the same
     * hash is replayed as its response, while a different hash means the key was reused for other
     * content and gives 409.
     */
    private Optional<PaymentResponse> findExistingPayment(
            String idempotencyKey,
            String requestHash
    ) {
        return paymentRepository.findByIdempotencyKey(idempotencyKey)
                .map(existingPayment -> {
                    if (!requestHash.equals(existingPayment.getRequestHash())) {
                        throw new ResponseStatusException(
                                HttpStatus.CONFLICT,
                                "This Idempotency-Key has already been used with a different payment request"
                        );
                    }

                    return convertToResponse(existingPayment);
                });
    }

    /**
     * Builds the payment without an invoice link or payment number; the caller attaches the
     * invoice and savePayment assigns the number.
     */
    private Payment createPayment(
            PaymentRequest request,
            PaymentType paymentType,
            String idempotencyKey,
            String requestHash
    ) {
        Payment payment = new Payment();

        payment.setPaymentType(paymentType);
        payment.setPaymentMethod(request.getPaymentMethod());
        payment.setPaymentDate(request.getPaymentDate());
        payment.setAmount(request.getAmount());
        payment.setReferenceNumber(normalizeOptional(request.getReferenceNumber()));
        payment.setRemarks(normalizeOptional(request.getRemarks()));
        payment.setIdempotencyKey(idempotencyKey);
        payment.setRequestHash(requestHash);

        return payment;
    }

    /**
     * The number is generated inside the try so that every attempt gets a fresh code. saveAndFlush
     * forces the insert now, so an integrity violation, such as a clash with a concurrent insert,
     * surfaces here as 409 instead of at commit.
     */
    private Payment savePayment(Payment payment) {
        try {
            payment.setPaymentNumber(businessCodeGenerator.nextCode("PAYMENT", "PAY"));

            return paymentRepository.saveAndFlush(payment);
        } catch (DataIntegrityViolationException exception) {
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "Payment could not be saved because the request key or payment number conflicts with an existing record",
                    exception
            );
        }
    }

    /**
     * Null, zero and negative IDs all give 400 before any repository call.
     */
    private void validateInvoiceId(Long invoiceId) {
        if (invoiceId == null || invoiceId <= 0L) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Invoice ID must be greater than zero"
            );
        }
    }

    /**
     * Checks run in order, so the amount null test guards the scale arithmetic that follows.
     * Example: 12345678901.00 has precision 13 and scale 2, so 11 integer digits and rejected;
     * 0.005 has scale 3 and is rejected; 1E+3 has precision 1 and scale -3, so 4 integer digits
     * and accepted.
     */
    private void validateRequest(PaymentRequest request) {
        if (request == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Payment request is required"
            );
        }

        BigDecimal amount = request.getAmount();

        if (amount == null || amount.compareTo(ZERO) <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Payment amount must be greater than zero"
            );
        }

        if (amount.scale() > 2 || amount.precision() - amount.scale() > 10) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Payment amount supports up to 10 integer digits and 2 decimal places"
            );
        }

        if (request.getPaymentMethod() == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Payment method is required"
            );
        }

        if (request.getPaymentDate() == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Payment date is required"
            );
        }

        // LocalDate.now() uses the server's default time zone, so "today" follows the server
        // clock, not the caller's.
        if (request.getPaymentDate().isAfter(LocalDate.now())) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Payment date cannot be in the future"
            );
        }
    }

    private void validatePaymentAmount(
            BigDecimal paymentAmount,
            BigDecimal remainingAmount
    ) {
        // A fully settled invoice rejects any further payment here, even a tiny one.
        if (remainingAmount.compareTo(ZERO) <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "This invoice has no outstanding balance"
            );
        }

        if (paymentAmount.compareTo(remainingAmount) > 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Payment amount exceeds remaining balance. Remaining amount: "
                            + remainingAmount
            );
        }
    }

    /**
     * Floors at zero, so over-settlement never yields a negative balance: total 100, paid 80,
     * credit 30 gives -10, returned as 0. Null inputs count as zero.
     */
    private BigDecimal calculateRemainingAmount(
            BigDecimal totalAmount,
            BigDecimal paidAmount,
            BigDecimal creditedAmount
    ) {
        return safeAmount(totalAmount)
                .subtract(safeAmount(paidAmount))
                .subtract(safeAmount(creditedAmount))
                .max(ZERO);
    }

    /**
     * A null sum, meaning no matching transactions, counts as zero, and a net negative result is
     * clamped to zero.
     */
    private BigDecimal getAppliedSalesCreditAmount(Long invoiceId) {
        BigDecimal amount = customerCreditTransactionRepository
                .getNetAppliedCreditForSalesInvoice(invoiceId, SALES_CREDIT_TYPES);

        return safeAmount(amount).max(ZERO);
    }

    /**
     * Each amount is taken as an absolute value, so the sign used when storing does not matter.
     * Example: applied 300 and 100, reversed 150, gives 400 - 150 = 250. The load order plays no
     * part in the sums.
     */
    private BigDecimal getAppliedSupplierCreditAmount(Long invoiceId) {
        List<SupplierCreditTransaction> transactions =
                supplierCreditTransactionRepository.findByPurchaseInvoice_IdOrderByCreatedAtDesc(
                        invoiceId
                );

        BigDecimal applied = transactions.stream()
                .filter(transaction ->
                        transaction.getTransactionType()
                                == SupplierCreditTransactionType.CREDIT_APPLIED
                )
                .map(transaction -> safeAmount(transaction.getAmount()).abs())
                .reduce(ZERO, BigDecimal::add);

        BigDecimal reversed = transactions.stream()
                .filter(transaction ->
                        transaction.getTransactionType()
                                == SupplierCreditTransactionType
                                .CREDIT_APPLICATION_REVERSED
                )
                .map(transaction -> safeAmount(transaction.getAmount()).abs())
                .reduce(ZERO, BigDecimal::add);

        return applied.subtract(reversed).max(ZERO);
    }

    /**
     * Treats a null amount as zero so that the arithmetic above never meets null.
     */
    private BigDecimal safeAmount(BigDecimal amount) {
        return amount != null ? amount : ZERO;
    }

    /**
     * Status is derived only from the totals passed in, never from the previous status. A fully
     * covered invoice is PAID when payments alone reach the total, CREDITED when credit alone
     * does, and otherwise SETTLED. A partly covered invoice is named by which of payment and
     * credit are nonzero.
     */
    private void updateSalesInvoiceStatus(
            SalesInvoice invoice,
            BigDecimal paidAmount,
            BigDecimal creditedAmount
    ) {
        BigDecimal total = safeAmount(invoice.getTotalAmount());
        BigDecimal remaining = calculateRemainingAmount(
                total,
                paidAmount,
                creditedAmount
        );

        if (remaining.compareTo(ZERO) == 0) {
            // Payment is checked first, so an invoice where payments reach the total is PAID even
            // when credit was also applied.
            if (paidAmount.compareTo(total) >= 0) {
                invoice.setStatus(SalesInvoiceStatus.PAID);
            } else if (creditedAmount.compareTo(total) >= 0) {
                invoice.setStatus(SalesInvoiceStatus.CREDITED);
            } else {
                invoice.setStatus(SalesInvoiceStatus.SETTLED);
            }

            return;
        }

        // Example with remaining above zero: paid 200 with credit 0 gives PARTIALLY_PAID, while
        // paid 200 with credit 50 gives PARTIALLY_SETTLED.
        if (
                paidAmount.compareTo(ZERO) > 0
                        && creditedAmount.compareTo(ZERO) > 0
        ) {
            invoice.setStatus(SalesInvoiceStatus.PARTIALLY_SETTLED);
        } else if (paidAmount.compareTo(ZERO) > 0) {
            invoice.setStatus(SalesInvoiceStatus.PARTIALLY_PAID);
        } else if (creditedAmount.compareTo(ZERO) > 0) {
            invoice.setStatus(SalesInvoiceStatus.PARTIALLY_CREDITED);
        } else {
            invoice.setStatus(SalesInvoiceStatus.UNPAID);
        }
    }

    /**
     * Same rules as updateSalesInvoiceStatus, applied to the purchase invoice status values.
     */
    private void updatePurchaseInvoiceStatus(
            PurchaseInvoice invoice,
            BigDecimal paidAmount,
            BigDecimal creditedAmount
    ) {
        BigDecimal total = safeAmount(invoice.getTotalAmount());
        BigDecimal remaining = calculateRemainingAmount(
                total,
                paidAmount,
                creditedAmount
        );

        if (remaining.compareTo(ZERO) == 0) {
            if (paidAmount.compareTo(total) >= 0) {
                invoice.setStatus(PurchaseInvoiceStatus.PAID);
            } else if (creditedAmount.compareTo(total) >= 0) {
                invoice.setStatus(PurchaseInvoiceStatus.CREDITED);
            } else {
                invoice.setStatus(PurchaseInvoiceStatus.SETTLED);
            }

            return;
        }

        if (
                paidAmount.compareTo(ZERO) > 0
                        && creditedAmount.compareTo(ZERO) > 0
        ) {
            invoice.setStatus(PurchaseInvoiceStatus.PARTIALLY_SETTLED);
        } else if (paidAmount.compareTo(ZERO) > 0) {
            invoice.setStatus(PurchaseInvoiceStatus.PARTIALLY_PAID);
        } else if (creditedAmount.compareTo(ZERO) > 0) {
            invoice.setStatus(PurchaseInvoiceStatus.PARTIALLY_CREDITED);
        } else {
            invoice.setStatus(PurchaseInvoiceStatus.UNPAID);
        }
    }

    /**
     * Used for fresh saves, replays and listings alike, so a replayed request returns the same ID
     * and payment number as the first call. Invoice ID and number fields are filled only for an
     * invoice that is linked.
     */
    private PaymentResponse convertToResponse(Payment payment) {
        PaymentResponse response = new PaymentResponse();

        response.setId(payment.getId());
        response.setPaymentNumber(payment.getPaymentNumber());
        response.setPaymentType(payment.getPaymentType());
        response.setPaymentMethod(payment.getPaymentMethod());
        response.setPaymentDate(payment.getPaymentDate());
        response.setAmount(payment.getAmount());
        response.setReferenceNumber(payment.getReferenceNumber());
        response.setRemarks(payment.getRemarks());
        response.setCreatedAt(payment.getCreatedAt());

        if (payment.getSalesInvoice() != null) {
            response.setSalesInvoiceId(payment.getSalesInvoice().getId());
            response.setSalesInvoiceNumber(
                    payment.getSalesInvoice().getInvoiceNumber()
            );
        }

        if (payment.getPurchaseInvoice() != null) {
            response.setPurchaseInvoiceId(payment.getPurchaseInvoice().getId());
            response.setPurchaseInvoiceNumber(
                    payment.getPurchaseInvoice().getInvoiceNumber()
            );
        }

        return response;
    }
}
