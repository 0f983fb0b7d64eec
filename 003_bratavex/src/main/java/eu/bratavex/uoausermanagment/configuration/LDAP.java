/*
 * Holds the LDAP connection settings bound under user-management.ldap, which LDAPConfig reads to
 * build its context source.
 */
package eu.bratavex.uoausermanagment.configuration;

public class LDAP {
    private String address;
    private String baseDN;
    private String adminDN;
    private String password;
    /**
     * Kept as a string and defaults to 389 when unset. LDAPConfig appends it to the address after
     * a colon, so the address should not already carry a port.
     */
    private String port = "389";

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBaseDN() {
        return baseDN;
    }

    public void setBaseDN(String baseDN) {
        this.baseDN = baseDN;
    }

    public String getAdminDN() {
        return adminDN;
    }

    public void setAdminDN(String adminDN) {
        this.adminDN = adminDN;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
