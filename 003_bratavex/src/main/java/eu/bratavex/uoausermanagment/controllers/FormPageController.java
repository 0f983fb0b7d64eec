/*
 * Serves the html-profile account forms: registration, activation, verification, code re-request,
 * account deletion, username reminder, and forgotten and reset password. Each GET renders an empty
 * form with the reCAPTCHA site key, and each POST first validates the form against LDAP, the
 * validation service and the reCAPTCHA answer. It then calls LDAPService and
 * UserVerificationService in a fixed order. Services report failures by putting a server_error
 * attribute on the model, which the controller checks after each step before continuing.
 * Successful flows either redirect to the next form or set a one-shot session flag that
 * PageController consumes on the matching success page.
 */
package eu.bratavex.uoausermanagment.controllers;

import eu.bratavex.uoausermanagment.configuration.Google;
import eu.bratavex.uoausermanagment.configuration.Properties;
import eu.bratavex.uoausermanagment.dto.form.ActivationForm;
import eu.bratavex.uoausermanagment.dto.form.Form;
import eu.bratavex.uoausermanagment.dto.form.RegisterForm;
import eu.bratavex.uoausermanagment.dto.form.RequestByEmailForm;
import eu.bratavex.uoausermanagment.dto.form.RequestByUsernameForm;
import eu.bratavex.uoausermanagment.dto.form.ResetPasswordForm;
import eu.bratavex.uoausermanagment.dto.form.VerificationForm;
import eu.bratavex.uoausermanagment.entities.AccountStatus;
import eu.bratavex.uoausermanagment.entities.User;
import eu.bratavex.uoausermanagment.entities.UserVerification;
import eu.bratavex.uoausermanagment.entities.ZombieUser;
import eu.bratavex.uoausermanagment.services.LDAPService;
import eu.bratavex.uoausermanagment.services.UserVerificationService;
import eu.bratavex.uoausermanagment.services.ValidationService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@Profile("html")
public class FormPageController {

    /**
     * Model key that signals failure: its presence after a service call stops the flow and keeps
     * the user on the current form.
     */
    private static final String SERVER_ERROR = "server_error";

    private final Google google;
    private final ValidationService validationService;
    private final UserVerificationService userVerificationService;
    private final LDAPService ldapService;

    public FormPageController(Properties properties, ValidationService validationService, UserVerificationService userVerificationService, LDAPService ldapService) {
        this.google = properties.getGoogle();
        this.validationService = validationService;
        this.userVerificationService = userVerificationService;
        this.ldapService = ldapService;
    }

    @GetMapping("/register")
    public String register(Model model) {
        RegisterForm registerForm = new RegisterForm();
        model.addAttribute("form", registerForm);
        // The site key is added by every GET here and by redirect, so each rendered form can show
        // the reCAPTCHA widget.
        model.addAttribute("siteKey", google.getKey());
        return "register";
    }

