/*
 * Top-level discovery document: the client's vendor and version, the UAF versions it supports and
 * the authenticators it can use. Each setter keeps the reference it is given, so arrays are not
 * copied.
 */
package tw.com.zenlatec.authsdk.to;

/**
 * The discovery data that discover() serializes to JSON.
 */
public class DiscoveryData {
    public String clientVendor;
    public Version clientVersion;
    public Version[] supportedUAFVersions;
    /**
     * One entry per usable authenticator, each filled as described in AuthenticatorData.
     */
    public AuthenticatorData[] availableAuthenticators;

    public void setClientVendor(String clientVendor) {
        this.clientVendor = clientVendor;
    }

    public void setClientVersion(Version clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
        this.supportedUAFVersions = supportedUAFVersions;
    }

    public void setAvailableAuthenticators(AuthenticatorData[] availableAuthenticators) {
        this.availableAuthenticators = availableAuthenticators;
    }
}
