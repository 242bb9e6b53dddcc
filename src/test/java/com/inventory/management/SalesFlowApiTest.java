/*
 * Drives sales, invoicing, payment, returns, credit and refunds through the HTTP API, asserting
 * exact amounts and stock levels. `@BeforeEach` makes a fresh admin, customer, desk priced 65.00
 * with stock 10 and chair priced 35.50 with stock 20, so every test starts from the same known
 * figures. Helpers build request bodies and pass a unique key as the last argument to `call` for
 * payments, returns, credit applications and refunds. The tests expect a repeated key to return
 * the first result, and a repeated key with a different body to be refused with 409. Most totals
 * trace back to the standard sale of 3 desks and 4 chairs: 195.00 + 142.00 = 337.00.
 */
package com.inventory.management;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * Walks the sales path over HTTP: a sale of two products, its invoice, a customer payment, a
 * sales return with its credit note, and the customer credit that follows from it.
 */
class SalesFlowApiTest extends ApiTestSupport {

    /**
     * These fields are filled again before each test, so no test sees another's products or
     * customer.
     */
    private String admin;
    private long customerId;
    private long desk;
    private long chair;

    @BeforeEach
    void setUp() {
        admin = createUser("ADMIN", true);
        customerId = createCustomer();
        long categoryId = createCategory();
        // Both products cost 10 and are then given their starting stock through the initialize
        // endpoint.
        desk = createProduct(categoryId, "65.00", 10);
        chair = createProduct(categoryId, "35.50", 20);
    }

    @Test
    void draftSaleIsListedUpdatedAndCancelled() {
        // The summary counts drafts across all data, so the test compares against this starting
        // count instead of a fixed number.
        int before = call(admin, HttpMethod.GET, "/api/sales/summary", null).getBody().get("draftOrders").asInt();
        ResponseEntity<JsonNode> created = call(admin, HttpMethod.POST, "/api/sales", saleOf(desk, 2, chair, 4));
        assertThat(created.getStatusCode().value()).isEqualTo(201);
        long id = created.getBody().get("id").asLong();
        assertThat(created.getBody().get("status").asText()).isEqualTo("DRAFT");
        // 2 × 65.00 + 4 × 35.50 = 130.00 + 142.00 = 272.00.
        assertThat(created.getBody().get("totalAmount").decimalValue()).isEqualByComparingTo("272.00");

        JsonNode updated = call(admin, HttpMethod.PUT, "/api/sales/" + id, saleOf(desk, 3, chair, 4)).getBody();
        // Raising desks to 3 gives 195.00 + 142.00 = 337.00.
        assertThat(updated.get("totalAmount").decimalValue()).isEqualByComparingTo("337.00");
        assertThat(call(admin, HttpMethod.GET, "/api/sales/" + id, null).getBody().get("items")).hasSize(2);
        assertThat(call(admin, HttpMethod.GET, "/api/sales", null).getBody().findValuesAsText("salesNumber"))
                .contains(updated.get("salesNumber").asText());
        // The status filter is sent in lower case, and the keyword is the sales number, which
        // should narrow the page to this one sale.
        JsonNode page = call(admin, HttpMethod.GET,
                "/api/sales/page?status=draft&keyword=" + updated.get("salesNumber").asText(), null).getBody();
        assertThat(page.get("content").findValuesAsText("salesNumber")).containsExactly(updated.get("salesNumber").asText());
        assertThat(call(admin, HttpMethod.GET, "/api/sales/summary", null).getBody().get("draftOrders").asInt())
                .isEqualTo(before + 1);

        JsonNode cancelled = call(admin, HttpMethod.POST, "/api/sales/" + id + "/cancel", null).getBody();
        assertThat(cancelled.get("status").asText()).isEqualTo("CANCELLED");
        // A draft never took stock, so after cancelling the desk is still at its starting 10.
        assertThat(stock(desk)).isEqualTo(10);
    }

