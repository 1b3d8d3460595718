/*
 * Finishes a registration: an OK RegisterResponse is saved as an AsmRecord row through
 * AsmDatabase, and then the listener gets the assertion in a RegisterOut. A non-OK status is
 * mapped through AsmStatus.fromUafStatus and reported without storing anything. Any exception
 * thrown while reading the response or writing the row is reported as UAF_ASM_STATUS_ERROR with
 * the exception's message. The constructor's username, caller, app, token and authenticator index
 * values go into the stored row.
 */
package tw.com.zenlatec.authsdk.asm;

import java.util.Date;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.asm.constant.AsmStatus;
import tw.com.zenlatec.authsdk.asm.db.AsmDatabase;
import tw.com.zenlatec.authsdk.exception2.AsmException;
import tw.com.zenlatec.authsdk.asm.model.AsmRecord;
import tw.com.zenlatec.authsdk.transfer.RegisterOut;
import tw.com.zenlatec.authsdk.asm.transfer.ResultCallback;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.message.AuthCallback;
import tw.com.zenlatec.authsdk.message.KRD;
import tw.com.zenlatec.authsdk.message.RegisterResponse;

public class RegisterCallback implements AuthCallback {

    public final String username;
    public final String callerId;
    public final String appId;
    public final String asmToken;
    public final int authenticatorIndex;
    public final ResultCallback listener;

    public RegisterCallback(AsmManager service, ResultCallback listener, String username, String callerId, String appId, String asmToken, int authenticatorIndex) {
        this.listener = listener;
        this.username = username;
        this.callerId = callerId;
        this.appId = appId;
        this.asmToken = asmToken;
        this.authenticatorIndex = authenticatorIndex;
    }

    @Override
    public void onResult(Object result) {
        // The cast sits outside the try, so a result that is not a RegisterResponse throws instead
        // of reaching onError.
        RegisterResponse response = (RegisterResponse)result;

        try {
            UafCmdStatus statusCode = response.getStatusCode();
            String assertion = response.getAssertion();
            String keyHandle = response.getKeyHandle();
            KRD krd = response.getKrd();

            if(!UafCmdStatus.UAF_CMD_STATUS_OK.equals(statusCode)) {
                listener.onError(new AsmException(AsmStatus.fromUafStatus(statusCode)));
                return;
            }

            AsmRecord asmRecord = new AsmRecord();
            asmRecord.setUsername(this.username);
            // Every record gets this same fixed aaid, and AsmDatabase's exists, delete and find
            // lookups key on username plus aaid.
            asmRecord.setAaid("006E#0001");
            asmRecord.setCallerId(this.callerId);
            asmRecord.setAppId(this.appId);
            asmRecord.setKeyHandle(keyHandle);
            // On an OK status the KRD is expected to be present; a null one throws here and is
            // reported through the catch below.
            asmRecord.setKeyId(krd.getKeyId());
            asmRecord.setAsmToken(this.asmToken);
            asmRecord.setAuthenticatorIndex(this.authenticatorIndex);
            // Needed because AsmDatabase.insert reads this date's epoch milliseconds.
            asmRecord.setCreateTime(new Date());

            // The row is written before onSuccess, so code reacting to success can already look
            // the user up.
            new AsmDatabase(AuthSDK.getCONTEXT()).insert(asmRecord);

            RegisterOut registerOut = new RegisterOut();
            registerOut.setAssertion(assertion);

            this.listener.onSuccess(registerOut);

            return;
        } catch (Exception e) {
            // Covers database and response-reading failures alike with one generic status.
            listener.onError(new AsmException(AsmStatus.UAF_ASM_STATUS_ERROR, e.getMessage()));
        }
    }
}
