/*
 * A sale to a customer, with its lines.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.SalesStatus;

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
 * A sale links to one customer lazily and owns its lines.
 */
@Entity
@Table(name = "sales")
public class Sales {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Declared unique, so each sales number is used once.
     */
    @Column(unique = true)
    private String salesNumber;

    @ManyToOne(fetch = FetchType.LAZY)
    private Customer customer;

    /**
     * Stored by constant name, so renaming a SalesStatus constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private SalesStatus status;

    /**
     * The foreign key lives on SalesItem.sales, so every line needs that link set. With
     * orphanRemoval, removing a line from this list deletes its row on flush.
     */
    @OneToMany(mappedBy = "sales", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<SalesItem> items = new ArrayList<>();

    /**
     * The caller sets the total, to two decimal places. Nothing here sums the lines.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal totalAmount;

    /**
     * Stamped at insert time with no setter, so the sales date is always when the row was created.
     */
    @CreationTimestamp
    private LocalDateTime salesDate;

    public Long getId() {
        return id;
    }

    public String getSalesNumber() {
        return salesNumber;
    }

    public void setSalesNumber(String salesNumber) {
        this.salesNumber = salesNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public SalesStatus getStatus() {
        return status;
    }

    public void setStatus(SalesStatus status) {
        this.status = status;
    }

    public List<SalesItem> getItems() {
        return items;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public LocalDateTime getSalesDate() {
        return salesDate;
    }
}
