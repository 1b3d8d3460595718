/*
 * Checked exception with a caller-supplied message, covering unknown policy extensions and failed
 * saves.
 */
package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown for an unknown policy extension or a failed save.
 */
public class UnknownException extends Exception {
    public UnknownException(String message) {
        super(message);
    }
}
