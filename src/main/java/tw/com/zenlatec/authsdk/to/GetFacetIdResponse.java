/*
 * Pairs an AuthSDKStatusCode with a facet ID string. There is no toString and no rule linking the
 * two fields, so facetId may be null whatever the status.
 */
package tw.com.zenlatec.authsdk.to;

import tw.com.zenlatec.authsdk.constants.AuthSDKStatusCode;

/**
 * getFacetId return response
 */
public class GetFacetIdResponse {

    /**
     * The AuthSDKStatusCode of this response.
     */
    public AuthSDKStatusCode statusCode;

    /**
     * The facet ID data.
     */
    public String facetId;

    public String getFacetId() {
        return facetId;
    }

    public AuthSDKStatusCode getStatusCode() {
        return statusCode;
    }

    public void setFacetId(String facetId) {
        this.facetId = facetId;
    }

    public void setStatusCode(AuthSDKStatusCode statusCode) {
        this.statusCode = statusCode;
    }

}
