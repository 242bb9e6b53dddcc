/*
 * Exposes password reset under /api/auth, open to callers who are not signed in. Forgot-password
 * mails a one-time code and answers the same whether or not the account exists; reset-password
 * checks that code and sets the new password.
 */
package com.inventory.management.controller;

import com.inventory.management.dto.request.ResetPasswordRequest;
import com.inventory.management.service.PasswordResetService;

import jakarta.validation.Valid;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/auth")
@CrossOrigin(origins = "*")
public class AuthController {

    private final PasswordResetService passwordResetService;

    public AuthController(PasswordResetService passwordResetService) {
        this.passwordResetService = passwordResetService;
    }

    @PostMapping("/forgot-password")
    public ResponseEntity<Map<String, String>> forgotPassword(@RequestBody Map<String, String> request) {
        passwordResetService.sendOtp(request.get("email"));
        return ResponseEntity.ok(Map.of("message", "If the account exists, a reset code has been sent to its email"));
    }

    @PostMapping("/reset-password")
    public ResponseEntity<Map<String, String>> resetPassword(@Valid @RequestBody ResetPasswordRequest request) {
        passwordResetService.resetPassword(request);
        return ResponseEntity.ok(Map.of("message", "Password has been reset"));
    }
}
