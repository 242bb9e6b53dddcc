/*
 * Goods a customer brought back from one sale, with its lines.
 */
package com.inventory.management.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * JPA entity for the sales_returns table; its lines are saved with it through the cascading items
 * list.
 */
@Entity
@Table(name = "sales_returns")
public class SalesReturn {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The column is unique, so the database rejects a second return carrying the same number.
     */
    @Column(unique = true)
    private String returnNumber;

    /**
     * Both links are many-to-one, so the schema allows one sale or one invoice to have several
     * returns.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Sales sales;

    @ManyToOne(fetch = FetchType.LAZY)
    private SalesInvoice salesInvoice;

    /**
     * The key is unique and up to 100 characters, so a second insert with the same key fails at
     * the constraint; it has a setter only.
     */
    @Column(length = 100, unique = true)
    private String idempotencyKey;

    /**
     * Up to 64 characters, stored beside the idempotency key; this class does not compute it.
     */
    @Column(length = 64)
    private String requestHash;

    /**
     * No creation timestamp applies here, so the caller supplies the return date.
     */
    private LocalDateTime returnDate;

    @Column(length = 500)
    private String reason;

    @Column(precision = 19, scale = 2)
    private BigDecimal totalAmount;

    /**
     * SalesReturnItem.salesReturn owns the key and there is no setItems, so callers add to the
     * list from getItems and also call setSalesReturn(this) on each line; cascade ALL then saves
     * the lines with the return.
     */
    @OneToMany(mappedBy = "salesReturn", cascade = CascadeType.ALL)
    private List<SalesReturnItem> items = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getReturnNumber() {
        return returnNumber;
    }

    public void setReturnNumber(String returnNumber) {
        this.returnNumber = returnNumber;
    }

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    public SalesInvoice getSalesInvoice() {
        return salesInvoice;
    }

    public void setSalesInvoice(SalesInvoice salesInvoice) {
        this.salesInvoice = salesInvoice;
    }

    public void setIdempotencyKey(String idempotencyKey) {
        this.idempotencyKey = idempotencyKey;
    }

    public String getRequestHash() {
        return requestHash;
    }

    public void setRequestHash(String requestHash) {
        this.requestHash = requestHash;
    }

    public LocalDateTime getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(LocalDateTime returnDate) {
        this.returnDate = returnDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<SalesReturnItem> getItems() {
        return items;
    }
}
