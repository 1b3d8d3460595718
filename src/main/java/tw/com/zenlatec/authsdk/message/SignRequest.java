/*
 * Request data for a signing call. Next to the registration fields it carries the stored key
 * handle and a list of transactions. Unlike RegisterRequest it does not implement Serializable, so
 * Java serialization of it throws NotSerializableException. Every field is optional here, and
 * nothing checks that related fields such as userName and userNameHashStr are consistent.
 */
package tw.com.zenlatec.authsdk.message;

import java.util.List;

import tw.com.zenlatec.authsdk.to.Extension;
import tw.com.zenlatec.authsdk.to.Transaction;

public class SignRequest {

    /**
     * Defaults to 0 when never set, the same value as a real index of 0.
     */
    public int authenticatorIndex;
    public String keyHandle;
    public String userName;
    public String userNameHashStr;
    public String khAccessToken;
    /**
     * Set through setAppId but never returned by a getter, so callers read the public field.
     */
    public String appID;
    public String finalChallengeHash;
    /**
     * The setter keeps the caller's list object, so later changes the caller makes to that list
     * appear here too.
     */
    public List<Transaction> transactions;
    /**
     * Like transactions, this list is stored by reference.
     */
    public List<Extension> requireSignExtsDataList;
    public String displayName;

    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setAuthenticatorIndex(int authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setAppId(String appId) {
        this.appID = appId;
    }

    public void setRequireSignExtsDataList(List<Extension> requireSignExtsDataList) {
        this.requireSignExtsDataList = requireSignExtsDataList;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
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

    public String getKeyHandle() {
        return keyHandle;
    }

    public void setKeyHandle(String keyHandle) {
        this.keyHandle = keyHandle;
    }

    public String getKhAccessToken() {
        return khAccessToken;
    }

    public void setKhAccessToken(String khAccessToken) {
        this.khAccessToken = khAccessToken;
    }

    public List<Extension> getRequireSignExtsDataList() {
        return requireSignExtsDataList;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setUserNameHashStr(String userNameHashStr) {
        this.userNameHashStr = userNameHashStr;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNameHashStr() {
        return userNameHashStr;
    }

    @Override
    public String toString() {
        // The appID field is printed under the label "appId", so log output does not match the
        // field name exactly.
        return "SignRequest{" +
                "authenticatorIndex=" + authenticatorIndex +
                ", appId='" + appID + '\'' +
                ", finalChallengeHash='" + finalChallengeHash + '\'' +
                ", khAccessToken='" + khAccessToken + '\'' +
                ", keyHandle='" + keyHandle + '\'' +
                ", userName='" + userName + '\'' +
                ", userNameHashStr='" + userNameHashStr + '\'' +
                ", transactions=" + transactions +
                ", requireSignExtsDataList=" + requireSignExtsDataList +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
