package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when the registration precondition check fails.
 */
public class PreconditionFailedException extends Exception {
}
