/*
 * Checked exception carrying a caller-supplied message about an invalid argument or field value.
 */
package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when an argument or a message field has an invalid value.
 */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
