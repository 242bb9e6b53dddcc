/*
 * Exercises products, stock movements and the dashboard summary over HTTP as a new admin each
 * test. The helpers wrap the endpoints: `createProduct` asserts 201 and returns the body, `adjust`
 * and `balance` change and read stock, `ids` pulls ids from a page and `dashboard` reads a date
 * range. The database is shared between tests. So totals are checked as the difference between
 * readings taken before and after this test's own changes, not as absolute values.
 */
package com.inventory.management;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * Products, stock and the dashboard over HTTP: each job once, then the mistakes the services reject.
 */
class ProductInventoryDashboardApiTest extends ApiTestSupport {

    /**
     * Email of the admin created for the current test. Every call in this class signs in as this
     * user.
     */
    private String admin;

    @BeforeEach
    void signIn() {
        // A new account per test keeps the tests independent of each other's users.
        admin = createUser("ADMIN", true);
    }

    private Map<String, Object> productBody(long categoryId, String name, int cost, int selling, int minimumStock) {
        return Map.of("categoryId", categoryId, "productName", name, "costPrice", cost,
                "sellingPrice", selling, "minimumStock", minimumStock);
    }

    private JsonNode createProduct(long categoryId, String name, int cost, int selling, int minimumStock) {
        ResponseEntity<JsonNode> created = call(admin, HttpMethod.POST, "/api/products",
                productBody(categoryId, name, cost, selling, minimumStock));
        assertThat(created.getStatusCode().value()).isEqualTo(201);
        return created.getBody();
    }

    private ResponseEntity<JsonNode> adjust(long productId, int quantity, String type) {
        return call(admin, HttpMethod.POST, "/api/inventory/adjust",
                Map.of("productId", productId, "quantity", quantity, "adjustmentType", type));
    }

    private int balance(long productId) {
        // Reads one product's current quantity from its balance row.
        return call(admin, HttpMethod.GET, "/api/inventory/balances/" + productId, null).getBody()
                .get("currentQuantity").asInt();
    }

    private List<Long> ids(JsonNode page) {
        // `findValues` gathers each `id` field under `content` in document order, giving the ids
        // of the page's rows.
        return page.get("content").findValues("id").stream().map(JsonNode::asLong).toList();
    }

    private JsonNode dashboard(LocalDate from, LocalDate to) {
        // The appended times stretch the range from midnight of `from` to the last second of `to`.
        // `months=1` with a range is accepted here, while `months=5` with a range is refused later
        // in this class.
        ResponseEntity<JsonNode> summary = call(admin, HttpMethod.GET, "/api/dashboard/summary?months=1&startDate="
                + from + "T00:00:00&endDate=" + to + "T23:59:59", null);
        assertThat(summary.getStatusCode().value()).isEqualTo(200);
        return summary.getBody();
    }

