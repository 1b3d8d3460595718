/*
 * Input for a registration call: the registration request as a JSON string, a display name, and a
 * user verification value kept as a string. It holds these three values with accessors and a
 * toString, without parsing or validation.
 */
package tw.com.zenlatec.authsdk.to;

/**
 * handle registration request.
 */
public class DoRegReq {

    /**
     * The display name.
     */
    public String displayName;

    /**
     * JSON string of the registration request.
     */
    public String req;

    /**
     * The user verification for the registration.
     */
    public String userVerification;

    public String getDisplayName() {
        return displayName;
    }

    public String getReq() {
        return req;
    }

    /**
     * Any string, or null, is accepted; this class enforces no set of allowed verification values.
     */
    public String getUserVerification() {
        return userVerification;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public void setUserVerification(String userVerification) {
        this.userVerification = userVerification;
    }

    @Override
    public String toString() {
        return "DoRegReq{" +
                "req='" + req + '\'' +
                ", userVerification='" + userVerification + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }

}
