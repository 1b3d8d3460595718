package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when the user is already enrolled.
 */
public class HasEnrolledException extends Exception {
}
