/*
 * Finishes a UAF registration on the handler's thread once the earlier authenticator step posts a
 * RegisterResponse. After an OK status it creates an EC key pair under a per-user alias. It then
 * wraps the user name and access token into an AES-GCM encrypted key handle, builds and signs the
 * key registration data, and inserts a new AuthenticatorStorage row. Once the message is cast, the
 * response is handed to the callback exactly once, either filled or marked as an unknown error.
 */
package tw.com.zenlatec.authsdk.handlers;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;
import java.util.List;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.constants.AuthenticationAlgorithms;
import tw.com.zenlatec.authsdk.constants.PublicKeyRepresentationFormats;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.internal.constants.AuthConstants;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.internal.dao.AuthenticatorDao;
import tw.com.zenlatec.authsdk.message.AssertionInfo;
import tw.com.zenlatec.authsdk.message.AuthCallback;
import tw.com.zenlatec.authsdk.message.Counters;
import tw.com.zenlatec.authsdk.message.KRD;
import tw.com.zenlatec.authsdk.message.RawKeyHandle;
import tw.com.zenlatec.authsdk.message.RegisterRequest;
import tw.com.zenlatec.authsdk.message.RegisterResponse;
import tw.com.zenlatec.authsdk.crypto.JsonUtil;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;
import tw.com.zenlatec.authsdk.storage.SecureStorage;
import tw.com.zenlatec.authsdk.to.Extension;

/**
 * Built with the request, AAID and callback before the message arrives; handleMessage only reads
 * these fields.
 */
public class RegisterHandler extends Handler {
    public AuthCallback callback;
    public RegisterRequest registerRequest;
    public String aaid;

    public RegisterHandler(RegisterRequest registerRequest, String aaid, AuthCallback callback) {
        this.registerRequest = registerRequest;
        this.callback = callback;
        this.aaid = aaid;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast sits outside the try, so a message object that is not a RegisterResponse throws
        // before any callback is made.
        RegisterResponse response = (RegisterResponse) msg.obj;
        UafCmdStatus statusCode = response.getStatusCode();

        try {
            AuthFlow authFlow = AuthFlow.getInstance();

            String userName = registerRequest.getUserName();
            String finalChallengeHash = registerRequest.getFinalChallengeHash();
            String khAccessToken = registerRequest.getKHAccessToken();
            String userNameHashStr = registerRequest.getUserNameHashStr();

            AuthenticationAlgorithms authAlgo = AuthConstants.SIGNATURE_ALGORITHM;
            PublicKeyRepresentationFormats keyFormat = AuthConstants.KEY_FORMAT;

            List<Extension> extList = registerRequest.getRequireSignExtsDataList();

            // A failed status from the earlier step is passed through unchanged, and no key or
            // record is created.
            if (!statusCode.equals(UafCmdStatus.UAF_CMD_STATUS_OK)) {
                callback.onResult(response);
                return;
            }

            // The alias depends only on the user name hash, so registering the same user again
            // uses the same alias. The public key is read back from the AndroidKeyStore
            // certificate stored under that alias.
            UafUtil.generateEcKeyPair("RegisterHandler_Alias_" + userNameHashStr, registerRequest.getAuthenticatorIndex());
            String keyAlias = "RegisterHandler_Alias_" + userNameHashStr;
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            PublicKey pubKey = keyStore.getCertificate(keyAlias).getPublicKey();

            RawKeyHandle rawKeyHandle = new RawKeyHandle();
            rawKeyHandle.setUserName(userName);
            rawKeyHandle.setKhAccessToken(khAccessToken);

            String rawKeyHandleJson = JsonUtil.toJson(rawKeyHandle);

            // The AES key and IV are both kept wrapped and are unwrapped with Auth_SDK_Alias.
            // SignHandler unwraps the same pair to decrypt this handle, so the two handlers must
            // use matching values.
            byte[] aesKey = CryptoHelper.unwrapKey("Auth_SDK_Alias", authFlow.getAesKeyAlias());
            byte[] aesIv = CryptoHelper.unwrapKey("Auth_SDK_Alias", authFlow.getAesIv());
            byte[] encryptedKeyHandle = CryptoHelper.encryptAesGcm(rawKeyHandleJson.getBytes(Charset.forName("UTF-8")), aesKey, aesIv);
            // The hex string becomes the response's key handle; SignHandler turns it back into
            // bytes with fromHex before decrypting.
            String encryptedKeyHandleHex = CryptoHelper.toHex(encryptedKeyHandle);

            String message;

            AuthenticatorDao dao = new AuthenticatorDao(AuthSDK.getCONTEXT());

            String randomKeyId = "";

            // Draw key ids until one is not yet stored
            do {
                randomKeyId = SecurityUtils.generateRandomToken();
            } while (dao.existsByKeyId(randomKeyId));

            KRD krd = new KRD();

            krd.setAaid(aaid);
            krd.setFinalChallengeHash(finalChallengeHash);
            // The encoded public key is sent as URL-safe Base64 with no padding and no line
            // breaks.
            krd.setPubKey(Base64.encodeToString(pubKey.getEncoded(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
            krd.setKeyId(randomKeyId);

            Counters counters = new Counters();
            // A new registration starts the registration counter at 0 and the sign counter at 1.
            // The stored row below also gets 1, and SignHandler signs with the stored value plus
            // one, so the first authentication carries 2.
            counters.setRegCounter(0);
            counters.setSignCounter(1);
            krd.setCounters(counters);

            krd.setRequireSignExtsDataList(extList);

            AssertionInfo assertionInfo = new AssertionInfo();
            // Mode 1 and version 1 are fixed here, while the algorithm and key format codes come
            // from AuthConstants.
            assertionInfo.setAuthenticationMode(1);
            assertionInfo.setAuthenticatorVersion(1);
            assertionInfo.setSignatureAlgAndEncoding(authAlgo.getAuthAlgoCode());
            assertionInfo.setPublicKeyAlgAndEncoding(keyFormat.getFormatCode());
            krd.setAssertionInfo(assertionInfo);

            byte[] registrationAssertion = UafUtil.encodeRegistrationAssertion(krd);

            // The encoded registration assertion is signed with SHA256withECDSA using the key
            // returned by SecureStorage.loadPrivateKey.
            PrivateKey privateKey = SecureStorage.loadPrivateKey();
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            signature.update(registrationAssertion);

            //AuthenticationAssertion對應的簽章
            byte[] signByte = signature.sign();
            message = UafUtil.buildRegistrationMessage(registrationAssertion, signByte);

            // The row is inserted only after signing succeeds, so an exception in any earlier step
            // leaves no stored record.
            AuthenticatorStorage storage = new AuthenticatorStorage();
            storage.setKeyId(randomKeyId);
            storage.setUserName(userName);
            storage.setSignCounter(1);
            storage.setAuthFlag(0);
            storage.setCreateTime(new Date());
            dao.insert(storage);

            // Assertion, key handle and KRD are set only on success. On an exception the response
            // keeps its earlier content and gets the unknown-error status.
            response.setAssertion(message);
            response.setKeyHandle(encryptedKeyHandleHex);
            response.setKrd(krd);
        } catch (Exception e) {
            response.setStatusCode(UafCmdStatus.UAF_CMD_STATUS_ERR_UNKONW);
        }

        callback.onResult(response);
    }

}
