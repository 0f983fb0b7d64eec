// Stand-in for the driver lookup exception.
package gr.uoa.di.driver.enabling;

public class ISLookUpException extends Exception {

    public ISLookUpException(String message) {
        super(message);
    }
}
