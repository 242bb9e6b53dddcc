/*
 * The invoice for one purchase, with a copy of the supplier's details and of the purchase lines.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.PurchaseInvoiceStatus;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Each invoice links to one purchase and keeps the supplier's details and its own lines as plain
 * values.
 */
@Entity
@Table(name = "purchase_invoices")
public class PurchaseInvoice {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Declared unique, so no two invoices share a number.
     */
    @Column(unique = true)
    private String invoiceNumber;

    /**
     * Without mappedBy, this table holds the join column to the purchase. It is loaded lazily.
     */
    @OneToOne(fetch = FetchType.LAZY)
    private Purchase purchase;

    /**
     * The caller sets this date. This entity has no insert timestamp.
     */
    private LocalDate invoiceDate;

    /**
     * Stored by constant name, so renaming a PurchaseInvoiceStatus constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private PurchaseInvoiceStatus status;

    /**
     * These supplier fields are plain strings, not a relation, so later edits to a supplier record
     * do not change an invoice already written.
     */
    private String supplierCode;

    private String supplierName;

    private String supplierContactPerson;

    private String supplierPhone;

    private String supplierEmail;

    private String supplierAddress;

    /**
     * Kept to two decimal places and set by the caller, not summed from items here.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal totalAmount;

    /**
     * The foreign key lives on PurchaseInvoiceItem.invoice, so every line needs setInvoice.
     * Cascade ALL saves lines with the invoice, but with no orphanRemoval, dropping a line from
     * the list leaves its row in place.
     */
    @OneToMany(mappedBy = "invoice", cascade = CascadeType.ALL)
    private List<PurchaseInvoiceItem> items = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public LocalDate getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(LocalDate invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public PurchaseInvoiceStatus getStatus() {
        return status;
    }

    public void setStatus(PurchaseInvoiceStatus status) {
        this.status = status;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierContactPerson() {
        return supplierContactPerson;
    }

    public void setSupplierContactPerson(String supplierContactPerson) {
        this.supplierContactPerson = supplierContactPerson;
    }

    public String getSupplierPhone() {
        return supplierPhone;
    }

    public void setSupplierPhone(String supplierPhone) {
        this.supplierPhone = supplierPhone;
    }

    public String getSupplierEmail() {
        return supplierEmail;
    }

    public void setSupplierEmail(String supplierEmail) {
        this.supplierEmail = supplierEmail;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<PurchaseInvoiceItem> getItems() {
        return items;
    }
}
