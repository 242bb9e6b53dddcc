/*
 * Drives the purchasing flow over HTTP with a new admin, supplier and two products made before
 * each test. `invoiced` builds the common starting point: a purchase of 10 desks and 20 chairs,
 * each line fully received in its own note and then invoiced. That leaves 10 desks and 20 chairs
 * in stock. Payments, returns and credit calls take `Idempotency-Key` values from `unique`, so a
 * key repeats only where a test reuses it on purpose. Shared reports are compared as
 * before-and-after differences or filtered to this test's supplier and invoice.
 */
package com.inventory.management;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * The purchasing path over HTTP: a purchase of two products, goods received in two notes, the
 * invoice, a supplier payment, a return with its credit note, and the supplier credit it gives.
 */
class PurchasingFlowApiTest extends ApiTestSupport {

    /**
     * Set afresh by `masterData` before each test.
     */
    private String admin;
    private long supplierId;
    private long deskId;
    private long chairId;

    /** A received and invoiced purchase of 10 desks at 40.00 and 20 chairs at 12.50, total 650.00. */
    private record Invoiced(long purchaseId, long deskItem, long chairItem, long invoiceId) {
    }

    @BeforeEach
    void masterData() {
        admin = createUser("ADMIN", true);
        supplierId = createSupplier();
        long categoryId = createCategory();
        deskId = product(categoryId, "Desk ");
        chairId = product(categoryId, "Chair ");
    }

    /**
     * The cost price of 10 does not enter the purchase totals, because each purchase line gives
     * its own unit cost.
     */
    private long product(long categoryId, String prefix) {
        return call(admin, HttpMethod.POST, "/api/products", Map.of("categoryId", categoryId,
                "productName", unique(prefix), "costPrice", 10, "sellingPrice", 20, "minimumStock", 1))
                .getBody().get("id").asLong();
    }

    private ResponseEntity<JsonNode> createPurchase() {
        // 10 x 40.00 + 20 x 12.50 = 400.00 + 250.00 = 650.00.
        return call(admin, HttpMethod.POST, "/api/purchases", Map.of("supplierId", supplierId, "items", List.of(
                Map.of("productId", deskId, "quantity", 10, "unitCost", 40.00),
                Map.of("productId", chairId, "quantity", 20, "unitCost", 12.50))));
    }

    private ResponseEntity<JsonNode> receive(long purchaseId, long itemId, int quantity) {
        // Each note is sent with a new `requestKey`.
        return call(admin, HttpMethod.POST, "/api/grn", Map.of("purchaseId", purchaseId,
                "requestKey", unique("grn-"), "items", List.of(Map.of("purchaseItemId", itemId, "quantity", quantity))));
    }

    private Invoiced invoiced() {
        JsonNode purchase = createPurchase().getBody();
        long purchaseId = purchase.get("id").asLong();
        // The JSON pointers rely on items coming back in the order sent: desk first, then chair.
        long deskItem = purchase.at("/items/0/id").asLong();
        long chairItem = purchase.at("/items/1/id").asLong();
        receive(purchaseId, deskItem, 10);
        receive(purchaseId, chairItem, 20);
        // The invoice is made from the purchase only after both lines have been fully received.
        long invoiceId = call(admin, HttpMethod.POST, "/api/purchase-invoices/from-purchase/" + purchaseId, null)
                .getBody().get("id").asLong();
        return new Invoiced(purchaseId, deskItem, chairItem, invoiceId);
    }

    /**
     * The amount is sent as a decimal string such as 200.00, and `key` goes out as the
     * `Idempotency-Key` header.
     */
    private ResponseEntity<JsonNode> pay(long invoiceId, String amount, String key) {
        return call(admin, HttpMethod.POST, "/api/payments/purchase-invoice/" + invoiceId, Map.of("amount", amount,
                "paymentMethod", "CASH", "paymentDate", LocalDate.now().toString()), key);
    }

    /**
     * Returns desks only: `desks` is the quantity and `key` the `Idempotency-Key`.
     */
    private ResponseEntity<JsonNode> returnGoods(Invoiced invoiced, int desks, String key) {
        return call(admin, HttpMethod.POST, "/api/purchase-returns", Map.of("purchaseId", invoiced.purchaseId(),
                "reason", "Damaged", "items", List.of(Map.of("purchaseItemId", invoiced.deskItem(), "quantity", desks))), key);
    }

