/*
 * A mutable holder for a message's recipient, subject and body, filled either all at once by the
 * three-argument constructor or one field at a time through the setters.
 */
package eu.bratavex.uoausermanagment.dto;

/**
 * @Description An email: its recipient, subject and (HTML) body.
 */
public class Email {

    private String recipient;

    private String subject;

    private String body;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public Email() {
    }

    public Email(String recipient, String subject, String body) {
        this.recipient = recipient;
        this.subject = subject;
        this.body = body;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
