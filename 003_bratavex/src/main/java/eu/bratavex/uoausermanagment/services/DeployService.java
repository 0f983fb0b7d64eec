/*
 * Checks the startup configuration and exposes it as a flat map from key to value. The constructor
 * copies the configuration groups and the active profile names into final fields. After
 * construction, checkProperties runs once and aborts bean creation with a RuntimeException naming
 * the first missing property. Mail and datasource settings are always required, the developer,
 * login, Google and LDAP settings only under html, and role management only under registry.
 * getProperties builds a fresh map from the same fields on each call.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoausermanagment.configuration.Datasource;
import eu.bratavex.uoausermanagment.configuration.GlobalVars;
import eu.bratavex.uoausermanagment.configuration.Google;
import eu.bratavex.uoausermanagment.configuration.LDAP;
import eu.bratavex.uoausermanagment.configuration.Mail;
import eu.bratavex.uoausermanagment.configuration.Properties;

import jakarta.annotation.PostConstruct;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * @Description Service used to check configuration and then build the properties map.
 */
@Service
public class DeployService {

    private final Datasource datasource;

    /**
     * These strings keep the values they had at construction, while the datasource, mail, Google
     * and LDAP objects are held by reference and are read again at each use.
     */
    private final String developers;

    private final String developersApi;

    private final String loginUrl;

    private final String roleManagement;

    private final Mail mail;

    private final Google google;

    private final LDAP ldap;

    private final GlobalVars globalVars;

    /**
     * Active profile names, fixed at construction; checkProperties uses them to decide which
     * properties are required.
     */
    private final List<String> profiles;

    /**
     * No check happens here, so null or empty values are accepted until checkProperties runs.
     */
    @Autowired
    public DeployService(Properties properties, GlobalVars globalVars, Environment environment) {
        this.datasource = properties.getDatasource();
        this.developers = properties.getDevelopers();
        this.developersApi = properties.getDevelopersApi();
        this.loginUrl = properties.getLoginUrl();
        this.roleManagement = properties.getRoleManagement();
        this.mail = properties.getMail();
        this.google = properties.getGoogle();
        this.ldap = properties.getLdap();
        this.globalVars = globalVars;
        this.profiles = Arrays.asList(environment.getActiveProfiles());
    }

