/*
 * Body for reversing a customer credit application; remarks are optional.
 */
package com.inventory.management.dto.request;

import jakarta.validation.constraints.Size;

public class CustomerCreditReversalRequest {

    @Size(max = 500)
    private String remarks;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
