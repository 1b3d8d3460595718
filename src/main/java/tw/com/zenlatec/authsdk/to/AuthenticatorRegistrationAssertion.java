package tw.com.zenlatec.authsdk.to;

/**
 * An assertion of an authenticator in a registration response.
 */
public class AuthenticatorRegistrationAssertion extends AuthenticatorAssertion {
}
