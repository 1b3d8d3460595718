/*
 * Describes one authenticator: its AAID, a key reference, an info status code, an index, a title
 * and description, its order in a policy, and the extensions whose data must be signed. It is a
 * passive bean with getters, setters and a toString, and nothing in it checks the values.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

import tw.com.zenlatec.authsdk.constants.AuthenticatorInfoStatusCode;

public class Authenticator {

    /**
     * The AAID of the authenticator.
     **/
    public String aaid;

    /**
     * The reference to the authenticator relative to the application and the user.
     **/
    public String keyID;

    /**
     * Stays null until set; an AuthenticatorInfoStatusCode value, separate from any SDK-level
     * status.
     */
    public AuthenticatorInfoStatusCode authenticatorInfoStatusCode;

    /**
     * A primitive int, so it reads 0 until set, whereas the boxed policyOrder stays null. The
     * capitalised name differs from the setter parameter only in case, which lets the setter
     * assign it without this.
     */
    public int AuthenticatorIndex;

    /**
     * The short description of the authenticator.
     **/
    public String description;

    /**
     * The order of the authenticator in the policy.
     **/
    public Integer policyOrder;

    /**
     * Extensions whose data is to be signed.
     **/
    public List<Extension> requireSignDataList;

    /**
     * The title of the authenticator.
     **/
    public String title;

    public String getAaid() {
        return aaid;
    }

    public int getAuthenticatorIndex() {return AuthenticatorIndex;}

    public AuthenticatorInfoStatusCode getAuthenticatorInfoStatusCode() {return authenticatorInfoStatusCode;}

    public String getDescription() {return description;}

    public String getKeyID() {
        return keyID;
    }

    /**
     * May return null, meaning no order was given; unboxing it into an int without a null check
     * would throw NullPointerException.
     */
    public Integer getPolicyOrder() {
        return policyOrder;
    }

    public List<Extension> getRequireSignDataList() {return requireSignDataList;}

    public String getTitle() {return title;}

    public void setAaid(String aaid) {this.aaid = aaid;}

    public void setAuthenticatorIndex(int authenticatorIndex) {AuthenticatorIndex = authenticatorIndex;}

    public void setAuthenticatorInfoStatusCode(AuthenticatorInfoStatusCode authenticatorInfoStatusCode) {this.authenticatorInfoStatusCode = authenticatorInfoStatusCode;}

    public void setDescription(String description) {this.description = description;}

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public void setPolicyOrder(Integer policyOrder) {
        this.policyOrder = policyOrder;
    }

    public void setRequireSignDataList(List<Extension> requireSignDataList) {this.requireSignDataList = requireSignDataList;}

    public void setTitle(String title) {this.title = title;}

    @Override
    public String toString() {
        // Fields print in a different order from their declaration; reordering them here changes
        // only this string.
        return "Authenticator{" +
                "aaid='" + aaid + '\'' +
                ", AuthenticatorIndex=" + AuthenticatorIndex +
                ", keyID='" + keyID + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", authenticatorInfoStatusCode=" + authenticatorInfoStatusCode +
                ", policyOrder=" + policyOrder +
                ", requireSignDataList=" + requireSignDataList +
                '}';
    }
}
