package eu.bratavex.uoausermanagment.dto;

/**
 * @Description An invitation that was sent: the invited email and the id of its verification.
 */
public class Invitation {

    private String email;

    private String verificationId;

    public Invitation(String email, String verificationId) {
        this.email = email;
        this.verificationId = verificationId;
    }

    public String getEmail() {
        return email;
    }

    public String getVerificationId() {
        return verificationId;
    }
}
