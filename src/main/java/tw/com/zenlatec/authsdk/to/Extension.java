/*
 * An extension entry with an id, a data string and a fail_if_unknown flag, which is the JSON key
 * Gson uses for failIfUnknown. validate records a missing or over-long id, a null data and a null
 * flag. However, an id missing from AuthConstants.SUPPORTED_EXTENSION_IDS with the flag set to
 * true throws UnknownException at once, before the collected RequiredFieldException.
 */
package tw.com.zenlatec.authsdk.to;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.zenlatec.authsdk.internal.constants.AuthConstants;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnknownException;

/**
 * The Extension message.
 */
public class Extension {

    /**
     * Extension identifier, at most 32 characters.
     **/
    public String id;

    /**
     * Extension specific data.
     **/
    public String data;

    /**
     * Indicates whether validation fails if the extension id is unknown.
     **/
    @SerializedName("fail_if_unknown")
    public Boolean failIfUnknown;

    public String getData() {
        return data;
    }

    public Boolean getFailIfUnknown() {
        return failIfUnknown;
    }

    public String getId() {
        return id;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFailIfUnknown(Boolean failIfUnknown) {
        this.failIfUnknown = failIfUnknown;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 檢查傳入物件所屬欄位值是否符合要求，若不符合要求則throw需明確指出不符合要求的原因的Exception
     */
    public void validate() throws RequiredFieldException, UnknownException {
        List<String> lackFields = new ArrayList<>();
        // TextUtils.isEmpty treats both null and "" as empty; a 33-character id is reported under
        // "id" exactly like a missing one.
        if (TextUtils.isEmpty(id) || id.length() > 32) {
            lackFields.add("id");
        }
        if (data == null) {
            lackFields.add("data");
        }
        if (failIfUnknown == null) {
            // The reported name is the JSON key fail_if_unknown, not the Java field name.
            lackFields.add("fail_if_unknown");
        } else if (failIfUnknown) {
            // Example: an id not in the supported set with failIfUnknown true throws
            // UnknownException even if data is also null; with false, the id is accepted without
            // lookup.
            if (!AuthConstants.SUPPORTED_EXTENSION_IDS.contains(id)) {
                throw new UnknownException("unknown extension id : " + id);
            }
        }

        if (lackFields.size() > 0) {
            throw new RequiredFieldException("Extension : " + Arrays.toString(lackFields.toArray(new String[]{})));
        }
    }

}
