/*
 * A deregistration request: an operation header plus the list of authenticators to deregister.
 * validate calls the header's validate and then each listed DeregisterAuthenticator's validate,
 * collecting missing parts along the way. It throws RequiredFieldException for a missing header or
 * an empty list only after all of those calls have returned normally.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnknownException;

/**
 * The DeregistrationRequest message.
 */
public class DeregistrationRequest {

    /**
     * The operation header.
     */
    public OperationHeader header;

    /**
     * The DeregisterAuthenticator objects describing the authenticators to be de-registered.
     */
    public List<DeregisterAuthenticator> authenticators;

    public List<DeregisterAuthenticator> getAuthenticators() {
        return authenticators;
    }

    public OperationHeader getHeader() {
        return header;
    }

    public void setAuthenticators(List<DeregisterAuthenticator> authenticators) {
        this.authenticators = authenticators;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "DeregistrationRequest{" +
                "header=" + header +
                ", authenticators=" + authenticators +
                '}';
    }

    /**
     * 檢查傳入物件所屬欄位值是否符合要求，若不符合要求則throw需明確指出不符合要求的原因的Exception
     */
    public void validate() throws InvalidArgumentException, RequiredFieldException, UnknownException {
        List<String> lackFields = new ArrayList<>();
        if (header == null) {
            lackFields.add("header");
        } else {
            // Runs before the list is looked at, so a header error is thrown before any
            // authenticator is checked.
            header.validate();
        }

        // An empty list counts as missing, the same as null.
        if (authenticators == null || authenticators.isEmpty()) {
            lackFields.add("authenticators");
        }

        // An exception from any element propagates at once, so a missing header or empty list is
        // reported only if every listed authenticator passes.
        if (authenticators != null) {
            for (DeregisterAuthenticator authenticator : authenticators) {
                authenticator.validate();
            }
        }

        if (lackFields.size() > 0) {
            // Example: a null header with an empty list produces a message ending in [header,
            // authenticators].
            throw new RequiredFieldException("DeregisterAuthenticator:" + Arrays.toString(lackFields.toArray(new String[]{})));
        }
    }

}
