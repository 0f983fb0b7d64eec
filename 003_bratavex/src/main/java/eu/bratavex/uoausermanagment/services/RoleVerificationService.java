/*
 * Manages invitations to an entity's manager and member roles as stored RoleVerification rows.
 * Inviting first removes any earlier invitation of that email to that role, saves a new row with a
 * fresh code, and emails a link built from the row id together with the code. The invited user
 * later proves the code with verify, and getRoleFromVerification turns the row into a role name
 * through AuthorizationService. Lookups of a missing row, wrong codes and email failures are
 * raised as HttpException with an HTTP status.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoaauthorizationlibrary.authorization.exceptions.HttpException;
import eu.bratavex.uoaauthorizationlibrary.authorization.security.AuthorizationService;
import eu.bratavex.uoausermanagment.dao.RoleVerificationDAO;
import eu.bratavex.uoausermanagment.dto.Email;
import eu.bratavex.uoausermanagment.dto.EmailDetails;
import eu.bratavex.uoausermanagment.dto.Invitation;
import eu.bratavex.uoausermanagment.entities.RoleVerification;
import eu.bratavex.uoausermanagment.entities.VerificationType;

import java.util.List;

import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * @Description Invitations to the manager and member roles of an entity: each is a verification
 * that the invited email confirms with the code it was sent.
 */
@Service
@Profile("registry")
public class RoleVerificationService {

    private final RoleVerificationDAO roleVerificationDAO;

    private final EmailService emailService;

    private final AuthorizationService authorizationService;

    public RoleVerificationService(RoleVerificationDAO roleVerificationDAO, EmailService emailService, AuthorizationService authorizationService) {
        this.roleVerificationDAO = roleVerificationDAO;
        this.emailService = emailService;
        this.authorizationService = authorizationService;
    }

    public Invitation inviteManager(EmailDetails details, String type, String id) {
        return invite(details, VerificationType.MANAGER, type, id);
    }

    public Invitation inviteMember(EmailDetails details, String type, String id) {
        return invite(details, VerificationType.MEMBER, type, id);
    }

    /**
     * Replaces an earlier invitation of the same email to the same role, and emails the link to the
     * verification (details' link followed by its id) with its code after the given body.
     */
    private Invitation invite(EmailDetails details, VerificationType verificationType, String type, String id) {
        Email email = details.getEmail();
        // Removing the earlier invitation first keeps at most one invitation per email, role, type
        // and entity.
        roleVerificationDAO.deleteByVerificationTypeAndTypeAndEntityAndEmail(verificationType, type, id, email.getRecipient());
        // The code comes from the same generator as account codes: 8 random characters.
        RoleVerification verification = roleVerificationDAO.save(new RoleVerification(email.getRecipient(),
                UserVerificationService.code(), verificationType, type, id));
        // The row id is appended directly, so if the given link is L the email points to L
        // followed by the id; L must already end where the id belongs.
        String link = details.getLink() + verification.getId();
        // The extra paragraph is appended after the caller's body, which must be HTML because it
        // is sent as such.
        try {
            emailService.send(new Email(email.getRecipient(), email.getSubject(), email.getBody()
                    + "<p>To accept, open <a href=\"" + link + "\">" + link + "</a> and enter the verification code <b>"
                    + verification.getVerificationCode() + "</b>.</p>"));
        } catch (Exception e) {
            // Raised after the row was saved, so the invitation stays stored even though no email
            // went out.
            throw new HttpException("The invitation could not be sent: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
        }
        // Returns the recipient and the new verification's id.
        return new Invitation(email.getRecipient(), verification.getId());
    }

    public void cancelManagerInvitation(String type, String id, String email) {
        roleVerificationDAO.deleteByVerificationTypeAndTypeAndEntityAndEmail(VerificationType.MANAGER, type, id, email);
    }

    public void cancelMemberInvitation(String type, String id, String email) {
        roleVerificationDAO.deleteByVerificationTypeAndTypeAndEntityAndEmail(VerificationType.MEMBER, type, id, email);
    }

    /**
     * Removes both the manager and the member invitation of that email.
     */
    public void cancelAllInvitation(String type, String id, String email) {
        cancelManagerInvitation(type, id, email);
        cancelMemberInvitation(type, id, email);
    }

    public List<String> getInvitedManagers(String type, String id) {
        return getInvited(VerificationType.MANAGER, type, id);
    }

    public List<String> getInvitedMembers(String type, String id) {
        return getInvited(VerificationType.MEMBER, type, id);
    }

    private List<String> getInvited(VerificationType verificationType, String type, String id) {
        // The same email appears at most once in the result.
        return roleVerificationDAO.findByVerificationTypeAndTypeAndEntity(verificationType, type, id).stream()
                .map(RoleVerification::getEmail).distinct().toList();
    }

    public RoleVerification getRoleVerification(String id) {
        // A missing id becomes a 404 rather than an empty result.
        return roleVerificationDAO.findById(id).orElseThrow(() -> new HttpException("Verification " + id + " not found", HttpStatus.NOT_FOUND));
    }

    public String getRoleFromVerification(String id) {
        RoleVerification verification = getRoleVerification(id);
        // Any type other than MANAGER yields the member role of the entity.
        return verification.getVerificationType() == VerificationType.MANAGER
                ? authorizationService.manager(verification.getType(), verification.getEntity())
                : authorizationService.member(verification.getType(), verification.getEntity());
    }

    public void deleteVerification(String id) {
        roleVerificationDAO.deleteById(id);
    }

    /**
     * Refuses a code that is not the verification's.
     */
    public void verify(String id, String code) {
        // The row must match both the id and the exact code; any other pair gives 400.
        if (roleVerificationDAO.findByIdAndVerificationCode(id, code).isEmpty()) {
            throw new HttpException("The verification code is not valid", HttpStatus.BAD_REQUEST);
        }
    }

    public boolean isCommunity(String type) {
        // Returns false for null, since equals is called on the literal.
        return "community".equals(type);
    }
}
