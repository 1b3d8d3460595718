/*
 * Holds one set of authenticator matching criteria as public fields with plain getters and
 * setters, and checks them in validate(). validate() first enforces which fields may appear
 * together, based on whether aaid is set. It then checks each keyIDs entry as URL-safe Base64
 * through CryptoHelper, and finally hands each Extension to its own validate(). The first failing
 * check throws, and the checks after it do not run. PolicyVo calls validate() on every criteria
 * object in its accepted and disallowed lists.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnknownException;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;

public class MatchCriteria {

    /**
     * When non-null, this switches validate() to the rule that most other matching fields must be
     * null.
     */
    public List<String> aaid;
    public List<String> vendorID;
    public List<String> keyIDs;
    public Long userVerification;
    public Integer keyProtection;
    public Integer matcherProtection;
    public Long attachmentHint;
    public Integer tcDisplay;
    public List<Integer> authenticationAlgorithms;
    public List<String> assertionSchemes;
    public List<Integer> attestationTypes;
    public Integer authenticatorVersion;
    public List<Extension> exts;

    public List<String> getAaid() {
        return aaid;
    }

    public List<String> getAssertionSchemes() {
        return assertionSchemes;
    }

    public Long getAttachmentHint() {
        return attachmentHint;
    }

    public List<Integer> getAttestationTypes() {
        return attestationTypes;
    }

    public List<Integer> getAuthenticationAlgorithms() {
        return authenticationAlgorithms;
    }

    public Integer getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public List<Extension> getExts() {
        return exts;
    }

    public List<String> getKeyIDs() {
        return keyIDs;
    }

    public Integer getKeyProtection() {
        return keyProtection;
    }

    public Integer getMatcherProtection() {
        return matcherProtection;
    }

    public Integer getTcDisplay() {
        return tcDisplay;
    }

    public Long getUserVerification() {
        return userVerification;
    }

    public List<String> getVendorID() {
        return vendorID;
    }

    public void setAaid(List<String> aaid) {
        this.aaid = aaid;
    }

    public void setAssertionSchemes(List<String> assertionSchemes) {
        this.assertionSchemes = assertionSchemes;
    }

    public void setAttachmentHint(Long attachmentHint) {
        this.attachmentHint = attachmentHint;
    }

    public void setAttestationTypes(List<Integer> attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    public void setAuthenticationAlgorithms(List<Integer> authenticationAlgorithms) {
        this.authenticationAlgorithms = authenticationAlgorithms;
    }

    public void setAuthenticatorVersion(Integer authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    public void setExts(List<Extension> exts) {
        this.exts = exts;
    }

    public void setKeyIDs(List<String> keyIDs) {
        this.keyIDs = keyIDs;
    }

    public void setKeyProtection(Integer keyProtection) {
        this.keyProtection = keyProtection;
    }

    public void setMatcherProtection(Integer matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public void setTcDisplay(Integer tcDisplay) {
        this.tcDisplay = tcDisplay;
    }

    public void setUserVerification(Long userVerification) {
        this.userVerification = userVerification;
    }

    public void setVendorID(List<String> vendorID) {
        this.vendorID = vendorID;
    }

    @Override
    public String toString() {
        // Null fields print as "null". Lists print through their own toString, so an empty list
        // shows as [].
        return "MatchCriteria{" + "aaid=" + aaid + ", vendorID=" + vendorID + ", keyIDs=" + keyIDs + ", userVerification=" + userVerification + ", keyProtection=" + keyProtection + ", matcherProtection=" + matcherProtection + ", attachmentHint=" + attachmentHint + ", tcDisplay=" + tcDisplay + ", authenticationAlgorithms=" + authenticationAlgorithms + ", assertionSchemes=" + assertionSchemes + ", attestationTypes=" + attestationTypes + ", authenticatorVersion=" + authenticatorVersion + ", exts=" + exts + '}';
    }

    public void validate() throws InvalidArgumentException, RequiredFieldException, UnknownException {

        // With aaid set, vendorID, userVerification, keyProtection, matcherProtection, tcDisplay,
        // authenticationAlgorithms, assertionSchemes and attestationTypes must all be null.
        // keyIDs, attachmentHint, authenticatorVersion and exts are not restricted. For example,
        // aaid plus keyIDs passes, while aaid plus tcDisplay throws.
        if (null != aaid) {
            // Combined field rule
            if (!(null == vendorID && null == userVerification && null == keyProtection && null == matcherProtection && null == tcDisplay && null == authenticationAlgorithms && null == assertionSchemes && null == attestationTypes)) {
                throw new InvalidArgumentException("MatchCriteria combined field rule error");
            }
        } else {
            // Combined field rule
            if (!(null != authenticationAlgorithms && null != assertionSchemes)) {
                // Without aaid, authenticationAlgorithms and assertionSchemes must both be
                // non-null. Only null is checked, so two empty lists still pass.
                throw new InvalidArgumentException("MatchCriteria combined field rule error");
            }
        }

        // keyIDs must be base64Url strings
        if (null != keyIDs) {
            // A null keyIDs skips this loop and an empty list passes. Only the first entry that
            // fails is reported.
            for (String keyID : keyIDs) {
                if (!CryptoHelper.isUrlSafeBase64(keyID)) {
                    throw new InvalidArgumentException("keyID not base64Url String :" + keyID);
                }
            }
        }

        if (null != exts) {
            for (Extension ext : exts) {
                // Errors from Extension.validate() propagate unchanged, so the exception type here
                // depends on that method.
                ext.validate();
            }
        }

    }
}
