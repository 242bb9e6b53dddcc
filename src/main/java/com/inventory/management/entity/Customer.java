/*
 * A customer, kept as a row in the database; sales, invoices, credit and refunds refer to it.
 */
package com.inventory.management.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Mapped entity with getters only, so code using this class cannot change a loaded customer's
 * fields; annotations sit on fields, so JPA reads and writes the fields directly.
 */
@Entity
@Table(name = "customers")
public class Customer {

    /**
     * The database assigns id on insert through an identity column, so it stays null until the row
     * is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * customerCode is a unique column; the database rejects a second row with the same code.
     */
    @Column(unique = true)
    private String customerCode;

    private String customerName;

    private String phone;

    private String email;

    private String address;

    /**
     * active is a boxed Boolean, so a row can hold null as well as true or false.
     */
    private Boolean active;

    public Long getId() {
        return id;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public Boolean getActive() {
        return active;
    }
}
