/*
 * Describes transaction content as a contentType, an encoded content string and optional PNG
 * display characteristics. Because it implements Serializable, a tcDisplayPNGCharacteristics value
 * that is not serializable makes Java serialization fail. validate() checks presence first, then
 * the content type, then the content format, throwing at the first failing stage.
 */
package tw.com.zenlatec.authsdk.to;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;

public class Transaction implements Serializable {
    public String contentType;
    public String content;
    public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public DisplayPNGCharacteristicsDescriptor getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics) {
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }

    @Override
    public String toString() {
        return "Transaction{" + "contentType='" + contentType + '\'' + ", content='" + content + '\'' + ", tcDisplayPNGCharacteristics=" + tcDisplayPNGCharacteristics + '}';
    }

    public void validate() throws InvalidArgumentException, RequiredFieldException {

        ArrayList<String> missingFields = new ArrayList<>();
        // If both fields are empty, the message is "validate:[contentType, content]".
        if (TextUtils.isEmpty(contentType)) {
            missingFields.add("contentType");
        }

        if (TextUtils.isEmpty(content)) {
            missingFields.add("content");
        }

        if (missingFields.size() > 0) {
            throw new RequiredFieldException("validate:" + missingFields);
        }

        // Only these two exact strings are accepted, and the comparison is case-sensitive, so
        // "Text/Plain" is rejected.
        if (!(TextUtils.equals(contentType, "text/plain") || TextUtils.equals(contentType, "image/png"))) {
            throw new InvalidArgumentException("invalid contentType : " + contentType);
        }

        // For both content types, content must be URL-safe Base64; only text/plain content is
        // limited to 200 chars. tcDisplayPNGCharacteristics is not validated.
        if (!((content.length() <= 200 || !TextUtils.equals(contentType, "text/plain")) && CryptoHelper.isUrlSafeBase64(content))) {
            // For example, a 201-char text/plain content throws, while the same content as
            // image/png passes if it is URL-safe Base64.
            throw new InvalidArgumentException("invalid content : " + content);
        }

    }
}