    @Test
    void productIsCreatedListedSearchedUpdatedDeactivatedAndReactivated() {
        long category = createCategory();
        String name = unique("Desk ");
        JsonNode desk = createProduct(category, name, 40, 65, 2);
        long id = desk.get("id").asLong();
        // The service generates product codes, and they begin with P.
        assertThat(desk.get("productCode").asText()).startsWith("P");
        // A new product starts with no stock.
        assertThat(desk.get("quantity").asInt()).isZero();
        long lamp = createProduct(category, unique("Lamp "), 8, 15, 1).get("id").asLong();

        assertThat(ids(call(admin, HttpMethod.GET, "/api/products?active=true&sortBy=id&direction=desc&size=100", null)
                .getBody())).contains(id, lamp);
        // The keyword is padded with spaces and upper-cased, so the search must trim it and ignore
        // case to find the desk alone.
        assertThat(ids(call(admin, HttpMethod.GET, "/api/products/search?keyword= " + name.toUpperCase() + " ", null)
                .getBody())).containsExactly(id);
        // Sorting by `productName` puts the Desk name before the Lamp name. Both names begin with
        // those words before their random suffixes.
        assertThat(ids(call(admin, HttpMethod.GET, "/api/products/search?categoryId=" + category + "&sortBy=productName", null)
                .getBody())).containsExactly(id, lamp);

        long otherCategory = createCategory();
        // The update moves the product to a new category and changes every field.
        JsonNode updated = call(admin, HttpMethod.PUT, "/api/products/" + id,
                productBody(otherCategory, "Standing " + name, 120, 199, 3)).getBody();
        assertThat(updated.get("productName").asText()).isEqualTo("Standing " + name);
        assertThat(updated.get("categoryId").asLong()).isEqualTo(otherCategory);
        // `isEqualByComparingTo` ignores scale, so 199 matches 199.00.
        assertThat(updated.get("sellingPrice").decimalValue()).isEqualByComparingTo("199");

        // DELETE answers 204 yet keeps the product, which GET then shows as inactive.
        assertThat(call(admin, HttpMethod.DELETE, "/api/products/" + id, null).getStatusCode().value()).isEqualTo(204);
        assertThat(call(admin, HttpMethod.GET, "/api/products/" + id, null).getBody().get("active").asBoolean()).isFalse();
        // `active=true` hides the deactivated product from its new category.
        assertThat(ids(call(admin, HttpMethod.GET, "/api/products/search?active=true&categoryId=" + otherCategory, null)
                .getBody())).isEmpty();
        // An inactive product can be neither edited nor deleted again until it is reactivated.
        assertThat(call(admin, HttpMethod.PUT, "/api/products/" + id, productBody(category, name, 1, 2, 0))
                .getStatusCode().value()).isEqualTo(404);
        assertThat(call(admin, HttpMethod.DELETE, "/api/products/" + id, null).getStatusCode().value()).isEqualTo(404);

        ResponseEntity<JsonNode> reactivated = call(admin, HttpMethod.PUT, "/api/products/" + id + "/reactivate", null);
        assertThat(reactivated.getBody().get("active").asBoolean()).isTrue();
        // Reactivating a product that is already active is a 400.
        assertThat(call(admin, HttpMethod.PUT, "/api/products/" + id + "/reactivate", null).getStatusCode().value())
                .isEqualTo(400);
    }

    @Test
    void openingStockAndAdjustmentsChangeTheBalanceAndCancellingRevertsIt() {
        // Summary totals include other tests' products, so this earlier reading is kept for taking
        // differences.
        JsonNode summaryBefore = call(admin, HttpMethod.GET, "/api/inventory/summary", null).getBody();
        long id = createProduct(createCategory(), unique("Chair "), 25, 50, 5).get("id").asLong();

        // Opening stock of 10 is recorded as an `OPENING_STOCK` movement that cannot be cancelled.
        JsonNode opening = call(admin, HttpMethod.POST, "/api/inventory/initialize/" + id + "?quantity=10&remarks=first", null)
                .getBody();
        assertThat(opening.get("movementType").asText()).isEqualTo("OPENING_STOCK");
        assertThat(opening.get("canCancel").asBoolean()).isFalse();
        // The adjustment type is sent in lower case and accepted: 10 + 3 = 13.
        assertThat(adjust(id, 3, "in").getBody().get("quantityAfter").asInt()).isEqualTo(13);
        JsonNode out = adjust(id, 9, "OUT").getBody();
        // OUT is stored as a negative change, so 13 - 9 = 4 and this movement can be cancelled.
        assertThat(out.get("quantityChange").asInt()).isEqualTo(-9);
        assertThat(out.get("canCancel").asBoolean()).isTrue();
        assertThat(balance(id)).isEqualTo(4);

        // A quantity of 4 is below the minimum stock of 5, so the product appears as low stock.
        JsonNode low = call(admin, HttpMethod.GET, "/api/inventory/low-stock", null).getBody();
        assertThat(low.findValues("productId").stream().map(JsonNode::asLong)).contains(id);
        JsonNode balances = call(admin, HttpMethod.GET, "/api/inventory/balances", null).getBody();
        JsonNode mine = balances.findParents("productId").stream().filter(b -> b.get("productId").asLong() == id)
                .findFirst().orElseThrow();
        assertThat(mine.get("stockStatus").asText()).isEqualTo("LOW_STOCK");
        // Stock value is quantity times cost price: 4 x 25 = 100.
        assertThat(mine.get("stockValue").decimalValue()).isEqualByComparingTo("100");

        JsonNode summary = call(admin, HttpMethod.GET, "/api/inventory/summary", null).getBody();
        // Each difference isolates this product: one more product, one more low-stock item, 4 more
        // units and 100 more value.
        assertThat(summary.get("totalProducts").asLong() - summaryBefore.get("totalProducts").asLong()).isEqualTo(1);
        assertThat(summary.get("lowStockCount").asLong() - summaryBefore.get("lowStockCount").asLong()).isEqualTo(1);
        assertThat(summary.get("totalStockQuantity").asLong() - summaryBefore.get("totalStockQuantity").asLong())
                .isEqualTo(4);
        assertThat(summary.get("totalInventoryValue").decimalValue()
                .subtract(summaryBefore.get("totalInventoryValue").decimalValue())).isEqualByComparingTo("100");

        long outId = out.get("id").asLong();
        // Cancelling the OUT adds a reversing +9 movement, bringing the balance back to 13.
        JsonNode cancelled = call(admin, HttpMethod.POST, "/api/inventory/movements/" + outId + "/cancel", null).getBody();
        assertThat(cancelled.get("cancelled").asBoolean()).isTrue();
        assertThat(balance(id)).isEqualTo(13);
        JsonNode history = call(admin, HttpMethod.GET, "/api/inventory/products/" + id + "/history", null).getBody();
        // History runs newest first: the reversal 9, the OUT -9, the IN 3, then the opening 10.
        assertThat(history.findValues("quantityChange").stream().map(JsonNode::asInt)).containsExactly(9, -9, 3, 10);
        // The reversal's reference number names the movement it undoes.
        assertThat(history.get(0).get("referenceNumber").asText()).isEqualTo("CANCEL-" + outId);

        // Neither a cancelled movement, its reversal nor the opening stock can be cancelled.
        for (JsonNode movement : List.of(out, history.get(0), opening)) {
            assertThat(call(admin, HttpMethod.POST, "/api/inventory/movements/" + movement.get("id").asLong() + "/cancel",
                    null).getStatusCode().value()).isEqualTo(400);
        }
    }

