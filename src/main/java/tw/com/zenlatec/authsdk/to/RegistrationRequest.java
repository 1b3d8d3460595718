/*
 * Extends UafRequest with a username, which its validate() requires on top of the parent's checks.
 */
package tw.com.zenlatec.authsdk.to;

import android.text.TextUtils;

import java.util.ArrayList;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnknownException;

public class RegistrationRequest extends UafRequest {
    public String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "RegistrationRequest{" + super.toString() + "username='" + username + '\'' + '}';
    }

    @Override
    public void validate() throws InvalidArgumentException, RequiredFieldException, UnknownException {
        // Parent checks run first, so a request missing both challenge and username reports only
        // challenge.
        super.validate();

        ArrayList<String> missingFields = new ArrayList<>();
        if (TextUtils.isEmpty(username)) {
            missingFields.add("username");
        }

        if (missingFields.size() > 0) {
            // The prefix matches UafRequest's, so the message prefix alone does not show which
            // class failed.
            throw new RequiredFieldException("AuthenticationRequest:" + missingFields);
        }

    }
}