    /**
     * Asserts 200 so a failed read stops the test here rather than at a missing field.
     */
    private JsonNode get(String path) {
        ResponseEntity<JsonNode> response = call(admin, HttpMethod.GET, path, null);
        assertThat(response.getStatusCode().value()).isEqualTo(200);
        return response.getBody();
    }

    private int stock(long productId) {
        return get("/api/inventory/balances/" + productId).get("currentQuantity").asInt();
    }

    @Test
    void purchaseIsCreatedAndReadBackOneByOneInTheListThePageAndTheSummary() {
        // The count includes drafts from other tests, so only the rise of one is checked.
        long draftsBefore = get("/api/purchases/summary").get("draftPurchases").asLong();

        ResponseEntity<JsonNode> created = createPurchase();
        assertThat(created.getStatusCode().value()).isEqualTo(201);
        JsonNode purchase = created.getBody();
        long id = purchase.get("id").asLong();
        assertThat(purchase.get("status").asText()).isEqualTo("DRAFT");
        assertThat(purchase.get("totalAmount").decimalValue()).isEqualByComparingTo("650.00");
        // Nothing has been received yet, so the chair line's remaining quantity equals its ordered
        // 20.
        assertThat(purchase.at("/items/1/remainingQuantity").asInt()).isEqualTo(20);

        assertThat(get("/api/purchases/" + id).get("purchaseNumber")).isEqualTo(purchase.get("purchaseNumber"));
        assertThat(get("/api/purchases").findValuesAsText("purchaseNumber")).contains(purchase.get("purchaseNumber").asText());
        String productName = purchase.at("/items/0/productName").asText();
        // The status is sent in lower case and the keyword is the desk's lower-cased name, so
        // matching must ignore case. The random product name makes this purchase the only match.
        JsonNode page = get("/api/purchases/page?size=5&status=draft&keyword=" + productName.toLowerCase());
        assertThat(page.get("totalElements").asLong()).isEqualTo(1);
        assertThat(page.at("/content/0/id").asLong()).isEqualTo(id);
        // The same keyword with status received finds nothing, since the purchase is still a
        // draft.
        assertThat(get("/api/purchases/page?status=received&keyword=" + productName).get("totalElements").asLong()).isZero();
        assertThat(get("/api/purchases/summary").get("draftPurchases").asLong()).isEqualTo(draftsBefore + 1);
    }

    @Test
    void draftPurchaseIsUpdatedThenCancelledOnce() {
        long id = createPurchase().getBody().get("id").asLong();

        // The update replaces the item list: one line of 4 x 3.50 = 14.00.
        JsonNode updated = call(admin, HttpMethod.PUT, "/api/purchases/" + id, Map.of("supplierId", supplierId,
                "items", List.of(Map.of("productId", chairId, "quantity", 4, "unitCost", 3.50)))).getBody();
        assertThat(updated.get("totalAmount").decimalValue()).isEqualByComparingTo("14.00");
        assertThat(updated.get("items")).hasSize(1);

        ResponseEntity<JsonNode> cancelled = call(admin, HttpMethod.POST, "/api/purchases/" + id + "/cancel", null);
        assertThat(cancelled.getBody().get("status").asText()).isEqualTo("CANCELLED");
        // A second cancel is a 400.
        assertThat(call(admin, HttpMethod.POST, "/api/purchases/" + id + "/cancel", null).getStatusCode().value()).isEqualTo(400);
    }

