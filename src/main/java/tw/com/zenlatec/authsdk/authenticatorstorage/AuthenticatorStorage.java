/*
 * Holds one stored authenticator record: the key id, the owning user name, the signature counter,
 * an auth flag and two timestamps. RegisterHandler fills a new instance and inserts it through the
 * DAO. SignHandler loads one by user name, advances the counter, stamps the auth date and writes
 * it back.
 */
package tw.com.zenlatec.authsdk.authenticatorstorage;

import java.util.Date;

public class AuthenticatorStorage {
    public Date authDate;
    public Date createTime;
    public String keyId;
    public String userName;
    /**
     * Last counter value placed in an assertion. Registration stores 1, and each signing stores
     * the value it just signed with.
     */
    public int signCounter;
    public int authFlag;

    public Date getAuthDate() {
        return authDate;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setAuthDate(Date authDate) {
        this.authDate = authDate;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setSignCounter(int signCounter) {
        this.signCounter = signCounter;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public String getKeyId() {
        return keyId;
    }

    public int getSignCounter() {
        return signCounter;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        // authFlag is not included in this text.
        return "AuthenticatorStorage{" +
                "keyId='" + keyId + '\'' +
                ", userName='" + userName + '\'' +
                ", signCounter=" + signCounter +
                ", authDate=" + authDate +
                ", createTime=" + createTime +
                '}';
    }
}
