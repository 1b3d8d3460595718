/*
 * A holder for a sign counter and a registration counter, stored as nullable Integer so an unset
 * counter stays null.
 */
package tw.com.zenlatec.authsdk.message;

public class Counters {

    public Integer signCounter;
    public Integer regCounter;

    public Integer getRegCounter() {
        return regCounter;
    }

    public void setRegCounter(Integer regCounter) {
        this.regCounter = regCounter;
    }

    public Integer getSignCounter() {
        return signCounter;
    }

    public void setSignCounter(Integer signCounter) {
        this.signCounter = signCounter;
    }

    @Override
    public String toString() {
        return "Counters [signCounter=" + signCounter + ", regCounter=" + regCounter + "]";
    }
}
