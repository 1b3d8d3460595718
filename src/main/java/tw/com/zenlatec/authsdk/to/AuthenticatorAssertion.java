/*
 * Holds one assertion from an authenticator: the scheme name, the assertion as a string, and any
 * extensions attached to it. Like the other message types here, it offers accessors and a toString
 * without validation.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

/**
 * An assertion of an authenticator.
 */
public class AuthenticatorAssertion {

    public String assertionScheme;

    public String assertion;

    /**
     * May be null or empty; no code in this class tells the two apart or checks the entries.
     */
    public List<Extension> exts;

    public String getAssertion() {return assertion;}

    public String getAssertionScheme() {return assertionScheme;}

    public List<Extension> getExts() {return exts;}

    public void setAssertion(String assertion) {this.assertion = assertion;}

    public void setAssertionScheme(String assertionScheme) {this.assertionScheme = assertionScheme;}

    public void setExts(List<Extension> exts) {this.exts = exts;}

    @Override
    public String toString() {
        // Prints the full assertion string along with the extensions.
        return "AuthenticatorAssertion{" +
                "assertionScheme='" + assertionScheme + '\'' +
                ", assertion='" + assertion + '\'' +
                ", exts=" + exts +
                '}';
    }
}