    @Test
    void completingASaleLowersStockAndMakesTheInvoice() {
        long salesId = completedSale();
        // Completion takes 3 desks from 10 and 4 chairs from 20.
        assertThat(stock(desk)).isEqualTo(7);
        assertThat(stock(chair)).isEqualTo(16);

        JsonNode invoice = call(admin, HttpMethod.GET, "/api/sales-invoices/sales/" + salesId, null).getBody();
        assertThat(invoice.get("status").asText()).isEqualTo("UNPAID");
        // Nothing has been paid yet, so the whole 337.00 is owed.
        assertThat(invoice.get("outstandingAmount").decimalValue()).isEqualByComparingTo("337.00");
        assertThat(invoice.get("items")).hasSize(2);
        long invoiceId = invoice.get("id").asLong();
        assertThat(call(admin, HttpMethod.GET, "/api/sales-invoices/" + invoiceId, null).getBody().get("salesId").asLong())
                .isEqualTo(salesId);
        assertThat(call(admin, HttpMethod.GET, "/api/sales-invoices", null).getBody().findValuesAsText("invoiceNumber"))
                .contains(invoice.get("invoiceNumber").asText());
        // Completion already made the invoice, so asking for it again is refused.
        assertThat(call(admin, HttpMethod.POST, "/api/sales-invoices/from-sales/" + salesId, null).getStatusCode().value())
                .isEqualTo(400);
    }

    @Test
    void partPaymentLowersWhatIsOwedAndIsShownByRole() {
        long invoiceId = invoiceOf(completedSale());
        String total = "/api/outstanding/summary";
        // The summary covers every customer, so only the change from this value is checked.
        BigDecimal owedBefore = call(admin, HttpMethod.GET, total, null).getBody().get("totalCustomerOutstanding").decimalValue();

        String key = unique("pay-");
        ResponseEntity<JsonNode> paid = pay(invoiceId, "100.00", key);
        assertThat(paid.getStatusCode().value()).isEqualTo(201);
        long paymentId = paid.getBody().get("id").asLong();
        // Sending the same key again must return the first payment's id, not make a second
        // payment.
        assertThat(pay(invoiceId, "100.00", key).getBody().get("id").asLong()).isEqualTo(paymentId);

        JsonNode invoice = call(admin, HttpMethod.GET, "/api/sales-invoices/" + invoiceId, null).getBody();
        assertThat(invoice.get("status").asText()).isEqualTo("PARTIALLY_PAID");
        // 337.00 − 100.00 = 237.00, which also shows the repeated request was not counted twice.
        assertThat(invoice.get("outstandingAmount").decimalValue()).isEqualByComparingTo("237.00");
        JsonNode owed = call(admin, HttpMethod.GET, "/api/outstanding/customers", null).getBody();
        assertThat(owed.findValues("invoiceId").stream().map(JsonNode::asLong).toList()).contains(invoiceId);
        assertThat(call(admin, HttpMethod.GET, total, null).getBody().get("totalCustomerOutstanding").decimalValue())
                .isEqualByComparingTo(owedBefore.subtract(BigDecimal.valueOf(100)));

        assertThat(paymentIds(admin)).contains(paymentId);
        // Sales staff can see the payment, while purchase staff get a list without it.
        assertThat(paymentIds(createUser("SALES_STAFF", true))).contains(paymentId);
        assertThat(paymentIds(createUser("PURCHASE_STAFF", true))).doesNotContain(paymentId);
    }

    @Test
    void twoPaymentsAtOnceCannotPayMoreThanIsOwed() throws Exception {
        long invoiceId = invoiceOf(completedSale());
        // Each request uses its own key, so the refusal has to come from the amount: after one
        // 200.00 payment only 137.00 is owed, less than the second 200.00.
        assertThat(payTwiceAtOnce("sales_invoices", invoiceId, () -> pay(invoiceId, "200.00", unique("pay-"))))
                .containsExactlyInAnyOrder(201, 400);
        assertThat(call(admin, HttpMethod.GET, "/api/sales-invoices/" + invoiceId, null).getBody().get("outstandingAmount")
                .decimalValue()).isEqualByComparingTo("137.00");
    }

