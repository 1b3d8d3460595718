/*
 * Single-method callback that is handed a RegisterResponse or SignResponse as an untyped Object.
 */
package tw.com.zenlatec.authsdk.message;

/**
 * Receives an authenticator's RegisterResponse or SignResponse.
 */
public interface AuthCallback {
    void onResult(Object result);
}
