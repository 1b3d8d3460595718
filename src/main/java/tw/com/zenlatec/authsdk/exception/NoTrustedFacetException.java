package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when the app's facet ID is not in the trusted facet list.
 */
public class NoTrustedFacetException extends Exception {
}
