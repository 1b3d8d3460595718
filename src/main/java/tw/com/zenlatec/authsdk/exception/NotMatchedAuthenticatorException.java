/*
 * Checked exception with a caller-supplied message, for when no authenticator matches the
 * requested one.
 */
package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when no authenticator matches the requested one.
 */
public class NotMatchedAuthenticatorException extends Exception {
    public NotMatchedAuthenticatorException(String message) {
        super(message);
    }
}
