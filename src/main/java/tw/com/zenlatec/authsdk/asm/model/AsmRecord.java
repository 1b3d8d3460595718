/*
 * Carries one ASMStorage row between the registration callback and AsmDatabase. RegisterCallback
 * fills it when a registration succeeds, insert copies its fields into columns, and find rebuilds
 * one from a row. Fields are public and also exposed through plain getters and setters, so either
 * path changes the same value.
 */
package tw.com.zenlatec.authsdk.asm.model;

import java.util.Date;

public class AsmRecord {

    public String username;
    public String aaid;
    /**
     * Persisted in the facetID column, not a column with this name.
     */
    public String callerId;
    public String appId;
    public String keyHandle;
    /**
     * Taken from the registration's KRD; findUsername and queryUsernames match on it.
     */
    public String keyId;
    public String asmToken;
    /**
     * Defaults to 0 when never set. getPatternUsernames compares it with the pattern
     * authenticator's index.
     */
    public int authenticatorIndex;
    /**
     * Must be set before insert, which reads its epoch milliseconds.
     */
    public Date createTime;

    public String getAaid() {
        return aaid;
    }

    public void setAuthenticatorIndex(int authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAsmToken() {
        return asmToken;
    }

    public void setAsmToken(String asmToken) {
        this.asmToken = asmToken;
    }

    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setKeyHandle(String keyHandle) {
        this.keyHandle = keyHandle;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyHandle() {
        return keyHandle;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // Prints all nine fields under the table's name, with createTime in Date.toString form.
        return "ASMStorage{" +
                "username='" + username + '\'' +
                ", aaid='" + aaid + '\'' +
                ", callerId='" + callerId + '\'' +
                ", appId='" + appId + '\'' +
                ", keyHandle='" + keyHandle + '\'' +
                ", keyId='" + keyId + '\'' +
                ", asmToken='" + asmToken + '\'' +
                ", authenticatorIndex=" + authenticatorIndex +
                ", createTime=" + createTime +
                '}';
    }
}
