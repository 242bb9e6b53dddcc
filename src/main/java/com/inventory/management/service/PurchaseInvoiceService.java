/*
 * Turns a received purchase into an invoice that copies the supplier details and line items as
 * they stand at creation. It reports each invoice with paid, credited and outstanding amounts
 * worked out from payment and supplier-credit records. Single-invoice reads fetch those totals per
 * invoice through convertToResponse(invoice), while getAllInvoices fetches them for every invoice
 * in two grouped queries and looks each one up in a map. The status in every response is
 * recomputed from the amounts by calculateStatus rather than read from the stored field, so it
 * follows payments and credits as they are recorded.
 */
package com.inventory.management.service;

import com.inventory.management.dto.response.PurchaseInvoiceItemResponse;
import com.inventory.management.dto.response.PurchaseInvoiceResponse;
import com.inventory.management.entity.Purchase;
import com.inventory.management.entity.PurchaseInvoice;
import com.inventory.management.entity.PurchaseInvoiceItem;
import com.inventory.management.entity.PurchaseItem;
import com.inventory.management.entity.Supplier;
import com.inventory.management.enums.PurchaseInvoiceStatus;
import com.inventory.management.enums.PurchaseStatus;
import com.inventory.management.enums.SupplierCreditTransactionType;
import com.inventory.management.exception.InvalidPurchaseOperationException;
import com.inventory.management.exception.PurchaseNotFoundException;
import com.inventory.management.repository.PaymentRepository;
import com.inventory.management.repository.PurchaseInvoiceRepository;
import com.inventory.management.repository.PurchaseRepository;
import com.inventory.management.repository.SupplierCreditTransactionRepository;
import com.inventory.management.util.BusinessCodeGenerator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PurchaseInvoiceService {

    private static final BigDecimal ZERO = BigDecimal.ZERO;

    private static final SupplierCreditTransactionType APPLIED =
            SupplierCreditTransactionType.CREDIT_APPLIED;

    private static final SupplierCreditTransactionType REVERSED =
            SupplierCreditTransactionType.CREDIT_APPLICATION_REVERSED;

    /**
     * The credit-total query receives both types as a list, and also APPLIED and REVERSED
     * separately; how each type counts toward the total is decided by that query.
     */
    private static final List<SupplierCreditTransactionType> CREDIT_TYPES =
            List.of(APPLIED, REVERSED);

    private final PurchaseInvoiceRepository purchaseInvoiceRepository;
    private final PurchaseRepository purchaseRepository;
    private final PaymentRepository paymentRepository;
    private final SupplierCreditTransactionRepository supplierCreditTransactionRepository;
    private final BusinessCodeGenerator businessCodeGenerator;

    public PurchaseInvoiceService(
            PurchaseInvoiceRepository purchaseInvoiceRepository,
            PurchaseRepository purchaseRepository,
            PaymentRepository paymentRepository,
            SupplierCreditTransactionRepository supplierCreditTransactionRepository,
            BusinessCodeGenerator businessCodeGenerator
    ) {
        this.purchaseInvoiceRepository = purchaseInvoiceRepository;
        this.purchaseRepository = purchaseRepository;
        this.paymentRepository = paymentRepository;
        this.supplierCreditTransactionRepository =
                supplierCreditTransactionRepository;
        this.businessCodeGenerator = businessCodeGenerator;
    }

    public PurchaseInvoiceResponse createInvoiceFromPurchase(
            Long purchaseId
    ) {
        // The purchase is loaded through the for-update lookup before the status and duplicate
        // checks, so both checks run against this loaded row.
        Purchase purchase = purchaseRepository
                .findByIdForUpdate(purchaseId)
                .orElseThrow(
                        () -> new PurchaseNotFoundException(
                                "Purchase not found with ID: " + purchaseId
                        )
                );

        // Only a RECEIVED purchase qualifies, so draft or partially received purchases are
        // refused.
        if (purchase.getStatus() != PurchaseStatus.RECEIVED) {
            throw new InvalidPurchaseOperationException(
                    "Only RECEIVED purchases can generate invoices"
            );
        }

        // At most one invoice per purchase; a second call for the same purchase throws.
        if (purchaseInvoiceRepository.existsByPurchase_Id(purchaseId)) {
            throw new InvalidPurchaseOperationException(
                    "An invoice already exists for this purchase"
            );
        }

        Supplier supplier = purchase.getSupplier();

        PurchaseInvoice invoice = new PurchaseInvoice();
        invoice.setInvoiceNumber(
                businessCodeGenerator.nextCode(
                        "PURCHASE_INVOICE",
                        "PINV"
                )
        );

        invoice.setPurchase(purchase);
        // The invoice date is the server's current date at creation, not the purchase date.
        invoice.setInvoiceDate(LocalDate.now());
        // The stored status starts as UNPAID; responses never read it back.
        invoice.setStatus(PurchaseInvoiceStatus.UNPAID);
        // Supplier fields are copied onto the invoice, so later edits to the supplier leave this
        // invoice's details unchanged.
        invoice.setSupplierCode(supplier.getSupplierCode());
        invoice.setSupplierName(supplier.getSupplierName());
        invoice.setSupplierContactPerson(supplier.getContactPerson());
        invoice.setSupplierPhone(supplier.getPhone());
        invoice.setSupplierEmail(supplier.getEmail());
        invoice.setSupplierAddress(supplier.getAddress());
        // The total is taken from the purchase as it stands and is not re-summed from the item
        // subtotals.
        invoice.setTotalAmount(purchase.getTotalAmount());

        for (PurchaseItem purchaseItem : purchase.getItems()) {
            PurchaseInvoiceItem invoiceItem = new PurchaseInvoiceItem();
            invoiceItem.setInvoice(invoice);

            String productCode = purchaseItem.getProductCodeSnapshot();

            String productName = purchaseItem.getProductNameSnapshot();

            // Snapshot values win; a null or blank snapshot falls back to the current product, so
            // a blank code snapshot with product code P1 yields P1.
            if (productCode == null || productCode.isBlank()) {
                productCode = purchaseItem.getProduct().getProductCode();
            }

            if (productName == null || productName.isBlank()) {
                productName = purchaseItem.getProduct().getProductName();
            }

            invoiceItem.setProductCode(productCode);
            invoiceItem.setProductName(productName);
            invoiceItem.setQuantity(purchaseItem.getQuantity());
            invoiceItem.setUnitCost(purchaseItem.getUnitCost());
            invoiceItem.setSubtotal(purchaseItem.getSubtotal());

            // Each item already points back to the invoice and is added to its collection before
            // the single save below.
            invoice.getItems().add(invoiceItem);
        }

        PurchaseInvoice savedInvoice = purchaseInvoiceRepository.save(
                invoice
        );

        // Mapping after the save runs the per-invoice payment and credit lookups.
        return convertToResponse(savedInvoice);
    }

    @Transactional(readOnly = true)
    public List<PurchaseInvoiceResponse> getAllInvoices() {
        List<PurchaseInvoice> invoices =
                purchaseInvoiceRepository.findAllWithDetails();

        // Returns early so the grouped queries are never called with an empty ID list.
        if (invoices.isEmpty()) {
            return List.of();
        }

        List<Long> invoiceIds = invoices.stream()
                .map(PurchaseInvoice::getId)
                .toList();

        // Both totals come back as rows of invoice ID and amount; an invoice with no row defaults
        // to zero in the lookups below.
        Map<Long, BigDecimal> paidAmounts = toAmountMap(
                paymentRepository.getPurchaseInvoicePaymentTotals(invoiceIds)
        );

        Map<Long, BigDecimal> creditAmounts = toAmountMap(
                supplierCreditTransactionRepository
                        .getPurchaseInvoiceCreditTotals(
                                invoiceIds,
                                APPLIED,
                                REVERSED,
                                CREDIT_TYPES
                        )
        );

        return invoices.stream()
                .map(
                        invoice -> convertToResponse(
                                invoice,
                                paidAmounts.getOrDefault(
                                        invoice.getId(),
                                        ZERO
                                ),
                                creditAmounts.getOrDefault(
                                        invoice.getId(),
                                        ZERO
                                )
                        )
                )
                .toList();
    }

    @Transactional(readOnly = true)
    public PurchaseInvoiceResponse getInvoiceById(Long invoiceId) {
        // A missing ID throws InvalidPurchaseOperationException.
        PurchaseInvoice invoice = purchaseInvoiceRepository.findById(
                invoiceId
        ).orElseThrow(
                () -> new InvalidPurchaseOperationException(
                        "Purchase invoice not found with ID: " + invoiceId
                )
        );

        return convertToResponse(invoice);
    }

    @Transactional(readOnly = true)
    public PurchaseInvoiceResponse getInvoiceByPurchaseId(
            Long purchaseId
    ) {
        PurchaseInvoice invoice =
                purchaseInvoiceRepository.findByPurchase_Id(
                        purchaseId
                ).orElseThrow(
                        () -> new InvalidPurchaseOperationException(
                                "Purchase invoice not found for purchase ID: "
                                        + purchaseId
                        )
                );

        return convertToResponse(invoice);
    }

    /**
     * A null sum, as when there are no payments, becomes zero.
     */
    private BigDecimal getTotalPaid(Long invoiceId) {
        BigDecimal totalPaid = paymentRepository
                .getTotalPurchaseInvoicePayments(invoiceId);

        return safeAmount(totalPaid);
    }

    /**
     * Reuses the grouped credit query with a one-element ID list and reads the amount column of
     * the first row. The result is clamped at zero, so a net total of -10 reports 0.
     */
    private BigDecimal getTotalCreditApplied(Long invoiceId) {
        List<Object[]> rows = supplierCreditTransactionRepository
                .getPurchaseInvoiceCreditTotals(
                        List.of(invoiceId),
                        APPLIED,
                        REVERSED,
                        CREDIT_TYPES
                );

        if (rows.isEmpty()) {
            return ZERO;
        }

        return toBigDecimal(rows.getFirst()[1])
                .max(ZERO);
    }

    /**
     * Costs two extra queries for each invoice mapped, which getAllInvoices avoids by passing
     * amounts it has already fetched.
     */
    private PurchaseInvoiceResponse convertToResponse(PurchaseInvoice invoice) {
        return convertToResponse(
                invoice,
                getTotalPaid(invoice.getId()),
                getTotalCreditApplied(invoice.getId())
        );
    }

    private PurchaseInvoiceResponse convertToResponse(
            PurchaseInvoice invoice,
            BigDecimal paidAmount,
            BigDecimal creditAmount
    ) {
        PurchaseInvoiceResponse response =
                new PurchaseInvoiceResponse();

        response.setId(invoice.getId());
        response.setInvoiceNumber(invoice.getInvoiceNumber());
        response.setPurchaseId(invoice.getPurchase().getId());
        response.setPurchaseNumber(
                invoice.getPurchase().getPurchaseNumber()
        );
        response.setInvoiceDate(invoice.getInvoiceDate());
        response.setSupplierCode(invoice.getSupplierCode());
        response.setSupplierName(invoice.getSupplierName());
        response.setSupplierContactPerson(
                invoice.getSupplierContactPerson()
        );
        response.setSupplierPhone(invoice.getSupplierPhone());
        response.setSupplierEmail(invoice.getSupplierEmail());
        response.setSupplierAddress(invoice.getSupplierAddress());
        // All three amounts go through safeAmount, so nulls count as zero before any arithmetic.
        BigDecimal totalAmount = safeAmount(
                invoice.getTotalAmount()
        );
        BigDecimal totalPaid = safeAmount(paidAmount);
        BigDecimal totalCreditApplied = safeAmount(creditAmount);
        BigDecimal outstandingAmount = calculateOutstanding(
                totalAmount,
                totalPaid,
                totalCreditApplied
        );
        PurchaseInvoiceStatus calculatedStatus = calculateStatus(
                totalAmount,
                totalPaid,
                totalCreditApplied,
                outstandingAmount
        );

        response.setTotalAmount(totalAmount);
        response.setTotalPaid(totalPaid);
        response.setTotalCreditApplied(totalCreditApplied);
        response.setOutstandingAmount(outstandingAmount);
        response.setStatus(calculatedStatus);

        // Items come from the invoice's copied lines, so codes and names are the ones fixed at
        // creation.
        List<PurchaseInvoiceItemResponse> items = invoice.getItems()
                .stream()
                .map(
                        item -> {
                            PurchaseInvoiceItemResponse itemResponse =
                                    new PurchaseInvoiceItemResponse();

                            itemResponse.setId(item.getId());
                            itemResponse.setProductCode(
                                    item.getProductCode()
                            );
                            itemResponse.setProductName(
                                    item.getProductName()
                            );
                            itemResponse.setQuantity(
                                    item.getQuantity()
                            );
                            itemResponse.setUnitCost(
                                    item.getUnitCost()
                            );
                            itemResponse.setSubtotal(
                                    item.getSubtotal()
                            );

                            return itemResponse;
                        }
                )
                .toList();

        response.setItems(items);

        return response;
    }

    /**
     * Total minus paid minus credit, floored at zero, so 100 − 70 − 50 gives 0, not −20.
     */
    private BigDecimal calculateOutstanding(
            BigDecimal totalAmount,
            BigDecimal totalPaid,
            BigDecimal totalCreditApplied
    ) {
        return safeAmount(totalAmount)
                .subtract(safeAmount(totalPaid))
                .subtract(safeAmount(totalCreditApplied))
                .max(ZERO);
    }

    /**
     * The settled case is checked first, then mixes of payment and credit. With total 100: paid 60
     * and credit 40 gives SETTLED, paid 100 alone gives PAID, credit 30 alone gives
     * PARTIALLY_CREDITED, and paid 20 with credit 30 gives PARTIALLY_SETTLED.
     */
    private PurchaseInvoiceStatus calculateStatus(
            BigDecimal totalAmount,
            BigDecimal totalPaid,
            BigDecimal totalCreditApplied,
            BigDecimal outstanding
    ) {
        boolean hasPayment = totalPaid.compareTo(ZERO) > 0;
        boolean hasCredit = totalCreditApplied.compareTo(ZERO) > 0;
        boolean fullySettled = outstanding.compareTo(ZERO) <= 0;

        if (fullySettled) {
            if (hasPayment && hasCredit) {
                return PurchaseInvoiceStatus.SETTLED;
            }

            if (hasCredit) {
                return PurchaseInvoiceStatus.CREDITED;
            }

            // Reached when nothing is outstanding and there is payment alone, and also when there
            // is neither payment nor credit, as with a zero total.
            return PurchaseInvoiceStatus.PAID;
        }

        if (hasPayment && hasCredit) {
            return PurchaseInvoiceStatus.PARTIALLY_SETTLED;
        }

        if (hasCredit) {
            return PurchaseInvoiceStatus.PARTIALLY_CREDITED;
        }

        if (hasPayment) {
            return PurchaseInvoiceStatus.PARTIALLY_PAID;
        }

        return PurchaseInvoiceStatus.UNPAID;
    }

    /**
     * Skips null rows, rows with fewer than two columns and rows with a null ID. A null amount
     * maps to zero, and a repeated ID keeps the last row's amount.
     */
    private Map<Long, BigDecimal> toAmountMap(
            List<Object[]> rows
    ) {
        Map<Long, BigDecimal> result = new HashMap<>();

        for (Object[] row : rows) {
            if (row == null || row.length < 2 || row[0] == null) {
                continue;
            }

            // The ID column may arrive as any Number type, so it is widened to long.
            Long id = ((Number) row[0]).longValue();

            result.put(
                    id,
                    toBigDecimal(row[1])
            );
        }

        return result;
    }

    private BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return ZERO;
        }

        if (value instanceof BigDecimal decimal) {
            return decimal;
        }

        // Other values are converted through their string form, so a Long 250 becomes 250 and a
        // Double 12.5 becomes 12.5.
        return new BigDecimal(value.toString());
    }

    private BigDecimal safeAmount(BigDecimal amount) {
        return amount != null ? amount : ZERO;
    }
}
