/*
 * Holds the user name for a deregistration, with a plain getter and setter.
 */
package tw.com.zenlatec.authsdk.transfer;

public class Deregister {

    public String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "Deregister{" +
                "username='" + username + '\'' +
                '}';
    }
}