    @Test
    void dashboardTotalsTheStockAndTheSalesAndPurchasesOfTheRange() {
        // The range runs from yesterday to tomorrow, so today's sale and receipt fall inside it.
        LocalDate today = LocalDate.now();
        JsonNode before = dashboard(today.minusDays(1), today.plusDays(1));
        long id = createProduct(createCategory(), unique("Shelf "), 10, 30, 1).get("id").asLong();
        // Ten units of opening stock are enough for the sale of two to be completed.
        call(admin, HttpMethod.POST, "/api/inventory/initialize/" + id + "?quantity=10", null);

        // The sale line gives no price, and the expected 60 is 2 x the selling price of 30.
        long sale = call(admin, HttpMethod.POST, "/api/sales", Map.of("customerId", createCustomer(),
                "items", List.of(Map.of("productId", id, "quantity", 2)))).getBody().get("id").asLong();
        assertThat(call(admin, HttpMethod.POST, "/api/sales/" + sale + "/complete", null).getStatusCode().value())
                .isEqualTo(200);
        // The purchase is 3 at a unit cost of 9, so 27 is expected in `purchaseTotal`.
        JsonNode purchase = call(admin, HttpMethod.POST, "/api/purchases", Map.of("supplierId", createSupplier(),
                "items", List.of(Map.of("productId", id, "quantity", 3, "unitCost", 9)))).getBody();
        // Receiving all 3 through a goods received note adds them to stock. The net change is 10 -
        // 2 + 3 = 11.
        assertThat(call(admin, HttpMethod.POST, "/api/grn", Map.of("purchaseId", purchase.get("id").asLong(),
                "requestKey", unique("grn-"), "items", List.of(Map.of("purchaseItemId",
                        purchase.get("items").get(0).get("id").asLong(), "quantity", 3)))).getStatusCode().value())
                .isEqualTo(201);

        JsonNode after = dashboard(today.minusDays(1), today.plusDays(1));
        assertThat(after.get("totalStockQuantity").asLong() - before.get("totalStockQuantity").asLong()).isEqualTo(11);
        assertThat(after.get("totalProducts").asLong() - before.get("totalProducts").asLong()).isEqualTo(1);
        assertThat(after.get("salesTotal").decimalValue().subtract(before.get("salesTotal").decimalValue()))
                .isEqualByComparingTo("60");
        assertThat(after.get("purchaseTotal").decimalValue().subtract(before.get("purchaseTotal").decimalValue()))
                .isEqualByComparingTo("27");
        // The sales trend has an entry whose period is today's ISO date.
        assertThat(after.get("salesTrend").findValues("period").stream().map(JsonNode::asText)).contains(today.toString());

        // A range with no activity gives an empty trend and a zero sales total.
        JsonNode longAgo = dashboard(LocalDate.of(2000, 1, 1), LocalDate.of(2000, 1, 31));
        assertThat(longAgo.get("salesTrend")).isEmpty();
        assertThat(longAgo.get("salesTotal").decimalValue()).isEqualByComparingTo(BigDecimal.ZERO);
    }

