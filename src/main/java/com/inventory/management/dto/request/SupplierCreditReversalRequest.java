/*
 * Body for reversing a supplier credit application; remarks are optional.
 */
package com.inventory.management.dto.request;

public class SupplierCreditReversalRequest {

    private String remarks;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
