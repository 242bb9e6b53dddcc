/*
 * The invoice for one sale, with a copy of the customer's details and of the sale lines.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.SalesInvoiceStatus;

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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.annotations.CreationTimestamp;

/**
 * JPA entity for the sales_invoices table; the invoice row owns the link to its sale, while each
 * line owns the link back to the invoice.
 */
@Entity
@Table(name = "sales_invoices")
public class SalesInvoice {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The column is unique, so the database rejects a repeated invoice number on insert.
     */
    @Column(unique = true)
    private String invoiceNumber;

    /**
     * This one-to-one has no mappedBy, so the foreign key to the sale lives in this table; the
     * sale is loaded lazily on first access.
     */
    @OneToOne(fetch = FetchType.LAZY)
    private Sales sales;

    /**
     * The column holds up to 19 digits with 2 after the point; the class does not add up the
     * lines' subtotals, so callers keep this total in step with the items.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal totalAmount;

    @Enumerated(EnumType.STRING)
    private SalesInvoiceStatus status;

    /**
     * The customer fields are plain columns with no association, so they keep the values that were
     * set even if the customer record changes later.
     */
    private String customerCode;

    private String customerName;

    private String customerPhone;

    private String customerEmail;

    private String customerAddress;

    /**
     * SalesInvoiceItem.invoice owns this relation, so an item added here without calling
     * setInvoice(this) is saved with no invoice key; cascade ALL persists, merges and removes the
     * listed items along with the invoice.
     */
    @OneToMany(mappedBy = "invoice", cascade = CascadeType.ALL)
    private List<SalesInvoiceItem> items = new ArrayList<>();

    /**
     * Hibernate sets this on insert, and there is no setter.
     */
    @CreationTimestamp
    private LocalDateTime invoiceDate;

    public Long getId() {
        return id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public SalesInvoiceStatus getStatus() {
        return status;
    }

    public void setStatus(SalesInvoiceStatus status) {
        this.status = status;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public List<SalesInvoiceItem> getItems() {
        return items;
    }

    /**
     * This replaces the whole list without touching each item's invoice field, so every new item
     * must already point at this invoice.
     */
    public void setItems(List<SalesInvoiceItem> items) {
        this.items = items;
    }

    public LocalDateTime getInvoiceDate() {
        return invoiceDate;
    }
}
