/*
 * Named date windows: relative presets, plus CUSTOM and ALL_TIME.
 */
package com.inventory.management.enums;

public enum DateRangeType {

    TODAY,

    THIS_WEEK,

    THIS_MONTH,

    THIS_YEAR,

    LAST_7_DAYS,
    LAST_30_DAYS,

    CUSTOM,

    ALL_TIME
}