    @Test
    void returnRaisesStockAndIssuesACreditNote() {
        long salesId = completedSale();
        long invoiceId = invoiceOf(salesId);
        String key = unique("ret-");
        ResponseEntity<JsonNode> returned = returnGoods(salesId, 1, 1, key);
        assertThat(returned.getStatusCode().value()).isEqualTo(201);
        long returnId = returned.getBody().get("id").asLong();
        // One desk and one chair: 65.00 + 35.50 = 100.50.
        assertThat(returned.getBody().get("totalAmount").decimalValue()).isEqualByComparingTo("100.50");
        // The repeated key returns the same return, and the stock checks below show the goods went
        // back only once: 7 + 1 = 8 desks, 16 + 1 = 17 chairs.
        assertThat(returnGoods(salesId, 1, 1, key).getBody().get("id").asLong()).isEqualTo(returnId);
        assertThat(stock(desk)).isEqualTo(8);
        assertThat(stock(chair)).isEqualTo(17);

        assertThat(call(admin, HttpMethod.GET, "/api/sales-returns/" + returnId, null).getBody().get("items")).hasSize(2);
        assertThat(call(admin, HttpMethod.GET, "/api/sales-returns/sales/" + salesId, null).getBody()).hasSize(1);
        String salesNumber = returned.getBody().get("salesNumber").asText();
        // The return covers only part of the sale, so it is listed under the partial status.
        JsonNode page = call(admin, HttpMethod.GET, "/api/sales-returns?status=partial&keyword=" + salesNumber, null).getBody();
        assertThat(page.get("content").findValuesAsText("returnStatus")).containsExactly("PARTIAL");
        assertThat(page.get("summary").get("totalReturns").asLong()).isPositive();

        JsonNode notes = call(admin, HttpMethod.GET, "/api/sales-credit-notes/sales-invoice/" + invoiceId, null).getBody();
        assertThat(notes).hasSize(1);
        assertThat(notes.get(0).get("totalAmount").decimalValue()).isEqualByComparingTo("100.50");
        String number = notes.get(0).get("creditNoteNumber").asText();
        assertThat(call(admin, HttpMethod.GET, "/api/sales-credit-notes/number/" + number, null).getBody().get("salesReturnId")
                .asLong()).isEqualTo(returnId);
        assertThat(call(admin, HttpMethod.GET, "/api/sales-credit-notes", null).getBody().findValuesAsText("creditNoteNumber"))
                .contains(number);

        // The whole credit goes to the unpaid invoice, so none is left to spend.
        JsonNode credit = credit();
        assertThat(credit.get("totalCreditIssued").decimalValue()).isEqualByComparingTo("100.50");
        assertThat(credit.get("availableCreditBalance").decimalValue()).isEqualByComparingTo("0");
        // 337.00 − 100.50 = 236.50, the credit note's full amount taken off the invoice.
        assertThat(call(admin, HttpMethod.GET, "/api/sales-invoices/" + invoiceId, null).getBody().get("outstandingAmount")
                .decimalValue()).isEqualByComparingTo("236.50");
    }

    @Test
    void creditIsAppliedReversedAndRefunded() {
        long salesId = completedSale();
        long invoiceId = invoiceOf(salesId);
        returnGoods(salesId, 1, 1, unique("ret-"));
        // Finds the credit application the return made by itself, among all of the customer's
        // transactions that carry a type.
        long autoApplied = credit().get("transactions").findParents("transactionType").stream()
                .filter(t -> t.get("transactionType").asText().equals("CREDIT_APPLIED"))
                .findFirst().orElseThrow().get("id").asLong();

        // Reversing that application makes the whole 100.50 available again; a second reversal of
        // the same transaction is refused with 409.
        ResponseEntity<JsonNode> undone = call(admin, HttpMethod.POST, "/api/customer-credits/reverse/" + autoApplied, Map.of());
        assertThat(undone.getStatusCode().value()).isEqualTo(201);
        assertThat(undone.getBody().get("availableCreditBalance").decimalValue()).isEqualByComparingTo("100.50");
        assertThat(call(admin, HttpMethod.POST, "/api/customer-credits/reverse/" + autoApplied, Map.of()).getStatusCode().value())
                .isEqualTo(409);

        JsonNode applied = call(admin, HttpMethod.POST, "/api/customer-credits/apply",
                Map.of("customerId", customerId, "salesInvoiceId", invoiceId, "amount", 50), unique("apply-")).getBody();
        // With the earlier application undone, the invoice is back at 337.00, and 337.00 − 50 =
        // 287.00.
        assertThat(applied.get("outstandingBalance").decimalValue()).isEqualByComparingTo("287.00");
        assertThat(applied.get("invoiceStatus").asText()).isEqualTo("PARTIALLY_CREDITED");
        JsonNode reversed = call(admin, HttpMethod.POST,
                "/api/customer-credits/reverse/" + applied.get("transactionId").asLong(), Map.of()).getBody();
        assertThat(reversed.get("outstandingBalance").decimalValue()).isEqualByComparingTo("337.00");

        // Refunds go through two different endpoints; both are expected to draw on the same
        // balance and to show up in both refund listings.
        ResponseEntity<JsonNode> refund = refund("/api/customer-credits/refund", "30.00", unique("refund-"));
        assertThat(refund.getStatusCode().value()).isEqualTo(201);
        assertThat(refund("/api/customer-refunds", "10.50", unique("refund-")).getStatusCode().value()).isEqualTo(201);
        JsonNode credit = credit();
        assertThat(credit.get("totalRefunded").decimalValue()).isEqualByComparingTo("40.50");
        // 100.50 − 30.00 − 10.50 = 60.00 left after both refunds.
        assertThat(credit.get("availableCreditBalance").decimalValue()).isEqualByComparingTo("60.00");
        JsonNode summary = call(admin, HttpMethod.GET, "/api/customer-credits/summary", null).getBody();
        assertThat(summary.findParents("partyId").stream().filter(row -> row.get("partyId").asLong() == customerId)
                .findFirst().orElseThrow().get("availableCreditBalance").decimalValue()).isEqualByComparingTo("60.00");

        assertThat(call(admin, HttpMethod.GET, "/api/customer-refunds/customer/" + customerId, null).getBody()).hasSize(2);
        assertThat(call(admin, HttpMethod.GET, "/api/customer-credits/refunds/" + customerId, null).getBody()).hasSize(2);
        assertThat(call(admin, HttpMethod.GET, "/api/customer-refunds", null).getBody().findValuesAsText("refundNumber"))
                .contains(refund.getBody().get("refundNumber").asText());
    }

