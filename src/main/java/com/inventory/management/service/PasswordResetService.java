/*
 * Issues and checks one-time codes for resetting an account password by email. sendOtp finds an
 * active account, draws a six-digit code and stores only its SHA-256 hash in an in-memory map
 * keyed by the normalized email, along with an expiry time, a resend time and an attempt count,
 * then mails the plain code. resetPassword checks the confirmation, the entry's expiry and
 * attempts, compares hashes with MessageDigest.isEqual, re-encodes the password and drops the
 * entry. Both public methods are synchronized on the service, so map updates and attempt counting
 * never interleave, and entries exist only in this instance's memory.
 */
package com.inventory.management.service;

import com.inventory.management.dto.request.ResetPasswordRequest;
import com.inventory.management.entity.User;
import com.inventory.management.repository.UserRepository;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

@Service
public class PasswordResetService {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Holds one entry per normalized email, so a newly issued code replaces any earlier one for
     * that address.
     */
    private final Map<String, OtpEntry> otpStorage = new ConcurrentHashMap<>();
    private final UserRepository userRepository;
    private final PasswordEncoder passwordEncoder;
    private final JavaMailSender mailSender;
    private final String mailFrom;
    private final long otpExpiryMillis;
    private final long resendCooldownMillis;
    private final int maxAttempts;

    public PasswordResetService(UserRepository userRepository,
                                PasswordEncoder passwordEncoder,
                                JavaMailSender mailSender,
                                @Value("${app.mail.from:}") String mailFrom,
                                @Value("${app.password-reset.otp-expiry-minutes:5}") long expiryMinutes,
                                @Value("${app.password-reset.resend-cooldown-seconds:60}") long cooldownSeconds,
                                @Value("${app.password-reset.max-attempts:5}") int maxAttempts) {
        this.userRepository = userRepository;
        this.passwordEncoder = passwordEncoder;
        this.mailSender = mailSender;
        this.mailFrom = mailFrom;
        // With the defaults, 5 minutes becomes 300000 ms and 60 seconds becomes 60000 ms.
        this.otpExpiryMillis = expiryMinutes * 60L * 1000L;
        this.resendCooldownMillis = cooldownSeconds * 1000L;
        this.maxAttempts = maxAttempts;
    }

    public synchronized void sendOtp(String rawEmail) {
        String email = normalizeEmail(rawEmail);
        long now = System.currentTimeMillis();
        // Purging on every send keeps abandoned codes from piling up in the map.
        removeExpiredEntries(now);

        Optional<User> user = userRepository.findByEmailIgnoreCase(email).filter(u -> Boolean.TRUE.equals(u.getActive()));
        // Unknown or inactive accounts return silently, like a successful request.
        if (user.isEmpty()) {
            return;
        }

        OtpEntry existing = otpStorage.get(email);
        // Inside the cooldown the call returns without mailing and keeps the earlier code valid,
        // so the caller sees the same result as a real send.
        if (existing != null && now < existing.resendAfter) {
            return;
        }

        // nextInt(1_000_000) yields 0 to 999999, and %06d pads, for example, 4217 to "004217", so
        // every code has six digits.
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        // Mixing the email into the hash input gives the same code different hashes for different
        // addresses.
        byte[] otpHash = hashOtp(email, otp);

        OtpEntry entry = new OtpEntry(otpHash, now + otpExpiryMillis, now + resendCooldownMillis);
        // Replacing the entry resets the attempt count and invalidates any code sent earlier.
        otpStorage.put(email, entry);

        try {
            sendEmail(user.get().getEmail(), otp);
        } catch (Exception ex) {
            // Removing the entry on a mail failure clears its cooldown, so an immediate retry can
            // send a new code.
            otpStorage.remove(email);
            throw new ResponseStatusException(HttpStatus.SERVICE_UNAVAILABLE, "Unable to send OTP email. Please try again later.");
        }
    }

    @Transactional
    public synchronized void resetPassword(ResetPasswordRequest request) {
        String email = normalizeEmail(request.getEmail());

        if (!request.getNewPassword().equals(request.getConfirmPassword())) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "New password and confirmation do not match");
        }

        long now = System.currentTimeMillis();
        OtpEntry entry = otpStorage.get(email);

        // Expired or exhausted entries are dropped and rejected with the same message as a wrong
        // code, so the caller cannot tell these cases apart.
        if (entry == null || now > entry.expiresAt || entry.attempts >= maxAttempts) {
            otpStorage.remove(email);
            throw invalidOtp();
        }

        byte[] submittedHash = hashOtp(email, request.getOtp());
        boolean otpMatches = MessageDigest.isEqual(entry.otpHash, submittedHash);
        if (!otpMatches) {
            // Only wrong guesses count. With maxAttempts 5, the fifth miss removes the entry, and
            // later tries fail the null check until a new code is sent.
            entry.attempts++;
            if (entry.attempts >= maxAttempts) {
                otpStorage.remove(email);
            }
            throw invalidOtp();
        }

        // The account is looked up again because it may have been deactivated after the code was
        // sent.
        User user = userRepository.findByEmailIgnoreCase(email)
                .filter(u -> Boolean.TRUE.equals(u.getActive()))
                .orElseThrow(() -> {
                    otpStorage.remove(email);
                    return invalidOtp();
                });

        user.setPasswordHash(passwordEncoder.encode(request.getNewPassword()));
        user.setMustChangePassword(false);
        userRepository.save(user);

        // Removing the entry only after the save makes the code single-use and keeps it usable if
        // the save throws.
        otpStorage.remove(email);
    }

    private void sendEmail(String email, String otp) {
        SimpleMailMessage message = new SimpleMailMessage();
        // The sender address is set only when configured, because the property defaults to an
        // empty string.
        if (mailFrom != null && !mailFrom.isBlank()) {
            message.setFrom(mailFrom);
        }
        message.setTo(email);
        message.setSubject("SmartStock - Password Reset OTP");

        String emailBody = "Hello,\n\n" +
                "We received a request to reset your SmartStock password.\n\n" +
                "Your verification code is:\n\n" +
                otp + "\n\n" +
                "This code expires in " + otpExpiryMillis / 60_000L + " minutes.\n" +
                "You can only use this code once.\n\n" +
                "If you did not request this password reset, please ignore this email.\n\n" +
                "SmartStock Team";

        message.setText(emailBody);
        mailSender.send(message);
    }

    private byte[] hashOtp(String email, String otp) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The digest input is the email and code joined by a colon, and it matches what
            // sendOtp stored only when both are identical.
            byte[] input = (email + ":" + otp).getBytes(StandardCharsets.UTF_8);
            return digest.digest(input);
        } catch (Exception ex) {
            throw new IllegalStateException("Unable to process OTP", ex);
        }
    }

    private void removeExpiredEntries(long now) {
        otpStorage.entrySet().removeIf(item -> now > item.getValue().expiresAt);
    }

    private String normalizeEmail(String email) {
        if (email == null || email.isBlank()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Email is required");
        }
        // Locale.ROOT keeps lowercasing the same whatever the server's default locale is.
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private ResponseStatusException invalidOtp() {
        return new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid or expired OTP");
    }

    /**
     * The attempt count is mutable and changed only inside the synchronized resetPassword.
     */
    private static class OtpEntry {
        private final byte[] otpHash;
        private final long expiresAt;
        private final long resendAfter;
        private int attempts;

        private OtpEntry(byte[] otpHash, long expiresAt, long resendAfter) {
            this.otpHash = otpHash;
            this.expiresAt = expiresAt;
            this.resendAfter = resendAfter;
            this.attempts = 0;
        }
    }
}
