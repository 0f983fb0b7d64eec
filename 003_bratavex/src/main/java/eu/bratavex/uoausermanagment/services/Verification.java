/*
 * Answers ownership questions about role invitations for security expressions, under the bean name
 * Verification. A verification belongs to the signed-in user when its stored email equals the
 * user's email, ignoring case. The typed variants also require the invitation to be for the
 * manager or the member role.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoaauthorizationlibrary.authorization.security.AuthorizationService;
import eu.bratavex.uoausermanagment.dao.RoleVerificationDAO;
import eu.bratavex.uoausermanagment.entities.RoleVerification;
import eu.bratavex.uoausermanagment.entities.VerificationType;

import java.util.Optional;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * @Description The checks of the registry's @PreAuthorize expressions: a verification is the
 * current user's when it was sent to their email.
 */
@Component("Verification")
@Profile("registry")
public class Verification {

    private final RoleVerificationDAO roleVerificationDAO;

    private final AuthorizationService authorizationService;

    public Verification(RoleVerificationDAO roleVerificationDAO, AuthorizationService authorizationService) {
        this.roleVerificationDAO = roleVerificationDAO;
        this.authorizationService = authorizationService;
    }

    /**
     * Holds for an invitation of either role.
     */
    public boolean isMyVerification(String id) {
        return isMine(roleVerificationDAO.findById(id));
    }

    public boolean isMyManagerVerification(String id) {
        // A member invitation id gives false here, even when it is addressed to the current user.
        return isMine(roleVerificationDAO.findByIdAndVerificationType(id, VerificationType.MANAGER));
    }

    public boolean isMyMemberVerification(String id) {
        return isMine(roleVerificationDAO.findByIdAndVerificationType(id, VerificationType.MEMBER));
    }

    private boolean isMine(Optional<RoleVerification> verification) {
        return verification.map(v -> v.getEmail().equalsIgnoreCase(authorizationService.getEmail())).orElse(false);
    }
}
