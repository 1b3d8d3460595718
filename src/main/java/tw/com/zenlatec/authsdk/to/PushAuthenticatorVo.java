/*
 * Plain holder that pairs a username with aaid and keyID strings, with no validation.
 */
package tw.com.zenlatec.authsdk.to;

public class PushAuthenticatorVo {
    public String username;
    public String aaid;
    public String keyID;

    public String getAaid() {
        return aaid;
    }

    public String getKeyID() {
        return keyID;
    }

    public String getUsername() {
        return username;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // The keyID value is labelled "keyid" in lower case in this output.
        return "PushAuthenticatorVo{" + "username='" + username + '\'' + ", aaid='" + aaid + '\'' + ", keyid='" + keyID + '\'' + '}';
    }
}
