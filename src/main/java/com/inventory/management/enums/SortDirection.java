/*
 * Ascending or descending order selector for sorted results.
 */
package com.inventory.management.enums;

public enum SortDirection {
    ASC,
    DESC
}
