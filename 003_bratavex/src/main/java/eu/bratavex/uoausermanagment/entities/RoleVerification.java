/*
 * Stores a pending invitation to a manager or member role of one entity, as a JPA row keyed by a
 * random UUID string. The invited email, the generated code, the role kind and the entity's type
 * and id are fixed at construction together with the creation time. After that the row is only
 * read, through the getters, or deleted.
 */
package eu.bratavex.uoausermanagment.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.UUID;

/**
 * @Description An invitation to a role of an entity (type and id), waiting for the invited email to
 * verify it with the code.
 */
@Entity
@Table(name = "role_verification")
public class RoleVerification {

    /**
     * The key is assigned by the constructor rather than generated on insert, so it is already
     * known before the row is saved.
     */
    @Id
    private String id;

    private String email;

    private String verificationCode;

    /**
     * Kept as the enum constant's name, so renaming a VerificationType constant breaks the rows
     * already stored.
     */
    @Enumerated(EnumType.STRING)
    private VerificationType verificationType;

    private String type;

    private String entity;

    private Date date;

    /**
     * No-argument constructor for JPA to build rows it loads; it leaves every field null.
     */
    public RoleVerification() {
    }

    public RoleVerification(String email, String verificationCode, VerificationType verificationType, String type, String entity) {
        // A fresh random UUID per instance, so two invitations to the same email and role get
        // different ids.
        this.id = UUID.randomUUID().toString();
        this.email = email;
        this.verificationCode = verificationCode;
        this.verificationType = verificationType;
        this.type = type;
        this.entity = entity;
        // Creation time, set when the object is built rather than when it is saved.
        this.date = new Date();
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public VerificationType getVerificationType() {
        return verificationType;
    }

    public String getType() {
        return type;
    }

    public String getEntity() {
        return entity;
    }

    public Date getDate() {
        return date;
    }
}
