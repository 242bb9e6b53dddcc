/*
 * Base class for the HTTP tests. Spring Boot starts the full application on a random port.
 * Subclasses insert master rows straight through JDBC and then drive the endpoints with basic-auth
 * calls. Every user made here shares one password, so `call` needs only the email. Random suffixes
 * keep rows from clashing in a database the tests share. `payTwiceAtOnce` races two requests
 * against a row lock held on a connection separate from the service's.
 */
package com.inventory.management;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.ActiveProfiles;

/**
 * Runs the whole service on a random port against the test database, and makes the master data
 * that no endpoint creates with the same SQL that the README gives.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ApiTestSupport {

    /**
     * Each account from `createUser` stores this password hashed, and `call` signs in with it, so
     * a test keeps only the email.
     */
    protected static final String PASSWORD = "secret-pass";

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private DataSource dataSource;

    /**
     * Appends the first eight hex characters of a random UUID. This keeps codes, names and emails
     * distinct between tests and between runs on the same database.
     */
    protected static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Inserts an account and returns its email. */
    protected String createUser(String role, boolean active) {
        // A random email means repeated tests do not hit a duplicate account.
        String email = unique("user-") + "@example.com";
        // The hash comes from the application's own `PasswordEncoder`, so an HTTP sign-in with
        // `PASSWORD` matches it. `must_change_password` is stored as 0.
        jdbc.update("INSERT INTO users (email, full_name, password_hash, role, active, must_change_password)"
                + " VALUES (?, ?, ?, ?, ?, 0)", email, "Test " + role, passwordEncoder.encode(PASSWORD), role, active);
        return email;
    }

    protected long createCategory() {
        jdbc.update("INSERT INTO categories (category_name) VALUES (?)", unique("Category "));
        // Returns the key the database generated for the insert just made.
        return lastId();
    }

    protected long createCustomer() {
        jdbc.update("INSERT INTO customers (customer_code, customer_name, phone, email, address, active)"
                + " VALUES (?, ?, '0100000000', 'c@example.com', '1 Main Street', 1)", unique("C"), unique("Customer "));
        return lastId();
    }

    protected long createSupplier() {
        jdbc.update("INSERT INTO suppliers (supplier_code, supplier_name, contact_person, phone, email, address, active)"
                + " VALUES (?, ?, 'Sam', '0200000000', 's@example.com', '2 Market Road', 1)", unique("S"), unique("Supplier "));
        return lastId();
    }

    private long lastId() {
        return jdbc.queryForObject("SELECT LAST_INSERT_ID()", Long.class);
    }

    /** Calls the API signed in as the given user; a null body sends none. */
    protected ResponseEntity<JsonNode> call(String user, HttpMethod method, String path, Object body) {
        return call(user, method, path, body, null);
    }

    /**
     * The `Idempotency-Key` header is added only when a key is given. A null user sends no
     * credentials, which is how the tests check anonymous access. The body is read as `JsonNode`
     * whatever the status, so tests can inspect error messages too.
     */
    protected ResponseEntity<JsonNode> call(String user, HttpMethod method, String path, Object body, String idempotencyKey) {
        HttpHeaders headers = new HttpHeaders();
        if (idempotencyKey != null) {
            headers.set("Idempotency-Key", idempotencyKey);
        }
        TestRestTemplate client = user == null ? rest : rest.withBasicAuth(user, PASSWORD);
        return client.exchange(path, method, new HttpEntity<>(body, headers), JsonNode.class);
    }

    /**
     * Sends the payment twice at once while a connection of the test's own holds the invoice row,
     * so that both are in flight before either can finish; returns the two statuses.
     */
    protected List<Integer> payTwiceAtOnce(String invoiceTable, long invoiceId, Supplier<ResponseEntity<JsonNode>> payment)
            throws Exception {
        // Two threads, so both submissions run side by side rather than one after the other.
        ExecutorService senders = Executors.newFixedThreadPool(2);
        Future<ResponseEntity<JsonNode>> first;
        Future<ResponseEntity<JsonNode>> second;
        // The lock is taken on a connection of the test's own. Any request that locks or updates
        // the same invoice row must wait until this connection commits.
        try (Connection held = dataSource.getConnection();
             PreparedStatement lock = held.prepareStatement("SELECT id FROM " + invoiceTable + " WHERE id = ? FOR UPDATE")) {
            // With autocommit off, the `FOR UPDATE` lock outlives `executeQuery`. With autocommit
            // on, the lock would end as soon as the query finished.
            held.setAutoCommit(false);
            lock.setLong(1, invoiceId);
            lock.executeQuery();
            first = senders.submit(payment::get);
            second = senders.submit(payment::get);
            // Gives both requests time to reach the database and queue on the lock. If either
            // arrived after the commit, the two would not overlap.
            Thread.sleep(1500);
            // Releasing the lock lets both waiting requests proceed against the same outstanding
            // balance.
            held.commit();
        }
        // `get` waits for each request to finish. The list keeps submission order, not completion
        // order, so callers compare it without regard to order.
        List<Integer> statuses = List.of(first.get().getStatusCode().value(), second.get().getStatusCode().value());
        senders.shutdown();
        return statuses;
    }
}
