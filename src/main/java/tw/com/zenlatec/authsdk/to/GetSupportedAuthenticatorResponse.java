/*
 * Reports one authenticator's details together with an overall AuthSDKStatusCode: the AAID, keyID,
 * an AuthenticatorInfoStatusCode and the available user verification options as strings. Two
 * separate status types live side by side: statusCode belongs to the response as a whole, while
 * authenticatorStatusCode belongs to the authenticator. Nothing here requires the detail fields to
 * be set for any particular statusCode.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

import tw.com.zenlatec.authsdk.constants.AuthSDKStatusCode;
import tw.com.zenlatec.authsdk.constants.AuthenticatorInfoStatusCode;

/**
 * getSupportedAuthenticator return response
 */
public class GetSupportedAuthenticatorResponse {

    /**
     * The AuthSDKStatusCode of this response.
     */
    public AuthSDKStatusCode statusCode;

    /**
     * The AAID of the authenticator.
     **/
    public String aaid;

    /**
     * The KeyID of the authenticator.
     **/
    public String keyID;

    /**
     * The AuthenticatorInfoStatusCode of the authenticator.
     **/
    public AuthenticatorInfoStatusCode authenticatorStatusCode;

    /**
     * The available userVerification values of the authenticator.
     **/
    public List<String> userVerifications;

    public String getAaid() {
        return aaid;
    }

    public AuthenticatorInfoStatusCode getAuthenticatorStatusCode() {
        return authenticatorStatusCode;
    }

    public String getKeyID() {
        return keyID;
    }

    public AuthSDKStatusCode getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the stored list itself, so callers that modify it modify this response.
     */
    public List<String> getUserVerifications() {
        return userVerifications;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setAuthenticatorStatusCode(AuthenticatorInfoStatusCode authenticatorStatusCode) {
        this.authenticatorStatusCode = authenticatorStatusCode;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public void setStatusCode(AuthSDKStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public void setUserVerifications(List<String> userVerifications) {
        this.userVerifications = userVerifications;
    }

    @Override
    public String toString() {
        // The printed labels differ from the field names: statusCode appears as errorCode and
        // authenticatorStatusCode as status, so text produced here must be searched with those
        // labels.
        return "GetSupportedAuthenticatorResponse{" +
                "errorCode=" + statusCode +
                ", aaid='" + aaid + '\'' +
                ", keyID='" + keyID + '\'' +
                ", status=" + authenticatorStatusCode +
                ", userVerifications=" + userVerifications +
                '}';
    }

}