    @Test
    void salesMistakesAreRefused() {
        // 11 desks against a stock of 10 is refused when the sale is created, not at completion.
        ResponseEntity<JsonNode> tooMany = call(admin, HttpMethod.POST, "/api/sales", saleOf(desk, 11, chair, 1));
        assertThat(tooMany.getStatusCode().value()).isEqualTo(400);
        assertThat(tooMany.getBody().get("message").asText()).contains("Available: 10, Required: 11");

        long id = call(admin, HttpMethod.POST, "/api/sales", saleOf(desk, 1, chair, 1)).getBody().get("id").asLong();
        call(admin, HttpMethod.POST, "/api/sales/" + id + "/cancel", null);
        // A cancelled sale cannot be completed, and the stock check confirms nothing was taken.
        assertThat(call(admin, HttpMethod.POST, "/api/sales/" + id + "/complete", null).getStatusCode().value()).isEqualTo(400);
        assertThat(stock(desk)).isEqualTo(10);

        // An unrecognised status filter is a bad request on both listings.
        assertThat(call(admin, HttpMethod.GET, "/api/sales/page?status=SHIPPED", null).getStatusCode().value()).isEqualTo(400);
        assertThat(call(admin, HttpMethod.GET, "/api/sales-returns?status=SHIPPED", null).getStatusCode().value()).isEqualTo(400);
    }

    @Test
    void settlementMistakesAreRefused() {
        long salesId = completedSale();
        long invoiceId = invoiceOf(salesId);
        // One cent more than the 337.00 owed.
        assertThat(pay(invoiceId, "337.01", unique("pay-")).getStatusCode().value()).isEqualTo(400);
        String key = unique("pay-");
        pay(invoiceId, "10.00", key);
        // The key is reused with a different amount, so the request is refused as a conflict
        // rather than answered with the first payment.
        assertThat(pay(invoiceId, "20.00", key).getStatusCode().value()).isEqualTo(409);

        // Four desks is more than the 3 that were sold.
        assertThat(returnGoods(salesId, 4, 0, unique("ret-")).getStatusCode().value()).isEqualTo(400);
        key = unique("ret-");
        assertThat(returnGoods(salesId, 1, 1, key).getStatusCode().value()).isEqualTo(201);
        // Same key with a different body gives 409; the desk stock of 7 + 1 = 8 shows that only
        // the first return counted.
        assertThat(returnGoods(salesId, 1, 0, key).getStatusCode().value()).isEqualTo(409);
        assertThat(stock(desk)).isEqualTo(8);

        // The return's credit was all applied to the invoice, so nothing is left to refund.
        ResponseEntity<JsonNode> refund = refund("/api/customer-refunds", "0.01", unique("refund-"));
        assertThat(refund.getStatusCode().value()).isEqualTo(400);
        // Every cent of the return's credit went to the invoice, so the balance the refund is
        // checked against is 0.
        assertThat(refund.getBody().get("message").asText()).contains("Available: 0");
    }

