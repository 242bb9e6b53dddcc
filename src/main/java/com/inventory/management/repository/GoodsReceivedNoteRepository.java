/*
 * Access to goods received notes: a lookup by request key, and a purchase's notes listed with the
 * most recently received first.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.GoodsReceivedNote;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GoodsReceivedNoteRepository extends JpaRepository<GoodsReceivedNote, Long> {

    Optional<GoodsReceivedNote> findByRequestKey(String requestKey);

    List<GoodsReceivedNote> findAllByPurchase_IdOrderByReceivedAtDesc(Long purchaseId);
}
