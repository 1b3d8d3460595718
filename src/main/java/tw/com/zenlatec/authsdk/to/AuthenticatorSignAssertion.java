package tw.com.zenlatec.authsdk.to;

/**
 * An assertion of an authenticator in a authentication response.
 */
public class AuthenticatorSignAssertion extends AuthenticatorAssertion {
}
