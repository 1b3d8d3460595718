/*
 * Holds the data an assertion is signed over. This covers the aaid, assertion descriptors, an
 * authenticator nonce, the final challenge hash, a transaction content hash, extensions, a key id
 * and counters. Its fields largely mirror KRD, swapping the public key for the nonce and tcHash.
 */
package tw.com.zenlatec.authsdk.message;

import java.util.Arrays;
import java.util.List;

import tw.com.zenlatec.authsdk.to.Extension;

public class SignedData {

    public String aaid;
    public AssertionInfo assertionInfo;
    /**
     * The setter and getter pass this array itself rather than a copy, so changing it afterwards,
     * through either side, changes what this object holds.
     */
    public byte[] authnrNonce;
    public String finalChallengeHash;
    public String tcHash;
    /**
     * The list is kept by reference, so later changes the caller makes to it also appear here.
     */
    public List<Extension> requireSignExtsDataList;
    public String keyId;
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

    public void setAuthnrNonce(byte[] authnrNonce) {
        this.authnrNonce = authnrNonce;
    }

    public AssertionInfo getAssertionInfo() {
        return assertionInfo;
    }

    public void setFinalChallengeHash(String finalChallengeHash) {
        this.finalChallengeHash = finalChallengeHash;
    }

    public byte[] getAuthnrNonce() {
        return authnrNonce;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public Counters getCounters() {
        return counters;
    }

    public void setTcHash(String tcHash) {
        this.tcHash = tcHash;
    }

    public String getFinalChallengeHash() {
        return finalChallengeHash;
    }

    public String getKeyId() {
        return keyId;
    }

    public List<Extension> getRequireSignExtsDataList() {
        return requireSignExtsDataList;
    }

    public String getTcHash() {
        return tcHash;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the nonce as signed decimal bytes; for example the bytes 0x01 and
        // 0xFE print as [1, -2], and a null array prints as null. keyId is printed under the label
        // "keyID".
        return "SignedData{" +
                "aaid='" + aaid + '\'' +
                ", assertionInfo=" + assertionInfo +
                ", authnrNonce=" + Arrays.toString(authnrNonce) +
                ", finalChallengeHash='" + finalChallengeHash + '\'' +
                ", tcHash='" + tcHash + '\'' +
                ", keyID='" + keyId + '\'' +
                ", counters=" + counters +
                ", requireSignExtsDataList=" + requireSignExtsDataList +
                '}';
    }
}
