/*
 * Fixed set of four chart kinds: bar, line, pie and doughnut.
 */
package com.inventory.management.enums;

public enum ChartType {

    BAR,
    LINE,
    PIE,
    DOUGHNUT
}
