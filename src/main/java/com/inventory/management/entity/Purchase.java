/*
 * A purchase order to a supplier, with its lines.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.PurchaseStatus;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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

import org.hibernate.annotations.CreationTimestamp;

/**
 * A purchase owns its lines and stores its total, status and supplier link on one row.
 */
@Entity
@Table(name = "purchases")
public class Purchase {

    /**
     * The id is null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(unique = true)
    private String purchaseNumber;

    @ManyToOne(fetch = FetchType.LAZY)
    private Supplier supplier;

    /**
     * Stored by constant name, so renaming a PurchaseStatus constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private PurchaseStatus status;

    /**
     * The foreign key lives on PurchaseItem.purchase, so every line added here needs setPurchase.
     * With orphanRemoval, removing a line from this list deletes its row on flush.
     */
    @OneToMany(mappedBy = "purchase", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<PurchaseItem> items = new ArrayList<>();

    /**
     * The total is set by the caller. Nothing here sums the lines' subtotals, so it changes only
     * when set again.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal totalAmount;

    /**
     * Stamped at insert time with no setter, so the purchase date is always the moment the row was
     * created.
     */
    @CreationTimestamp
    private LocalDateTime purchaseDate;

    public Long getId() {
        return id;
    }

    public String getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public PurchaseStatus getStatus() {
        return status;
    }

    public void setStatus(PurchaseStatus status) {
        this.status = status;
    }

    public List<PurchaseItem> getItems() {
        return items;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public LocalDateTime getPurchaseDate() {
        return purchaseDate;
    }
}
