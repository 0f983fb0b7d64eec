/*
 * Validates the verification of an action: the code must be present, and the username must belong
 * to an activated account, because shouldActivate is forced to true before the inherited checks
 * run.
 */
package eu.bratavex.uoausermanagment.dto.form;

import eu.bratavex.uoausermanagment.services.LDAPService;
import eu.bratavex.uoausermanagment.services.ValidationService;

import org.springframework.ui.Model;

/**
 * @Description Form used for requesting a verification of an action.
 */
public class VerificationForm extends RequestByUsernameForm {

    public VerificationForm(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public boolean validate(LDAPService ldapService, ValidationService validationService, Model model,
                            String recaptchaResponse) {

        // Set before any check so that super.validate sees it; if the code is missing, super never
        // runs and only verification_code_error is set.
        shouldActivate = true;

        String verificationCodeError = validationService.validateRequired(verificationCode,
                "Please enter your verification code");

        model.addAttribute("verification_code_error", verificationCodeError);

        return verificationCodeError == null && super.validate(ldapService, validationService, model, recaptchaResponse);
    }
}
