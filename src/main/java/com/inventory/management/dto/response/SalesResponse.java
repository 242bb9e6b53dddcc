/*
 * A sale with its lines.
 */
package com.inventory.management.dto.response;

import com.inventory.management.enums.SalesStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Plain mutable holder with a getter and setter per field and no checks, so whoever fills it
 * decides every value, nulls included.
 */
public class SalesResponse {

    private Long id;
    private String salesNumber;
    private Long customerId;
    /**
     * customerName travels beside customerId so a reader gets the name without a second lookup;
     * each has its own setter, and nothing here keeps the two matched.
     */
    private String customerName;
    private LocalDateTime salesDate;
    /**
     * totalAmount is stored as given and is never summed from items here, so a caller that changes
     * the lines must set it again.
     */
    private BigDecimal totalAmount;
    private SalesStatus status;
    /**
     * setItems stores the list reference it receives and getItems hands back that same reference,
     * so a caller's later changes to the list show through.
     */
    private List<SalesItemResponse> items;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSalesNumber() {
        return salesNumber;
    }

    public void setSalesNumber(String salesNumber) {
        this.salesNumber = salesNumber;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public LocalDateTime getSalesDate() {
        return salesDate;
    }

    public void setSalesDate(LocalDateTime salesDate) {
        this.salesDate = salesDate;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public SalesStatus getStatus() {
        return status;
    }

    public void setStatus(SalesStatus status) {
        this.status = status;
    }

    public List<SalesItemResponse> getItems() {
        return items;
    }

    public void setItems(List<SalesItemResponse> items) {
        this.items = items;
    }
}
