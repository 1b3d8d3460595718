/*
 * Holds the key registration data returned inside a RegisterResponse. This covers the aaid,
 * challenge hash, assertion descriptors, extensions, key id, public key string and counters. All
 * fields are public and set individually, and none is checked or required.
 */
package tw.com.zenlatec.authsdk.message;

import java.util.List;

import tw.com.zenlatec.authsdk.to.Extension;

public class KRD {

    public String aaid;
    public String finalChallengeHash;
    public AssertionInfo assertionInfo;
    /**
     * The setter keeps the caller's list object itself, so later changes the caller makes to that
     * list appear here too.
     */
    public List<Extension> requireSignExtsDataList;
    public String keyId;
    public String pubKey;
    /**
     * Shares the Counters type with SignedData. A KRD can exist with counters still null.
     */
    public Counters counters;

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setRequireSignExtsDataList(List<Extension> requireSignExtsDataList) {
        this.requireSignExtsDataList = requireSignExtsDataList;
    }

    public void setAssertionInfo(AssertionInfo assertionInfo) {
        this.assertionInfo = assertionInfo;
    }

    public void setCounters(Counters counters) {
        this.counters = counters;
    }

    public AssertionInfo getAssertionInfo() {
        return assertionInfo;
    }

    public void setFinalChallengeHash(String finalChallengeHash) {
        this.finalChallengeHash = finalChallengeHash;
    }

    public Counters getCounters() {
        return counters;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getFinalChallengeHash() {
        return finalChallengeHash;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getPubKey() {
        return pubKey;
    }

    public List<Extension> getRequireSignExtsDataList() {
        return requireSignExtsDataList;
    }

    /**
     * assertionInfo, counters and the list are printed through their own toString methods. A null
     * reference prints as "null" and does not throw.
     */
    @Override
    public String toString() {
        return "KRD{" +
                "aaid='" + aaid + '\'' +
                ", assertionInfo=" + assertionInfo +
                ", finalChallengeHash='" + finalChallengeHash + '\'' +
                ", keyId='" + keyId + '\'' +
                ", counters=" + counters +
                ", pubKey='" + pubKey + '\'' +
                ", requireSignExtsDataList=" + requireSignExtsDataList +
                '}';
    }
}
