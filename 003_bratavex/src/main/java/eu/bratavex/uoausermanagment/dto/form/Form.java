/*
 * Holds the values a form posts, shared by every subclass, and leaves the checks to each
 * subclass's validate. That method receives the LDAP and validation services, the model that
 * carries error messages, and the reCAPTCHA response. The getters and setters let the values be
 * bound and read back.
 */
package eu.bratavex.uoausermanagment.dto.form;

import eu.bratavex.uoausermanagment.services.LDAPService;
import eu.bratavex.uoausermanagment.services.ValidationService;

import org.springframework.ui.Model;

/**
 * @Description Base of the forms: the fields they bind and their validation.
 */
public abstract class Form {

    /**
     * Protected rather than private, so a subclass's validate can test them directly without the
     * getters.
     */
    protected String username;
    protected String password;
    protected String passwordConfirmation;
    protected String email;
    protected String emailConfirmation;
    protected String firstName;
    protected String lastName;
    protected String verificationCode;

    /**
     * Puts each field's error into the model (null when the field is valid) and returns true when
     * there is none.
     */
    public abstract boolean validate(LDAPService ldapService, ValidationService validationService, Model model,
                                     String recaptchaResponse);

    /**
     * Nulls only the password and its confirmation; the user name, email, names and verification
     * code keep their values.
     */
    public void clearPassword() {
        password = null;
        passwordConfirmation = null;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailConfirmation() {
        return emailConfirmation;
    }

    public void setEmailConfirmation(String emailConfirmation) {
        this.emailConfirmation = emailConfirmation;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
