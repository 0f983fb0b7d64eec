/*
 * Validates a request identified by email: the address must be well formed and already known to
 * ldapService, and the recaptcha must pass; both errors go into the model.
 */
package eu.bratavex.uoausermanagment.dto.form;

import eu.bratavex.uoausermanagment.services.LDAPService;
import eu.bratavex.uoausermanagment.services.ValidationService;

import org.springframework.ui.Model;

/**
 * @Description Form used for requesting an action using an email.
 */
public class RequestByEmailForm extends Form {

    @Override
    public boolean validate(LDAPService ldapService, ValidationService validationService, Model model,
                            String recaptchaResponse) {
        String emailError = validationService.validateEmail(email);
        if (emailError == null && !ldapService.emailExists(email)) {
            emailError = "Email " + email + " does not exist";
        }

        model.addAttribute("email_error", emailError);

        // Recaptcha is checked even when the email failed, so both messages can show together.
        String recaptchaError = validationService.validateRecaptcha(recaptchaResponse);

        model.addAttribute("recaptcha_error", recaptchaError);

        return emailError == null && recaptchaError == null;
    }

}
