/*
 * A two-field key handle payload. Its JSON form, through Gson, uses the single-letter keys from
 * @SerializedName.
 */
package tw.com.zenlatec.authsdk.message;

import com.google.gson.annotations.SerializedName;

public class RawKeyHandle {

    /**
     * Gson reads and writes this field under the key "a", so changing the annotation stops
     * previously written JSON from mapping back to the field. Renaming the Java field has no such
     * effect.
     */
    @SerializedName("a")
    public String khAccessToken;

    @SerializedName("b")
    public String userName;

    public String getKhAccessToken() {
        return khAccessToken;
    }

    public void setKhAccessToken(String khAccessToken) {
        this.khAccessToken = khAccessToken;
    }

    /**
     * userName has a setter but no getter and is read through the public field.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "RawKeyHandle{" +
                "khAccessToken='" + khAccessToken + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
