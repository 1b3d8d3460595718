/*
 * Carries an authentication response: an operation header, the list of authenticator sign
 * assertions, and the final challenge parameters kept as one string. It only holds data, with no
 * validate method, so nothing here checks that any field is present.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

/**
 * The AuthenticationResponse message.
 */
public class AuthenticationResponse {

    public OperationHeader header;

    /**
     * The assertions of the response.
     **/
    public List<AuthenticatorSignAssertion> assertions;

    /**
     * The final challenge parameters.
     **/
    public String fcParams;

    public List<AuthenticatorSignAssertion> getAssertions() {return assertions;}

    public String getFcParams() {return fcParams;}

    public OperationHeader getHeader() {return header;}

    public void setAssertions(List<AuthenticatorSignAssertion> assertions) {this.assertions = assertions;}

    public void setFcParams(String fcParams) {this.fcParams = fcParams;}

    public void setHeader(OperationHeader header) {this.header = header;}

    @Override
    public String toString() {
        // Null fields print as null, and the assertions list prints each element through that
        // element's own toString.
        return "AuthenticationResponse{" +
                "header=" + header +
                ", fcParams='" + fcParams + '\'' +
                ", assertions=" + assertions +
                '}';
    }

}
