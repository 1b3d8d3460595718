/*
 * Holds the app id, ASM token and caller id. Gson's SerializedName stores them under the keys "a",
 * "b" and "c" instead of the field names, e.g. {"a":…,"b":…,"c":…}.
 */
package tw.com.zenlatec.authsdk.transfer;

import com.google.gson.annotations.SerializedName;

public class KHAccessToken {

    @SerializedName("a")
    public String appId;
    @SerializedName("b")
    public String asmToken;
    @SerializedName("c")
    public String callerId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAsmToken(String asmToken) {
        this.asmToken = asmToken;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    /**
     * toString uses the field names, not the serialized keys.
     */
    @Override
    public String toString() {
        return "KHAccessToken{" +
                "appId='" + appId + '\'' +
                ", asmToken='" + asmToken + '\'' +
                ", callerId='" + callerId + '\'' +
                '}';
    }
}
