package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when no request carries a supported UAF protocol version.
 */
public class UnSupportedVersionException extends Exception {
}
