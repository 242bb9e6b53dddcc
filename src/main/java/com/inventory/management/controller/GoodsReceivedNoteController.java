/*
 * Handles goods received notes under /api/grn: posting a validated receipt, which answers 201
 * Created with the service's response, and reading notes back by their own id or by the purchase
 * they belong to. All recording and lookup logic sits in GoodsReceivedNoteService; the controller
 * only binds input and chooses the status code.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.GoodsReceivedNoteRequest;
import com.inventory.management.dto.response.GoodsReceivedNoteResponse;
import com.inventory.management.service.GoodsReceivedNoteService;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/grn")
@CrossOrigin(origins = "*")
public class GoodsReceivedNoteController {

    private final GoodsReceivedNoteService grnService;

    public GoodsReceivedNoteController(GoodsReceivedNoteService grnService) {
        this.grnService = grnService;
    }

    @PostMapping
    public ResponseEntity<GoodsReceivedNoteResponse> receive(
            @Valid @RequestBody GoodsReceivedNoteRequest request) {
        return ResponseEntity.status(HttpStatus.CREATED).body(grnService.receive(request));
    }

    @GetMapping("/{id}")
    public ResponseEntity<GoodsReceivedNoteResponse> getById(@PathVariable Long id) {
        return ResponseEntity.ok(grnService.getById(id));
    }

    /**
     * A purchase maps to a list of notes rather than one, and whatever list the service returns,
     * empty included, is answered with 200.
     */
    @GetMapping("/purchase/{purchaseId}")
    public ResponseEntity<List<GoodsReceivedNoteResponse>> getByPurchaseId(@PathVariable Long purchaseId) {
        return ResponseEntity.ok(grnService.getByPurchaseId(purchaseId));
    }
}
