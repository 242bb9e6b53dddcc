/*
 * A goods received note: one delivery of goods against a purchase, with its lines.
 */
package com.inventory.management.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.annotations.CreationTimestamp;

/**
 * Each note is stored in goods_received_notes, points at one purchase and owns its lines through
 * the items list.
 */
@Entity
@Table(name = "goods_received_notes")
public class GoodsReceivedNote {

    /**
     * IDENTITY leaves the id null until the row is inserted, so getId returns null for a note that
     * has not been saved yet.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(unique = true)
    private String grnNumber;

    /**
     * The mapping limits the request key to 80 characters and declares it unique, so a second note
     * with an already stored key fails on that constraint when inserted.
     */
    @Column(length = 80, unique = true)
    private String requestKey;

    @ManyToOne(fetch = FetchType.LAZY)
    private Purchase purchase;

    /**
     * Hibernate fills this in at insert time, and there is no setter.
     */
    @CreationTimestamp
    private LocalDateTime receivedAt;

    /**
     * The foreign key belongs to GoodsReceivedNoteItem.goodsReceivedNote, so every line added here
     * also needs setGoodsReceivedNote or it is saved without its note. Cascade ALL saves lines
     * with the note, but removing a line from the list does not delete its row.
     */
    @OneToMany(mappedBy = "goodsReceivedNote", cascade = CascadeType.ALL)
    private List<GoodsReceivedNoteItem> items = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getGrnNumber() {
        return grnNumber;
    }

    public void setGrnNumber(String grnNumber) {
        this.grnNumber = grnNumber;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public LocalDateTime getReceivedAt() {
        return receivedAt;
    }

    public List<GoodsReceivedNoteItem> getItems() {
        return items;
    }
}
