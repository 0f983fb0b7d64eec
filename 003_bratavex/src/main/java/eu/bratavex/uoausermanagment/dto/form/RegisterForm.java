/*
 * Validates a registration form, writing one error attribute per field into the model and
 * returning true only when every error is null. A null result from a validationService call means
 * that field passed. Each format check runs first, and the ldapService lookup for an existing
 * username or email runs only when the format passed, so a malformed value is never looked up.
 */
package eu.bratavex.uoausermanagment.dto.form;

import eu.bratavex.uoausermanagment.services.LDAPService;
import eu.bratavex.uoausermanagment.services.ValidationService;

import java.io.Serializable;

import org.springframework.ui.Model;

/**
 * @Description Form used for registering into the application.
 */
public class RegisterForm extends Form implements Serializable {

    @Override
    public boolean validate(LDAPService ldapService, ValidationService validationService, Model model,
                            String recaptchaResponse) {
        String usernameError = validationService.validateUsername(username);
        // A well-formed username that ldapService already knows still fails, with a message naming
        // it.
        if (usernameError == null && ldapService.usernameExists(username)) {
            usernameError = "Username " + username + " already exists";
        }
        model.addAttribute("username_error", usernameError);

        String passwordError = validationService.validatePassword(password, passwordConfirmation);

        model.addAttribute("password_error", passwordError);

        String emailError = validationService.validateEmail(email, emailConfirmation);
        if (emailError == null && ldapService.emailExists(email)) {
            emailError = "Email " + email + " already exists";
        }
        model.addAttribute("email_error", emailError);

        String firstNameError = validationService.validateRequired(firstName, "Please enter your first name");

        model.addAttribute("first_name_error", firstNameError);

        String lastNameError = validationService.validateRequired(lastName, "Please enter your last name");

        model.addAttribute("last_name_error", lastNameError);

        String recaptchaError = validationService.validateRecaptcha(recaptchaResponse);

        model.addAttribute("recaptcha_error", recaptchaError);

        // Every check above runs before this combination, so the page receives all field errors at
        // once rather than only the first.
        return usernameError == null && passwordError == null && emailError == null && firstNameError == null
                && lastNameError == null
                && recaptchaError == null;
    }

}
