/*
 * Inputs for one registration: app id, final challenge, extensions to sign, display name and user
 * name. It is a plain holder with getters and setters; nothing is validated, so each field may be
 * null.
 */
package tw.com.zenlatec.authsdk.transfer;

import java.util.List;

import tw.com.zenlatec.authsdk.to.Extension;

public class RegisterIn {

    public String appId;
    public String finalChallenge;
    /**
     * Extensions to include in the signed registration data, stored as given without a copy.
     */
    public List<Extension> requireSignExtsDataList;
    public String displayName;
    /**
     * Spelled username here but userName in AuthenticateIn, so field-based mapping sees different
     * keys for the two.
     */
    public String username;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRequireSignExtsDataList(List<Extension> requireSignExtsDataList) {
        this.requireSignExtsDataList = requireSignExtsDataList;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public List<Extension> getRequireSignExtsDataList() {
        return requireSignExtsDataList;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // The app id is labelled appID in the output although the field is appId.
        return "RegisterIn{" +
                "appID='" + appId + '\'' +
                ", username='" + username + '\'' +
                ", finalChallenge='" + finalChallenge + '\'' +
                ", requireSignExtsDataList=" + requireSignExtsDataList +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
