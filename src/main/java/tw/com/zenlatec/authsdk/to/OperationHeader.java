/*
 * Carries the header shared by UAF operation messages and validates it. validate() collects
 * missing required fields (upv, op) into a list and reports them together at the end. Length
 * violations on appID or serverData, and Extension errors, throw immediately, so they take
 * precedence over missing fields.
 */
package tw.com.zenlatec.authsdk.to;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnknownException;

public class OperationHeader {

    public String appID;
    public List<Extension> exts;
    public String op;
    public String serverData;
    public Version upv;

    public String getAppID() {
        return appID;
    }

    public List<Extension> getExts() {
        return exts;
    }

    public String getOp() {
        return op;
    }

    public String getServerData() {
        return serverData;
    }

    public Version getUpv() {
        return upv;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setExts(List<Extension> exts) {
        this.exts = exts;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    public void setUpv(Version upv) {
        this.upv = upv;
    }

    public void validate() throws InvalidArgumentException, RequiredFieldException, UnknownException {


        //Check fields
        ArrayList<String> missingFields = new ArrayList<>();
        // upv is only checked for null and its own validate() is not called here, so a Version
        // with null major or minor still passes.
        if (null == upv) {
            missingFields.add("upv");
        }

        if (TextUtils.isEmpty(op)) {
            missingFields.add("op");
        }

        // appID is optional, and null or empty skips the check. A 512-char appID passes and a
        // 513-char one throws.
        if (!TextUtils.isEmpty(appID)) {
            if (!(appID.length() <= 512)) {
                throw new InvalidArgumentException("incorrect appid length : " + appID.length());
            }
        }

        if (null != serverData) {
            // Unlike appID, a present but empty serverData is rejected. The allowed length is 1 to
            // 1536.
            if (!(0 < serverData.length() && serverData.length() <= 1536)) {
                throw new InvalidArgumentException("incorrect serverdata length : " + serverData.length());
            }
        }

        if (null != exts) {
            for (Extension ext : exts) {
                ext.validate();
            }
        }

        // For example, null upv and empty op give "OperationHeader:[upv, op]".
        if (missingFields.size() > 0) {
            throw new RequiredFieldException("OperationHeader:" + missingFields);
        }
    }
}
