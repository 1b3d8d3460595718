/*
 * Wraps a UAF protocol message string with an optional Gson JsonObject of extra data. validate()
 * checks only that the message string is non-empty.
 */
package tw.com.zenlatec.authsdk.to;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import tw.com.zenlatec.authsdk.exception.RequiredFieldException;

public class UAFMessage {

    public String uafProtocolMessage;
    /**
     * Never checked by validate() and may be null.
     */
    public JsonObject additionalData;


    public JsonObject getAdditionalData() {
        return additionalData;
    }

    public String getUafProtocolMessage() {
        return uafProtocolMessage;
    }

    public void setAdditionalData(JsonObject additionalData) {
        this.additionalData = additionalData;
    }

    public void setUafProtocolMessage(String uafProtocolMessage) {
        this.uafProtocolMessage = uafProtocolMessage;
    }

    @Override
    public String toString() {
        return "UAFMessage{" + "uafProtocolMessage='" + uafProtocolMessage + '\'' + ", additionalData=" + additionalData + '}';
    }

    public void validate() throws RequiredFieldException {
        ArrayList<String> missingFields = new ArrayList<>();
        if (TextUtils.isEmpty(uafProtocolMessage)) {
            missingFields.add("uafProtocolMessage");
        }
        if (missingFields.size() > 0) {
            // A null or empty message gives "AuthenticationRequest:[uafProtocolMessage]".
            throw new RequiredFieldException("AuthenticationRequest:" + missingFields);
        }


    }
}
