/*
 * Turns an authenticator's sign response into one listener callback. A non-OK status becomes an
 * AsmException mapped through AsmStatus.fromUafStatus, and an OK status hands the assertion to
 * onSuccess inside an AuthenticateOut. When the status is the key-disappeared-permanently code, it
 * first asks AsmManager to deregister the stored user, then reports the error.
 */
package tw.com.zenlatec.authsdk.asm;

import tw.com.zenlatec.authsdk.asm.constant.AsmStatus;
import tw.com.zenlatec.authsdk.exception2.AsmException;
import tw.com.zenlatec.authsdk.transfer.AuthenticateOut;
import tw.com.zenlatec.authsdk.transfer.Deregister;
import tw.com.zenlatec.authsdk.asm.transfer.ResultCallback;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.message.AuthCallback;
import tw.com.zenlatec.authsdk.message.SignResponse;

public class AuthenticateCallback implements AuthCallback {

    public final AsmManager service;
    public final ResultCallback listener;
    public final String username;

    public AuthenticateCallback(AsmManager service, String username, ResultCallback listener) {
        this.service = service;
        this.username = username;
        this.listener = listener;
    }

    @Override
    public void onResult(Object result) {
        // The cast assumes the caller passes a SignResponse; any other object throws
        // ClassCastException before a listener method runs.
        SignResponse response = (SignResponse) result;

        UafCmdStatus statusCode = response.getStatusCode();

        String assertion = response.getAssertion();

        if(!UafCmdStatus.UAF_CMD_STATUS_OK.equals(statusCode)) {
            if (UafCmdStatus.UAF_CMD_STATUS_KEY_DISAPPEARED_PERMANENTLY.getCode() == statusCode.getCode()) {
                /*
                 * UAF_CMD_STATUS_KEY_DISAPPEARED_PERMANENTLY,
                 * 使用者於註冊指紋驗證後在系統新增指紋, 清除使用者註冊資料
                 * */
                try {
                    Deregister param = new Deregister();
                    param.setUsername(this.username);

                    // Any exception from the system deregistration is swallowed, so the error
                    // below still reaches the listener.
                    service.deregisterSystem(param);
                } catch (Exception e) {
                }
            }

            // Runs for every non-OK status, deregistered or not; the return keeps onSuccess from
            // also firing.
            listener.onError(new AsmException(AsmStatus.fromUafStatus(statusCode)));

            return;
        }

        AuthenticateOut authenticateOut = new AuthenticateOut();
        authenticateOut.setAssertion(assertion);

        this.listener.onSuccess(authenticateOut);
    }
}