    @Test
    void goodsAreReceivedInTwoNotesAndStockRises() {
        JsonNode purchase = createPurchase().getBody();
        long purchaseId = purchase.get("id").asLong();
        long deskItem = purchase.at("/items/0/id").asLong();

        // The first note takes 4 of 10 desks and all 20 chairs, leaving the purchase partly
        // received.
        ResponseEntity<JsonNode> first = call(admin, HttpMethod.POST, "/api/grn", Map.of("purchaseId", purchaseId,
                "requestKey", unique("grn-"), "items", List.of(Map.of("purchaseItemId", deskItem, "quantity", 4),
                        Map.of("purchaseItemId", purchase.at("/items/1/id").asLong(), "quantity", 20))));
        assertThat(first.getStatusCode().value()).isEqualTo(201);
        assertThat(get("/api/purchases/" + purchaseId).get("status").asText()).isEqualTo("PARTIALLY_RECEIVED");
        assertThat(stock(deskId)).isEqualTo(4);
        assertThat(stock(chairId)).isEqualTo(20);

        // Only 6 desks remain, so receiving 7 is refused, and the 6 that follow complete the
        // purchase.
        assertThat(receive(purchaseId, deskItem, 7).getStatusCode().value()).isEqualTo(400);
        receive(purchaseId, deskItem, 6);
        assertThat(get("/api/purchases/" + purchaseId).get("status").asText()).isEqualTo("RECEIVED");
        assertThat(stock(deskId)).isEqualTo(10);
        // Two notes exist for the purchase, and the first holds both of its lines.
        assertThat(get("/api/grn/purchase/" + purchaseId)).hasSize(2);
        assertThat(get("/api/grn/" + first.getBody().get("id").asLong()).get("items")).hasSize(2);
    }

    @Test
    void invoiceIsPaidInPartAndThePaymentIsListedByRole() {
        Invoiced invoiced = invoiced();
        JsonNode invoice = get("/api/purchase-invoices/purchase/" + invoiced.purchaseId());
        assertThat(invoice.get("status").asText()).isEqualTo("UNPAID");
        assertThat(invoice.get("totalAmount").decimalValue()).isEqualByComparingTo("650.00");

        String key = unique("pay-");
        // Pays 200.00 of 650.00.
        ResponseEntity<JsonNode> paid = pay(invoiced.invoiceId(), "200.00", key);
        assertThat(paid.getStatusCode().value()).isEqualTo(201);
        long paymentId = paid.getBody().get("id").asLong();
        // Resending with the same key and body returns the first payment's id, and 650.00 - 200.00
        // = 450.00 stays outstanding.
        assertThat(pay(invoiced.invoiceId(), "200.00", key).getBody().get("id").asLong()).isEqualTo(paymentId);
        invoice = get("/api/purchase-invoices/" + invoiced.invoiceId());
        assertThat(invoice.get("status").asText()).isEqualTo("PARTIALLY_PAID");
        assertThat(invoice.get("outstandingAmount").decimalValue()).isEqualByComparingTo("450.00");

        // Each role gets its own user. Sales staff see neither the payment in the list nor any
        // payment for this invoice; admin and purchase staff see both.
        for (String role : List.of("ADMIN", "PURCHASE_STAFF", "SALES_STAFF")) {
            String user = createUser(role, true);
            List<Long> listed = call(user, HttpMethod.GET, "/api/payments", null).getBody().findValues("id")
                    .stream().map(JsonNode::asLong).toList();
            JsonNode perInvoice = call(user, HttpMethod.GET, "/api/payments/purchase-invoice/" + invoiced.invoiceId(), null).getBody();
            if (role.equals("SALES_STAFF")) {
                assertThat(listed).doesNotContain(paymentId);
                assertThat(perInvoice).isEmpty();
            } else {
                assertThat(listed).contains(paymentId);
                assertThat(perInvoice).hasSize(1);
            }
        }
    }

    @Test
    void twoPaymentsAtOnceCannotPayMoreThanIsOwed() throws Exception {
        long invoiceId = invoiced().invoiceId();
        // Each request pays 400.00 with its own key, so the idempotency check cannot merge them.
        // Two payments would come to 800.00, over the 650.00 total, so one gets 201 and the other
        // 400. That leaves 250.00 outstanding.
        assertThat(payTwiceAtOnce("purchase_invoices", invoiceId, () -> pay(invoiceId, "400.00", unique("pay-"))))
                .containsExactlyInAnyOrder(201, 400);
        assertThat(get("/api/purchase-invoices/" + invoiceId).get("outstandingAmount").decimalValue()).isEqualByComparingTo("250.00");
    }

