/*
 * JPA repository for UserVerification rows with Long ids, active under the html profile. Rows are
 * found by username alone, or by username and verification code together, which matches only when
 * both agree.
 */
package eu.bratavex.uoausermanagment.dao;

import eu.bratavex.uoausermanagment.entities.UserVerification;

import java.util.Optional;

import org.springframework.context.annotation.Profile;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * @Description User Verification DAO using JPA repositories.
 */
@Repository
@Profile("html")
public interface UserVerificationDAO extends JpaRepository<UserVerification, Long> {

    Optional<UserVerification> findByUsername(String username);

    Optional<UserVerification> findByUsernameAndVerificationCode(String username, String verificationCode);

}
