package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when a policy does not allow a specific operation.
 */
public class NoAllowPolicyException extends Exception{
}
