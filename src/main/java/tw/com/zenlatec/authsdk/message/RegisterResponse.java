/*
 * Carries the outcome of a registration call: a status code, the assertion string, the key handle
 * and the KRD registration data.
 */
package tw.com.zenlatec.authsdk.message;

import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;

public class RegisterResponse {

    public UafCmdStatus statusCode;
    /**
     * Stays null when never set. toString then prints assertion='null', so the null shows as text.
     */
    public String assertion;
    /**
     * Stored as an opaque string, with nothing here checking or decoding its content.
     */
    public String keyHandle;
    public KRD krd;

    public String getAssertion() {
        return assertion;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public void setStatusCode(UafCmdStatus statusCode) {
        this.statusCode = statusCode;
    }

    public void setKrd(KRD krd) {
        this.krd = krd;
    }

    public String getKeyHandle() {
        return keyHandle;
    }

    public void setKeyHandle(String keyHandle) {
        this.keyHandle = keyHandle;
    }

    public KRD getKrd() {
        return krd;
    }

    public UafCmdStatus getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "RegisterResponse{" +
                "statusCode=" + statusCode +
                ", assertion='" + assertion + '\'' +
                ", keyHandle='" + keyHandle + '\'' +
                ", krd=" + krd +
                '}';
    }
}
