package tw.com.zenlatec.authsdk.to;

/**
 * Deregistration data of a user's key.
 */
public class DeregData {

    /**
     * The aaid of key
     */
    public String aaid;

    /**
     * The keyID of key
     */
    public String keyID;

    /**
     * The username of key
     */
    public String username;

    public String getAaid() {
        return aaid;
    }

    public String getKeyID() {
        return keyID;
    }

    public String getUsername() {
        return username;
    }

    /**
     * No setter checks its value, so callers must check the format of aaid and keyID themselves.
     */
    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Prints username first, then aaid and keyID. A field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "DeregData{" +
                "username='" + username + '\'' +
                ", aaid='" + aaid + '\'' +
                ", keyID='" + keyID + '\'' +
                '}';
    }

}
