package eu.bratavex.uoausermanagment;

import static eu.bratavex.uoausermanagment.StandIns.find;
import static eu.bratavex.uoausermanagment.StandIns.lastMail;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.unboundid.ldap.sdk.LDAPException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("html")
class HtmlProfileTest {

    /**
     * Runs before the application context is built. StandIns.start starts the servers on the first
     * call in the JVM and then registers their ports and URLs as properties, so this class and
     * RegistryProfileTest talk to the same servers.
     */
    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        StandIns.start(registry);
    }

    @Autowired
    MockMvc mvc;

    @Autowired
    JdbcTemplate db;

    /**
     * Carries state from one step of a flow to the next, which the once-only pages check. A fresh
     * session is made before each test, so no flow leaks into the next test.
     */
    MockHttpSession session;

    @BeforeEach
    void newBrowser() {
        session = new MockHttpSession();
    }

    private ResultActions submit(String path, String... fields) throws Exception {
        var request = post(path).session(session).with(csrf()).param("g-recaptcha-response", StandIns.recaptcha());
        for (int i = 0; i < fields.length; i += 2)
            request.param(fields[i], fields[i + 1]);
        return mvc.perform(request);
    }

    /**
     * Uses the email for both the email and its confirmation. The password and its confirmation
     * stay separate so that a mismatch can be tested.
     */
    private ResultActions register(String username, String email, String password, String confirmation) throws Exception {
        return submit("/register", "username", username, "firstName", "Ann", "lastName", "Example",
                "email", email, "emailConfirmation", email, "password", password, "passwordConfirmation", confirmation);
    }

    /**
     * Returns the text of the first bold element in the newest mail to the address. If no bold
     * text is found, find throws AssertionError. Reading happens at call time, so calling it after
     * a newer mail arrives gives the newer code.
     */
    private static String code(String email) throws Exception {
        return find(lastMail(email), "<b>([^<]+)</b>");
    }

    /**
     * Registers with password1 and activates with the mailed code, failing unless both expected
     * redirects happen. This leaves an active account for the tests that need one.
     */
    private void activeUser(String username, String email) throws Exception {
        register(username, email, "password1", "password1").andExpect(redirectedUrl("/activate"));
        submit("/activate", "username", username, "verificationCode", code(email)).andExpect(redirectedUrl("/register-success"));
    }

    /**
     * Two GETs in the same session: the first renders the view and the second redirects to /error.
     * This proves the page can be shown only once per flow.
     */
    private void shownOnce(String page, String view) throws Exception {
        mvc.perform(get(page).session(session)).andExpect(view().name(view));
        mvc.perform(get(page).session(session)).andExpect(redirectedUrl("/error"));
    }

    @Test
    void registerThenActivateWithTheEmailedCode() throws Exception {
        register("reader1", "reader1@example.org", "password1", "password1").andExpect(redirectedUrl("/activate"));
        String email = lastMail("reader1@example.org");
        // The mailed link carries the same code that appears in bold.
        assertTrue(email.contains("/activate?code=" + code("reader1@example.org")));
        submit("/activate", "username", "reader1", "verificationCode", code("reader1@example.org"))
                .andExpect(redirectedUrl("/register-success"));
        // The success page links to the portal login at localhost:4200.
        mvc.perform(get("/register-success").session(session)).andExpect(content().string(containsString("http://localhost:4200/login")));
        mvc.perform(get("/register-success").session(session)).andExpect(redirectedUrl("/error"));
        // Without the session, /error asked for as HTML still renders the error page.
        mvc.perform(get("/error").accept(MediaType.TEXT_HTML)).andExpect(content().string(containsString("<h1>Error</h1>")));
        // Activation moves the entry from ou=zombies to ou=users and keeps its mail attribute.
        assertNull(StandIns.ldap.getEntry("uid=reader1,ou=zombies,dc=bratavex,dc=eu"));
        assertEquals("reader1@example.org", StandIns.ldap.getEntry("uid=reader1,ou=users,dc=bratavex,dc=eu").getAttributeValue("mail"));
    }

    @Test
    void aNewActivationCodeReplacesTheOld() throws Exception {
        register("reader2", "reader2@example.org", "password1", "password1");
        // Taken before /request-code, because code() always reads the newest mail.
        String old = code("reader2@example.org");
        submit("/request-code", "username", "reader2").andExpect(redirectedUrl("/activate"));
        String fresh = code("reader2@example.org");
        // The old code re-renders the activate view with verification_code_error set rather than
        // redirecting.
        submit("/activate", "username", "reader2", "verificationCode", old)
                .andExpect(view().name("activate")).andExpect(model().attribute("verification_code_error", notNullValue()));
        submit("/activate", "username", "reader2", "verificationCode", fresh).andExpect(redirectedUrl("/register-success"));
    }

    @Test
    void forgotPasswordVerifyAndResetOnlyTheVerifiedUser() throws Exception {
        activeUser("reader3", "reader3@example.org");
        // Unlike the other flows, forgot-password renders the verify view directly instead of
        // redirecting.
        submit("/forgot-password", "email", "reader3@example.org").andExpect(view().name("verify"));
        assertTrue(lastMail("reader3@example.org").contains("/verify?code="));
        submit("/verify", "username", "reader3", "verificationCode", code("reader3@example.org")).andExpect(redirectedUrl("/reset-password"));
        mvc.perform(get("/reset-password").session(session)).andExpect(view().name("reset-password"));
        // The session verified reader3, so a reset naming reader2 is refused with a redirect to
        // /error.
        submit("/reset-password", "username", "reader2", "password", "newpassword", "passwordConfirmation", "newpassword")
                .andExpect(redirectedUrl("/error"));
        submit("/reset-password", "username", "reader3", "password", "newpassword", "passwordConfirmation", "newpassword")
                .andExpect(redirectedUrl("/password-success"));
        shownOnce("/password-success", "password-success");
        // The in-memory server's bind throws LDAPException on bad credentials. So this line
        // passing proves the new password took effect, and the next line proves the old one no
        // longer works.
        StandIns.ldap.bind("uid=reader3,ou=users,dc=bratavex,dc=eu", "newpassword");
        assertThrows(LDAPException.class, () -> StandIns.ldap.bind("uid=reader3,ou=users,dc=bratavex,dc=eu", "password1"));
    }

    @Test
    void remindUsername() throws Exception {
        activeUser("reader4", "reader4@example.org");
        submit("/remind-username", "email", "reader4@example.org").andExpect(redirectedUrl("/email-success"));
        // The reminder shows the username in bold, the same markup that code() extracts.
        assertTrue(lastMail("reader4@example.org").contains("<b>reader4</b>"));
        shownOnce("/email-success", "email-success");
    }

    @Test
    void requestDeletionThenDeleteTheAccount() throws Exception {
        activeUser("reader5", "reader5@example.org");
        submit("/request-delete-account", "email", "reader5@example.org").andExpect(redirectedUrl("/delete-account"));
        assertTrue(lastMail("reader5@example.org").contains("/delete-account?code="));
        submit("/delete-account", "username", "reader5", "verificationCode", code("reader5@example.org")).andExpect(redirectedUrl("/delete-success"));
        shownOnce("/delete-success", "delete-success");
        // Deletion removes the entry from ou=users.
        assertNull(StandIns.ldap.getEntry("uid=reader5,ou=users,dc=bratavex,dc=eu"));
    }

    @Test
    void oldPathsRedirectAndTheAccessTokenIsFetched() throws Exception {
        mvc.perform(get("/requestActivationCode.jsp")).andExpect(redirectedUrl("/request-code"));
        mvc.perform(get("/register.jsp")).andExpect(redirectedUrl("/register"));
        // Legacy paths redirect to the new pages or to the portal root.
        mvc.perform(get("/overview")).andExpect(redirectedUrl("http://localhost:4200"));
        mvc.perform(get("/api/users/getAccessToken").param("refreshToken", "member-refresh"))
                .andExpect(status().isOk()).andExpect(content().string(containsString("\"accessToken\"")));
        mvc.perform(get("/api/users/getAccessToken").param("refreshToken", "unknown")).andExpect(status().isUnauthorized());
        mvc.perform(get("/email-confirmation")).andExpect(view().name("email-confirmation"));
    }

    @Test
    void registeringWithATakenUsernameOrEmailOrDifferentPasswordsIsRefused() throws Exception {
        activeUser("reader6", "reader6@example.org");
        register("reader6", "other6@example.org", "password1", "password1")
                .andExpect(view().name("register")).andExpect(model().attribute("username_error", "Username reader6 already exists"));
        register("other6", "reader6@example.org", "password1", "password1")
                .andExpect(view().name("register")).andExpect(model().attribute("email_error", "Email reader6@example.org already exists"));
        register("other6", "other6@example.org", "password1", "password2")
                .andExpect(view().name("register")).andExpect(model().attribute("password_error", "The passwords do not match"));
        // With a reCAPTCHA token present, no recaptcha_error is set even though the other fields
        // are missing. Without the parameter, the next request gets one.
        submit("/register", "username", "other6").andExpect(model().attribute("recaptcha_error", (Object) null));
        mvc.perform(post("/register").session(session).with(csrf()).param("username", "other6"))
                .andExpect(model().attribute("recaptcha_error", notNullValue()));
        // None of the refused attempts leaves a pending entry for other6.
        assertNull(StandIns.ldap.getEntry("uid=other6,ou=zombies,dc=bratavex,dc=eu"));
    }

    @Test
    void anExpiredOrMissingVerificationIsShownOnce() throws Exception {
        register("reader7", "reader7@example.org", "password1", "password1");
        // Moves the stored verification date back two days so the code counts as expired.
        db.update("update user_verification set date = now() - interval '2 days' where username = ?", "reader7");
        submit("/activate", "username", "reader7", "verificationCode", code("reader7@example.org")).andExpect(redirectedUrl("/expired"));
        shownOnce("/expired", "expired");
        // Once the verification row is gone, any code is a bad request, and that page uses the
        // general-error view.
        db.update("delete from user_verification where username = ?", "reader7");
        submit("/activate", "username", "reader7", "verificationCode", "anything").andExpect(redirectedUrl("/bad-request"));
        shownOnce("/bad-request", "general-error");
    }
}
