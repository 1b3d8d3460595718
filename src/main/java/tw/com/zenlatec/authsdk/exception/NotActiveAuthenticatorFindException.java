package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when the user has no enrolled authenticator that the policy accepts.
 */
public class NotActiveAuthenticatorFindException extends Exception {
}
