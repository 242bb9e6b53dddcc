/*
 * Goods sent back to the supplier from one purchase, with its lines.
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
 * A return refers to one purchase and may also refer to one of its invoices, and it owns its
 * lines.
 */
@Entity
@Table(name = "purchase_returns")
public class PurchaseReturn {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Declared unique, so each return number is used once.
     */
    @Column(unique = true)
    private String returnNumber;

    /**
     * The purchase and invoice are lazy many-to-one links, so several returns can point at the
     * same purchase or invoice.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Purchase purchase;

    @ManyToOne(fetch = FetchType.LAZY)
    private PurchaseInvoice purchaseInvoice;

    /**
     * Set by the caller. Unlike the creation timestamps on other entities, nothing fills it in
     * automatically.
     */
    private LocalDateTime returnDate;

    /**
     * The reason holds at most 500 characters.
     */
    @Column(length = 500)
    private String reason;

    /**
     * Limited to 100 characters and declared unique, so a second return with a stored key fails on
     * insert.
     */
    @Column(length = 100, unique = true)
    private String idempotencyKey;

    /**
     * Kept beside the key, up to 64 characters, and read back through getRequestHash.
     */
    @Column(length = 64)
    private String requestHash;

    /**
     * The caller sets the total. It is not summed from the lines here.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal totalAmount;

    /**
     * The foreign key lives on PurchaseReturnItem.purchaseReturn, so every line needs
     * setPurchaseReturn. Cascade ALL saves lines with the return, but removing one from the list
     * leaves its row.
     */
    @OneToMany(mappedBy = "purchaseReturn", cascade = CascadeType.ALL)
    private List<PurchaseReturnItem> items = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getReturnNumber() {
        return returnNumber;
    }

    public void setReturnNumber(String returnNumber) {
        this.returnNumber = returnNumber;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public PurchaseInvoice getPurchaseInvoice() {
        return purchaseInvoice;
    }

    public void setPurchaseInvoice(PurchaseInvoice purchaseInvoice) {
        this.purchaseInvoice = purchaseInvoice;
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

    public void setIdempotencyKey(String idempotencyKey) {
        this.idempotencyKey = idempotencyKey;
    }

    public String getRequestHash() {
        return requestHash;
    }

    public void setRequestHash(String requestHash) {
        this.requestHash = requestHash;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<PurchaseReturnItem> getItems() {
        return items;
    }
}
