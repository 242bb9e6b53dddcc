/*
 * Boots the application and checks that the JPA metamodel holds 28 entities and that
 * `business_code_sequences` starts with 13 rows.
 */
package com.inventory.management;

import static org.assertj.core.api.Assertions.assertThat;

import jakarta.persistence.EntityManagerFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ApplicationStartTest extends ApiTestSupport {

    @Autowired
    private EntityManagerFactory entityManagerFactory;

    @Test
    void startsWithEveryEntityAndTheSequenceRows() {
        assertThat(entityManagerFactory.getMetamodel().getEntities()).hasSize(28);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM business_code_sequences", Integer.class)).isEqualTo(13);
    }
}
