/*
 * Inputs for one authentication: the app id, final challenge, key id, user name, display name,
 * transactions to show and extensions to sign. It is a plain holder with getters and setters and
 * no checks, so any field may be null.
 */
package tw.com.zenlatec.authsdk.transfer;

import java.util.List;

import tw.com.zenlatec.authsdk.to.Extension;
import tw.com.zenlatec.authsdk.to.Transaction;

public class AuthenticateIn {
    public String appId;
    public String finalChallenge;
    public String keyId;
    public String userName;
    /**
     * The Transaction entries that TxDialogFragment reads carry a content type and content; there,
     * only text/plain content is shown.
     */
    public List<Transaction> transactions;
    /**
     * Extensions to include in the signed data; the list is stored as given, without a copy.
     */
    public List<Extension> requireSignExtsDataList;
    public String displayName;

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

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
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

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        // Prints keyId before finalChallenge, an order that differs from the field order; lists
        // print through their own toString.
        return "AuthenticateIn{" +
                "appId='" + appId + '\'' +
                ", keyId='" + keyId + '\'' +
                ", finalChallenge='" + finalChallenge + '\'' +
                ", userName='" + userName + '\'' +
                ", transactions=" + transactions +
                ", requireSignExtsDataList=" + requireSignExtsDataList +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
