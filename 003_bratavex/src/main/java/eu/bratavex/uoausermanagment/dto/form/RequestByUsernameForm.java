/*
 * Base validation for requests identified by username, extended by the activation, reset and
 * verification forms. The shouldActivate flag, set by a subclass before calling validate, decides
 * whether the account must already be activated or must not be. The recaptcha result is combined
 * with the username result.
 */
package eu.bratavex.uoausermanagment.dto.form;

import eu.bratavex.uoausermanagment.entities.AccountStatus;
import eu.bratavex.uoausermanagment.services.LDAPService;
import eu.bratavex.uoausermanagment.services.ValidationService;

import org.springframework.ui.Model;

/**
 * @Description Form used for requesting an action using a username.
 */
public class RequestByUsernameForm extends Form {

    /**
     * False by default, which rejects an ACTIVATED account; true rejects any other status, such as
     * ZOMBIE or NOT_FOUND.
     */
    protected boolean shouldActivate = false;

    @Override
    public boolean validate(LDAPService ldapService, ValidationService validationService, Model model,
                            String recaptchaResponse) {
        String usernameError = validationService.validateRequired(username, "Please enter your username");
        // Existence is checked first, so accountStatus only runs for usernames that ldapService
        // reports as existing.
        if (usernameError == null) {
            if (!ldapService.usernameExists(username)) {
                usernameError = "Username " + username + " does not exist";
            } else if (!shouldActivate && ldapService.accountStatus(username).equals(AccountStatus.ACTIVATED)) {
                usernameError = "User with username " + username + " is already activated";
            } else if (shouldActivate && !ldapService.accountStatus(username).equals(AccountStatus.ACTIVATED)) {
                usernameError = "User with username " + username + " is not activated";
            }
        }
        model.addAttribute("username_error", usernameError);

        String recaptchaError = validationService.validateRecaptcha(recaptchaResponse);

        model.addAttribute("recaptcha_error", recaptchaError);

        return usernameError == null && recaptchaError == null;
    }

}
