/*
 * Holds the list of TrustedFacets entries for an application facet configuration; the list may be
 * null, and nothing here checks it or its entries.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

/**
 * Application facet ID configuration.
 */
public class FacetID {

    public List<TrustedFacets> trustedFacets;

    public List<TrustedFacets> getTrustedFacets() {
        return trustedFacets;
    }

    public void setTrustedFacets(List<TrustedFacets> trustedFacets) {
        this.trustedFacets = trustedFacets;
    }

    @Override
    public String toString() {
        return "FacetID{" +
                "trustedFacets=" + trustedFacets +
                '}';
    }

}
