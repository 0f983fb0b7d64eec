package eu.bratavex.uoausermanagment.dto;

/**
 * @Description A user as the role-management service lists them.
 */
public class UserDetails {

    private String email;

    private String name;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
