/*
 * Turns a completed sale into a stored invoice and reports invoices together with their settlement
 * figures. createInvoiceFromSales locks the sale, copies customer and line details onto the
 * invoice, and saves it. The read methods combine the stored total with payment totals and
 * customer-credit totals from separate repositories. Single-invoice reads query those totals one
 * invoice at a time through getTotalPaid and getTotalCreditApplied, while getAllInvoices fetches
 * them in two batched queries keyed by invoice ID. Both paths end in the three-argument
 * convertToResponse, which derives the outstanding amount and the status when the invoice is read.
 */
package com.inventory.management.service;

import com.inventory.management.dto.response.SalesInvoiceItemResponse;
import com.inventory.management.dto.response.SalesInvoiceResponse;
import com.inventory.management.entity.Customer;
import com.inventory.management.entity.Sales;
import com.inventory.management.entity.SalesInvoice;
import com.inventory.management.entity.SalesInvoiceItem;
import com.inventory.management.entity.SalesItem;
import com.inventory.management.enums.CustomerCreditTransactionType;
import com.inventory.management.enums.SalesInvoiceStatus;
import com.inventory.management.exception.InvalidSalesOperationException;
import com.inventory.management.exception.SalesInvoiceNotFoundException;
import com.inventory.management.repository.CustomerCreditTransactionRepository;
import com.inventory.management.repository.PaymentRepository;
import com.inventory.management.repository.SalesInvoiceRepository;
import com.inventory.management.repository.SalesRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SalesInvoiceService {

    private static final BigDecimal ZERO = BigDecimal.ZERO;

    /**
     * Transaction types that count toward an invoice's credit. Both the batched credit query and
     * the single-invoice credit query receive this same list, so the two paths filter on the same
     * set of types.
     */
    private static final List<CustomerCreditTransactionType> SALES_CREDIT_TYPES = List.of(
            CustomerCreditTransactionType.CREDIT_APPLIED,
            CustomerCreditTransactionType.CREDIT_APPLICATION_REVERSED
    );

    private final SalesInvoiceRepository salesInvoiceRepository;
    private final SalesRepository salesRepository;
    private final PaymentRepository paymentRepository;
    private final CustomerCreditTransactionRepository customerCreditTransactionRepository;
    private final BusinessCodeGenerator businessCodeGenerator;

    public SalesInvoiceService(SalesInvoiceRepository salesInvoiceRepository,
                               SalesRepository salesRepository,
                               PaymentRepository paymentRepository,
                               CustomerCreditTransactionRepository customerCreditTransactionRepository,
                               BusinessCodeGenerator businessCodeGenerator) {
        this.salesInvoiceRepository = salesInvoiceRepository;
        this.salesRepository = salesRepository;
        this.paymentRepository = paymentRepository;
        this.customerCreditTransactionRepository = customerCreditTransactionRepository;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    /**
     * The sale is read through findByIdForUpdate before the duplicate-invoice check, all within
     * one transaction, so the read, the check and the save commit or roll back together.
     */
    @Transactional
    public SalesInvoiceResponse createInvoiceFromSales(Long salesId) {
        Sales sales = salesRepository.findByIdForUpdate(salesId)
                .orElseThrow(() -> new InvalidSalesOperationException("Sales not found: " + salesId));

        // Compares the enum's name with the string, so only a status constant named COMPLETED
        // passes. Any other status is rejected before anything is written.
        if (!"COMPLETED".equals(sales.getStatus().name())) {
            throw new InvalidSalesOperationException("Only COMPLETED sales can generate an invoice");
        }

        // Each sale gets at most one invoice: a second call with the same salesId fails here
        // instead of creating a duplicate.
        if (salesInvoiceRepository.existsBySales_Id(salesId)) {
            throw new InvalidSalesOperationException("An invoice already exists for this sales");
        }

        Customer customer = sales.getCustomer();

        SalesInvoice invoice = new SalesInvoice();
        invoice.setInvoiceNumber(businessCodeGenerator.nextCode("SALES_INVOICE", "SINV"));
        invoice.setSales(sales);
        // The invoice total is copied from the sale once. Later reads compute the outstanding
        // amount from this stored value, not from the sale.
        invoice.setTotalAmount(sales.getTotalAmount());
        // The stored status starts at UNPAID, but responses never read it, because
        // convertToResponse recomputes the status from payments and credits.
        invoice.setStatus(SalesInvoiceStatus.UNPAID);

        // Customer contact details are copied onto the invoice as values, so it keeps what was on
        // record when it was created.
        invoice.setCustomerCode(customer.getCustomerCode());
        invoice.setCustomerName(customer.getCustomerName());
        invoice.setCustomerPhone(customer.getPhone());
        invoice.setCustomerEmail(customer.getEmail());
        invoice.setCustomerAddress(customer.getAddress());

        List<SalesInvoiceItem> invoiceItems = new ArrayList<>();
        for (SalesItem salesItem : sales.getItems()) {
            SalesInvoiceItem invoiceItem = new SalesInvoiceItem();

            String productCode = salesItem.getProductCodeSnapshot();
            String productName = salesItem.getProductNameSnapshot();

            // Falls back to the live product when either snapshot field is null or blank. Code and
            // name are then both taken from the product, so an invoice line never mixes a snapshot
            // code with a live name.
            if (productCode == null || productCode.isBlank()
                    || productName == null || productName.isBlank()) {
                productCode = salesItem.getProduct().getProductCode();
                productName = salesItem.getProduct().getProductName();
            }

            invoiceItem.setProductCode(productCode);
            invoiceItem.setProductName(productName);
            invoiceItem.setQuantity(salesItem.getQuantity());
            invoiceItem.setUnitPrice(salesItem.getUnitPrice());
            invoiceItem.setSubtotal(salesItem.getSubtotal());
            // Each line holds a back-reference to the invoice being built.
            invoiceItem.setInvoice(invoice);

            invoiceItems.add(invoiceItem);
        }

        invoice.setItems(invoiceItems);

        SalesInvoice savedInvoice = salesInvoiceRepository.save(invoice);
        // Goes through the per-invoice conversion. For a new invoice with no payments or credits,
        // this reports status UNPAID and an outstanding amount equal to the total.
        return convertToResponse(savedInvoice);
    }

    @Transactional(readOnly = true)
    public List<SalesInvoiceResponse> getAllInvoices() {
        // Loads every invoice, then fetches totals for all their IDs in two grouped queries
        // instead of two queries per invoice.
        List<SalesInvoice> invoices = salesInvoiceRepository.findAllWithDetails();

        // Returns early so the totals queries below are never called with an empty ID list.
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
                customerCreditTransactionRepository.getSalesInvoiceCreditTotals(invoiceIds, SALES_CREDIT_TYPES)
        );

        // An invoice with no payment row or no credit row is absent from that map and falls back
        // to zero.
        return invoices.stream()
                .map(invoice -> convertToResponse(
                        invoice,
                        paidAmounts.getOrDefault(invoice.getId(), ZERO),
                        creditAmounts.getOrDefault(invoice.getId(), ZERO)
                ))
                .toList();
    }

    @Transactional(readOnly = true)
    public SalesInvoiceResponse getInvoiceById(Long invoiceId) {
        SalesInvoice invoice = salesInvoiceRepository.findById(invoiceId)
                .orElseThrow(() -> new SalesInvoiceNotFoundException("Sales invoice not found: " + invoiceId));

        return convertToResponse(invoice);
    }

    @Transactional(readOnly = true)
    public SalesInvoiceResponse getInvoiceBySalesId(Long salesId) {
        SalesInvoice invoice = salesInvoiceRepository.findBySales_Id(salesId)
                .orElseThrow(() -> new SalesInvoiceNotFoundException("Invoice not found for sales ID: " + salesId));

        return convertToResponse(invoice);
    }

    /**
     * Maps a null payment total to zero.
     */
    private BigDecimal getTotalPaid(Long invoiceId) {
        return safeAmount(paymentRepository.getTotalSalesInvoicePayments(invoiceId));
    }

    /**
     * The credit total is floored at zero, so when reversals outweigh applications the response
     * shows no credit rather than a negative amount. For example, a net of -20 is reported as 0.
     */
    private BigDecimal getTotalCreditApplied(Long invoiceId) {
        BigDecimal totalCredit =
                customerCreditTransactionRepository.getNetAppliedCreditForSalesInvoice(invoiceId, SALES_CREDIT_TYPES);

        return safeAmount(totalCredit).max(ZERO);
    }

    /**
     * Per-invoice conversion that issues two totals queries for this one invoice. It serves the
     * single-invoice reads and the response after creation.
     */
    private SalesInvoiceResponse convertToResponse(SalesInvoice invoice) {
        return convertToResponse(
                invoice,
                getTotalPaid(invoice.getId()),
                getTotalCreditApplied(invoice.getId())
        );
    }

    /**
     * Every status reported to callers comes from here. It is derived from the amounts, not from
     * the invoice's stored status field.
     */
    private SalesInvoiceResponse convertToResponse(SalesInvoice invoice,
                                                   BigDecimal paidAmount,
                                                   BigDecimal creditAmount) {
        SalesInvoiceResponse response = new SalesInvoiceResponse();
        response.setId(invoice.getId());
        response.setInvoiceNumber(invoice.getInvoiceNumber());
        response.setSalesId(invoice.getSales().getId());
        response.setSalesNumber(invoice.getSales().getSalesNumber());
        response.setInvoiceDate(invoice.getInvoiceDate());

        response.setCustomerCode(invoice.getCustomerCode());
        response.setCustomerName(invoice.getCustomerName());
        response.setCustomerPhone(invoice.getCustomerPhone());
        response.setCustomerEmail(invoice.getCustomerEmail());
        response.setCustomerAddress(invoice.getCustomerAddress());

        // Null amounts are treated as zero so the arithmetic below never meets a null.
        BigDecimal totalAmount = safeAmount(invoice.getTotalAmount());
        BigDecimal totalPaid = safeAmount(paidAmount);
        BigDecimal totalCreditApplied = safeAmount(creditAmount);

        BigDecimal outstandingAmount =
                calculateOutstanding(totalAmount, totalPaid, totalCreditApplied);

        SalesInvoiceStatus calculatedStatus =
                calculateStatus(totalPaid, totalCreditApplied, outstandingAmount);

        response.setTotalAmount(totalAmount);
        response.setTotalPaid(totalPaid);
        response.setTotalCreditApplied(totalCreditApplied);
        response.setOutstandingAmount(outstandingAmount);
        response.setStatus(calculatedStatus);

        List<SalesInvoiceItemResponse> itemResponses = new ArrayList<>();
        // Line items come from the invoice's own stored codes, names and prices, not from
        // products, so they show the values fixed when the invoice was created.
        for (SalesInvoiceItem item : invoice.getItems()) {
            SalesInvoiceItemResponse itemResponse = new SalesInvoiceItemResponse();
            itemResponse.setId(item.getId());
            itemResponse.setProductCode(item.getProductCode());
            itemResponse.setProductName(item.getProductName());
            itemResponse.setQuantity(item.getQuantity());
            itemResponse.setUnitPrice(item.getUnitPrice());
            itemResponse.setSubtotal(item.getSubtotal());
            itemResponses.add(itemResponse);
        }
        response.setItems(itemResponses);

        return response;
    }

    private BigDecimal calculateOutstanding(BigDecimal totalAmount,
                                            BigDecimal totalPaid,
                                            BigDecimal totalCreditApplied) {
        // Outstanding is total minus paid minus credit, floored at zero. For example, total 100,
        // paid 60 and credit 50 gives -10, which is reported as 0, so an overpayment never shows
        // as a negative balance.
        return safeAmount(totalAmount)
                .subtract(safeAmount(totalPaid))
                .subtract(safeAmount(totalCreditApplied))
                .max(ZERO);
    }

    /**
     * Status depends on which kinds of settlement exist and whether anything remains. Paid 100,
     * credit 0, outstanding 0 gives PAID. Paid 40, credit 10, outstanding 50 gives
     * PARTIALLY_SETTLED. Nothing paid or credited with a balance left gives UNPAID.
     */
    private SalesInvoiceStatus calculateStatus(BigDecimal totalPaid,
                                               BigDecimal totalCreditApplied,
                                               BigDecimal outstanding) {
        boolean hasPayment = totalPaid.compareTo(ZERO) > 0;
        boolean hasCredit = totalCreditApplied.compareTo(ZERO) > 0;
        boolean fullySettled = outstanding.compareTo(ZERO) <= 0;

        if (fullySettled) {
            if (hasPayment && hasCredit) {
                return SalesInvoiceStatus.SETTLED;
            }
            if (hasCredit) {
                return SalesInvoiceStatus.CREDITED;
            }
            // Reached when only payment exists. It is also reached when the total is zero and
            // nothing was paid or credited, since outstanding is then zero.
            return SalesInvoiceStatus.PAID;
        }

        if (hasPayment && hasCredit) {
            return SalesInvoiceStatus.PARTIALLY_SETTLED;
        }
        if (hasCredit) {
            return SalesInvoiceStatus.PARTIALLY_CREDITED;
        }
        if (hasPayment) {
            return SalesInvoiceStatus.PARTIALLY_PAID;
        }
        return SalesInvoiceStatus.UNPAID;
    }

    /**
     * Each row is read as invoice ID followed by amount. Rows that are null, shorter than two, or
     * have a null ID are skipped. A later row with the same ID replaces the earlier one.
     */
    private Map<Long, BigDecimal> toAmountMap(List<Object[]> rows) {
        Map<Long, BigDecimal> result = new HashMap<>();

        for (Object[] row : rows) {
            if (row == null || row.length < 2) {
                continue;
            }

            if (row[0] == null) {
                continue;
            }

            Long id = ((Number) row[0]).longValue();
            BigDecimal amount = toBigDecimal(row[1]);

            result.put(id, amount);
        }

        return result;
    }

    /**
     * Handles whatever numeric type a query returns. A BigDecimal is passed through, any other
     * value is parsed from its string form (a Long 250 becomes 250), and null becomes zero. Text
     * that isn't a number makes the BigDecimal constructor throw NumberFormatException.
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

    private BigDecimal safeAmount(BigDecimal amount) {
        return amount != null ? amount : ZERO;
    }
}
