/*
 * Carries the result of an authenticator info query: a status code, an authenticator index, a user
 * verification value and an aaid.
 */
package tw.com.zenlatec.authsdk.message;

import tw.com.zenlatec.authsdk.constants.AuthenticatorInfoStatusCode;

public class GetInfoResponse {

    public AuthenticatorInfoStatusCode authenticatorInfoStatusCode;
    /**
     * This int defaults to 0 when never set, so an unset index looks the same as index 0.
     */
    public int authenticatorIndex;
    /**
     * Has a setter but no getter, so it is read directly from the public field or seen through
     * toString.
     */
    public long userVerification;
    public String aaid;

    public String getAaid() {
        return aaid;
    }

    public void setAuthenticatorIndex(int authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setUserVerification(long userVerification) {
        this.userVerification = userVerification;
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

    public AuthenticatorInfoStatusCode getAuthenticatorInfoStatusCode() {
        return authenticatorInfoStatusCode;
    }

    @Override
    public String toString() {
        return "GetInfoResponse{" +
                "authenticatorIndex=" + authenticatorIndex +
                ", authenticatorInfoStatusCode=" + authenticatorInfoStatusCode +
                ", aaid='" + aaid + '\'' +
                ", userVerification=" + userVerification +
                '}';
    }
}
