/*
 * Validates a password reset for the username given to the constructor: the password pair must
 * pass, then the inherited username rules run with shouldActivate set, requiring an activated
 * account.
 */
package eu.bratavex.uoausermanagment.dto.form;

import eu.bratavex.uoausermanagment.services.LDAPService;
import eu.bratavex.uoausermanagment.services.ValidationService;

import org.springframework.ui.Model;

/**
 * @Description Form used for resetting a password.
 */
public class ResetPasswordForm extends RequestByUsernameForm {

    public ResetPasswordForm(String username) {
        this.username = username;
    }

    @Override
    public boolean validate(LDAPService ldapService, ValidationService validationService, Model model,
                            String recaptchaResponse) {
        String passwordError = validationService.validatePassword(password, passwordConfirmation);

        model.addAttribute("password_error", passwordError);

        // This must be set before super.validate, which reads it to choose the activated-account
        // rule.
        shouldActivate = true;

        return passwordError == null && super.validate(ldapService, validationService, model, recaptchaResponse);
    }
}
