/*
 * Works out how much is still owed on each sales invoice (by customers) and each purchase invoice
 * (to suppliers). For each side it loads every invoice, fetches payment totals and applied-credit
 * totals for all of those invoice ids in two bulk queries, and turns the result rows into
 * id-to-amount maps. Each invoice is then mapped with its paid and credited amounts. Only positive
 * balances are kept, sorted newest first. getOutstandingSummary reruns both lists and totals them,
 * so its counts always match what the list endpoints return.
 */
package com.inventory.management.service;

import com.inventory.management.dto.response.OutstandingResponse;
import com.inventory.management.dto.response.OutstandingSummaryResponse;
import com.inventory.management.entity.PurchaseInvoice;
import com.inventory.management.entity.SalesInvoice;
import com.inventory.management.enums.CustomerCreditTransactionType;
import com.inventory.management.enums.SupplierCreditTransactionType;
import com.inventory.management.repository.CustomerCreditTransactionRepository;
import com.inventory.management.repository.PaymentRepository;
import com.inventory.management.repository.PurchaseInvoiceRepository;
import com.inventory.management.repository.SalesInvoiceRepository;
import com.inventory.management.repository.SupplierCreditTransactionRepository;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class OutstandingService {

    private static final BigDecimal ZERO = BigDecimal.ZERO;

    /**
     * Passed as a filter to the customer credit totals query; how each type counts toward the
     * total is decided by that query.
     */
    private static final List<CustomerCreditTransactionType> CUSTOMER_APPLIED_TYPES = List.of(
            CustomerCreditTransactionType.CREDIT_APPLIED,
            CustomerCreditTransactionType.CREDIT_APPLICATION_REVERSED
    );

    /**
     * The supplier query receives the applied and reversed types separately as well as in a list,
     * so all three arguments must be kept in step.
     */
    private static final SupplierCreditTransactionType SUPPLIER_APPLIED =
            SupplierCreditTransactionType.CREDIT_APPLIED;

    private static final SupplierCreditTransactionType SUPPLIER_REVERSED =
            SupplierCreditTransactionType.CREDIT_APPLICATION_REVERSED;

    private static final List<SupplierCreditTransactionType> SUPPLIER_CREDIT_TYPES = List.of(
            SUPPLIER_APPLIED,
            SUPPLIER_REVERSED
    );

    private final SalesInvoiceRepository salesInvoiceRepository;
    private final PurchaseInvoiceRepository purchaseInvoiceRepository;
    private final PaymentRepository paymentRepository;
    private final CustomerCreditTransactionRepository customerCreditTransactionRepository;
    private final SupplierCreditTransactionRepository supplierCreditTransactionRepository;

    public OutstandingService(
            SalesInvoiceRepository salesInvoiceRepository,
            PurchaseInvoiceRepository purchaseInvoiceRepository,
            PaymentRepository paymentRepository,
            CustomerCreditTransactionRepository customerCreditTransactionRepository,
            SupplierCreditTransactionRepository supplierCreditTransactionRepository
    ) {
        this.salesInvoiceRepository = salesInvoiceRepository;
        this.purchaseInvoiceRepository = purchaseInvoiceRepository;
        this.paymentRepository = paymentRepository;
        this.customerCreditTransactionRepository = customerCreditTransactionRepository;
        this.supplierCreditTransactionRepository = supplierCreditTransactionRepository;
    }

    /**
     * Returns customer outstanding invoices, newest first.
     * Outstanding is shown only when:
     *
     * totalAmount - paymentsReceived - creditApplied > 0
     */
    public List<OutstandingResponse> getCustomerOutstandings() {
        // Every sales invoice is loaded and then filtered in memory, so cost grows with the total
        // invoice count, not just unpaid ones.
        List<SalesInvoice> invoices = salesInvoiceRepository.findAll();

        // Returning early means the total queries never receive an empty id list.
        if (invoices.isEmpty()) {
            return List.of();
        }

        List<Long> invoiceIds = invoices.stream()
                .map(SalesInvoice::getId)
                .toList();

        Map<Long, BigDecimal> paidAmounts = toAmountMap(
                paymentRepository.getSalesInvoicePaymentTotals(invoiceIds)
        );

        Map<Long, BigDecimal> creditAmounts = toAmountMap(
                customerCreditTransactionRepository.getSalesInvoiceCreditTotals(
                        invoiceIds,
                        CUSTOMER_APPLIED_TYPES
                )
        );

        // Invoices with no payment or credit rows are missing from the maps and default to zero,
        // so their full total is outstanding. Balances of zero are dropped, including overpaid
        // invoices, because calculateOutstanding clamps at zero. Dates sort descending, with null
        // dates last.
        return invoices.stream()
                .map(invoice -> mapSalesInvoice(
                        invoice,
                        paidAmounts.getOrDefault(invoice.getId(), ZERO),
                        creditAmounts.getOrDefault(invoice.getId(), ZERO)
                ))
                .filter(response -> response.getOutstandingAmount().compareTo(ZERO) > 0)
                .sorted(Comparator.comparing(
                        OutstandingResponse::getInvoiceDate,
                        Comparator.nullsLast(Comparator.reverseOrder())
                ))
                .toList();
    }

    /**
     * Returns supplier outstanding invoices, newest first.
     * Outstanding is shown only when:
     *
     * totalAmount - paymentsMade - creditApplied > 0
     */
    public List<OutstandingResponse> getSupplierOutstandings() {
        // Same flow as the customer side, using purchase invoices, purchase payment totals and
        // supplier credit totals.
        List<PurchaseInvoice> invoices = purchaseInvoiceRepository.findAll();

        if (invoices.isEmpty()) {
            return List.of();
        }

        List<Long> invoiceIds = invoices.stream()
                .map(PurchaseInvoice::getId)
                .toList();

        Map<Long, BigDecimal> paidAmounts = toAmountMap(
                paymentRepository.getPurchaseInvoicePaymentTotals(invoiceIds)
        );

        Map<Long, BigDecimal> creditAmounts = toAmountMap(
                supplierCreditTransactionRepository.getPurchaseInvoiceCreditTotals(
                        invoiceIds,
                        SUPPLIER_APPLIED,
                        SUPPLIER_REVERSED,
                        SUPPLIER_CREDIT_TYPES
                )
        );

        return invoices.stream()
                .map(invoice -> mapPurchaseInvoice(
                        invoice,
                        paidAmounts.getOrDefault(invoice.getId(), ZERO),
                        creditAmounts.getOrDefault(invoice.getId(), ZERO)
                ))
                .filter(response -> response.getOutstandingAmount().compareTo(ZERO) > 0)
                .sorted(Comparator.comparing(
                        OutstandingResponse::getInvoiceDate,
                        Comparator.nullsLast(Comparator.reverseOrder())
                ))
                .toList();
    }

    /**
     * Both lists are rebuilt from scratch here, so the summary totals and counts cover exactly the
     * invoices those methods return.
     */
    public OutstandingSummaryResponse getOutstandingSummary() {
        List<OutstandingResponse> customerOutstandings = getCustomerOutstandings();
        List<OutstandingResponse> supplierOutstandings = getSupplierOutstandings();

        // Each amount already has scale 2; the final setScale gives the total a fixed scale of 2,
        // and an empty list gives 0.00.
        BigDecimal customerOutstanding = customerOutstandings.stream()
                .map(OutstandingResponse::getOutstandingAmount)
                .reduce(ZERO, BigDecimal::add)
                .setScale(2, RoundingMode.HALF_UP);

        BigDecimal supplierOutstanding = supplierOutstandings.stream()
                .map(OutstandingResponse::getOutstandingAmount)
                .reduce(ZERO, BigDecimal::add)
                .setScale(2, RoundingMode.HALF_UP);

        OutstandingSummaryResponse response = new OutstandingSummaryResponse();
        response.setTotalCustomerOutstanding(customerOutstanding);
        response.setTotalSupplierOutstanding(supplierOutstanding);
        response.setUnpaidSalesInvoiceCount(customerOutstandings.size());
        response.setUnpaidPurchaseInvoiceCount(supplierOutstandings.size());
        response.setTotalOutstandingInvoices(
                customerOutstandings.size() + supplierOutstandings.size()
        );

        return response;
    }

    private OutstandingResponse mapSalesInvoice(
            SalesInvoice invoice,
            BigDecimal paidAmount,
            BigDecimal appliedCredit
    ) {
        BigDecimal totalAmount = safeAmount(invoice.getTotalAmount());
        BigDecimal outstandingAmount = calculateOutstanding(
                totalAmount,
                paidAmount,
                appliedCredit
        );

        OutstandingResponse response = new OutstandingResponse();

        response.setInvoiceId(invoice.getId());
        response.setInvoiceNumber(invoice.getInvoiceNumber());
        // Sales invoice dates are reduced to a date with toLocalDate, while purchase invoice dates
        // are set directly, so both sort on the same date-only field.
        response.setInvoiceDate(
                invoice.getInvoiceDate() == null
                        ? null
                        : invoice.getInvoiceDate().toLocalDate()
        );
        response.setPartyCode(invoice.getCustomerCode());
        response.setPartyName(invoice.getCustomerName());
        response.setTotalAmount(totalAmount);
        response.setOutstandingAmount(outstandingAmount);

        return response;
    }

    private OutstandingResponse mapPurchaseInvoice(
            PurchaseInvoice invoice,
            BigDecimal paidAmount,
            BigDecimal appliedCredit
    ) {
        BigDecimal totalAmount = safeAmount(invoice.getTotalAmount());
        BigDecimal outstandingAmount = calculateOutstanding(
                totalAmount,
                paidAmount,
                appliedCredit
        );

        OutstandingResponse response = new OutstandingResponse();

        response.setInvoiceId(invoice.getId());
        response.setInvoiceNumber(invoice.getInvoiceNumber());
        response.setInvoiceDate(invoice.getInvoiceDate());
        response.setPartyCode(invoice.getSupplierCode());
        response.setPartyName(invoice.getSupplierName());
        response.setTotalAmount(totalAmount);
        response.setOutstandingAmount(outstandingAmount);

        return response;
    }

    /**
     * Turns bulk query rows of (invoice id, amount) into a map. Rows that are null, shorter than
     * two columns or missing an id are skipped. A repeated id overwrites the earlier entry, so the
     * last row wins.
     */
    private Map<Long, BigDecimal> toAmountMap(List<Object[]> rows) {
        Map<Long, BigDecimal> result = new HashMap<>();

        for (Object[] row : rows) {
            if (row == null || row.length < 2 || row[0] == null) {
                continue;
            }

            // The id column may come back as any Number type, so it is converted through
            // longValue.
            Long id = ((Number) row[0]).longValue();
            BigDecimal amount = toBigDecimal(row[1]);

            result.put(id, amount);
        }

        return result;
    }

    /**
     * A null sum becomes zero. Non-BigDecimal numbers go through their string form, so a Long 150
     * becomes 150 with scale 0.
     */
    private BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return ZERO;
        }

        if (value instanceof BigDecimal decimal) {
            return decimal;
        }

        return new BigDecimal(value.toString());
    }

    private BigDecimal calculateOutstanding(
            BigDecimal totalAmount,
            BigDecimal paidAmount,
            BigDecimal appliedCredit
    ) {
        // Example: 100.00 - 30.50 - 0 gives 69.50; 100.00 - 60 - 50 gives -10, which max turns
        // into 0.00. HALF_UP rounds 10.005 to 10.01.
        return safeAmount(totalAmount)
                .subtract(safeAmount(paidAmount))
                .subtract(safeAmount(appliedCredit))
                .max(ZERO)
                .setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal safeAmount(BigDecimal amount) {
        return amount == null ? ZERO : amount;
    }
}