    /**
     * Runs once after injection. The checks go in order and stop at the first failure, so a
     * configuration missing several values reports only the earliest one listed here on each
     * start.
     */
    @PostConstruct
    public void checkProperties() {
        // At least one of html or registry must be active; a profile list with neither fails
        // before any property is read.
        if (!profiles.contains("html") && !profiles.contains("registry")) {
            throw new RuntimeException("You need to specify at least one profile (html, registry)");
        }
        // A property counts as missing when it is null or empty; a string of only spaces passes.
        if (datasource.getUrl() == null || datasource.getUrl().isEmpty()) {
            throw new RuntimeException("user-management.datasource.url is missing!");
        }
        if (mail.getHost() == null || mail.getHost().isEmpty()) {
            throw new RuntimeException("user-management.mail.host is missing!");
        }
        if (mail.getPort() == null || mail.getPort().isEmpty()) {
            throw new RuntimeException("user-management.mail.port is missing!");
        }
        if (mail.getFrom() == null || mail.getFrom().isEmpty()) {
            throw new RuntimeException("user-management.mail.from is missing!");
        }
        if (mail.getProtocol() == null || mail.getProtocol().isEmpty()) {
            throw new RuntimeException("user-management.mail.protocol is missing!");
        }
        if (mail.getDefaultEncoding() == null || mail.getDefaultEncoding().isEmpty()) {
            throw new RuntimeException("user-management.mail.defaultEncoding is missing!");
        }
        if (mail.getAuth() == null || mail.getAuth().isEmpty()) {
            throw new RuntimeException("user-management.mail.auth is missing!");
        }
        // Mail credentials are required only when auth parses as true, which Boolean.parseBoolean
        // gives for "true" in any letter case: "TRUE" requires them, while "yes" or "1" do not.
        if (Boolean.parseBoolean(mail.getAuth()) && (mail.getUsername() == null || mail.getUsername().isEmpty())) {
            throw new RuntimeException("user-management.mail.username is missing!");
        }
        if (Boolean.parseBoolean(mail.getAuth()) && (mail.getPassword() == null || mail.getPassword().isEmpty())) {
            throw new RuntimeException("user-management.mail.password is missing!");
        }
        // The settings from here down to the LDAP port are required only under the html profile;
        // with only registry active they may be absent.
        if (profiles.contains("html") && (developers == null || developers.isEmpty())) {
            throw new RuntimeException("user-management.developers is missing!");
        }
        if (profiles.contains("html") && (developersApi == null || developersApi.isEmpty())) {
            throw new RuntimeException("user-management.developers-api is missing!");
        }
        if (profiles.contains("html") && (loginUrl == null || loginUrl.isEmpty())) {
            throw new RuntimeException("user-management.login-url is missing!");
        }
        if (profiles.contains("html") && (google.getKey() == null || google.getKey().isEmpty())) {
            throw new RuntimeException("user-management.google.key is missing!");
        }
        if (profiles.contains("html") && (google.getSecret() == null || google.getSecret().isEmpty())) {
            throw new RuntimeException("user-management.google.secret is missing!");
        }
        if (profiles.contains("html") && (ldap.getAddress() == null || ldap.getAddress().isEmpty())) {
            throw new RuntimeException("user-management.ldap.address is missing!");
        }
        if (profiles.contains("html") && (ldap.getBaseDN() == null || ldap.getBaseDN().isEmpty())) {
            throw new RuntimeException("user-management.ldap.baseDN is missing!");
        }
        if (profiles.contains("html") && (ldap.getAdminDN() == null || ldap.getAdminDN().isEmpty())) {
            throw new RuntimeException("user-management.ldap.adminDN is missing!");
        }
        if (profiles.contains("html") && (ldap.getPassword() == null || ldap.getPassword().isEmpty())) {
            throw new RuntimeException("user-management.ldap.password is missing!");
        }
        if (profiles.contains("html") && (ldap.getPort() == null || ldap.getPort().isEmpty())) {
            throw new RuntimeException("user-management.ldap.port is missing!");
        }
        // Role management is required only under registry, so a deploy with both profiles active
        // must satisfy both groups.
        if (profiles.contains("registry") && (roleManagement == null || roleManagement.isEmpty())) {
            throw new RuntimeException("user-management.role-management is missing!");
        }
    }

    /**
     * Builds a new HashMap on each call with fixed keys; values are stored as read, so an unset
     * optional setting such as sslProtocols appears with a null value.
     */
    public Map<String, String> getProperties() {
        Map<String, String> response = new HashMap<>();

        response.put("user-management.role-management", roleManagement);
        response.put("user-management.developers", developers);
        response.put("user-management.developers-api", developersApi);
        response.put("user-management.login-url", loginUrl);

        response.put("user-management.datasource.url", datasource.getUrl());
        response.put("user-management.datasource.username", datasource.getUsername());
        response.put("user-management.datasource.password", datasource.getPassword());

        response.put("user-management.mail.auth", mail.getAuth());
        response.put("user-management.mail.sslProtocols", mail.getSslProtocols());
        response.put("user-management.mail.from", mail.getFrom());
        response.put("user-management.mail.host", mail.getHost());
        response.put("user-management.mail.port", mail.getPort());
        response.put("user-management.mail.username", mail.getUsername());
        response.put("user-management.mail.password", mail.getPassword());

        response.put("user-management.google.key", google.getKey());
        response.put("user-management.google.secret", google.getSecret());

        response.put("user-management.ldap.address", ldap.getAddress());
        response.put("user-management.ldap.baseDN", ldap.getBaseDN());
        response.put("user-management.ldap.adminDN", ldap.getAdminDN());
        response.put("user-management.ldap.password", ldap.getPassword());
        response.put("user-management.ldap.port", ldap.getPort());

        // GlobalVars.date is read statically, and toString is called on it directly, so it must be
        // set before this method runs.
        response.put("Date of deploy", GlobalVars.date.toString());

        // Build date and version are added only when present, so those keys may be missing from
        // the map entirely.
        if (globalVars.getBuildDate() != null) {
            response.put("Date of build", globalVars.getBuildDate());
        }
        if (globalVars.getVersion() != null) {
            response.put("Version", globalVars.getVersion());
        }

        return response;
    }

}
