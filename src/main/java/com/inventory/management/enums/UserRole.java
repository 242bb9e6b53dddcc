/*
 * Access roles for a user account: one admin role and three staff roles.
 */
package com.inventory.management.enums;

public enum UserRole {

    ADMIN,
    WAREHOUSE_STAFF,
    SALES_STAFF,
    PURCHASE_STAFF
}
