/*
 * Maps a registered but not yet activated account to a directory entry under ou=zombies. It has
 * the same attributes and object classes as the activated user entry. Activation copies its fields
 * into a new entry under ou=users and removes this one, so the two classes must keep matching
 * fields.
 */
package eu.bratavex.uoausermanagment.entities;

import javax.naming.Name;

import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.DnAttribute;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Id;

/**
 * @Description A user who has registered and not yet activated the account: an entry below ou=zombies.
 */
@Entry(base = "ou=zombies", objectClasses = {"inetOrgPerson", "organizationalPerson", "person", "top"})
public final class ZombieUser {

    // Distinguished name, built from the uid below ou=zombies when a new object is saved.
    @Id
    private Name dn;

    // The uid names the entry, so the same username can map to one entry here and one under
    // ou=users.
    @Attribute(name = "uid")
    @DnAttribute(value = "uid", index = 1)
    private String username;

    @Attribute(name = "mail")
    private String email;

    @Attribute(name = "givenName")
    private String firstName;

    @Attribute(name = "sn")
    private String lastName;

    @Attribute(name = "cn")
    private String fullName;

    @Attribute(name = "userPassword", type = Attribute.Type.BINARY)
    private byte[] password;

    public ZombieUser() {
    }

    public ZombieUser(String username, String email, String firstName, String lastName, byte[] password) {
        this.username = username;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        // Full name is first and last name with one space between, as for activated users; no
        // getter exposes it.
        this.fullName = firstName + " " + lastName;
        this.password = password;
    }

    public Name getDn() {
        return dn;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }
}
