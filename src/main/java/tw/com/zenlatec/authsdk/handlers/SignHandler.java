/*
 * Finishes a UAF authentication on the handler's thread once a SignResponse is posted. After an OK
 * status it decrypts the key handle, checks its access token against the request and loads the
 * user's stored record. It hashes any text/plain transaction, then builds and signs the
 * authentication assertion with the next sign counter. The signature comes either from a
 * CryptoObject already on the response or from the per-user key created at registration. On
 * success the record's counter and auth date are written back; once the message is cast, every
 * path ends in exactly one callback.
 */
package tw.com.zenlatec.authsdk.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.List;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.constants.AuthenticationAlgorithms;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.internal.constants.AuthConstants;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.internal.dao.AuthenticatorDao;
import tw.com.zenlatec.authsdk.message.AssertionInfo;
import tw.com.zenlatec.authsdk.message.AuthCallback;
import tw.com.zenlatec.authsdk.message.Counters;
import tw.com.zenlatec.authsdk.message.RawKeyHandle;
import tw.com.zenlatec.authsdk.message.SignRequest;
import tw.com.zenlatec.authsdk.message.SignResponse;
import tw.com.zenlatec.authsdk.message.SignedData;
import tw.com.zenlatec.authsdk.crypto.JsonUtil;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.crypto.SyncedClock;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;
import tw.com.zenlatec.authsdk.to.Extension;
import tw.com.zenlatec.authsdk.to.Transaction;

public class SignHandler extends Handler {
    public AuthCallback callback;
    public SignRequest signRequest;
    public String aaid;

