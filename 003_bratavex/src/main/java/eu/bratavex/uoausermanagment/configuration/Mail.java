/*
 * Holds the mail server settings as nine plain strings, each with its own getter and setter and no
 * defaults or checks, so any setting left unbound stays null.
 */
package eu.bratavex.uoausermanagment.configuration;

/**
 * Mail settings bound under user-management.mail.
 */
public class Mail {
    private String host;
    /**
     * Kept as a string, so turning it into a port number is left to the code that reads it.
     */
    private String port;
    private String username;
    private String password;
    private String protocol;
    private String defaultEncoding;
    /**
     * Also text rather than a boolean, so any parsing is left to the reader.
     */
    private String auth;
    private String sslProtocols;
    private String from;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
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

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getDefaultEncoding() {
        return defaultEncoding;
    }

    public void setDefaultEncoding(String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getSslProtocols() {
        return sslProtocols;
    }

    public void setSslProtocols(String sslProtocols) {
        this.sslProtocols = sslProtocols;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
