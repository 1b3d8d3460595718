/*
 * Request data for a registration call. It holds the authenticator index, a key handle access
 * token, the user name with its hash string, the app id, the final challenge hash, extensions and
 * a display name. It implements Serializable so the whole object can be written with Java
 * serialization.
 */
package tw.com.zenlatec.authsdk.message;

import java.io.Serializable;
import java.util.List;

import tw.com.zenlatec.authsdk.to.Extension;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * changing fields makes previously serialized instances fail to deserialize.
 */
public class RegisterRequest implements Serializable {

    /**
     * Defaults to 0 when never set, which cannot be told apart from a real index of 0.
     */
    public int authenticatorIndex;
    public String kHAccessToken;
    public String userName;
    public String userNameHashStr;
    public String appID;
    public String finalChallengeHash;
    /**
     * For Java serialization to succeed, the runtime list and each Extension in it must also be
     * Serializable, or writing throws NotSerializableException.
     */
    public List<Extension> requireSignExtsDataList;
    public String displayName;

    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setAuthenticatorIndex(int authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    /**
     * appID has this setter but no getter, so it is read through the public field.
     */
    public void setAppId(String appId) {
        this.appID = appId;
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

    public String getFinalChallengeHash() {
        return finalChallengeHash;
    }

    public void setFinalChallengeHash(String finalChallengeHash) {
        this.finalChallengeHash = finalChallengeHash;
    }

    public List<Extension> getRequireSignExtsDataList() {
        return requireSignExtsDataList;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserNameHashStr(String userNameHashStr) {
        this.userNameHashStr = userNameHashStr;
    }

    public String getUserNameHashStr() {
        return userNameHashStr;
    }

    public void setKHAccessToken(String accessToken) {
        this.kHAccessToken = accessToken;
    }

    public String getKHAccessToken() {
        return kHAccessToken;
    }

    @Override
    public String toString() {
        return "RegisterRequest{" +
                "authenticatorIndex=" + authenticatorIndex +
                ", finalChallengeHash='" + finalChallengeHash + '\'' +
                ", kHAccessToken='" + kHAccessToken + '\'' +
                ", userName='" + userName + '\'' +
                ", userNameHashStr='" + userNameHashStr + '\'' +
                ", appID='" + appID + '\'' +
                ", requireSignExtsDataList=" + requireSignExtsDataList +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
