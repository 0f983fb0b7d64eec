/*
 * Renders the result pages of the html-profile flows. Each success page is guarded by a session
 * flag that FormPageController sets to true, and the flag is removed on first view, so a reload or
 * a direct visit redirects to /error. The general-error page works the same way using an error
 * attribute, and email-confirmation is rendered without any check.
 */
package eu.bratavex.uoausermanagment.controllers;

import eu.bratavex.uoausermanagment.configuration.Properties;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
@Profile("html")
public class PageController {

    private final String loginUrl;

    @Autowired
    public PageController(Properties properties) {
        this.loginUrl = properties.getLoginUrl();
    }

    @GetMapping("/bad-request")
    public String error(HttpServletRequest request) {
        // Here any non-null error value counts, whereas the success pages require exactly Boolean
        // true.
        if(request.getSession().getAttribute("error") != null) {
            request.getSession().removeAttribute("error");
            return "general-error";
        }

        return "redirect:/error";
    }

    @GetMapping("/expired")
    public String expired(HttpServletRequest request) {
        // Objects.equals with true matches only a Boolean true, so a missing attribute or the
        // string "true" falls through to the error redirect.
        if (Objects.equals(request.getSession().getAttribute("expired"), true)) {
            request.getSession().removeAttribute("expired");
            return "expired";
        }

        return "redirect:/error";
    }

    @GetMapping("/register-success")
    public String registerSuccess(HttpServletRequest request, Model model) {
        if (Objects.equals(request.getSession().getAttribute("register-success"), true)) {
            request.getSession().removeAttribute("register-success");
            // Passes the configured login URL to the view.
            model.addAttribute("loginUrl", loginUrl);
            return "register-success";
        }

        return "redirect:/error";
    }

    @GetMapping("/email-success")
    public String emailSuccess(HttpServletRequest request) {
        if (Objects.equals(request.getSession().getAttribute("email-success"), true)) {
            request.getSession().removeAttribute("email-success");
            return "email-success";
        }

        return "redirect:/error";
    }

    @GetMapping("/password-success")
    public String passwordSuccess(HttpServletRequest request) {
        if (Objects.equals(request.getSession().getAttribute("password-success"), true)) {
            request.getSession().removeAttribute("password-success");
            return "password-success";
        }

        return "redirect:/error";
    }

    @GetMapping("/delete-success")
    public String deleteSuccess(HttpServletRequest request) {
        if (Objects.equals(request.getSession().getAttribute("delete-success"), true)) {
            request.getSession().removeAttribute("delete-success");
            return "delete-success";
        }

        return "redirect:/error";
    }

    @GetMapping("/email-confirmation")
    public String confirmEmail() {
        // Rendered on every request, with no session flag required.
        return "email-confirmation";
    }
}
