/*
 * Holds the assertion string produced by an authentication, with a plain getter and setter.
 */
package tw.com.zenlatec.authsdk.transfer;

public class AuthenticateOut {
    public String assertion;

    public String getAssertion() {
        return assertion;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    @Override
    public String toString() {
        return "AuthenticateOut{" +
                "assertion='" + assertion + '\'' +
                '}';
    }
}
