/*
 * Plain holder for one authenticator entry in discovery data. Every field is public and has a
 * setter that assigns the given value as is, so arrays are stored by reference and later changes
 * to them show through. Numeric fields follow the UAF metadata encodings, with the wider unsigned
 * values held in larger Java types.
 */
package tw.com.zenlatec.authsdk.to;

/**
 * One available authenticator in the discovery data.
 */
public class AuthenticatorData {
    public String title;
    public String aaid;
    public String description;
    public Version[] supportedUAFVersions;
    public String assertionScheme;
    public short authenticationAlgorithm;
    /**
     * One attestation type code per supported attestation type.
     */
    public short[] attestationTypes;
    /**
     * Held as long so the unsigned 32-bit UAF bit field of user verification methods fits without
     * turning negative.
     */
    public long userVerification;
    /**
     * A UAF 16-bit bit field of key protection methods.
     */
    public short keyProtection;
    /**
     * A UAF 16-bit bit field of matcher protection methods.
     */
    public short matcherProtection;
    /**
     * Also an unsigned 32-bit UAF flag set, kept in a long for the same reason as
     * userVerification.
     */
    public long attachmentHint;
    /**
     * True when the authenticator may only be used as a second factor after another login.
     */
    public boolean secondFactorOnly;
    /**
     * Zero means no transaction confirmation display; other values are UAF display flag bits.
     */
    public short tcDisplay;
    /**
     * The display content type and the PNG descriptors below only matter when tcDisplay is
     * non-zero.
     */
    public String tcDisplayContentType;
    public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    public String icon;
    public String[] supportedExtensionIDs;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
        this.supportedUAFVersions = supportedUAFVersions;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public void setAuthenticationAlgorithm(short authenticationAlgorithm) {
        this.authenticationAlgorithm = authenticationAlgorithm;
    }

    public void setAttestationTypes(short[] attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    public void setUserVerification(long userVerification) {
        this.userVerification = userVerification;
    }

    public void setKeyProtection(short keyProtection) {
        this.keyProtection = keyProtection;
    }

    public void setMatcherProtection(short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public void setAttachmentHint(long attachmentHint) {
        this.attachmentHint = attachmentHint;
    }

    public void setSecondFactorOnly(boolean secondFactorOnly) {
        this.secondFactorOnly = secondFactorOnly;
    }

    public void setTcDisplay(short tcDisplay) {
        this.tcDisplay = tcDisplay;
    }

    public void setTcDisplayContentType(String tcDisplayContentType) {
        this.tcDisplayContentType = tcDisplayContentType;
    }

    public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
        this.supportedExtensionIDs = supportedExtensionIDs;
    }
}
