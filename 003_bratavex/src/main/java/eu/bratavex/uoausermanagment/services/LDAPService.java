/*
 * Looks up and changes the directory accounts through two repositories, one for activated users
 * and one for zombie users. Status lookups check activated users first and fall back to zombies,
 * giving ACTIVATED, ZOMBIE or NOT_FOUND. The changing methods catch any runtime failure, log it
 * and return a message for the page, or return null on success. Creating a zombie reports its
 * failure through the model instead. Activation copies a zombie into the user branch and then
 * deletes the zombie.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoausermanagment.dao.UserRepository;
import eu.bratavex.uoausermanagment.dao.ZombieUserRepository;
import eu.bratavex.uoausermanagment.dto.form.RegisterForm;
import eu.bratavex.uoausermanagment.entities.AccountStatus;
import eu.bratavex.uoausermanagment.entities.User;
import eu.bratavex.uoausermanagment.entities.ZombieUser;

import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;
import org.springframework.ui.Model;

/**
 * @Description The accounts in the directory: activated users, and users not yet activated
 * (zombies). The changes return the error to show, or null.
 */
@Service
@Profile("html")
public class LDAPService {

    private static final Logger logger = LogManager.getLogger(LDAPService.class);

    private final UserRepository userRepository;

    private final ZombieUserRepository zombieUserRepository;

    public LDAPService(UserRepository userRepository, ZombieUserRepository zombieUserRepository) {
        this.userRepository = userRepository;
        this.zombieUserRepository = zombieUserRepository;
    }

    public boolean usernameExists(String username) {
        return accountStatus(username) != AccountStatus.NOT_FOUND;
    }

    public boolean emailExists(String email) {
        return accountStatusByEmail(email) != AccountStatus.NOT_FOUND;
    }

    /**
     * Activated users are checked before zombies, so a username present in both branches reports
     * ACTIVATED.
     */
    public AccountStatus accountStatus(String username) {
        if (userRepository.findByUsername(username).isPresent()) {
            return AccountStatus.ACTIVATED;
        }
        return zombieUserRepository.findByUsername(username).isPresent() ? AccountStatus.ZOMBIE : AccountStatus.NOT_FOUND;
    }

    /**
     * Same order as for usernames, matching the mail attribute.
     */
    public AccountStatus accountStatusByEmail(String email) {
        if (userRepository.findByEmail(email).isPresent()) {
            return AccountStatus.ACTIVATED;
        }
        return zombieUserRepository.findByEmail(email).isPresent() ? AccountStatus.ZOMBIE : AccountStatus.NOT_FOUND;
    }

    public User getUserByEmail(String email) {
        return userRepository.findByEmail(email).orElse(null);
    }

    public ZombieUser getZombieUserByEmail(String email) {
        return zombieUserRepository.findByEmail(email).orElse(null);
    }

    public ZombieUser getZombieUser(String username) {
        return zombieUserRepository.findByUsername(username).orElse(null);
    }

    /**
     * Returns the saved zombie, or null after putting server_error on the model; callers must
     * check for null before using the result.
     */
    public ZombieUser createZombieUser(RegisterForm form, Model model) {
        try {
            // The password form field is stored as its UTF-8 bytes.
            return zombieUserRepository.save(new ZombieUser(form.getUsername(), form.getEmail(), form.getFirstName(),
                    form.getLastName(), form.getPassword().getBytes(StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            logger.error("Creating the account of " + form.getUsername() + " failed", e);
            model.addAttribute("server_error", "Your account could not be created, please try again later.");
            return null;
        }
    }

    /**
     * Activates the account: the zombie entry becomes a user entry.
     */
    public String moveUser(String username) {
        try {
            // With no zombie of that name, orElseThrow raises NoSuchElementException, a
            // RuntimeException, so the activation message is returned.
            ZombieUser zombie = zombieUserRepository.findByUsername(username).orElseThrow();
            // The user entry is saved before the zombie is deleted, so a failed save leaves the
            // zombie in place for another try.
            userRepository.save(new User(zombie.getUsername(), zombie.getEmail(), zombie.getFirstName(),
                    zombie.getLastName(), zombie.getPassword()));
            zombieUserRepository.delete(zombie);
            return null;
        } catch (RuntimeException e) {
            logger.error("Activating " + username + " failed", e);
            return "Your account could not be activated, please try again later.";
        }
    }

    public String deleteUser(String username) {
        try {
            // Deletes the activated account if there is one, and otherwise the zombie of that
            // name.
            userRepository.findByUsername(username).ifPresentOrElse(userRepository::delete,
                    () -> zombieUserRepository.delete(zombieUserRepository.findByUsername(username).orElseThrow()));
            return null;
        } catch (RuntimeException e) {
            logger.error("Deleting " + username + " failed", e);
            return "Your account could not be deleted, please try again later.";
        }
    }

    public String updateUserPassword(String username, String password) {
        try {
            // Only activated users can change their password here; a zombie or unknown name gives
            // the error message.
            User user = userRepository.findByUsername(username).orElseThrow();
            // Replaces userPassword with the UTF-8 bytes of the new string, and the save writes it
            // to the entry.
            user.setPassword(password.getBytes(StandardCharsets.UTF_8));
            userRepository.save(user);
            return null;
        } catch (RuntimeException e) {
            logger.error("Changing the password of " + username + " failed", e);
            return "Your password could not be changed, please try again later.";
        }
    }
}
