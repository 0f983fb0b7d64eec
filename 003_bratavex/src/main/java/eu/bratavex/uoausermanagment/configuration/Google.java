package eu.bratavex.uoausermanagment.configuration;

/**
 * reCAPTCHA settings bound under user-management.google: the site key shown in the forms, the
 * secret sent with each check, and the address of the check.
 */
public class Google {
    private String key;
    private String secret;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
