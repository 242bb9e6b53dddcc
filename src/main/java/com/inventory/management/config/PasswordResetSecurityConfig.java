package com.inventory.management.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AuthorizeHttpRequestsConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
public class PasswordResetSecurityConfig {

    /**
     * Explicit permit-all chain for the password reset endpoints.
     *
     * 1. Applies only to the forgot-password and reset-password endpoints
     * 2. Ordered first so it is matched before other filter chains
     * 3. CSRF is disabled only for these endpoints
     */
    @Bean
    @Order(0)
    public SecurityFilterChain passwordResetSecurityFilterChain(HttpSecurity http) throws Exception {

        // Limit this chain to only the forgot-password and reset-password endpoints.
        http.securityMatcher("/api/auth/forgot-password", "/api/auth/reset-password")

                // CSRF is disabled only for this API.
                .csrf(csrf -> csrf.disable())

                // Apply the default CORS configuration.
                .cors(Customizer.withDefaults())

                // Password reset is stateless and does not use HttpSession.
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))

                // Permit this chain's own endpoints and deny every other request routed here.
                .authorizeHttpRequests(authorize -> authorize
                        .requestMatchers(HttpMethod.OPTIONS, "/**").permitAll()
                        .requestMatchers(HttpMethod.POST, "/api/auth/forgot-password", "/api/auth/reset-password").permitAll()
                        .anyRequest().denyAll());

        return http.build();
    }
}