    @PostMapping("/register")
    public String register(HttpServletRequest request, Model model, RegisterForm form) {
        String path = "register";
        // The widget answer arrives as the g-recaptcha-response request parameter and is handed to
        // form.validate together with both services and the model.
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            ZombieUser zombieUser = ldapService.createZombieUser(form, model);

            if (!model.containsAttribute(SERVER_ERROR)) {
                UserVerification verification = userVerificationService.create(zombieUser.getUsername());
                userVerificationService.sendActivationVerification(request, model, verification, zombieUser.getEmail());

                if (!model.containsAttribute(SERVER_ERROR)) {
                    path = "redirect:/activate";
                }
            }
        }
        return redirect(model, form, path);
    }

    @GetMapping("/activate")
    public String activateAccount(Model model, @RequestParam(value = "code", required = false) String code) {
        model.addAttribute("form", new ActivationForm(code));
        model.addAttribute("siteKey", google.getKey());
        return "activate";
    }

    @PostMapping("/activate")
    public String activateAccount(HttpServletRequest request, Model model, ActivationForm form) {
        String path = "activate";
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            // A null result means the code was accepted. Any other value replaces path and becomes
            // the view shown next.
            path = userVerificationService.validate(request, model, form.getUsername(), form.getVerificationCode(), path);

            if (path == null) {
                // moveUser returns an error message or null. On an error, the user stays on the
                // activate form with that message.
                String e = ldapService.moveUser(form.getUsername());
                if (e != null) {
                    model.addAttribute(SERVER_ERROR, e);
                    return redirect(model, form, "activate");
                }
                // One-shot flag that PageController.registerSuccess checks and removes. Without
                // it, /register-success redirects to /error.
                request.getSession().setAttribute("register-success", true);
                path = "redirect:/register-success";
            }
        }
        return redirect(model, form, path);
    }

    @GetMapping("/verify")
    public String verifyAccount(Model model, @RequestParam(value = "code", required = false) String code) {
        model.addAttribute("form", new VerificationForm(code));
        model.addAttribute("siteKey", google.getKey());
        return "verify";
    }

    @PostMapping("/verify")
    public String verifyAccount(HttpServletRequest request, Model model, VerificationForm form) {
        String path = "verify";
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            // As in activation, a null result means the code was accepted, and any other value is
            // the view to show.
            path = userVerificationService.validate(request, model, form.getUsername(), form.getVerificationCode(), path);

            if (path == null) {
                // The verified username is what reset-password later requires in the session. It
                // stays there until the password has been changed.
                request.getSession().setAttribute("username", form.getUsername());
                path = "redirect:/reset-password";
            }
        }
        return redirect(model, form, path);
    }

    @GetMapping("/request-code")
    public String requestVerificationCode(Model model) {
        model.addAttribute("form", new RequestByUsernameForm());
        model.addAttribute("siteKey", google.getKey());
        return "request-code";
    }

    @PostMapping("/request-code")
    public String requestVerificationCode(HttpServletRequest request, Model model, RequestByUsernameForm form) {
        String path = "request-code";
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            // Looks up the pending user by username and creates a fresh verification before
            // mailing the activation code again.
            ZombieUser user = ldapService.getZombieUser(form.getUsername());
            UserVerification verification = userVerificationService.create(user.getUsername());

            userVerificationService.sendActivationVerification(request, model, verification, user.getEmail());

            if (!model.containsAttribute(SERVER_ERROR)) {
                path = "redirect:/activate";
            }
        }
        return redirect(model, form, path);
    }

    @GetMapping("/request-delete-account")
    public String requestDeleteAccount(Model model) {
        model.addAttribute("form", new RequestByEmailForm());
        model.addAttribute("siteKey", google.getKey());
        return "request-delete-account";
    }

    @PostMapping("/request-delete-account")
    public String requestDeleteAccount(HttpServletRequest request, Model model, RequestByEmailForm form) {
        String path = "request-delete-account";
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            // An ACTIVATED account is looked up among users, and any other status among zombie
            // users, so deletion can be requested before or after activation. A verification for
            // that username is then created and mailed to the submitted email.
            String username = ldapService.accountStatusByEmail(form.getEmail()).equals(AccountStatus.ACTIVATED) ? ldapService.getUserByEmail(form.getEmail()).getUsername() : ldapService.getZombieUserByEmail(form.getEmail()).getUsername();
            userVerificationService.sendVerificationToDelete(request, model, userVerificationService.create(username), form.getEmail());

            if (!model.containsAttribute(SERVER_ERROR)) {
                path = "redirect:/delete-account";
            }
        }
        return redirect(model, form, path);
    }

    @GetMapping("/delete-account")
    public String deleteAccount(Model model, @RequestParam(value = "code", required = false) String code) {
        model.addAttribute("form", new VerificationForm(code));
        model.addAttribute("siteKey", google.getKey());
        return "delete-account";
    }

    @PostMapping("/delete-account")
    public String deleteAccount(HttpServletRequest request, Model model, VerificationForm form) {
        String path = "delete-account";
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            path = userVerificationService.validate(request, model, form.getUsername(), form.getVerificationCode(), path);
            if (path == null) {
                // deleteUser returns an error message or null. The delete-success flag is set only
                // after a null result.
                String e = ldapService.deleteUser(form.getUsername());
                if (e != null) {
                    model.addAttribute(SERVER_ERROR, e);
                    return redirect(model, form, "delete-account");
                }
                request.getSession().setAttribute("delete-success", true);
                path = "redirect:/delete-success";
            }
        }
        return redirect(model, form, path);
    }

    @GetMapping("/remind-username")
    public String remindUsername(Model model) {
        model.addAttribute("form", new RequestByEmailForm());
        model.addAttribute("siteKey", google.getKey());
        return "remind-username";
    }

    @PostMapping("/remind-username")
    public String remindUsername(HttpServletRequest request, Model model, RequestByEmailForm form) {
        String path = "remind-username";
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            // A null user is reported as not activated, and no verification is created or mailed.
            User user = ldapService.getUserByEmail(form.getEmail());

            if (user == null)
                model.addAttribute(SERVER_ERROR, "Your account is not activated.");
            else {
                userVerificationService.sendUsernameReminder(model, userVerificationService.create(user.getUsername()), form.getEmail());
                if (!model.containsAttribute(SERVER_ERROR)) {
                    request.getSession().setAttribute("email-success", true);
                    path = "redirect:/email-success";
                }
            }
        }
        return redirect(model, form, path);
    }

    @GetMapping("/forgot-password")
    public String forgotPassword(Model model) {
        model.addAttribute("form", new RequestByEmailForm());
        model.addAttribute("siteKey", google.getKey());
        return "forgot-password";
    }

    @PostMapping("/forgot-password")
    public String forgotPassword(HttpServletRequest request, Model model, RequestByEmailForm form) {
        String path = "forgot-password";
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            User user = ldapService.getUserByEmail(form.getEmail());

            if(user == null)
                model.addAttribute(SERVER_ERROR, "Your account is not activated.");
            else {
                // On success, the verify view is rendered directly without a redirect, so the user
                // can enter the mailed code in the same response.
                userVerificationService.sendForgotPasswordVerification(request, model, userVerificationService.create(user.getUsername()), form.getEmail());

                if (!model.containsAttribute(SERVER_ERROR)) {
                    path = "verify";
                }
            }
        }
        return redirect(model, form, path);
    }

    @GetMapping("/reset-password")
    public String resetPassword(HttpServletRequest request, Model model) {
        // The form is shown only when /verify has stored a username in the session. Otherwise the
        // request is redirected to the error page.
        String username = (String) request.getSession().getAttribute("username");

        if (username != null) {
            model.addAttribute("form", new ResetPasswordForm(username));
            model.addAttribute("siteKey", google.getKey());
            return "reset-password";
        }
        return "redirect:/error";
    }

    @PostMapping("/reset-password")
    public String resetPassword(HttpServletRequest request, Model model, ResetPasswordForm form) {
        String username = (String) request.getSession().getAttribute("username");
        // The posted username must match the one in the session, so a verified session cannot
        // change another account's password.
        if (username == null || !username.equals(form.getUsername())) {
            return "redirect:/error";
        }
        String path = "reset-password";
        if (form.validate(ldapService, validationService, model, request.getParameter("g-recaptcha-response"))) {
            // updateUserPassword returns an error message or null. On success, the session
            // username is removed so that a repeated POST ends on the error page, and the one-shot
            // password-success flag is set.
            String e = ldapService.updateUserPassword(username, form.getPassword());
            if (e != null) {
                model.addAttribute(SERVER_ERROR, e);
            } else {
                request.getSession().removeAttribute("username");
                request.getSession().setAttribute("password-success", true);
                path = "redirect:/password-success";
            }
        }
        return redirect(model, form, path);
    }

    /**
     * Shared exit for every POST outcome. It calls clearPassword on the form, puts the form and
     * site key back on the model so a re-rendered view keeps the entered values, and returns the
     * chosen path unchanged.
     */
    private String redirect(Model model, Form form, String path) {
        form.clearPassword();
        model.addAttribute("form", form);
        model.addAttribute("siteKey", google.getKey());
        return path;
    }
}
