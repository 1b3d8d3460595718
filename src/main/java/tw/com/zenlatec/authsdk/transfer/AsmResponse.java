/*
 * Generic response envelope pairing an AsmStatus with a typed payload whose class depends on the
 * request.
 */
package tw.com.zenlatec.authsdk.transfer;

import tw.com.zenlatec.authsdk.asm.constant.AsmStatus;

public class AsmResponse<T> {

    public AsmStatus statusCode;

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }

    public T responseData;

    public void setStatusCode(AsmStatus statusCode) {
        this.statusCode = statusCode;
    }

    public AsmStatus getStatusCode() {
        return statusCode;
    }

    /**
     * The payload is printed through its own toString; unset fields print as null.
     */
    @Override
    public String toString() {
        return "ASMResponse{" +
                "statusCode=" + statusCode +
                ", responseData=" + responseData +
                '}';
    }
}
