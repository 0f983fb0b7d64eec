/*
 * Spring Data JPA repository for RoleVerification rows keyed by a String id, created only when the
 * registry profile is active. Each query is derived from its method name: a lookup or delete by
 * verification type, type, entity and email; a list of all rows for one verification type, type
 * and entity; and single lookups by id paired with a verification type or a verification code.
 */
package eu.bratavex.uoausermanagment.dao;

import eu.bratavex.uoausermanagment.entities.RoleVerification;
import eu.bratavex.uoausermanagment.entities.VerificationType;

import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Profile;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description Role Verification DAO using JPA repositories.
 */
@Repository
@Profile("registry")
public interface RoleVerificationDAO extends JpaRepository<RoleVerification, String> {

    Optional<RoleVerification> findByVerificationTypeAndTypeAndEntityAndEmail(VerificationType verificationType, String
            type, String entity, String email);

    /**
     * A derived delete loads the matching rows and then removes them, so it needs an open
     * transaction, which this annotation supplies when the caller has none.
     */
    @Transactional
    void deleteByVerificationTypeAndTypeAndEntityAndEmail(VerificationType verificationType, String type, String
            entity, String email);

    List<RoleVerification> findByVerificationTypeAndTypeAndEntity(VerificationType verificationType, String
            type, String entity);

    Optional<RoleVerification> findByIdAndVerificationType(String id, VerificationType verificationType);

    Optional<RoleVerification> findByIdAndVerificationCode(String id, String verificationCode);

}
