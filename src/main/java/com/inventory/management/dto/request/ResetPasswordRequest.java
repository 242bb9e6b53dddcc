/*
 * Body for resetting a password with an emailed one-time code.
 */
package com.inventory.management.dto.request;

import jakarta.validation.constraints.NotBlank;

public class ResetPasswordRequest {

    @NotBlank
    private String email;

    /**
     * Carries no annotation, so bean validation accepts a null or blank code here.
     */
    private String otp;

    @NotBlank
    private String newPassword;

    /**
     * Not annotated, and nothing in this class compares it with newPassword, so any matching of
     * the two happens elsewhere.
     */
    private String confirmPassword;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
