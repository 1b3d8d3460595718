/*
 * Wraps the AuthenticatorInfo array returned by a get-info request.
 */
package tw.com.zenlatec.authsdk.transfer;

import java.util.Arrays;

public class GetInfoOut {
    public AuthenticatorInfo[] authenticators;

    public void setAuthenticators(AuthenticatorInfo[] authenticators) {
        this.authenticators = authenticators;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element rather than the array identity, and prints null for
        // an unset array.
        return "GetInfoOut{" +
                "authenticators=" + Arrays.toString(authenticators) +
                '}';
    }

    public AuthenticatorInfo[] getAuthenticators() {
        return authenticators;
    }
}
