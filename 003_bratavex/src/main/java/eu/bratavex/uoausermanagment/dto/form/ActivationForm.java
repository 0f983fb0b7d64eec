/*
 * Checks an activation request: the verification code must be present, then the
 * RequestByUsernameForm rules run with shouldActivate left false, so the account must exist and
 * must not already be activated.
 */
package eu.bratavex.uoausermanagment.dto.form;

import eu.bratavex.uoausermanagment.services.LDAPService;
import eu.bratavex.uoausermanagment.services.ValidationService;

import org.springframework.ui.Model;

/**
 * @Description Form used for requesting an activation of username.
 */
public class ActivationForm extends RequestByUsernameForm {

    public ActivationForm(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public boolean validate(LDAPService ldapService, ValidationService validationService, Model model,
                            String recaptchaResponse) {
        String verificationCodeError = validationService.validateRequired(verificationCode,
                "Please enter your activation code");

        model.addAttribute("verification_code_error", verificationCodeError);

        // Short-circuit: when the code is missing, super.validate never runs, so username_error
        // and recaptcha_error are not set in the model.
        return verificationCodeError == null && super.validate(ldapService, validationService, model, recaptchaResponse);
    }
}
