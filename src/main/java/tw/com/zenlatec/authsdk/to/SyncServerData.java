/*
 * Holds an appID and a list of PushAuthenticatorVo entries without validation. toString prints the
 * list through each entry's own toString.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

public class SyncServerData {
    public String appID;
    public List<PushAuthenticatorVo> authenticators;

    public String getAppID() {
        return appID;
    }

    public List<PushAuthenticatorVo> getAuthenticators() {
        return authenticators;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAuthenticators(List<PushAuthenticatorVo> authenticators) {
        this.authenticators = authenticators;
    }

    @Override
    public String toString() {
        return "SyncServerData{" + "appID='" + appID + '\'' + ", authenticators=" + authenticators + '}';
    }
}
