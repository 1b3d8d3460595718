/*
 * Holds the app and key ids that identify a registration to remove.
 */
package tw.com.zenlatec.authsdk.transfer;

public class DeregisterIn {

    /**
     * The fields are spelled appID and keyID while the accessors use getAppId and setKeyId, so
     * anything that maps by field name sees the capitalized spelling.
     */
    public String appID;
    public String keyID;

    public String getAppId() {
        return appID;
    }

    public void setAppId(String appID) {
        this.appID = appID;
    }

    public String getKeyId() {
        return keyID;
    }

    public void setKeyId(String keyID) {
        this.keyID = keyID;
    }

    @Override
    public String toString() {
        return "DeregisterIn{" +
                "appID='" + appID + '\'' +
                ", keyID='" + keyID + '\'' +
                '}';
    }
}
