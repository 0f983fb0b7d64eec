/*
 * Spring Data LDAP repository for User entries, active under the html profile, with lookups by
 * username or email that return an empty Optional when nothing matches.
 */
package eu.bratavex.uoausermanagment.dao;

import eu.bratavex.uoausermanagment.entities.User;

import java.util.Optional;

import org.springframework.context.annotation.Profile;
import org.springframework.data.ldap.repository.LdapRepository;
import org.springframework.stereotype.Repository;

/**
 * @Description User LDAP repository.
 */
@Repository
@Profile("html")
public interface UserRepository extends LdapRepository<User> {

    Optional<User> findByUsername(String username);

    Optional<User> findByEmail(String email);

}
