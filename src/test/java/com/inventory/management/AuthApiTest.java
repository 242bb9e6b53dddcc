/*
 * Checks sign-in by HTTP basic auth and the password reset by mailed one-time code. A GreenMail
 * SMTP server catches the service's mail. The test reads the six-digit code from the message body
 * and submits it to the reset endpoint.
 */
package com.inventory.management;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class AuthApiTest extends ApiTestSupport {

    /** SMTP on 3025, where the service's spring.mail settings point. */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

    @Test
    void signInNeedsTheRightPasswordOfAnActiveAccount() {
        String active = createUser("ADMIN", true);
        String inactive = createUser("ADMIN", false);

        // A null user sends no `Authorization` header, so this covers anonymous access.
        assertThat(call(null, HttpMethod.GET, "/api/sales-invoices", null).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        // Uses `rest` directly because `call` always sends `PASSWORD`.
        assertThat(rest.withBasicAuth(active, "wrong-pass").getForEntity("/api/sales-invoices", String.class).getStatusCode())
                .isEqualTo(HttpStatus.UNAUTHORIZED);
        // The inactive account uses the correct password, so its 401 comes from the active flag
        // alone.
        assertThat(call(inactive, HttpMethod.GET, "/api/sales-invoices", null).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        // The email is matched without regard to case.
        assertThat(call(active.toUpperCase(), HttpMethod.GET, "/api/sales-invoices", null).getStatusCode()).isEqualTo(HttpStatus.OK);
    }

    @Test
    void passwordResetByMailedCode() throws Exception {
        String email = createUser("SALES_STAFF", true);

        // An unknown account gets the same answer and no mail.
        assertThat(forgot("nobody@example.com").getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(forgot(email).getStatusCode()).isEqualTo(HttpStatus.OK);
        // Waits up to five seconds for one message. The size check then confirms that the earlier
        // unknown address produced no second one.
        assertThat(greenMail.waitForIncomingEmail(5000, 1)).isTrue();
        MimeMessage[] messages = greenMail.getReceivedMessages();
        assertThat(messages).hasSize(1);
        assertThat(messages[0].getAllRecipients()[0].toString()).isEqualTo(email);
        // Takes the first standalone run of six digits in the body as the code.
        Matcher code = Pattern.compile("\\b(\\d{6})\\b").matcher(GreenMailUtil.getBody(messages[0]));
        assertThat(code.find()).isTrue();
        String otp = code.group(1);
        // Picks a six-digit value certain to differ from the real code.
        String wrongOtp = otp.equals("000000") ? "111111" : "000000";

        // A wrong code gives 400, and a mismatched confirmation gives 400 with its own message.
        // The steps after show the real code still works.
        assertThat(reset(email, wrongOtp, "n3w-pass", "n3w-pass").getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        ResponseEntity<JsonNode> mismatch = reset(email, otp, "n3w-pass", "other-pass");
        assertThat(mismatch.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(mismatch.getBody().get("message").asText()).contains("do not match");

        assertThat(reset(email, otp, "n3w-pass", "n3w-pass").getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(rest.withBasicAuth(email, "n3w-pass").getForEntity("/api/payments", String.class).getStatusCode())
                .isEqualTo(HttpStatus.OK);
        // After the reset, the old `PASSWORD` no longer signs in.
        assertThat(call(email, HttpMethod.GET, "/api/payments", null).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        // The code is single-use.
        assertThat(reset(email, otp, "again-pass", "again-pass").getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
    }

    private ResponseEntity<JsonNode> forgot(String email) {
        return call(null, HttpMethod.POST, "/api/auth/forgot-password", Map.of("email", email));
    }

    private ResponseEntity<JsonNode> reset(String email, String otp, String newPassword, String confirmPassword) {
        return call(null, HttpMethod.POST, "/api/auth/reset-password",
                Map.of("email", email, "otp", otp, "newPassword", newPassword, "confirmPassword", confirmPassword));
    }
}
