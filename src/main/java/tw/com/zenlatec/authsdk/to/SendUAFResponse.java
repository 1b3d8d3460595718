/*
 * Plain holder of two strings, uafResponse and context, with quoted toString output and no checks,
 * so either may be null.
 */
package tw.com.zenlatec.authsdk.to;

public class SendUAFResponse {
    public String uafResponse;
    public String context;

    public String getContext() {
        return context;
    }

    public String getUafResponse() {
        return uafResponse;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setUafResponse(String uafResponse) {
        this.uafResponse = uafResponse;
    }

    @Override
    public String toString() {
        return "SendUAFResponse{" + "uafResponse='" + uafResponse + '\'' + ", context='" + context + '\'' + '}';
    }
}
