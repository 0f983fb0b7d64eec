/*
 * Binds every key under the user-management prefix into one object that configuration classes and
 * controllers share. The nested mail, Google, datasource and LDAP sections start as empty
 * instances, so readers can call their getters even when none of their keys are set.
 */
package eu.bratavex.uoausermanagment.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("user-management")
public class Properties {
    /**
     * Base URL that DeprecatedController redirects to as-is, or with /apis or /personal-token
     * appended.
     */
    private String developers;
    /**
     * DeprecatedController joins this value directly to accessToken with no separator, so any
     * trailing slash must be part of the configured value.
     */
    private String developersApi;
    private String roleManagement;
    private Mail mail = new Mail();
    private Google google = new Google();
    private Datasource datasource = new Datasource();
    private LDAP ldap = new LDAP();
    /**
     * Passed by PageController to the register-success view.
     */
    private String loginUrl;

    public String getDevelopers() {
        return developers;
    }

    public void setDevelopers(String developers) {
        this.developers = developers;
    }

    public String getDevelopersApi() {
        return developersApi;
    }

    public void setDevelopersApi(String developersApi) {
        this.developersApi = developersApi;
    }

    public String getRoleManagement() {
        return roleManagement;
    }

    public void setRoleManagement(String roleManagement) {
        this.roleManagement = roleManagement;
    }

    public Mail getMail() {
        return mail;
    }

    public void setMail(Mail mail) {
        this.mail = mail;
    }

    public Google getGoogle() {
        return google;
    }

    public void setGoogle(Google google) {
        this.google = google;
    }

    public Datasource getDatasource() {
        return datasource;
    }

    public void setDatasource(Datasource datasource) {
        this.datasource = datasource;
    }

    public LDAP getLdap() {
        return ldap;
    }

    public void setLdap(LDAP ldap) {
        this.ldap = ldap;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