    @Test
    void mistakesAreRefusedWithTheirStatus() {
        long category = createCategory();
        long id = createProduct(category, unique("Bin "), 5, 9, 0).get("id").asLong();

        // An unknown product or category is not found, wherever it is named.
        assertThat(call(admin, HttpMethod.GET, "/api/products/999999999", null).getStatusCode().value()).isEqualTo(404);
        assertThat(call(admin, HttpMethod.GET, "/api/inventory/balances/999999999", null).getStatusCode().value())
                .isEqualTo(404);
        assertThat(adjust(999999999L, 1, "IN").getStatusCode().value()).isEqualTo(404);
        // An unknown category on create is a 404, like an unknown product.
        assertThat(call(admin, HttpMethod.POST, "/api/products", productBody(999999999L, "X", 1, 2, 0))
                .getStatusCode().value()).isEqualTo(404);

        // A blank name and a negative price are both named in the answer.
        ResponseEntity<JsonNode> invalid = call(admin, HttpMethod.POST, "/api/products",
                Map.of("categoryId", category, "productName", " ", "costPrice", -1, "sellingPrice", 2));
        assertThat(invalid.getStatusCode().value()).isEqualTo(400);
        assertThat(invalid.getBody().get("message").asText()).contains("productName", "costPrice");
        // An unknown sort field is refused with a message naming the field.
        assertThat(call(admin, HttpMethod.GET, "/api/products?sortBy=price", null).getBody().get("message").asText())
                .isEqualTo("Invalid sort field: price");
        // A `direction` value of `up` is refused with 400.
        assertThat(call(admin, HttpMethod.GET, "/api/products/search?direction=up", null).getStatusCode().value())
                .isEqualTo(400);
        // A page size of 101 is refused.
        assertThat(call(admin, HttpMethod.GET, "/api/products?size=101", null).getStatusCode().value()).isEqualTo(400);

        // A zero opening quantity is refused. Opening stock can be set only once, so the second
        // initialize of 4 is a 400.
        assertThat(call(admin, HttpMethod.POST, "/api/inventory/initialize/" + id + "?quantity=0", null)
                .getStatusCode().value()).isEqualTo(400);
        assertThat(call(admin, HttpMethod.POST, "/api/inventory/initialize/" + id + "?quantity=4", null)
                .getStatusCode().value()).isEqualTo(201);
        assertThat(call(admin, HttpMethod.POST, "/api/inventory/initialize/" + id + "?quantity=4", null)
                .getStatusCode().value()).isEqualTo(400);
        // Taking 5 out of a balance of 4 fails with an insufficient-stock message.
        assertThat(adjust(id, 5, "OUT").getBody().get("message").asText()).startsWith("Insufficient stock");
        assertThat(adjust(id, 1, "SIDEWAYS").getStatusCode().value()).isEqualTo(400);
        // None of the refused requests changed the balance of 4.
        assertThat(balance(id)).isEqualTo(4);

        LocalDate today = LocalDate.now();
        // `months=5` together with this range is a 400, unlike `months=1` in the `dashboard`
        // helper.
        assertThat(call(admin, HttpMethod.GET, "/api/dashboard/summary?months=5&startDate=" + today + "T00:00:00&endDate="
                + today + "T23:59:59", null).getStatusCode().value()).isEqualTo(400);
        // An end date before the start date is a 400.
        assertThat(call(admin, HttpMethod.GET, "/api/dashboard/summary?startDate=" + today + "T00:00:00&endDate="
                + today.minusDays(1) + "T00:00:00", null).getStatusCode().value()).isEqualTo(400);
        // With no parameters at all, the summary is refused too.
        assertThat(call(admin, HttpMethod.GET, "/api/dashboard/summary", null).getStatusCode().value()).isEqualTo(400);
    }
}
