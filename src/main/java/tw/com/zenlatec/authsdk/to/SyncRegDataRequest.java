/*
 * Pairs a RegData1 object with a username, with no validation and no toString override.
 */
package tw.com.zenlatec.authsdk.to;

public class SyncRegDataRequest {

    public RegData1 regData1;
    public String username;

    public RegData1 getRegData1() {
        return regData1;
    }

    public String getUsername() {
        return username;
    }

    public void setRegData1(RegData1 regData1) {
        this.regData1 = regData1;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
