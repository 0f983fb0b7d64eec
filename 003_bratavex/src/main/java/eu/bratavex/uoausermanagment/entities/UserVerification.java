/*
 * Holds one emailed verification code per use: the username it belongs to, the code and the time
 * it was issued. The row id is generated by the database on insert.
 */
package eu.bratavex.uoausermanagment.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

/**
 * @Description The code that a user was sent to verify an action on the account, and when.
 */
@Entity
@Table(name = "user_verification")
public class UserVerification {

    /**
     * Identity column, so the id stays null until the row is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String username;

    private String verificationCode;

    /**
     * Issue time; expiry is judged by adding the validity period to it.
     */
    private Date date;

    public UserVerification() {
    }

    public UserVerification(String username, String verificationCode) {
        this.username = username;
        this.verificationCode = verificationCode;
        this.date = new Date();
    }

    public Long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Lets the issue time be moved, which moves the expiry with it.
     */
    public void setDate(Date date) {
        this.date = date;
    }
}
