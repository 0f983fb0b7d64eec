package eu.bratavex.uoausermanagment.dto;

/**
 * @Description Email details: an email together with a link.
 */
public class EmailDetails {

    /**
     * Link sent alongside the email; both stay null until set.
     */
    private String link;

    private Email email;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Email getEmail() {
        return email;
    }

    public void setEmail(Email email) {
        this.email = email;
    }
}