    @Test
    void returnIssuesACreditNoteWhoseCreditIsAppliedReversedAndRefunded() {
        Invoiced invoiced = invoiced();
        // Returns 2 desks at 40.00 and 4 chairs at 12.50: 80.00 + 50.00 = 130.00.
        ResponseEntity<JsonNode> returned = call(admin, HttpMethod.POST, "/api/purchase-returns", Map.of(
                "purchaseId", invoiced.purchaseId(), "reason", "Damaged", "items", List.of(
                        Map.of("purchaseItemId", invoiced.deskItem(), "quantity", 2),
                        Map.of("purchaseItemId", invoiced.chairItem(), "quantity", 4))), unique("ret-"));
        assertThat(returned.getStatusCode().value()).isEqualTo(201);
        assertThat(returned.getBody().get("totalAmount").decimalValue()).isEqualByComparingTo("130.00");
        // Stock falls from 10 and 20 to 8 and 16.
        assertThat(stock(deskId)).isEqualTo(8);
        assertThat(stock(chairId)).isEqualTo(16);
        assertThat(get("/api/purchase-returns/purchase/" + invoiced.purchaseId())).hasSize(1);
        assertThat(get("/api/purchase-returns/" + returned.getBody().get("id").asLong()).get("items")).hasSize(2);

        // The return issues one credit note against the invoice, which is then read again by its
        // number.
        JsonNode notes = get("/api/purchase-credit-notes/purchase-invoice/" + invoiced.invoiceId());
        assertThat(notes).hasSize(1);
        JsonNode note = get("/api/purchase-credit-notes/number/" + notes.at("/0/creditNoteNumber").asText());
        assertThat(note.get("totalAmount").decimalValue()).isEqualByComparingTo("130.00");
        assertThat(note.get("status").asText()).isEqualTo("ISSUED");
        // The note's 130.00 becomes the supplier's available credit.
        assertThat(get("/api/supplier-credits/" + supplierId).get("availableCreditBalance").decimalValue()).isEqualByComparingTo("130.00");

        // Applying 100.00 leaves 30.00 of credit and 650.00 - 100.00 = 550.00 outstanding.
        ResponseEntity<JsonNode> applied = call(admin, HttpMethod.POST, "/api/supplier-credits/apply", Map.of("supplierId", supplierId,
                "purchaseInvoiceId", invoiced.invoiceId(), "amount", "100.00"), unique("apply-"));
        assertThat(applied.getStatusCode().value()).isEqualTo(200);
        assertThat(applied.getBody().get("availableCreditBalance").decimalValue()).isEqualByComparingTo("30.00");
        JsonNode invoice = get("/api/purchase-invoices/" + invoiced.invoiceId());
        assertThat(invoice.get("status").asText()).isEqualTo("PARTIALLY_CREDITED");
        assertThat(invoice.get("outstandingAmount").decimalValue()).isEqualByComparingTo("550.00");

        // Reversing the application restores the 130.00 credit and sets the invoice back to
        // UNPAID. A second reversal of the same transaction is a 409.
        String reverse = "/api/supplier-credits/reverse/" + applied.getBody().get("transactionId").asLong();
        ResponseEntity<JsonNode> reversed = call(admin, HttpMethod.POST, reverse, Map.of("remarks", "undo"));
        assertThat(reversed.getStatusCode().value()).isEqualTo(201);
        assertThat(reversed.getBody().get("availableCreditBalance").decimalValue()).isEqualByComparingTo("130.00");
        assertThat(reversed.getBody().get("invoiceStatus").asText()).isEqualTo("UNPAID");
        assertThat(call(admin, HttpMethod.POST, reverse, Map.of()).getStatusCode().value()).isEqualTo(409);

        // Refunding the full 130.00 brings available credit to zero.
        ResponseEntity<JsonNode> refund = call(admin, HttpMethod.POST, "/api/supplier-credits/refund", Map.of(
                "supplierId", supplierId, "amount", "130.00", "paymentMethod", "BANK_TRANSFER"), unique("refund-"));
        assertThat(refund.getStatusCode().value()).isEqualTo(201);
        JsonNode balance = get("/api/supplier-credits/" + supplierId);
        assertThat(balance.get("availableCreditBalance").decimalValue()).isEqualByComparingTo("0");
        assertThat(balance.get("totalRefunded").decimalValue()).isEqualByComparingTo("130.00");
        assertThat(get("/api/supplier-credits/refunds/" + supplierId)).hasSize(1);
        // The summary is filtered to this supplier's single row, whose issued credit is the 130.00
        // note.
        assertThat(get("/api/supplier-credits/summary").findParents("partyId").stream()
                .filter(row -> row.get("partyId").asLong() == supplierId)
                .map(row -> row.get("totalCreditIssued").decimalValue())).singleElement()
                .satisfies(issued -> assertThat(issued).isEqualByComparingTo("130.00"));
    }

