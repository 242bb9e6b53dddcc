/*
 * Fetches all line items of one sales invoice, matched through the id of the item's invoice
 * association.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.SalesInvoiceItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SalesInvoiceItemRepository extends JpaRepository<SalesInvoiceItem, Long> {

    List<SalesInvoiceItem> findAllByInvoice_Id(Long invoiceId);
}
