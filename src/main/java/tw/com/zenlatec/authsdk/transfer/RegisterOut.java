/*
 * Holds the assertion string produced by a registration, with a plain getter and setter.
 */
package tw.com.zenlatec.authsdk.transfer;

public class RegisterOut {

    public String assertion;

    public String getAssertion() {
        return assertion;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    @Override
    public String toString() {
        return "RegisterOut{" +
                "assertion='" + assertion + '\'' +
                '}';
    }
}
