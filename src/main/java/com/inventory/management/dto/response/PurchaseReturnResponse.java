/*
 * A return of purchased goods with its lines.
 */
package com.inventory.management.dto.response;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Mutable return view that links a purchase and a purchase invoice by id and number and holds its
 * lines in a list; no value in it is computed.
 */
public class PurchaseReturnResponse {

    private Long id;
    private String returnNumber;
    /**
     * purchaseId/purchaseNumber and purchaseInvoiceId/invoiceNumber are four separate fields; the
     * class does not check that the invoice belongs to the purchase, and either pair may be null.
     */
    private Long purchaseId;
    private String purchaseNumber;
    private Long purchaseInvoiceId;
    private String invoiceNumber;
    /**
     * returnDate is LocalDateTime, so it keeps the time of day as well as the date.
     */
    private LocalDateTime returnDate;
    private String reason;
    /**
     * Stored as set and not summed from the items; compare with compareTo, because
     * BigDecimal.equals is scale-sensitive (50.0 vs 50.00).
     */
    private BigDecimal totalAmount;
    /**
     * The list passed to setItems is kept as the same object and returned by getItems, so changes
     * made through either reference are shared; items is null until set.
     */
    private List<PurchaseReturnItemResponse> items;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReturnNumber() {
        return returnNumber;
    }

    public void setReturnNumber(String returnNumber) {
        this.returnNumber = returnNumber;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public Long getPurchaseInvoiceId() {
        return purchaseInvoiceId;
    }

    public void setPurchaseInvoiceId(Long purchaseInvoiceId) {
        this.purchaseInvoiceId = purchaseInvoiceId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public LocalDateTime getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(LocalDateTime returnDate) {
        this.returnDate = returnDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<PurchaseReturnItemResponse> getItems() {
        return items;
    }

    public void setItems(List<PurchaseReturnItemResponse> items) {
        this.items = items;
    }
}
