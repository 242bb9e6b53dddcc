/*
 * A supplier, kept as a row in the database; purchases, invoices, credit and refunds refer to it.
 */
package com.inventory.management.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * JPA entity for the suppliers table; it exposes only getters, so in this code its fields are
 * filled only when Hibernate loads a row.
 */
@Entity
@Table(name = "suppliers")
public class Supplier {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The column is unique, so two suppliers cannot share a code.
     */
    @Column(unique = true)
    private String supplierCode;

    private String supplierName;

    private String contactPerson;

    private String phone;

    private String email;

    private String address;

    /**
     * A Boolean column, so it can be null as well as true or false.
     */
    private Boolean active;

    public Long getId() {
        return id;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getContactPerson() {
        return contactPerson;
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
