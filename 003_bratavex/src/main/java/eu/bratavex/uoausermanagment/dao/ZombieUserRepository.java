/*
 * Spring Data LDAP repository for ZombieUser entries, active under the html profile, with username
 * and email lookups that yield an empty Optional when no entry matches.
 */
package eu.bratavex.uoausermanagment.dao;

import eu.bratavex.uoausermanagment.entities.ZombieUser;

import java.util.Optional;

import org.springframework.context.annotation.Profile;
import org.springframework.data.ldap.repository.LdapRepository;
import org.springframework.stereotype.Repository;

/**
 * @Description Zombie User LDAP repository.
 */
@Repository
@Profile("html")
public interface ZombieUserRepository extends LdapRepository<ZombieUser> {

    Optional<ZombieUser> findByUsername(String username);

    Optional<ZombieUser> findByEmail(String email);

}
