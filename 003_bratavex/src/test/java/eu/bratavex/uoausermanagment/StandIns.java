package eu.bratavex.uoausermanagment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import eu.bratavex.stubs.web.WebServices;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.test.context.DynamicPropertyRegistry;

/**
 * The services that the app talks to, started in this process: the LDAP directory with the
 * shipped tree, SMTP, and the web-service stand-ins with the shipped users.
 */
class StandIns {

    static final GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    static InMemoryDirectoryServer ldap;
    static HttpServer web;

    /**
     * web is assigned last, so a non-null value marks that all three servers were started.
     * synchronized keeps two contexts from starting them twice.
     */
    static synchronized void start(DynamicPropertyRegistry registry) throws Exception {
        if (web == null) {
            mail.start();
            InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=bratavex,dc=eu");
            config.addAdditionalBindCredentials("cn=admin,dc=bratavex,dc=eu", "secret");
            ldap = new InMemoryDirectoryServer(config);
            // Both file paths are relative to the working directory, so the tests must run from
            // the project folder; port 0 lets the system choose a free port.
            ldap.importFromLDIF(true, new File("src/main/resources/ldap-tree.ldif"));
            ldap.startListening();
            web = WebServices.start(0, new File("../stubs/web-services/data/users.json"), "local-secret");
        }
        String services = "http://localhost:" + web.getAddress().getPort();
        // Suppliers are read when the property is resolved, after the servers are listening.
        registry.add("user-management.ldap.port", () -> ldap.getListenPort());
        registry.add("user-management.mail.port", () -> mail.getSmtp().getPort());
        registry.add("user-management.google.url", () -> services + "/recaptcha/api/siteverify");
        registry.add("user-management.role-management", () -> services + "/role-management");
        registry.add("user-management.developers-api", () -> services + "/developers-api/");
        registry.add("authorization.security.userInfoUrl", () -> services + "/login-service/userInfo");
    }

    /**
     * A token from the reCAPTCHA widget, as a browser gets it.
     */
    static String recaptcha() throws Exception {
        String script = new String(URI.create("http://localhost:" + web.getAddress().getPort() + "/recaptcha/api.js").toURL().openStream().readAllBytes());
        return find(script, "value=\"([^\"]+)\"");
    }

    /**
     * The body of the last email sent to the recipient.
     */
    static String lastMail(String recipient) throws Exception {
        // Matches only the first To address, by exact string. A message without recipients fails
        // inside the filter, and the resulting exception is rethrown as IllegalStateException. The
        // newest message is the last one in delivery order, and the method returns null when none
        // match.
        MimeMessage[] messages = Arrays.stream(mail.getReceivedMessages()).filter(message -> {
            try {
                return message.getRecipients(Message.RecipientType.TO)[0].toString().equals(recipient);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).toArray(MimeMessage[]::new);
        return messages.length == 0 ? null : GreenMailUtil.getBody(messages[messages.length - 1]);
    }

    /**
     * Returns group 1 of the first match, or throws AssertionError showing the regex and the text.
     * For example, find("<b>ab12</b>", "<b>([^<]+)</b>") gives "ab12".
     */
    static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (!matcher.find())
            throw new AssertionError(regex + " not in " + text);
        return matcher.group(1);
    }
}
