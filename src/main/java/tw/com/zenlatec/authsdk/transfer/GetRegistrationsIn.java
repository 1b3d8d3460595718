/*
 * Holds the user name whose registrations are requested, with a plain getter and setter.
 */
package tw.com.zenlatec.authsdk.transfer;

public class GetRegistrationsIn {
    public String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "GetRegistrationsIn{" +
                "userName='" + userName + '\'' +
                '}';
    }
}