    /**
     * Every product gets a unique name, cost 10 and minimum stock 1, and then the given starting
     * quantity.
     */
    private long createProduct(long categoryId, String price, int quantity) {
        long id = call(admin, HttpMethod.POST, "/api/products", Map.of("categoryId", categoryId,
                "productName", unique("Product "), "costPrice", 10, "sellingPrice", price, "minimumStock", 1))
                .getBody().get("id").asLong();
        call(admin, HttpMethod.POST, "/api/inventory/initialize/" + id + "?quantity=" + quantity, null);
        return id;
    }

    /**
     * Builds a sale body for the test's customer with exactly two lines.
     */
    private Map<String, Object> saleOf(long first, int firstQuantity, long second, int secondQuantity) {
        return Map.of("customerId", customerId, "items", List.of(
                Map.of("productId", first, "quantity", firstQuantity),
                Map.of("productId", second, "quantity", secondQuantity)));
    }

    /** 3 desks and 4 chairs, 337.00 in all. */
    private long completedSale() {
        long id = call(admin, HttpMethod.POST, "/api/sales", saleOf(desk, 3, chair, 4)).getBody().get("id").asLong();
        // Completion is asserted here so every caller can count on the stock having been taken and
        // the invoice made.
        assertThat(call(admin, HttpMethod.POST, "/api/sales/" + id + "/complete", null).getBody().get("status").asText())
                .isEqualTo("COMPLETED");
        return id;
    }

    private long invoiceOf(long salesId) {
        // Reads the invoice that completion made for the sale and returns its id.
        return call(admin, HttpMethod.GET, "/api/sales-invoices/sales/" + salesId, null).getBody().get("id").asLong();
    }

    private int stock(long productId) {
        // Reads the product's current `quantity` field, which the tests use as its stock.
        return call(admin, HttpMethod.GET, "/api/products/" + productId, null).getBody().get("quantity").asInt();
    }

    private ResponseEntity<JsonNode> pay(long invoiceId, String amount, String key) {
        // Every payment is cash dated today; the key goes to `call` as its last argument.
        return call(admin, HttpMethod.POST, "/api/payments/sales-invoice/" + invoiceId, Map.of("amount", amount,
                "paymentMethod", "CASH", "paymentDate", LocalDate.now().toString()), key);
    }

    private List<Long> paymentIds(String user) {
        // Runs as the given user, so the listing reflects what that user's role is allowed to see.
        return call(user, HttpMethod.GET, "/api/payments", null).getBody().findValues("id").stream()
                .map(JsonNode::asLong).toList();
    }

    /** Returns desks and chairs from the sale's two lines; a zero quantity leaves that line out. */
    private ResponseEntity<JsonNode> returnGoods(long salesId, int desks, int chairs, String key) {
        JsonNode items = call(admin, HttpMethod.GET, "/api/sales/" + salesId, null).getBody().get("items");
        List<Map<String, Object>> lines = new ArrayList<>();
        for (JsonNode item : items) {
            // Any line whose product is not the desk is treated as the chair, which holds because
            // test sales have only these two products.
            int quantity = item.get("productId").asLong() == desk ? desks : chairs;
            if (quantity > 0) {
                lines.add(Map.of("salesItemId", item.get("id").asLong(), "quantity", quantity));
            }
        }
        return call(admin, HttpMethod.POST, "/api/sales-returns",
                Map.of("salesId", salesId, "reason", "damaged", "items", lines), key);
    }

    private JsonNode credit() {
        // The customer's credit record, holding issued, refunded and available totals and the
        // transaction list.
        return call(admin, HttpMethod.GET, "/api/customer-credits/" + customerId, null).getBody();
    }

    private ResponseEntity<JsonNode> refund(String path, String amount, String key) {
        // Both refund endpoints take this same body, so the path is the only thing that changes.
        return call(admin, HttpMethod.POST, path, Map.of("customerId", customerId, "amount", amount, "paymentMethod", "CASH"), key);
    }
}
