/*
 * A plain holder for four assertion descriptors. KRD and SignedData each hold one and print it
 * through their own toString. The fields are boxed Integer, so null means never set.
 */
package tw.com.zenlatec.authsdk.message;

public class AssertionInfo {
    /**
     * Any field that was never set stays null. Unboxing it into an int, for example through
     * getAuthenticatorVersion, throws NullPointerException.
     */
    public Integer authenticatorVersion;
    public Integer authenticationMode;
    public Integer signatureAlgAndEncoding;
    public Integer publicKeyAlgAndEncoding;

    public Integer getAuthenticationMode() {
        return authenticationMode;
    }

    public void setAuthenticationMode(Integer authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public Integer getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public void setAuthenticatorVersion(Integer authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    public Integer getPublicKeyAlgAndEncoding() {
        return publicKeyAlgAndEncoding;
    }

    public void setPublicKeyAlgAndEncoding(Integer publicKeyAlgAndEncoding) {
        this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
    }

    public Integer getSignatureAlgAndEncoding() {
        return signatureAlgAndEncoding;
    }

    public void setSignatureAlgAndEncoding(Integer signatureAlgAndEncoding) {
        this.signatureAlgAndEncoding = signatureAlgAndEncoding;
    }

    @Override
    public String toString() {
        return "AssertionInfo{" +
                "authenticatorVersion=" + authenticatorVersion +
                ", authenticationMode=" + authenticationMode +
                ", signatureAlgAndEncoding=" + signatureAlgAndEncoding +
                ", publicKeyAlgAndEncoding=" + publicKeyAlgAndEncoding +
                '}';
    }
}
