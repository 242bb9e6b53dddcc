/*
 * Looks up users by email without regard to case, counts active users per role, and pages a
 * filtered user search.
 */
package com.inventory.management.repository;

import com.inventory.management.entity.User;
import com.inventory.management.enums.UserRole;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface UserRepository extends JpaRepository<User, Long> {

    boolean existsByEmailIgnoreCase(String email);

    /**
     * Skips the row with the given id, so a user's own email is not counted as a clash.
     */
    boolean existsByEmailIgnoreCaseAndIdNot(
            String email,
            Long id
    );

    long countByRoleAndActiveTrue(UserRole role);

    Optional<User> findByEmailIgnoreCase(String email);

    Optional<User> findByIdAndActiveTrue(Long id);

    /**
     * A null active or a null or empty keyword drops that filter. The keyword is matched as a
     * case-insensitive substring of fullName or email, so keyword "ann" with active true returns
     * active users whose name or email contains ann in any case. A % or _ in the keyword acts as a
     * LIKE wildcard.
     */
    @Query("""
            SELECT u
            FROM User u
            WHERE (
                :active IS NULL
                OR u.active = :active
            )
            AND (
                :keyword IS NULL
                OR :keyword = ''
                OR LOWER(u.fullName)
                    LIKE LOWER(CONCAT('%', :keyword, '%'))
                OR LOWER(u.email)
                    LIKE LOWER(CONCAT('%', :keyword, '%'))
            )
            """)
    Page<User> searchUsers(
            @Param("keyword") String keyword,
            @Param("active") Boolean active,
            Pageable pageable
    );
}
