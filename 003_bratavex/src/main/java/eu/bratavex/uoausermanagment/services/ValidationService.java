/*
 * Checks form fields one at a time and returns the first error message for the field, or null when
 * it passes. Each check starts with a required check, so null or blank values give the "please
 * enter" message before any format rule runs. The reCAPTCHA check posts the secret and the user's
 * response to the configured URL and reads the success flag from the reply.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoausermanagment.configuration.Google;
import eu.bratavex.uoausermanagment.configuration.Properties;

import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * @Description Checks the forms' fields; each check returns the error to show, or null.
 */
@Service
public class ValidationService {

    /**
     * A letter followed by 4 to 19 letters, digits, '.', '_' or '-', so 5 to 20 in all: "ab123"
     * passes, and "1abcd" and "abcd" fail.
     */
    private static final Pattern USERNAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9._-]{4,19}");

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final RestTemplate restTemplate;

    private final Google google;

    public ValidationService(RestTemplate restTemplate, Properties properties) {
        this.restTemplate = restTemplate;
        this.google = properties.getGoogle();
    }

    public String validateRequired(String value, String message) {
        // A value of only spaces counts as missing.
        return value == null || value.isBlank() ? message : null;
    }

    public String validateUsername(String username) {
        String error = validateRequired(username, "Please enter a username");
        if (error == null && !USERNAME.matcher(username).matches()) {
            error = "The username must have 5 to 20 letters, digits, '.', '_' or '-', and start with a letter";
        }
        return error;
    }

    public String validatePassword(String password, String passwordConfirmation) {
        String error = validateRequired(password, "Please enter a password");
        // Length is checked before the match, so a short password is reported as short even when
        // the confirmation differs.
        if (error == null && password.length() < 8) {
            error = "The password must have at least 8 characters";
        } else if (error == null && !password.equals(passwordConfirmation)) {
            error = "The passwords do not match";
        }
        return error;
    }

    public String validateEmail(String email) {
        String error = validateRequired(email, "Please enter your email");
        if (error == null && !EMAIL.matcher(email).matches()) {
            error = "Please enter a valid email";
        }
        return error;
    }

    public String validateEmail(String email, String emailConfirmation) {
        String error = validateEmail(email);
        // Compared exactly, so a confirmation that differs only in letter case is rejected.
        if (error == null && !email.equals(emailConfirmation)) {
            error = "The emails do not match";
        }
        return error;
    }

    /**
     * Asks the reCAPTCHA check at user-management.google.url whether the response is valid.
     */
    public String validateRecaptcha(String recaptchaResponse) {
        String error = validateRequired(recaptchaResponse, "Please verify that you are not a robot");
        if (error == null) {
            try {
                // The secret and the response go as query parameters with no body, and the JSON
                // reply is read as a Map.
                Map<?, ?> answer = restTemplate.postForObject(UriComponentsBuilder.fromUriString(google.getUrl())
                        .queryParam("secret", google.getSecret()).queryParam("response", recaptchaResponse)
                        .build().toUri(), null, Map.class);
                // Only a Boolean true under "success" passes; a missing key or a null reply counts
                // as failed.
                if (answer == null || !Boolean.TRUE.equals(answer.get("success"))) {
                    error = "The reCAPTCHA verification failed, please try again";
                }
            } catch (RestClientException e) {
                // Network or HTTP errors give a different message from a rejected response; other
                // exceptions are not caught.
                error = "The reCAPTCHA verification could not be made, please try again";
            }
        }
        return error;
    }
}