    public SignHandler(SignRequest signRequest, String aaid, AuthCallback callback) {
        this.signRequest = signRequest;
        this.callback = callback;
        this.aaid = aaid;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast is outside the try, so a message object that is not a SignResponse throws
        // before any callback.
        SignResponse response = (SignResponse) msg.obj;
        UafCmdStatus statusCode = response.getStatusCode();

        try {
            AuthFlow authFlow = AuthFlow.getInstance();

            String keyHandle = signRequest.getKeyHandle();
            String finalChallengeHash = signRequest.getFinalChallengeHash();
            String khAccessToken = signRequest.getKhAccessToken();
            String userNameHashStr = signRequest.getUserNameHashStr();
            List<Transaction> transactions = signRequest.getTransactions();
            String userName = signRequest.getUserName();

            AuthenticationAlgorithms authAlgo = AuthConstants.SIGNATURE_ALGORITHM;

            List<Extension> extList = signRequest.getRequireSignExtsDataList();

            if (!statusCode.equals(UafCmdStatus.UAF_CMD_STATUS_OK)) {
                callback.onResult(response);
                return;
            }

            byte[] aesKey = CryptoHelper.unwrapKey("Auth_SDK_Alias", authFlow.getAesKeyAlias());
            byte[] aesIv = CryptoHelper.unwrapKey("Auth_SDK_Alias", authFlow.getAesIv());
            // The hex handle produced by RegisterHandler is decoded and decrypted with the same
            // unwrapped AES key and IV. Any exception while decrypting or parsing the JSON ends in
            // the unknown-error status.
            byte[] rawKeyHandleArray = CryptoHelper.decryptAesGcm(CryptoHelper.fromHex(keyHandle), aesKey, aesIv);
            String rawKeyHandleJson = new String(rawKeyHandleArray, StandardCharsets.UTF_8);
            RawKeyHandle rawKeyHandle = JsonUtil.fromJson(rawKeyHandleJson, RawKeyHandle.class);
            // The token inside the handle must equal the request's token. A mismatch returns
            // ACCESS_DENIED without signing or changing the counter. A null request token throws
            // here and becomes an unknown error.
            if (!khAccessToken.equals(rawKeyHandle.getKhAccessToken())) {
                response.setStatusCode(UafCmdStatus.UAF_CMD_STATUS_ACCESS_DENIED);
                callback.onResult(response);
                return;
            }

            AuthenticatorDao dao = new AuthenticatorDao(AuthSDK.getCONTEXT());

            // The record is found by the request's user name, not by the handle's content, and its
            // key id goes into the signed data. Example: a stored counter of 5 puts 6 in the
            // assertion, and 6 is saved after signing.
            AuthenticatorStorage storage = dao.findByUsername(userName);
            String keyId = storage.getKeyId();
            int signCounter = storage.getSignCounter();
            int nextSignCounter = signCounter + 1;

            String transactionContentHash = null;

            // Each text/plain transaction overwrites the hash, so with several of them the last
            // one wins. Other content types are ignored, and with none the hash stays null and
            // mode stays 1.
            if (transactions != null && !transactions.isEmpty()) {
                for (Transaction transaction : transactions) {
                    //Only support "text/plain"
                    if (TextUtils.equals("text/plain", transaction.getContentType())) {
                        transactionContentHash = UafUtil.sha256Base64(CryptoHelper.decodeBase64ToString(transaction.getContent()));
                    }
                }
            }

            String message;
            SignedData signedData = new SignedData();
            signedData.setAaid(aaid);
            AssertionInfo assertionInfo = new AssertionInfo();
            assertionInfo.setAuthenticatorVersion(1);
            // Mode 2 when a transaction text is confirmed, 1 otherwise
            assertionInfo.setAuthenticationMode(transactionContentHash != null ? 2 : 1);
            assertionInfo.setSignatureAlgAndEncoding(authAlgo.getAuthAlgoCode());
            signedData.setAssertionInfo(assertionInfo);
            // A fresh random token is Base64-decoded into bytes, so every assertion carries a new
            // nonce.
            signedData.setAuthnrNonce(Base64.decode(SecurityUtils.generateRandomToken(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
            signedData.setFinalChallengeHash(finalChallengeHash);
            signedData.setTcHash(transactionContentHash);
            signedData.setKeyId(keyId);
            Counters counters = new Counters();
            counters.setSignCounter(nextSignCounter);
            signedData.setCounters(counters);
            signedData.setRequireSignExtsDataList(extList);


            //AuthenticationAssertion
            byte[] authenticationAssertion = UafUtil.encodeAuthenticationAssertion(signedData);
            byte[] signByte;
            // Without a CryptoObject, the private key comes from the alias RegisterHandler built
            // from the user name hash. The request's hash must therefore match the one used at
            // registration.
            if (response.getCryptoObject() == null) {
                PrivateKey privateKey = UafUtil.getPrivateKey("RegisterHandler_Alias_" + userNameHashStr);

                //AuthenticationAssertion對應的簽章
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(privateKey);
                signature.update(authenticationAssertion);
                signByte = signature.sign();
            } else {
                try {
                    // With a CryptoObject, its Signature signs the assertion, and the object is
                    // then cleared from the response.
                    response.getCryptoObject().getSignature().update(authenticationAssertion);
                    signByte = response.getCryptoObject().getSignature().sign();
                    response.setCryptoObject(null);
                } catch (SignatureException e) {
                    // A SignatureException whose cause reports an unauthenticated key user is
                    // returned as KEY_DISAPPEARED_PERMANENTLY. Any other one is rethrown to the
                    // outer catch and becomes an unknown error.
                    if (e.getCause() != null && TextUtils.equals(e.getCause().getMessage(), "Key user not authenticated")) {
                        response.setStatusCode(UafCmdStatus.UAF_CMD_STATUS_KEY_DISAPPEARED_PERMANENTLY);
                        callback.onResult(response);
                        return;
                    }
                    throw e;
                }
            }
            message = UafUtil.buildAuthenticationMessage(authenticationAssertion, signByte);

            // The auth date, a reset auth flag and the new counter are saved only after a
            // signature exists, so a failed signing leaves the stored counter unchanged.
            storage.setAuthDate(SyncedClock.getInstance().getDate());
            storage.setAuthFlag(0);
            storage.setSignCounter(nextSignCounter);
            dao.update(storage);

            // Only the assertion is set on success. On any exception the status becomes unknown
            // error and the single callback below still runs.
            response.setAssertion(message);
        } catch (Exception e) {
            response.setStatusCode(UafCmdStatus.UAF_CMD_STATUS_ERR_UNKONW);
        }
        callback.onResult(response);
    }
}
