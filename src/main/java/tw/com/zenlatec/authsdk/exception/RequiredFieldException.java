/*
 * Checked exception for a missing required field, carrying a caller-supplied message.
 */
package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when a required field is missing.
 */
public class RequiredFieldException extends Exception {
    public RequiredFieldException(String message) {
        super(message);
    }
}
