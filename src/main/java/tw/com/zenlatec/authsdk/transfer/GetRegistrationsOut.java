/*
 * Describes one registration: app id, key id, aaid and authenticator index. appid has a setter but
 * no getter.
 */
package tw.com.zenlatec.authsdk.transfer;

public class GetRegistrationsOut {
    public String appid;
    public String keyId;
    public String aaid;

    public String getAaid() {
        return aaid;
    }

    public void setAuthenticatorIndex(int authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    /**
     * A primitive int declared between the accessors; it defaults to 0 when never set.
     */
    public int authenticatorIndex;

    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * Prints all four fields; null strings print as 'null'.
     */
    @Override
    public String toString() {
        return "GetRegistrationsOut{" +
                "appid='" + appid + '\'' +
                ", keyId='" + keyId + '\'' +
                ", aaid='" + aaid + '\'' +
                ", authenticatorIndex=" + authenticatorIndex +
                '}';
    }
}
