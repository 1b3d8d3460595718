/*
 * Mutable holder of two strings, first and second, with public fields and plain accessors, and no
 * validation.
 */
package tw.com.zenlatec.authsdk.storage.token;

public class StoragePair {

    public String first;
    public String second;

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

}
