/*
 * Credit totals of one customer or supplier; partyId is the customer or supplier ID.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;

/**
 * Immutable: every field is final and set once in the constructor, and there are no setters, so a
 * summary cannot change after it is built.
 */
public class CreditAccountSummaryResponse {

    private final Long partyId;
    private final BigDecimal totalCreditIssued;
    private final BigDecimal totalCreditApplied;
    private final BigDecimal totalRefunded;
    private final BigDecimal availableCreditBalance;

    /**
     * Four BigDecimal parameters sit side by side, so passing them in the wrong order still
     * compiles; callers must keep the order issued, applied, refunded, available. Nothing here
     * derives the balance from the other totals or checks them against one another.
     */
    public CreditAccountSummaryResponse(
            Long partyId,
            BigDecimal totalCreditIssued,
            BigDecimal totalCreditApplied,
            BigDecimal totalRefunded,
            BigDecimal availableCreditBalance
    ) {
        this.partyId = partyId;
        this.totalCreditIssued = totalCreditIssued;
        this.totalCreditApplied = totalCreditApplied;
        this.totalRefunded = totalRefunded;
        this.availableCreditBalance = availableCreditBalance;
    }

    public Long getPartyId() {
        return partyId;
    }

    public BigDecimal getTotalCreditIssued() {
        return totalCreditIssued;
    }

    public BigDecimal getTotalCreditApplied() {
        return totalCreditApplied;
    }

    public BigDecimal getTotalRefunded() {
        return totalRefunded;
    }

    public BigDecimal getAvailableCreditBalance() {
        return availableCreditBalance;
    }
}
