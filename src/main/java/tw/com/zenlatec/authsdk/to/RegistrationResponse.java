/*
 * Plain holder for a registration reply: an OperationHeader, an fcParams string and a list of
 * AuthenticatorRegistrationAssertion objects. It has no validation, and its header is not
 * validated here.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

public class RegistrationResponse {
    public OperationHeader header;
    public String fcParams;
    public List<AuthenticatorRegistrationAssertion> assertions;

    public List<AuthenticatorRegistrationAssertion> getAssertions() {
        return assertions;
    }

    public String getFcParams() {
        return fcParams;
    }

    public OperationHeader getHeader() {
        return header;
    }

    public void setAssertions(List<AuthenticatorRegistrationAssertion> assertions) {
        this.assertions = assertions;
    }

    public void setFcParams(String fcParams) {
        this.fcParams = fcParams;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "RegistrationResponse{" + "header=" + header + ", fcParams='" + fcParams + '\'' + ", assertions=" + assertions + '}';
    }
}
