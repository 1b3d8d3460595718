/*
 * Carries the outcome of a signing call: a status code, the assertion string, and the
 * BiometricPrompt.CryptoObject wrapping the Signature, Cipher or Mac used with the biometric
 * prompt.
 */
package tw.com.zenlatec.authsdk.message;

import androidx.biometric.BiometricPrompt;

import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;

public class SignResponse {

    public UafCmdStatus statusCode;
    public String assertion;
    /**
     * This object is left out of toString, so log lines show only the status code and the
     * assertion.
     */
    public BiometricPrompt.CryptoObject cryptoObject;

    public String getAssertion() {
        return assertion;
    }

    public void setCryptoObject(BiometricPrompt.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public void setStatusCode(UafCmdStatus statusCode) {
        this.statusCode = statusCode;
    }

    public BiometricPrompt.CryptoObject getCryptoObject() {
        return cryptoObject;
    }

    public UafCmdStatus getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // Fields that are null are printed as the text "null".
        return "SignResponse{" +
                "statusCode=" + statusCode +
                ", assertion='" + assertion + '\'' +
                '}';
    }

}
