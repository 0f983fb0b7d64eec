// Stand-in for the alert service's exception.
package eu.bratavex.api.functionality;

public class AlertServiceException extends Exception {

    public AlertServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
