package eu.bratavex.uoausermanagment.entities;

/**
 * @Description Enum used to indicate the type of the role that will be verified.
 */
public enum VerificationType {
    /**
     * Part of the RoleVerification lookup keys, next to type, entity and email.
     */
    MEMBER, MANAGER
}
