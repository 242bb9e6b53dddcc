/*
 * Keeps a customer credit ledger of signed transaction amounts and uses it to settle sales
 * invoices. Available credit is the plain sum of every signed amount in a customer's history,
 * while per-type totals add up absolute values. Applying credit loads the customer and invoice
 * through their ForUpdate finders, checks the customer's balance and the invoice's outstanding
 * amount, writes a negative CREDIT_APPLIED row, and recomputes the invoice status. Reversing
 * writes a positive CREDIT_APPLICATION_REVERSED row linked to the original and recomputes the
 * status the same way. The read methods return a balance view with full history and per-customer
 * summaries from an aggregate query.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.CustomerCreditApplicationRequest;
import com.inventory.management.dto.request.CustomerCreditReversalRequest;
import com.inventory.management.dto.response.CreditAccountSummaryResponse;
import com.inventory.management.dto.response.CustomerCreditApplicationResponse;
import com.inventory.management.dto.response.CustomerCreditBalanceResponse;
import com.inventory.management.dto.response.CustomerCreditReversalResponse;
import com.inventory.management.dto.response.CustomerCreditTransactionResponse;
import com.inventory.management.entity.Customer;
import com.inventory.management.entity.CustomerCreditTransaction;
import com.inventory.management.entity.SalesInvoice;
import com.inventory.management.enums.CustomerCreditTransactionType;
import com.inventory.management.enums.SalesInvoiceStatus;
import com.inventory.management.repository.CustomerCreditTransactionRepository;
import com.inventory.management.repository.CustomerRepository;
import com.inventory.management.repository.PaymentRepository;
import com.inventory.management.repository.SalesInvoiceRepository;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

@Service
@Transactional(readOnly = true)
public class CustomerCreditService {

    /**
     * Amounts are always compared with compareTo against this constant, never with equals, because
     * BigDecimal equals also compares scale, so 0.00 would not equal 0.
     */
    private static final BigDecimal ZERO = BigDecimal.ZERO;
    /**
     * These are the two transaction types whose rows make up an invoice's applied credit when
     * passed to getNetAppliedCreditForSalesInvoice; getNetAppliedCredit floors the query result at
     * zero.
     */
    private static final List<CustomerCreditTransactionType> APPLIED_TYPES =
            List.of(
                    CustomerCreditTransactionType.CREDIT_APPLIED,
                    CustomerCreditTransactionType.CREDIT_APPLICATION_REVERSED
            );

    private final CustomerRepository customerRepository;
    private final CustomerCreditTransactionRepository transactionRepository;
    private final SalesInvoiceRepository salesInvoiceRepository;
    private final PaymentRepository paymentRepository;

    public CustomerCreditService(
            CustomerRepository customerRepository,
            CustomerCreditTransactionRepository transactionRepository,
            SalesInvoiceRepository salesInvoiceRepository,
            PaymentRepository paymentRepository
    ) {
        this.customerRepository = customerRepository;
        this.transactionRepository = transactionRepository;
        this.salesInvoiceRepository = salesInvoiceRepository;
        this.paymentRepository = paymentRepository;
    }

    /**
     * Rejects a null or non-positive ID with 400 and a missing customer with 404, then builds
     * every figure from one newest-first history. Example: rows +100 issued, -30 applied and +10
     * reversed give issued 100, applied 20 and available 80.
     */
    public CustomerCreditBalanceResponse getCustomerCreditBalance(Long customerId) {

        validateCustomerId(customerId);

        Customer customer = customerRepository.findById(customerId)
                .orElseThrow(() ->
                        new ResponseStatusException(
                                HttpStatus.NOT_FOUND,
                                "Customer not found with ID: " + customerId
                        )
                );

        // The newest-first order only affects the transaction list in the response, because all
        // the sums are independent of order.
        List<CustomerCreditTransaction> transactions =
                transactionRepository.findByCustomerIdOrderByCreatedAtDesc(customerId);

        BigDecimal totalCreditIssued =
                sumByType(transactions, CustomerCreditTransactionType.CREDIT_NOTE_ISSUED);

        // Net applied is the absolute total of CREDIT_APPLIED rows minus the absolute total of
        // reversals, floored at zero.
        BigDecimal totalCreditApplied =
                calculateNetAppliedCredit(transactions);

        BigDecimal totalRefunded =
                sumByType(transactions, CustomerCreditTransactionType.REFUND);

        // Uses the signed amounts of all rows, not the three totals above, so a row of any other
        // type still moves the available balance.
        BigDecimal availableBalance =
                calculateAvailableBalance(transactions);

        CustomerCreditBalanceResponse response = new CustomerCreditBalanceResponse();
        response.setCustomerId(customer.getId());
        response.setCustomerCode(customer.getCustomerCode());
        response.setCustomerName(customer.getCustomerName());
        response.setTotalCreditIssued(totalCreditIssued);
        response.setTotalCreditApplied(totalCreditApplied);
        response.setTotalRefunded(totalRefunded);
        response.setAvailableCreditBalance(availableBalance);
        response.setTransactions(
                transactions.stream()
                        .map(this::convertToResponse)
                        .toList()
        );

        return response;
    }

    /**
     * The steps run in this order: validate the request, normalize the key, load the customer,
     * reject a reused key, load the invoice and check its owner, check the balance and outstanding
     * amount, then insert the row and update the invoice. Any exception thrown here rolls back the
     * transaction.
     */
    @Transactional
    public CustomerCreditApplicationResponse applyCustomerCredit(
            CustomerCreditApplicationRequest request,
            String rawIdempotencyKey
    ) {
        validateApplicationRequest(request);

        // The key must be non-blank and is trimmed before use, so "abc" and " abc " count as the
        // same request.
        String idempotencyKey = normalizeIdempotencyKey(rawIdempotencyKey);

        Long customerId = request.getCustomerId();
        Long invoiceId = request.getSalesInvoiceId();
        BigDecimal amount = request.getAmount();

        // The customer is loaded before the idempotency check, so an unknown customer returns 404
        // even when the key was already used.
        Customer customer = customerRepository.findByIdForUpdate(customerId)
                .orElseThrow(() ->
                        new ResponseStatusException(
                                HttpStatus.NOT_FOUND,
                                "Customer not found with ID: " + customerId
                        )
                );

        // Stops a repeated key before any balance work. If a duplicate still reaches the insert,
        // the catch around saveAndFlush reports the same 409.
        if (transactionRepository.existsByIdempotencyKey(idempotencyKey)) {
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "This credit application request has already been processed"
            );
        }

        SalesInvoice invoice = salesInvoiceRepository.findByIdForUpdate(invoiceId)
                .orElseThrow(() ->
                        new ResponseStatusException(
                                HttpStatus.NOT_FOUND,
                                "Sales invoice not found with ID: " + invoiceId
                        )
                );

        // Rejects the invoice with 400 unless its sale's customer ID equals the requested customer
        // ID.
        validateInvoiceOwnership(invoice, customerId);

        List<CustomerCreditTransaction> customerTransactions =
                transactionRepository.findByCustomerIdOrderByCreatedAtDesc(customerId);

        // The balance covers the customer's whole ledger, not only transactions tied to this
        // invoice.
        BigDecimal availableCredit =
                calculateAvailableBalance(customerTransactions);

        // An amount equal to the balance is allowed. With 50.00 available, 50.00 passes and 50.01
        // is rejected.
        if (availableCredit.compareTo(amount) < 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Insufficient customer credit. Available balance: "
                            + availableCredit
            );
        }

        // An invoice with no payments can make the sum query return null, which counts as zero
        // here.
        BigDecimal paidAmount =
                safeAmount(paymentRepository.getTotalSalesInvoicePayments(invoiceId));

        BigDecimal appliedCredit =
                getNetAppliedCredit(invoiceId);

        // For example, a total of 200, 120 paid and 30 net applied credit leave 50 outstanding.
        BigDecimal outstanding =
                calculateOutstanding(
                        invoice.getTotalAmount(),
                        paidAmount,
                        appliedCredit
                );

        // A fully settled invoice is rejected here with its own message, before the amount is
        // compared with the outstanding balance.
        if (outstanding.compareTo(ZERO) <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "This sales invoice has no outstanding balance"
            );
        }

        // The amount may equal the outstanding balance. With 50 outstanding, 50 settles the
        // invoice and 60 is rejected.
        if (amount.compareTo(outstanding) > 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Credit amount exceeds invoice outstanding balance. Outstanding balance: "
                            + outstanding
            );
        }

        CustomerCreditTransaction transaction = new CustomerCreditTransaction();
        transaction.setCustomer(customer);
        transaction.setSalesInvoice(invoice);
        transaction.setTransactionType(CustomerCreditTransactionType.CREDIT_APPLIED);
        // Applied credit reduces the balance, so it is stored as a negative amount
        transaction.setAmount(amount.negate());
        transaction.setIdempotencyKey(idempotencyKey);
        // The invoice number becomes the row's reference, which ties the application to the
        // invoice in the history view.
        transaction.setReferenceNumber(invoice.getInvoiceNumber());
        // Blank or missing remarks get the default text; other remarks are trimmed, and their
        // length was already limited to 500 characters before trimming.
        transaction.setRemarks(
                request.getRemarks() == null || request.getRemarks().isBlank()
                        ? "Customer credit applied to sales invoice"
                        : request.getRemarks().trim()
        );

        CustomerCreditTransaction savedTransaction;

        try {
            // saveAndFlush sends the insert at once, so a constraint violation is raised inside
            // this try and not later at commit.
            savedTransaction = transactionRepository.saveAndFlush(transaction);

        } catch (DataIntegrityViolationException exception) {

            // Every DataIntegrityViolationException on this insert is reported to the caller as an
            // already processed request.
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "This credit application request has already been processed",
                    exception
            );
        }

        // The new applied total is the net read before the insert plus this amount, computed in
        // memory and not queried again.
        BigDecimal updatedAppliedCredit =
                appliedCredit.add(amount);

        // The status is set on the loaded invoice from the unchanged paid amount and the new
        // credit total, and then saved.
        updateInvoiceStatus(
                invoice,
                paidAmount,
                updatedAppliedCredit
        );

        salesInvoiceRepository.save(invoice);

        BigDecimal updatedOutstanding =
                calculateOutstanding(
                        invoice.getTotalAmount(),
                        paidAmount,
                        updatedAppliedCredit
                );

        CustomerCreditApplicationResponse response =
                new CustomerCreditApplicationResponse();

        response.setTransactionId(savedTransaction.getId());
        response.setCustomerId(customer.getId());
        response.setSalesInvoiceId(invoice.getId());
        response.setInvoiceNumber(invoice.getInvoiceNumber());
        response.setAppliedAmount(amount);
        // The remaining balance is computed in memory. For example, 80 available minus 50 applied
        // gives 30.
        response.setAvailableCreditBalance(availableCredit.subtract(amount));
        response.setOutstandingBalance(updatedOutstanding);
        response.setInvoiceStatus(invoice.getStatus());
        response.setCreatedAt(savedTransaction.getCreatedAt());

        return response;
    }

    /**
     * The 100-character limit is checked after trimming, so spaces around the key do not count
     * toward it.
     */
    private String normalizeIdempotencyKey(String rawKey) {

        if (rawKey == null || rawKey.isBlank()) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key header is required"
            );
        }

        String key = rawKey.trim();

        if (key.length() > 100) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Idempotency-Key cannot exceed 100 characters"
            );
        }

        return key;
    }

    /**
     * Creates a compensating row rather than deleting or changing the original. Each
     * CREDIT_APPLIED row can be reversed at most once, and only while the invoice's net applied
     * credit still covers it.
     */
    @Transactional
    public CustomerCreditReversalResponse reverseCustomerCreditApplication(
            Long transactionId,
            CustomerCreditReversalRequest request
    ) {

        if (transactionId == null || transactionId <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid customer credit transaction ID is required"
            );
        }

        if (request == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Credit reversal request is required"
            );
        }

        // The length is measured before trimming, the same as in the application path.
        if (request.getRemarks() != null && request.getRemarks().length() > 500) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Remarks cannot exceed 500 characters"
            );
        }

        CustomerCreditTransaction original =
                transactionRepository.findById(transactionId)
                        .orElseThrow(() ->
                                new ResponseStatusException(
                                        HttpStatus.NOT_FOUND,
                                        "Customer credit transaction not found"
                                )
                        );

        // Only an application stored with a strictly negative amount qualifies. A reversal row, a
        // row of any other type, or a zero, positive or null amount is rejected with 400.
        if (original.getTransactionType() != CustomerCreditTransactionType.CREDIT_APPLIED
                || original.getAmount() == null
                || original.getAmount().compareTo(ZERO) >= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Only a negative CREDIT_APPLIED transaction can be reversed"
            );
        }

        // Both links are needed because their IDs are used to load the customer and invoice again
        // below.
        if (original.getCustomer() == null || original.getSalesInvoice() == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Original credit application is missing its customer or invoice"
            );
        }

        Long customerId = original.getCustomer().getId();
        Long invoiceId = original.getSalesInvoice().getId();

        // The customer and invoice are loaded again through the ForUpdate finders by ID, and are
        // not taken from the entities linked to the original row.
        Customer customer = customerRepository.findByIdForUpdate(customerId)
                .orElseThrow(() ->
                        new ResponseStatusException(
                                HttpStatus.NOT_FOUND,
                                "Customer not found"
                        )
                );

        SalesInvoice invoice = salesInvoiceRepository.findByIdForUpdate(invoiceId)
                .orElseThrow(() ->
                        new ResponseStatusException(
                                HttpStatus.NOT_FOUND,
                                "Sales invoice not found"
                        )
                );

        // Ownership is checked again, because the invoice's sale may now point to a different
        // customer than the original row does.
        validateInvoiceOwnership(invoice, customerId);

        // Any existing row whose reversedTransaction is this one blocks a second reversal. Unlike
        // the application path, the insert below is not wrapped in a catch.
        if (transactionRepository.existsByReversedTransaction_Id(transactionId)) {
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "This customer credit application has already been reversed"
            );
        }

        // The stored amount is negative, so abs gives the amount to give back. For example, -50
        // becomes 50.
        BigDecimal reversedAmount = original.getAmount().abs();

        BigDecimal paidAmount =
                safeAmount(paymentRepository.getTotalSalesInvoicePayments(invoiceId));

        BigDecimal appliedCredit =
                getNetAppliedCredit(invoiceId);

        // The invoice's current net applied credit must cover the reversal. If only 30 is applied,
        // reversing 50 returns 409.
        if (appliedCredit.compareTo(reversedAmount) < 0) {
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    "Net applied customer credit is insufficient for this reversal"
            );
        }

        List<CustomerCreditTransaction> customerTransactions =
                transactionRepository.findByCustomerIdOrderByCreatedAtDesc(customerId);

        // This balance is read before the reversal row exists, and the response adds the reversed
        // amount to it.
        BigDecimal availableBefore =
                calculateAvailableBalance(customerTransactions);

        BigDecimal updatedAppliedCredit =
                appliedCredit.subtract(reversedAmount);

        // For example, a total of 200, 120 paid and applied credit falling from 50 to 0 leave 80
        // outstanding.
        BigDecimal updatedOutstanding =
                calculateOutstanding(
                        invoice.getTotalAmount(),
                        paidAmount,
                        updatedAppliedCredit
                );

        CustomerCreditTransaction reversal =
                new CustomerCreditTransaction();

        reversal.setCustomer(customer);
        reversal.setSalesInvoice(invoice);
        // The credit note link is copied from the original, so both rows show the same note in the
        // history view.
        reversal.setSalesCreditNote(original.getSalesCreditNote());
        reversal.setTransactionType(
                CustomerCreditTransactionType.CREDIT_APPLICATION_REVERSED
        );
        // The amount is stored as a positive value, so it adds back to the signed balance and
        // cancels the original's negative amount.
        reversal.setAmount(reversedAmount);
        // A UUID string has the form 8-4-4-4-12, so its first 12 characters are eight hex digits,
        // a hyphen and three hex digits, all uppercased after "CCR-".
        reversal.setReferenceNumber(
                "CCR-" + UUID.randomUUID()
                        .toString()
                        .substring(0, 12)
                        .toUpperCase()
        );
        reversal.setRemarks(
                request.getRemarks() == null || request.getRemarks().isBlank()
                        ? "Customer credit application reversed"
                        : request.getRemarks().trim()
        );
        // This is the link that existsByReversedTransaction_Id looks for above.
        reversal.setReversedTransaction(original);

        // The saved instance replaces the local one, so its ID and createdAt are read from the
        // persisted row.
        reversal = transactionRepository.saveAndFlush(reversal);

        updateInvoiceStatus(
                invoice,
                paidAmount,
                updatedAppliedCredit
        );

        salesInvoiceRepository.save(invoice);

        CustomerCreditReversalResponse response =
                new CustomerCreditReversalResponse();

        response.setReversalTransactionId(reversal.getId());
        response.setReversalReferenceNumber(reversal.getReferenceNumber());
        response.setOriginalTransactionId(original.getId());
        response.setOriginalReferenceNumber(original.getReferenceNumber());
        response.setCustomerId(customer.getId());
        response.setSalesInvoiceId(invoice.getId());
        response.setInvoiceNumber(invoice.getInvoiceNumber());
        response.setReversedAmount(reversedAmount);
        // For example, 30 available before plus 50 reversed gives 80.
        response.setAvailableCreditBalance(availableBefore.add(reversedAmount));
        response.setOutstandingBalance(updatedOutstanding);
        response.setInvoiceStatus(invoice.getStatus());
        response.setCreatedAt(reversal.getCreatedAt());

        return response;
    }

    /**
     * Null, zero and negative IDs are all rejected with 400.
     */
    private void validateCustomerId(Long customerId) {

        if (customerId == null || customerId <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid customer ID is required"
            );
        }
    }

    /**
     * A missing sale, a missing customer or a null customer ID on the invoice is treated the same
     * as a different customer. The IDs are compared by value with equals.
     */
    private void validateInvoiceOwnership(
            SalesInvoice invoice,
            Long customerId
    ) {

        if (invoice.getSales() == null
                || invoice.getSales().getCustomer() == null
                || invoice.getSales().getCustomer().getId() == null
                || !customerId.equals(invoice.getSales().getCustomer().getId())) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Sales invoice does not belong to this customer"
            );
        }
    }

    /**
     * The checks run in this order and stop at the first failure: request present, customer ID,
     * invoice ID, positive amount, amount size, remarks length.
     */
    private void validateApplicationRequest(
            CustomerCreditApplicationRequest request
    ) {
        if (request == null) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Credit application request is required"
            );
        }

        validateCustomerId(request.getCustomerId());

        if (request.getSalesInvoiceId() == null
                || request.getSalesInvoiceId() <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Valid sales invoice ID is required"
            );
        }

        BigDecimal amount = request.getAmount();

        if (amount == null || amount.compareTo(ZERO) <= 0) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Credit amount must be greater than zero"
            );
        }

        // This enforces a maximum of 10 integer digits and 2 decimal places. 1.234 fails on scale
        // and 12345678901 fails with 11 integer digits. 1E+3 has precision 1 and scale -3, so it
        // counts as 4 integer digits and passes.
        if (amount.scale() > 2
                || amount.precision() - amount.scale() > 10) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Credit amount supports up to 10 integer digits and 2 decimal places"
            );
        }

        if (request.getRemarks() != null
                && request.getRemarks().length() > 500) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Remarks cannot exceed 500 characters"
            );
        }
    }

    /**
     * Adds up the signed amounts. Null amounts count as zero, and an empty history gives zero.
     */
    private BigDecimal calculateAvailableBalance(
            List<CustomerCreditTransaction> transactions
    ) {
        return transactions.stream()
                .map(CustomerCreditTransaction::getAmount)
                .map(this::safeAmount)
                .reduce(ZERO, BigDecimal::add);
    }

    /**
     * Both sums use absolute values, so the stored signs do not matter. For example, applications
     * of -30 and -20 minus a reversal of +20 give 30. A negative result becomes zero.
     */
    private BigDecimal calculateNetAppliedCredit(
            List<CustomerCreditTransaction> transactions
    ) {
        BigDecimal applied =
                sumByType(
                        transactions,
                        CustomerCreditTransactionType.CREDIT_APPLIED
                );

        BigDecimal reversed =
                sumByType(
                        transactions,
                        CustomerCreditTransactionType.CREDIT_APPLICATION_REVERSED
                );

        return applied.subtract(reversed)
                .max(ZERO);
    }

    /**
     * A null result from the query, for example when no rows match, becomes zero, and any negative
     * total is also raised to zero.
     */
    private BigDecimal getNetAppliedCredit(Long invoiceId) {
        return safeAmount(
                transactionRepository.getNetAppliedCreditForSalesInvoice(
                        invoiceId,
                        APPLIED_TYPES
                )
        ).max(ZERO);
    }

    /**
     * Filters by identity, which is correct for enum constants. Absolute values make the total
     * independent of the sign each type is stored with.
     */
    private BigDecimal sumByType(
            List<CustomerCreditTransaction> transactions,
            CustomerCreditTransactionType type
    ) {
        return transactions.stream()
                .filter(transaction -> transaction.getTransactionType() == type)
                .map(CustomerCreditTransaction::getAmount)
                .map(this::safeAmount)
                .map(BigDecimal::abs)
                .reduce(ZERO, BigDecimal::add);
    }

    /**
     * Null inputs count as zero, and overpayment floors at zero. For example, a total of 100 with
     * 120 paid gives 0, not -20.
     */
    private BigDecimal calculateOutstanding(
            BigDecimal totalAmount,
            BigDecimal paidAmount,
            BigDecimal appliedCredit
    ) {
        return safeAmount(totalAmount)
                .subtract(safeAmount(paidAmount))
                .subtract(safeAmount(appliedCredit))
                .max(ZERO);
    }

    private BigDecimal safeAmount(BigDecimal amount) {
        return amount == null ? ZERO : amount;
    }

    /**
     * Decision table for a total of 200. Paid 200 gives PAID, even if credit is also present.
     * Credit 200 with nothing paid gives CREDITED. 150 paid plus 50 credit gives SETTLED. 120 paid
     * plus 30 credit gives PARTIALLY_SETTLED. Payments alone give PARTIALLY_PAID, credit alone
     * gives PARTIALLY_CREDITED, and neither gives UNPAID.
     */
    private void updateInvoiceStatus(
            SalesInvoice invoice,
            BigDecimal paidAmount,
            BigDecimal appliedCredit
    ) {
        BigDecimal total = safeAmount(invoice.getTotalAmount());
        BigDecimal paid = safeAmount(paidAmount);
        BigDecimal credit = safeAmount(appliedCredit);

        BigDecimal outstanding =
                calculateOutstanding(total, paid, credit);

        // Exact equality is enough because calculateOutstanding never returns a negative value. A
        // zero-total invoice with nothing paid reaches PAID, because 0 >= 0.
        if (outstanding.compareTo(ZERO) == 0) {

            if (paid.compareTo(total) >= 0) {
                invoice.setStatus(SalesInvoiceStatus.PAID);
            } else if (credit.compareTo(total) >= 0 && paid.compareTo(ZERO) == 0) {
                invoice.setStatus(SalesInvoiceStatus.CREDITED);
            } else {
                invoice.setStatus(SalesInvoiceStatus.SETTLED);
            }

        } else if (paid.compareTo(ZERO) > 0 && credit.compareTo(ZERO) > 0) {
            invoice.setStatus(SalesInvoiceStatus.PARTIALLY_SETTLED);
        } else if (paid.compareTo(ZERO) > 0) {
            invoice.setStatus(SalesInvoiceStatus.PARTIALLY_PAID);
        } else if (credit.compareTo(ZERO) > 0) {
            invoice.setStatus(SalesInvoiceStatus.PARTIALLY_CREDITED);
        } else {
            invoice.setStatus(SalesInvoiceStatus.UNPAID);
        }
    }

    /**
     * The amount is copied with its stored sign, so applications show as negative values. The
     * credit note and invoice fields are left unset when those links are null.
     */
    private CustomerCreditTransactionResponse convertToResponse(
            CustomerCreditTransaction transaction
    ) {
        CustomerCreditTransactionResponse response =
                new CustomerCreditTransactionResponse();

        response.setId(transaction.getId());
        response.setTransactionType(transaction.getTransactionType());
        response.setAmount(transaction.getAmount());
        response.setReferenceNumber(transaction.getReferenceNumber());
        response.setRemarks(transaction.getRemarks());
        response.setCreatedAt(transaction.getCreatedAt());

        if (transaction.getSalesCreditNote() != null) {
            response.setSalesCreditNoteId(
                    transaction.getSalesCreditNote().getId()
            );
            response.setCreditNoteNumber(
                    transaction.getSalesCreditNote().getCreditNoteNumber()
            );
        }

        if (transaction.getSalesInvoice() != null) {
            response.setSalesInvoiceId(
                    transaction.getSalesInvoice().getId()
            );
            response.setInvoiceNumber(
                    transaction.getSalesInvoice().getInvoiceNumber()
            );
        }

        return response;
    }

    /**
     * Each row is an Object array whose positions map in order onto the constructor arguments. The
     * first column is read through Number.longValue, the others through toBigDecimal, and only the
     * third column is floored at zero.
     */
    @Transactional(readOnly = true)
    public List<CreditAccountSummaryResponse> getCreditAccountSummaries() {

        return transactionRepository
                .getActiveCustomerCreditSummaries(
                        CustomerCreditTransactionType.CREDIT_NOTE_ISSUED,
                        CustomerCreditTransactionType.CREDIT_APPLIED,
                        CustomerCreditTransactionType.CREDIT_APPLICATION_REVERSED,
                        CustomerCreditTransactionType.REFUND
                )
                .stream()
                .map(row -> new CreditAccountSummaryResponse(
                        ((Number) row[0]).longValue(),
                        toBigDecimal(row[1]),
                        toBigDecimal(row[2]).max(BigDecimal.ZERO),
                        toBigDecimal(row[3]),
                        toBigDecimal(row[4])
                ))
                .toList();
    }

    /**
     * Null becomes zero and a BigDecimal is returned as is. Any other value is parsed from its
     * toString, so a Long 5 becomes 5 and a Double 1.5 becomes 1.5, while non-numeric text throws
     * NumberFormatException.
     */
    private BigDecimal toBigDecimal(Object value) {

        if (value == null) {
            return BigDecimal.ZERO;
        }

        if (value instanceof BigDecimal decimal) {
            return decimal;
        }

        return new BigDecimal(value.toString());
    }
}
