/*
 * Holds the database URL, user name and password as plain strings, each read and written through
 * its own getter and setter with no defaults or checks, so any value never set stays null.
 */
package eu.bratavex.uoausermanagment.configuration;

/**
 * Database settings bound under user-management.datasource; spring.datasource reads them.
 */
public class Datasource {
    private String url;
    private String username;
    private String password;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
