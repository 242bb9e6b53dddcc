/*
 * One line of a goods received note: the quantity received for one purchase line.
 */
package com.inventory.management.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * Each row records a quantity received against one purchase line. The product code and name are
 * plain strings kept on the row, not a link to a product.
 */
@Entity
@Table(name = "goods_received_note_items")
public class GoodsReceivedNoteItem {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * This is the owning side of GoodsReceivedNote.items, so the link is stored only when this
     * field is set.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private GoodsReceivedNote goodsReceivedNote;

    /**
     * The link is lazy, so the purchase line loads on first access, which needs an open
     * persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private PurchaseItem purchaseItem;

    private String productCode;

    private String productName;

    /**
     * Boxed, so it stays null until set. The class puts no bound on the value.
     */
    private Integer quantity;

    public void setGoodsReceivedNote(GoodsReceivedNote goodsReceivedNote) {
        this.goodsReceivedNote = goodsReceivedNote;
    }

    public PurchaseItem getPurchaseItem() {
        return purchaseItem;
    }

    public void setPurchaseItem(PurchaseItem purchaseItem) {
        this.purchaseItem = purchaseItem;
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
