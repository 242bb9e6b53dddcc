/*
 * A staff account that signs in with its email and password and has one role.
 */
package com.inventory.management.entity;

import com.inventory.management.enums.UserRole;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * JPA entity for the users table; the id, full name and change-password flag have no getters here.
 */
@Entity
@Table(name = "users")
public class User {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The column is unique, so two accounts cannot share an email.
     */
    @Column(unique = true)
    private String email;

    private String fullName;

    /**
     * The role is stored as the constant's name.
     */
    @Enumerated(EnumType.STRING)
    private UserRole role;

    /**
     * A Boolean column, so it can be null as well as true or false.
     */
    private Boolean active;

    /**
     * Holds whatever string the setter is given; this class does no hashing.
     */
    private String passwordHash;

    /**
     * This class only sets the flag and never reads it.
     */
    private Boolean mustChangePassword;

    public String getEmail() {
        return email;
    }

    public UserRole getRole() {
        return role;
    }

    public Boolean getActive() {
        return active;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setMustChangePassword(Boolean mustChangePassword) {
        this.mustChangePassword = mustChangePassword;
    }
}
