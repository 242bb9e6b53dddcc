/*
 * An unpaid sales or purchase invoice; the party is the customer or supplier.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Plain mutable holder with an implicit no-argument constructor and one getter/setter pair per
 * field; nothing is computed, checked or copied, so each getter returns exactly what the last
 * setter call stored.
 */
public class OutstandingResponse {

    private Long invoiceId;
    private String invoiceNumber;
    /**
     * This is a LocalDate, while SalesInvoiceResponse keeps its invoice date as LocalDateTime, so
     * a value taken from there must first be cut to a date, for example with toLocalDate().
     */
    private LocalDate invoiceDate;
    private String partyCode;
    private String partyName;
    /**
     * totalAmount and outstandingAmount are set separately and are not tied to each other here.
     * BigDecimal.equals also compares scale, so 10.0 and 10.00 are unequal under equals but give 0
     * under compareTo; compare amounts with compareTo.
     */
    private BigDecimal totalAmount;
    private BigDecimal outstandingAmount;

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public LocalDate getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(LocalDate invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getOutstandingAmount() {
        return outstandingAmount;
    }

    public void setOutstandingAmount(BigDecimal outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }
}
