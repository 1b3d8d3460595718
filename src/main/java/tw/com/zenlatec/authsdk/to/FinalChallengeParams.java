/*
 * Groups the final challenge values: the relying party's APPID, the caller's facet ID, the request
 * challenge and a nested ChannelBinding. The class only holds these values. toString renders the
 * ChannelBinding through that object's own toString, so the whole structure prints as one string.
 */
package tw.com.zenlatec.authsdk.to;

/**
 * The FinalChallengeParams dictionary.
 */
public class FinalChallengeParams {

    /**
     * The Application ID (APPID) of the relying party.
     **/
    public String appID;

    /**
     * The facetID of the contacting party.
     **/
    public String facetID;

    /**
     * The challenge of the request.
     **/
    public String challenge;

    /**
     * The channel bindings.
     **/
    public ChannelBinding channelBinding;

    public String getAppID() {
        return appID;
    }

    public String getChallenge() {
        return challenge;
    }

    /**
     * Returns the nested object itself, so changes made through it show up in this
     * FinalChallengeParams as well.
     */
    public ChannelBinding getChannelBinding() {
        return channelBinding;
    }

    public String getFacetID() {
        return facetID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setChannelBinding(ChannelBinding channelBinding) {
        this.channelBinding = channelBinding;
    }

    public void setFacetID(String facetID) {
        this.facetID = facetID;
    }

    @Override
    public String toString() {
        return "FinalChallengeParams{" +
                "appID='" + appID + '\'' +
                ", challenge='" + challenge + '\'' +
                ", facetID='" + facetID + '\'' +
                ", channelBinding=" + channelBinding +
                '}';
    }

}
