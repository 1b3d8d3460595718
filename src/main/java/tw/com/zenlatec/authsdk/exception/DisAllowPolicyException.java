package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when the disallowed policy rejects the operation.
 */
public class DisAllowPolicyException extends Exception {
}
