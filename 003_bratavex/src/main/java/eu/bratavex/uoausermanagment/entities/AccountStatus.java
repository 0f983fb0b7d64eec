package eu.bratavex.uoausermanagment.entities;

/**
 * @Description Enum used to indicate the status of an account.
 */
public enum AccountStatus {
    /**
     * The forms compare with equals; only ACTIVATED counts as activated.
     */
    NOT_FOUND, ZOMBIE, ACTIVATED
}
