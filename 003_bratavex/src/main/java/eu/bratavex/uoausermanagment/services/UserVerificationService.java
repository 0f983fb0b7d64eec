/*
 * Issues, emails and checks the one-time codes for account actions in the HTML flow. Create
 * replaces a user's earlier code with a fresh one, and the send methods email it inside a link to
 * the page that asks for it. Validate then checks existence, code match and age, in that order,
 * and deletes the verification on success. Email failures do not throw; they put server_error on
 * the model for the page to show.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoausermanagment.dao.UserVerificationDAO;
import eu.bratavex.uoausermanagment.dto.Email;
import eu.bratavex.uoausermanagment.entities.UserVerification;

import jakarta.servlet.http.HttpServletRequest;

import java.security.SecureRandom;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;
import org.springframework.ui.Model;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * @Description The codes that users are emailed to verify an action on their account. A code is
 * valid for a day, and a new one replaces the old.
 */
@Service
@Profile("html")
public class UserVerificationService {

    private static final Logger logger = LogManager.getLogger(UserVerificationService.class);

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long VALIDITY = 24 * 60 * 60 * 1000L;

    private static final String CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    private static final SecureRandom random = new SecureRandom();

    private final UserVerificationDAO userVerificationDAO;

    private final EmailService emailService;

    public UserVerificationService(UserVerificationDAO userVerificationDAO, EmailService emailService) {
        this.userVerificationDAO = userVerificationDAO;
        this.emailService = emailService;
    }

    /**
     * Builds an 8-character code, each character drawn uniformly from CHARACTERS using
     * SecureRandom. RoleVerificationService uses it too, which is why it has package access.
     */
    static String code() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return code.toString();
    }

    public UserVerification create(String username) {
        // Deleting any earlier code first means only the newest code for a username can pass
        // validate.
        userVerificationDAO.findByUsername(username).ifPresent(userVerificationDAO::delete);
        return userVerificationDAO.save(new UserVerification(username, code()));
    }

    public void sendActivationVerification(HttpServletRequest request, Model model, UserVerification verification, String email) {
        sendCode(request, model, verification, email, "Activate your account", "activate your account", "/activate");
    }

    public void sendVerificationToDelete(HttpServletRequest request, Model model, UserVerification verification, String email) {
        sendCode(request, model, verification, email, "Delete your account", "delete your account", "/delete-account");
    }

    public void sendForgotPasswordVerification(HttpServletRequest request, Model model, UserVerification verification, String email) {
        sendCode(request, model, verification, email, "Reset your password", "reset your password", "/verify");
    }

    public void sendUsernameReminder(Model model, UserVerification verification, String email) {
        send(model, new Email(email, "Your username", "<p>Your username is <b>" + verification.getUsername() + "</b>.</p>"));
    }

    private void sendCode(HttpServletRequest request, Model model, UserVerification verification, String email,
                          String subject, String action, String path) {
        // The link is the request's context path plus the page path, with the code as a query
        // parameter; for the /activate page the result ends in /activate?code= followed by the
        // code.
        String link = ServletUriComponentsBuilder.fromContextPath(request).path(path)
                .queryParam("code", verification.getVerificationCode()).toUriString();
        send(model, new Email(email, subject, "<p>Hello " + verification.getUsername() + ",</p><p>To " + action
                + ", open <a href=\"" + link + "\">" + link + "</a> and enter your username. Your verification code is <b>"
                + verification.getVerificationCode() + "</b>; it is valid for 24 hours.</p>"));
    }

    /**
     * Failures are logged and reported through the model only, so the caller carries on and must
     * check the model to learn the email was not sent.
     */
    private void send(Model model, Email email) {
        try {
            emailService.send(email);
        } catch (Exception e) {
            logger.error("Sending an email to " + email.getRecipient() + " failed", e);
            model.addAttribute("server_error", "The email could not be sent, please try again later.");
        }
    }

    /**
     * Returns null when the code matches the username's verification, which is then used up;
     * otherwise the view to show.
     */
    public String validate(HttpServletRequest request, Model model, String username, String code, String path) {
        // Returns null on success, or else a view name or redirect for the caller to return.
        Optional<UserVerification> verification = userVerificationDAO.findByUsername(username);
        // No verification for the username at all is treated as a bad request, with the flag
        // stored in the session.
        if (verification.isEmpty()) {
            request.getSession().setAttribute("error", true);
            return "redirect:/bad-request";
        }
        // A wrong code returns the caller's own view with a field error, and this check comes
        // before the age check.
        if (userVerificationDAO.findByUsernameAndVerificationCode(username, code).isEmpty()) {
            model.addAttribute("verification_code_error", "The verification code is not valid");
            return path;
        }
        // Valid through the full day: issued at time t, it fails only once the current time
        // exceeds t + 86,400,000 ms.
        if (verification.get().getDate().getTime() + VALIDITY < System.currentTimeMillis()) {
            request.getSession().setAttribute("expired", true);
            // An expired verification is not deleted here; the next create replaces it.
            return "redirect:/expired";
        }
        // Deleted on success, so each code can pass only once.
        userVerificationDAO.delete(verification.get());
        return null;
    }
}
