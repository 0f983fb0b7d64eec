// Stand-in for the information-service lookup's exception.
package eu.bratavex.api.enabling;

public class ISLookUpServiceException extends Exception {

    public ISLookUpServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
