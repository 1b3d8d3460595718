/*
 * Describes one authenticator: its aaid, its index, a description and an
 * AuthenticatorInfoStatusCode. It is a plain holder with setters and getters and no validation.
 */
package tw.com.zenlatec.authsdk.transfer;

import tw.com.zenlatec.authsdk.constants.AuthenticatorInfoStatusCode;

public class AuthenticatorInfo {

    public String aaid;
    /**
     * A primitive int, so an unset index reads as 0 and cannot be told apart from a real index 0.
     */
    public int authenticatorIndex;
    public String description;
    public AuthenticatorInfoStatusCode authenticatorInfoStatusCode;

    public String getAaid() {
        return aaid;
    }

    public void setAuthenticatorIndex(int authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setAuthenticatorInfoStatusCode(AuthenticatorInfoStatusCode authenticatorInfoStatusCode) {
        this.authenticatorInfoStatusCode = authenticatorInfoStatusCode;
    }

    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public AuthenticatorInfoStatusCode getAuthenticatorInfoStatusCode() {
        return authenticatorInfoStatusCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Prints all four fields; null strings print as 'null' inside the quotes.
        return "AuthenticatorInfo{" +
                "aaid='" + aaid + '\'' +
                ", authenticatorIndex=" + authenticatorIndex +
                ", description='" + description + '\'' +
                ", authenticatorInfoStatusCode=" + authenticatorInfoStatusCode +
                '}';
    }
}
