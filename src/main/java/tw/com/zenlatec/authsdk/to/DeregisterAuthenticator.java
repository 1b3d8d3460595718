/*
 * Names one authenticator to deregister by AAID and keyID, and checks that pair in validate.
 * validate first throws RequiredFieldException if either field is null. It then checks how the
 * values fit together: an empty aaid requires an empty keyID, a non-empty aaid must pass
 * SecurityUtils.isValidFormat, and a non-empty keyID must pass CryptoHelper.isUrlSafeBase64.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;

/**
 * The DeregisterAuthenticator message.
 */
public class DeregisterAuthenticator {

    /**
     * The KeyID of the authenticator to be de-registered. It must be an empty string if the AAID of the authenticator is an empty string.
     */
    public String keyID;

    /**
     * The AAID of the authenticator to be de-registered.
     */
    public String aaid;

    public String getAaid() {
        return aaid;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    @Override
    public String toString() {
        return "DeregisterAuthenticator{" +
                "aaid='" + aaid + '\'' +
                ", keyID='" + keyID + '\'' +
                '}';
    }

    /**
     * 檢查傳入物件所屬欄位值是否符合要求，若不符合要求則throw需明確指出不符合要求的原因的Exception
     */
    public void validate() throws InvalidArgumentException, RequiredFieldException {
        // Both null fields are gathered before throwing, so one exception names every missing
        // field.
        List<String> lackFields = new ArrayList<>();
        if (aaid == null) {
            lackFields.add("aaid");
        }
        if (keyID == null) {
            lackFields.add("keyID");
        }

        // Example: with both fields null the message reads DeregisterAuthenticator:[aaid, keyID].
        // Throwing here also guarantees the isEmpty calls below never see null.
        if (lackFields.size() > 0) {
            throw new RequiredFieldException("DeregisterAuthenticator:" + Arrays.toString(lackFields.toArray(new String[]{})));
        }

        // Example: aaid "" with keyID "abc" throws here, while aaid "" with keyID "" passes
        // validate, because both format checks below skip empty strings.
        if (aaid.isEmpty() && !keyID.isEmpty()) {
            throw new InvalidArgumentException("keyID must be an empty string if aaid also an empty string");
        }

        if (!aaid.isEmpty()) {
            // 驗證 AAID 是否符合規定的格式
            boolean isAaidValid = SecurityUtils.isValidFormat(aaid);
            if (!isAaidValid) {
                throw new InvalidArgumentException("invalid AAID format : " + aaid);
            }
        }

        // An empty keyID is accepted even when aaid is non-empty; only a non-empty keyID must be
        // URL-safe Base64.
        if (!keyID.isEmpty() && !CryptoHelper.isUrlSafeBase64(keyID)) {
            throw new InvalidArgumentException("keyID not a base64url string");
        }
    }

}
