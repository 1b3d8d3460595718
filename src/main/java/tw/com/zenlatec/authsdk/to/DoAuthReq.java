/*
 * Input for an authentication call: the request as a JSON string, the user name, a display name,
 * and extension data as a string-to-string map. It only holds these values; nothing here parses
 * req or checks the map's keys or values.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.HashMap;

/**
 * handle authentication request.
 */
public class DoAuthReq {

    /**
     * The display name.
     */
    public String displayName;

    /**
     * The user name for the authentication.
     */
    public String userName;

    /**
     * The extension data for the authentication.
     */
    public HashMap<String,String> extsData;

    /**
     * JSON string of the authentication request.
     */
    public String req;

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Declared as HashMap rather than Map, so callers must supply a HashMap. The getter returns
     * the stored map itself, so changes made through it change this object.
     */
    public HashMap<String, String> getExtsData() { return extsData; }

    public String getReq() {
        return req;
    }

    public String getUserName() {
        return userName;
    }

    public void setDisplayName(String displayName) {this.displayName = displayName;}

    public void setExtsData(HashMap<String, String> extsData) { this.extsData = extsData; }

    public void setReq(String req) {
        this.req = req;
    }

    public void setUserName(String userName) {this.userName = userName;}

    @Override
    public String toString() {
        // Prints req in full, together with every entry of the extension map.
        return "DoAuthReq{" +
                "req='" + req + '\'' +
                ", userName='" + userName + '\'' +
                ", extsData=" + extsData +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
