/*
 * Holds one stored row: a username and two strings that AuthDatabaseStorage maps to the d1 column
 * (first) and the d2 column (second), with no checks on any value.
 */
package tw.com.zenlatec.authsdk.storage.record;

public class StorageRecord {

    public String username;
    public String secondValue;
    public String firstValue;

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

}
