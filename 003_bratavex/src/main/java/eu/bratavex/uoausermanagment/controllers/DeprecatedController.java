/*
 * Keeps old URLs working under the html profile. Legacy .jsp page names are redirected to the
 * current form pages, and older developer-portal paths are redirected to the configured developers
 * site. The old access-token endpoint is forwarded to the developers API through HttpService.
 */
package eu.bratavex.uoausermanagment.controllers;

import eu.bratavex.uoausermanagment.configuration.Properties;
import eu.bratavex.uoausermanagment.services.HttpService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@Profile("html")
public class DeprecatedController {
    private final String developers;
    private final String developersApi;
    private final HttpService httpService;

    @Autowired
    public DeprecatedController(Properties properties, HttpService httpService) {
        this.developers = properties.getDevelopers();
        this.developersApi = properties.getDevelopersApi();
        this.httpService = httpService;
    }

    @GetMapping("/{page}.jsp")
    public String deprecatedPages(@PathVariable("page") String page) {
        // Only the listed legacy names are renamed, and any other name passes through unchanged.
        // For example, /register.jsp becomes redirect:/register and /404.jsp becomes
        // redirect:/error.
        switch (page) {
            case "requestActivationCode":
                page = "request-code";
                break;
            case "404":
                page = "error";
                break;
            case "requestToDeleteAccount":
                page = "request-delete-account";
                break;
            case "emailConfirmation":
                page = "email-confirmation";
                break;
            case "remindUsername":
                page = "remind-username";
                break;
            case "forgotPassword":
                page = "forgot-password";
                break;
            case "resetPassword":
                page = "reset-password";
                break;
            case "verifyToDelete":
                page = "delete-account";
                break;
        }

        return "redirect:/" + page;
    }

    /**
     * Sends the client to the configured developers base URL without changing it.
     */
    @GetMapping("/overview")
    public void getOverview(HttpServletResponse response) throws IOException {
        response.sendRedirect(developers);
    }

    /**
     * Both old service-registration paths lead to the same apis page under the developers site.
     */
    @GetMapping({"/registerService", "/registeredServices"})
    public void getAPIs(HttpServletResponse response) throws IOException {
        response.sendRedirect(developers + "/apis");
    }

    @GetMapping("/personalToken")
    public void getPersonalToken(HttpServletResponse response) throws IOException {
        response.sendRedirect(developers + "/personal-token");
    }

    /**
     * Puts the refresh token into a one-entry parameter map and passes it, with the incoming
     * request and the URL developersApi plus accessToken, to HttpService.get. Whatever that call
     * returns is wrapped in a 200 response. For example, a developersApi of /api/ targets
     * /api/accessToken.
     */
    @GetMapping("/api/users/getAccessToken")
    public ResponseEntity<Object> getAccessToken(HttpServletRequest request, @RequestParam(name = "refreshToken") String refreshToken) {
        Map<String, String> params = new HashMap<>();
        params.put("refreshToken", refreshToken);
        return ResponseEntity.ok(this.httpService.get(request, developersApi + "accessToken", params, Object.class));
    }
}
