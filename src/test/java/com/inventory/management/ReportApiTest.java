/*
 * Checks the PDF report endpoints and the saved-report endpoints over HTTP against data built once
 * for the whole class. The per-class lifecycle lets the non-static `@BeforeAll` method fill
 * instance fields that every test then reads. The setup creates a lamp, a chair, a received chair
 * purchase and a completed sale, then rewrites their dates to `DAY` with SQL. The report tests
 * therefore expect exact totals in each PDF. The saved-report tests only reuse the admin user and
 * `DAY`.
 */
package com.inventory.management;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Makes its own products, stock, a received purchase and a completed sale over HTTP, then moves the
 * sale and the purchase to a day no other test uses, so the date-bounded reports hold only them.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportApiTest extends ApiTestSupport {

    /**
     * Serves as both ends of every report range and as the date prefix written into the sale and
     * purchase rows; the monthly-sales case expects its month, 1999-03, as the bucket label.
     */
    private static final String DAY = "1999-03-15";
    /**
     * The range spans a single day; `topN=1000` sets how many ranked products the top-selling
     * report may list. The unknown-type check reuses it so that only the type is wrong.
     */
    private static final String RANGE = "?startDate=" + DAY + "&endDate=" + DAY + "&topN=1000";

    private String admin;
    private String lamp;
    private String salesNumber;
    private String purchaseNumber;

    @BeforeAll
    void makeData() {
        // All later calls in this class run as this user.
        admin = createUser("ADMIN", true);
        long category = createCategory();
        lamp = unique("Lamp ");
        // The lamp gets no purchase, so its stock comes only from the initialization below.
        long lampId = product(category, lamp, "7.25", "11.50", 3);
        // The chair is not initialized, so the 12 received further down are the only chair stock
        // this setup creates; the sale of 2 chairs comes after that receipt.
        long chairId = product(category, unique("Chair "), "4", "9", 50);
        call(admin, HttpMethod.POST, "/api/inventory/initialize/" + lampId + "?quantity=20", null);

        JsonNode purchase = call(admin, HttpMethod.POST, "/api/purchases", Map.of("supplierId", createSupplier(),
                "items", List.of(Map.of("productId", chairId, "quantity", 12, "unitCost", 4)))).getBody();
        // Kept so `own` can put this run's purchase number into the expected text of the purchases
        // report.
        purchaseNumber = purchase.get("purchaseNumber").asText();
        // The receipt names the purchase's first and only item and takes all 12; `unique` gives
        // each run a fresh request key.
        assertThat(call(admin, HttpMethod.POST, "/api/grn", Map.of("purchaseId", purchase.get("id").asLong(),
                "requestKey", unique("grn-"), "items", List.of(Map.of("purchaseItemId",
                        purchase.get("items").get(0).get("id").asLong(), "quantity", 12)))).getStatusCode())
                .isEqualTo(HttpStatus.CREATED);

        JsonNode sale = call(admin, HttpMethod.POST, "/api/sales", Map.of("customerId", createCustomer(), "items",
                List.of(Map.of("productId", lampId, "quantity", 3), Map.of("productId", chairId, "quantity", 2))))
                .getBody();
        // Kept so `own` can put this run's sales number into the expected text of the sales
        // report.
        salesNumber = sale.get("salesNumber").asText();
        // Completion is what the stock and profit figures in the report cases depend on; its
        // response is not checked here.
        call(admin, HttpMethod.POST, "/api/sales/" + sale.get("id").asLong() + "/complete", null);

        // These updates run after every API step. They put both rows on `DAY` at times inside that
        // day, so the single-day range selects them.
        jdbc.update("UPDATE sales SET sales_date = ? WHERE id = ?", DAY + " 10:00:00", sale.get("id").asLong());
        jdbc.update("UPDATE purchases SET purchase_date = ? WHERE id = ?", DAY + " 09:00:00", purchase.get("id").asLong());
    }

    /**
     * Posts a product and returns the new id read from the JSON response.
     */
    private long product(long category, String name, String cost, String price, int minimumStock) {
        return call(admin, HttpMethod.POST, "/api/products", Map.of("categoryId", category, "productName", name,
                "costPrice", cost, "sellingPrice", price, "minimumStock", minimumStock)).getBody().get("id").asLong();
    }

    // Sale: 3 lamps at 11.50 (cost 7.25) and 2 chairs at 9 (cost 4) = 52.50, cost 29.75, profit 22.75.
    // Purchase: 12 chairs at 4 = 48.00. Lamp stock 20 - 3 = 17, valued 17 x 7.25 = 123.25.
    @ParameterizedTest
    @CsvSource({
            "sales, SALES REPORT, totalSales: 52.50, SALES_NUMBER",
            "purchases, PURCHASES REPORT, totalPurchases: 48.00, PURCHASE_NUMBER",
            "profit, PROFIT REPORT, totalCost: 29.75, grossProfit: 22.75",
            "inventory, INVENTORY REPORT, LAMP, 123.25",
            "top-selling-products, TOP-SELLING-PRODUCTS REPORT, LAMP, 34.50",
            "monthly-sales, MONTHLY-SALES REPORT, 1999-03, 52.50",
            "dashboard, DASHBOARD REPORT, totalSales: 52.50, totalPurchases: 48.00"
    })
    void eachReportAnswersAPdfWithItsTitleAndOurFigures(String type, String title, String first, String second)
            throws Exception {
        // Uses the raw client with basic auth, not `call`, because the PDF body has to arrive as
        // bytes rather than JSON.
        ResponseEntity<byte[]> response = rest.withBasicAuth(admin, PASSWORD)
                .getForEntity("/api/reports/" + type + "/pdf" + RANGE, byte[].class);

        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(response.getHeaders().getContentType()).isEqualTo(MediaType.APPLICATION_PDF);
        // The file name comes from the type with hyphens turned into underscores, e.g.
        // "top-selling-products" gives "top_selling_products_report.pdf".
        assertThat(response.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION))
                .isEqualTo("attachment; filename=\"" + type.replace("-", "_") + "_report.pdf\"");

        // Text from every page is joined, so a figure on a later page still matches. `PdfReader`
        // numbers pages from 1.
        PdfReader reader = new PdfReader(response.getBody());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        // The top-selling case expects 34.50, which is 3 lamps × 11.50.
        assertThat(text.toString()).contains(title, own(first), own(second)).doesNotContain("@");
    }

    /**
     * Swaps the placeholder words in a CSV value for this run's generated sales number, purchase
     * number or lamp name, e.g. "LAMP" becomes the unique lamp name. Any other value passes
     * through unchanged.
     */
    private String own(String expected) {
        return expected.replace("SALES_NUMBER", salesNumber).replace("PURCHASE_NUMBER", purchaseNumber)
                .replace("LAMP", lamp);
    }

    @Test
    void reportPdfRefusesAnUnknownTypeAndAMissingOrReversedRange() {
        assertError(call(admin, HttpMethod.GET, "/api/reports/stock-ledger/pdf" + RANGE, null),
                HttpStatus.BAD_REQUEST, "Unsupported report type: stock-ledger");
        // Only `startDate` is sent, so the missing end date is the failure.
        assertError(call(admin, HttpMethod.GET, "/api/reports/sales/pdf?startDate=" + DAY, null),
                HttpStatus.BAD_REQUEST, "Start date and end date are required");
        // The start is one day after `DAY`, which is the end, so the range runs backwards.
        assertError(call(admin, HttpMethod.GET, "/api/reports/profit/pdf?startDate=1999-03-16&endDate=" + DAY, null),
                HttpStatus.BAD_REQUEST, "Start date cannot be after end date");
    }

    @Test
    void savedReportRoundTrip() {
        // The leading and trailing spaces are expected to be trimmed from the stored name.
        JsonNode first = save("  First report  ").getBody();
        JsonNode second = save("Second report").getBody();
        assertThat(first.get("reportName").asText()).isEqualTo("First report");
        assertThat(first.get("startDate").asText()).isEqualTo(DAY);

        List<Long> listed = call(admin, HttpMethod.GET, "/api/generated-reports", null).getBody()
                .findValues("id").stream().map(JsonNode::asLong).toList();
        // Because the second report was saved later, its id must come before the first's in the
        // listing.
        assertThat(listed.indexOf(second.get("id").asLong())).isLessThan(listed.indexOf(first.get("id").asLong()));

        String path = "/api/generated-reports/" + first.get("id").asLong();
        // The stored `reportData` comes back as the exact JSON string that `save` sent.
        assertThat(call(admin, HttpMethod.GET, path, null).getBody().get("reportData").asText())
                .isEqualTo("{\"totalSales\":52.50}");

        ResponseEntity<JsonNode> renamed = call(admin, HttpMethod.PUT, path + "/name", Map.of("reportName", "Renamed"));
        assertThat(renamed.getBody().get("reportName").asText()).isEqualTo("Renamed");
        assertThat(call(admin, HttpMethod.GET, path, null).getBody().get("reportName").asText()).isEqualTo("Renamed");

        assertThat(call(admin, HttpMethod.DELETE, path, null).getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        // Once deleted, the id is answered with 400 and a not-found message, not 404.
        assertError(call(admin, HttpMethod.GET, path, null), HttpStatus.BAD_REQUEST, "Generated report not found.");
    }

    @Test
    void savedReportRefusesABlankOrOverLongNameAndAnUnknownId() {
        // A blank name on save gets a different message from a blank name on rename below.
        assertError(save("   "), HttpStatus.BAD_REQUEST, "Report information is required.");
        assertError(save("x".repeat(151)), HttpStatus.BAD_REQUEST, "Report name must not exceed 150 characters.");

        // 150 characters is accepted while 151 is refused, and the accepted report supplies the id
        // for the rename checks.
        String path = "/api/generated-reports/" + save("x".repeat(150)).getBody().get("id").asLong() + "/name";
        assertError(call(admin, HttpMethod.PUT, path, Map.of("reportName", " ")),
                HttpStatus.BAD_REQUEST, "Report name is required.");
        assertError(call(admin, HttpMethod.PUT, path, Map.of("reportName", "y".repeat(151))),
                HttpStatus.BAD_REQUEST, "Report name must not exceed 150 characters.");

        // `Long.MAX_VALUE` serves as an id that no saved report has.
        assertError(call(admin, HttpMethod.DELETE, "/api/generated-reports/" + Long.MAX_VALUE, null),
                HttpStatus.BAD_REQUEST, "Generated report not found.");
    }

    /**
     * Every saved report uses the same type, data and one-day `DAY` range; only the name varies.
     */
    private ResponseEntity<JsonNode> save(String name) {
        return call(admin, HttpMethod.POST, "/api/generated-reports", Map.of("reportName", name,
                "reportType", "SALES_REPORT", "reportData", "{\"totalSales\":52.50}", "startDate", DAY, "endDate", DAY));
    }

    /**
     * Expects the error body to be JSON with a `message` field and compares it exactly.
     */
    private static void assertError(ResponseEntity<JsonNode> response, HttpStatus status, String message) {
        assertThat(response.getStatusCode()).isEqualTo(status);
        assertThat(response.getBody().get("message").asText()).isEqualTo(message);
    }
}
