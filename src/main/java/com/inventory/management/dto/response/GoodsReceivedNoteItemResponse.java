/*
 * One received line of a goods received note.
 */
package com.inventory.management.dto.response;

/**
 * Mutable bean for one received line; product code and name are copied in as text beside the
 * purchase line ID.
 */
public class GoodsReceivedNoteItemResponse {

    /**
     * Points back to the purchase line the goods were received against.
     */
    private Long purchaseItemId;
    private String productCode;
    private String productName;
    /**
     * Integer, so null is possible and this class sets no lower bound.
     */
    private Integer quantity;

    public Long getPurchaseItemId() {
        return purchaseItemId;
    }

    public void setPurchaseItemId(Long purchaseItemId) {
        this.purchaseItemId = purchaseItemId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
