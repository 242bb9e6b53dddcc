/*
 * A purchase order with its lines.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.PurchaseStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Mutable purchase view with its lines held as a list of PurchaseItemResponse; neither the total
 * nor the status is derived from those lines.
 */
public class PurchaseResponse {

    private Long id;
    private String purchaseNumber;
    /**
     * The supplier is carried only as id and name, a thinner set than the six supplier fields of
     * PurchaseInvoiceResponse.
     */
    private Long supplierId;
    private String supplierName;
    /**
     * purchaseDate is LocalDateTime and keeps the time of day, unlike the LocalDate invoiceDate of
     * PurchaseInvoiceResponse.
     */
    private LocalDateTime purchaseDate;
    /**
     * totalAmount is stored as set and not summed from the items' subtotals here, so after
     * setItems the two can disagree.
     */
    private BigDecimal totalAmount;
    private PurchaseStatus status;
    /**
     * setItems stores the given list itself, not a copy, and getItems hands it back, so outside
     * changes to that list show up in this object; items is null until set.
     */
    private List<PurchaseItemResponse> items;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public LocalDateTime getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(LocalDateTime purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public PurchaseStatus getStatus() {
        return status;
    }

    public void setStatus(PurchaseStatus status) {
        this.status = status;
    }

    public List<PurchaseItemResponse> getItems() {
        return items;
    }

    public void setItems(List<PurchaseItemResponse> items) {
        this.items = items;
    }
}