    @Test
    void outstandingShowsWhatIsStillOwedUntilItIsPaid() {
        Invoiced invoiced = invoiced();
        // After paying 200.00, the outstanding row for this invoice shows 450.00.
        pay(invoiced.invoiceId(), "200.00", unique("pay-"));
        JsonNode owed = get("/api/outstanding/suppliers").findParents("invoiceId").stream()
                .filter(row -> row.get("invoiceId").asLong() == invoiced.invoiceId()).findFirst().orElseThrow();
        assertThat(owed.get("outstandingAmount").decimalValue()).isEqualByComparingTo("450.00");
        JsonNode before = get("/api/outstanding/summary");

        // Paying the remaining 450.00 marks the invoice PAID and drops it from the supplier
        // outstanding list.
        pay(invoiced.invoiceId(), "450.00", unique("pay-"));
        assertThat(get("/api/purchase-invoices/" + invoiced.invoiceId()).get("status").asText()).isEqualTo("PAID");
        assertThat(get("/api/outstanding/suppliers").findValues("invoiceId").stream().map(JsonNode::asLong))
                .doesNotContain(invoiced.invoiceId());
        JsonNode after = get("/api/outstanding/summary");
        // The reports include other tests' invoices. So the checks are that the total falls by
        // 450.00 and the unpaid count by one.
        assertThat(before.get("totalSupplierOutstanding").decimalValue().subtract(after.get("totalSupplierOutstanding").decimalValue()))
                .isEqualByComparingTo("450.00");
        assertThat(after.get("unpaidPurchaseInvoiceCount").asInt()).isEqualTo(before.get("unpaidPurchaseInvoiceCount").asInt() - 1);
    }

    @Test
    void rejectsOverpaymentReusedKeysOverReturnExcessCreditAndCancellingAReceivedPurchase() {
        Invoiced invoiced = invoiced();

        // 650.01 is one cent over the invoice total.
        assertThat(pay(invoiced.invoiceId(), "650.01", unique("pay-")).getStatusCode().value()).isEqualTo(400);
        String payKey = unique("pay-");
        pay(invoiced.invoiceId(), "100.00", payKey);
        // The same key with a different amount is a 409.
        assertThat(pay(invoiced.invoiceId(), "100.50", payKey).getStatusCode().value()).isEqualTo(409);

        // Eleven desks exceed the 10 received.
        ResponseEntity<JsonNode> tooMany = returnGoods(invoiced, 11, unique("ret-"));
        assertThat(tooMany.getStatusCode().value()).isEqualTo(400);
        assertThat(tooMany.getBody().get("message").asText()).startsWith("Return quantity exceeds received quantity");
        String returnKey = unique("ret-");
        returnGoods(invoiced, 1, returnKey);
        // Reusing the one-desk return's key with 2 is a 409. Stock reflects only the first return:
        // 10 - 1 = 9.
        assertThat(returnGoods(invoiced, 2, returnKey).getStatusCode().value()).isEqualTo(409);
        assertThat(stock(deskId)).isEqualTo(9);

        // The one-desk return gave 40.00 of credit, so applying 40.01 is refused.
        ResponseEntity<JsonNode> excess = call(admin, HttpMethod.POST, "/api/supplier-credits/apply", Map.of("supplierId", supplierId,
                "purchaseInvoiceId", invoiced.invoiceId(), "amount", "40.01"), unique("apply-"));
        assertThat(excess.getStatusCode().value()).isEqualTo(400);
        assertThat(excess.getBody().get("message").asText()).startsWith("Insufficient supplier credit balance");

        // A purchase with received goods cannot be cancelled, and its status stays RECEIVED.
        ResponseEntity<JsonNode> cancel = call(admin, HttpMethod.POST, "/api/purchases/" + invoiced.purchaseId() + "/cancel", null);
        assertThat(cancel.getStatusCode().value()).isEqualTo(400);
        assertThat(get("/api/purchases/" + invoiced.purchaseId()).get("status").asText()).isEqualTo("RECEIVED");
    }
}
