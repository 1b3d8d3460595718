/*
 * Pairs an AuthSDKStatusCode with a discover data string; it has accessors only, with no toString
 * and no checks on either value.
 */
package tw.com.zenlatec.authsdk.to;

import tw.com.zenlatec.authsdk.constants.AuthSDKStatusCode;

public class DiscoverResponse {

    public AuthSDKStatusCode statusCode;
    public String discoverData;

    public String getDiscoverData() {
        return discoverData;
    }

    public AuthSDKStatusCode getStatusCode() {
        return statusCode;
    }

    public void setDiscoverData(String discoverData) {
        this.discoverData = discoverData;
    }

    public void setStatusCode(AuthSDKStatusCode statusCode) {
        this.statusCode = statusCode;
    }
}
