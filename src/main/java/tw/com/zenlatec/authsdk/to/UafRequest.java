/*
 * Base request carrying a header, challenge and policy, extended by RegistrationRequest.
 * validate() walks the three fields in order. A present header or policy is validated on the spot,
 * and any error it throws ends the check. Absent fields are collected and reported together at the
 * end.
 */
package tw.com.zenlatec.authsdk.to;

import android.text.TextUtils;

import java.util.ArrayList;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnknownException;

public class UafRequest {
    public OperationHeader header;
    public String challenge;
    public PolicyVo policy;

    public String getChallenge() {
        return challenge;
    }

    public OperationHeader getHeader() {
        return header;
    }

    public PolicyVo getPolicy() {
        return policy;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    public void setPolicy(PolicyVo policy) {
        this.policy = policy;
    }


    @Override
    public String toString() {
        return "UafRequest{" + "header=" + header + ", challenge='" + challenge + '\'' + ", policy=" + policy + '}';
    }


    public void validate() throws InvalidArgumentException, RequiredFieldException, UnknownException {
        ArrayList<String> missingFields = new ArrayList<>();
        if (header == null) {
            missingFields.add("header");
        } else {
            header.validate();
        }

        // Only emptiness is checked, with no length or format rule.
        if (TextUtils.isEmpty(challenge)) {
            missingFields.add("challenge");
        }

        if (null == policy) {
            missingFields.add("policy");
        } else {
            policy.validate();
        }

        if (missingFields.size() > 0) {
            // For example, a null header, an empty challenge and a valid policy give
            // "AuthenticationRequest:[header, challenge]".
            throw new RequiredFieldException("AuthenticationRequest:" + missingFields);
        }
    }
}
