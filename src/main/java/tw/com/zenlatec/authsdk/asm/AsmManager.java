/*
 * Dispatches ASM commands from the SDK to local authenticator operations and reports each outcome
 * as an AsmResponse status code. execute handles synchronous commands (authenticator info,
 * registration lookup and three kinds of deregistration) and returns the response. handleRequest
 * runs registration and authentication, and their results reach the caller through an AsmCallback.
 * Registrations are looked up in AsmDatabase by username together with the fixed AAID "006E#0001".
 * Every deregistration path ends in deregisterSystem, which removes one user's ASM record,
 * authenticator entry, key-store key, pattern value and stored data in turn; the manager keeps no
 * fields, so all state lives in those stores and in shared preferences.
 */
package tw.com.zenlatec.authsdk.asm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.asm.constant.AsmStatus;
import tw.com.zenlatec.authsdk.asm.constant.Command;
import tw.com.zenlatec.authsdk.asm.db.AsmDatabase;
import tw.com.zenlatec.authsdk.exception2.AsmException;
import tw.com.zenlatec.authsdk.exception2.UnknownOperationException;
import tw.com.zenlatec.authsdk.asm.model.AsmRecord;
import tw.com.zenlatec.authsdk.transfer.AsmCallback;
import tw.com.zenlatec.authsdk.transfer.AsmRequest;
import tw.com.zenlatec.authsdk.transfer.AsmResponse;
import tw.com.zenlatec.authsdk.asm.transfer.AsmResultCallback;
import tw.com.zenlatec.authsdk.transfer.AuthenticateIn;
import tw.com.zenlatec.authsdk.transfer.AuthenticateOut;
import tw.com.zenlatec.authsdk.transfer.AuthenticatorInfo;
import tw.com.zenlatec.authsdk.transfer.Deregister;
import tw.com.zenlatec.authsdk.transfer.DeregisterIn;
import tw.com.zenlatec.authsdk.transfer.GetInfoOut;
import tw.com.zenlatec.authsdk.transfer.GetRegistrationsIn;
import tw.com.zenlatec.authsdk.transfer.GetRegistrationsOut;
import tw.com.zenlatec.authsdk.transfer.KHAccessToken;
import tw.com.zenlatec.authsdk.transfer.RegisterIn;
import tw.com.zenlatec.authsdk.transfer.RegisterOut;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.internal.dao.AuthenticatorDao;
import tw.com.zenlatec.authsdk.message.GetInfoResponse;
import tw.com.zenlatec.authsdk.message.RegisterRequest;
import tw.com.zenlatec.authsdk.message.SignRequest;
import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.internal.constants.AuthenticatorType;
import tw.com.zenlatec.authsdk.constants.AuthenticatorInfoStatusCode;
import tw.com.zenlatec.authsdk.crypto.JsonUtil;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.storage.SecureStorage;
import tw.com.zenlatec.authsdk.storage.database.AuthDatabaseStorage;
import tw.com.zenlatec.authsdk.to.PushAuthenticatorVo;
import tw.com.zenlatec.authsdk.to.SyncServerData;
import tw.com.zenlatec.authsdk.to.Transaction;

/**
 * ASM 管理體
 */
public class AsmManager {
    public static final AsmManager INSTANCE = new AsmManager();

    public static AsmManager getInstance() {
        return INSTANCE;
    }

    /**
     * The response starts as OK, so deregister commands, which set no data, come back OK with
     * empty data unless an exception replaces the status.
     */
    public AsmResponse execute(AsmRequest request) {
        Command command = request.getRequestType();
        AsmResponse response = new AsmResponse();
        response.setStatusCode(AsmStatus.UAF_ASM_STATUS_OK); //預設OK

        //提供Auth sdk大部分ASM指令
        try {
            if (command.equals(Command.GetInfo)) {
                Object ret = getAuthenticatorInfo();
                response.setResponseData(ret);
            } else if (command.equals(Command.GetRegistrations)) {
                Object ret = getRegistrations((GetRegistrationsIn) request.getArgs());
                response.setResponseData(ret);
            } else if (command.equals(Command.Deregister)) {
                deregisterByKeyId((DeregisterIn) request.getArgs());
            } else if (command.equals(Command.Deregister_System)) {
                deregisterSystem((Deregister) request.getArgs());
            } else if (command.equals(Command.Deregister_Push)) {
                deregisterPushServer((SyncServerData) request.getArgs());
            } else {
                // Register and Authenticate also land here, since they belong to handleRequest.
                // Like any other exception, this one is caught below and turned into a failure
                // status.
                throw new UnknownOperationException();
            }
        } catch (AsmException e) {
            // An AsmException's own status code is passed through unchanged. Any other exception
            // is printed and mapped to UAF_ASM_STATUS_ERROR.
            response.setStatusCode(e.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatusCode(AsmStatus.UAF_ASM_STATUS_ERROR);
        }

        return response;
    }

    /**
     * 處理asm異步回傳資料
     *
     * @param requestIn AsmRequest
     * @param callback  AsmCallback
     */


    @SneakyThrows
    public void handleRequest(AsmRequest requestIn, AsmCallback callback) {
        // @SneakyThrows lets the UnknownOperationException for other commands escape to the caller
        // undeclared. Failures inside each branch's try block are reported through callback with a
        // status code instead.
        final Command command = requestIn.getRequestType();
        final Integer authenticatorIndex = requestIn.getAuthenticatorIndex();
        final String userNameHash = requestIn.getUserNameHashStr();
        // One response object per request; the inner callbacks fill in this instance and hand it
        // to callback.
        final AsmResponse response = new AsmResponse();
        response.setStatusCode(AsmStatus.UAF_ASM_STATUS_OK); //預設OK

        //提供Auth sdk註冊及認證方法
        if (command.equals(Command.Register)) {
            RegisterIn in = (RegisterIn) requestIn.getArgs();
            final int index = authenticatorIndex;
            // On success the RegisterOut becomes the response data and the status stays OK. On
            // error the exception's status is copied. Either way the caller's callback receives
            // the response.
            final AsmResultCallback registerCallback = new AsmResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    RegisterOut out = (RegisterOut) data;
                    response.setResponseData(out);
                    callback.onResult(response);
                }

                @Override
                public void onError(AsmException e) {
                    response.setStatusCode(e.getStatusCode());
                    callback.onResult(response);
                }
            };

            String username = "";
            try {
                AuthFlow authFlow = AuthFlow.getInstance();
                String appId = in.getAppId();
                username = in.getUsername();

                String finalChallenge = in.getFinalChallenge();
                String callerId = SecurityUtils.getApkKeyHash();
                String displayName = in.getDisplayName();

                // The ASM token is generated on the first registration and stored with commit,
                // which writes synchronously. Later registrations read the stored value as long as
                // the preferences still hold it.
                SharedPreferences prefs = AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_KeyStore_SharedPreferences", Context.MODE_PRIVATE);
                String asmToken = "";
                if (!prefs.contains("ASMCommunicator_ASMToken")) {
                    //preferences未找到ASMToken時，android sdk會自行產生ASMToken
                    asmToken = SecurityUtils.generateRandomToken();
                    SharedPreferences preferences = AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_KeyStore_SharedPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("ASMCommunicator_ASMToken", asmToken);
                    editor.commit();
                } else {
                    asmToken = prefs.getString("ASMCommunicator_ASMToken", "");
                }

                //callerId產生KHAccess
                KHAccessToken khAccessToken = new KHAccessToken();
                khAccessToken.setAppId(appId);
                khAccessToken.setCallerId(callerId);
                khAccessToken.setAsmToken(asmToken);

                // appId, the calling app's key hash and the ASM token are serialized to JSON and
                // hashed into the key-handle access token. Authentication rebuilds this value the
                // same way from the stored record, so changing the fields here without changing
                // them there gives a different hash.
                String khAccess = JsonUtil.toJson(khAccessToken);
                String khAccessHash = UafUtil.sha256Base64(khAccess);

                //FCS
                String finalChallengeHash = UafUtil.sha256Base64(finalChallenge);

                RegisterRequest regReq = new RegisterRequest();
                regReq.setAuthenticatorIndex(index);
                regReq.setAppId(appId);
                regReq.setUserName(username);
                regReq.setFinalChallengeHash(finalChallengeHash);
                regReq.setKHAccessToken(khAccessHash);
                regReq.setUserNameHashStr(userNameHash);
                regReq.setRequireSignExtsDataList(in.getRequireSignExtsDataList());
                regReq.setDisplayName(displayName);

                // registerCallback is wrapped in RegisterCallback together with the values
                // computed above, and the final result reaches callback through that wrapper.
                authFlow.startRegistration(regReq, new RegisterCallback(this, registerCallback, username, callerId, appId, asmToken, index));
            } catch (Exception e) {
                // Any exception while preparing the request ends the call with
                // UAF_ASM_STATUS_ERROR. The message goes into the AsmException, but only its
                // status reaches the response.
                AsmException ae = new AsmException(AsmStatus.UAF_ASM_STATUS_ERROR, e.getMessage());
                response.setStatusCode(ae.getStatusCode());
                callback.onResult(response);
            }
        } else if (command.equals(Command.Authenticate)) {
            AuthenticateIn in = (AuthenticateIn) requestIn.getArgs();
            final int index = authenticatorIndex;
            final AsmResultCallback authenticateCallback = new AsmResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    AuthenticateOut out = (AuthenticateOut) data;
                    response.setResponseData(out);
                    callback.onResult(response);
                }

                @Override
                public void onError(AsmException e) {
                    response.setStatusCode(e.getStatusCode());
                    callback.onResult(response);
                }
            };

            try {
                AuthFlow authFlow = AuthFlow.getInstance();
                String appId = in.getAppId();
                String callerId = SecurityUtils.getApkKeyHash();

                String keyId = in.getKeyId();
                String finalChallenge = in.getFinalChallenge();
                String username = in.getUserName();
                List<Transaction> transactions = in.getTransactions();
                String displayName = in.getDisplayName();

                AsmDatabase asmDatabase = new AsmDatabase(AuthSDK.getCONTEXT());
                // The stored record for this user and the fixed AAID supplies the key handle and
                // the ASM token; the token comes from this record rather than from preferences. If
                // find returns null, the dereference below throws and the catch reports
                // UAF_ASM_STATUS_ERROR.
                AsmRecord asmRecord = asmDatabase.find(username, "006E#0001");

                String storedKeyId = asmRecord.getKeyId();
                String storedAppId = asmRecord.getAppId();
                String keyHandle = asmRecord.getKeyHandle();
                String asmToken = asmRecord.getAsmToken();

                //callerId產生KHAccess
                KHAccessToken khAccessToken = new KHAccessToken();
                khAccessToken.setAppId(appId);
                khAccessToken.setCallerId(callerId);
                khAccessToken.setAsmToken(asmToken);

                String khAccess = JsonUtil.toJson(khAccessToken);
                String khAccessHash = UafUtil.sha256Base64(khAccess);

                String finalChallengeHash = UafUtil.sha256Base64(finalChallenge);

                // Signing goes ahead only when both the requested keyId and appId equal the stored
                // ones. For example, a request for keyId "k2" against a record holding "k1" gets
                // UAF_ASM_STATUS_ACCESS_DENIED and the authenticator is never started.
                if (storedKeyId.equals(keyId) && storedAppId.equals(appId)) {
                    SignRequest signRequest = new SignRequest();
                    signRequest.setAppId(appId);
                    signRequest.setKeyHandle(keyHandle);
                    signRequest.setAuthenticatorIndex(index);
                    signRequest.setFinalChallengeHash(finalChallengeHash);
                    signRequest.setKhAccessToken(khAccessHash);
                    signRequest.setUserName(username);
                    signRequest.setUserNameHashStr(userNameHash);
                    signRequest.setTransactions(transactions);
                    signRequest.setRequireSignExtsDataList(in.getRequireSignExtsDataList());
                    signRequest.setDisplayName(displayName);

                    // AuthenticateCallback wraps authenticateCallback with the username, and the
                    // outcome reaches callback through it.
                    authFlow.startAuthentication(signRequest, new AuthenticateCallback(this, username, authenticateCallback));
                } else {
                    AsmException e = new AsmException(AsmStatus.UAF_ASM_STATUS_ACCESS_DENIED);
                    response.setStatusCode(e.getStatusCode());
                    callback.onResult(response);
                }
            } catch (Exception e) {
                AsmException ae = new AsmException(AsmStatus.UAF_ASM_STATUS_ERROR, e.getMessage());
                response.setStatusCode(ae.getStatusCode());
                callback.onResult(response);
            }
        } else {
            // Reached for any command other than Register and Authenticate; it is thrown to the
            // caller rather than reported through callback.
            throw new UnknownOperationException();
        }
    }

    /**
     * 取得可用 authenticator 資訊
     */
    private GetInfoOut getAuthenticatorInfo() throws InvalidArgumentException {
        // Builds one AuthenticatorInfo per available authenticator. The description comes from
        // AuthenticatorType.fromIndex on its index, and the AAID and status come from the
        // authenticator's own reply.
        GetInfoOut ret = new GetInfoOut();

        AuthFlow authFlow = AuthFlow.getInstance();
        List<GetInfoResponse> list = authFlow.listAvailableAuthenticators();
        List<AuthenticatorInfo> authenticators = new ArrayList();
        for (GetInfoResponse resp : list) {
            int authenticatorIndex = resp.getAuthenticatorIndex();
            AuthenticatorInfoStatusCode infoStatusCode = resp.getAuthenticatorInfoStatusCode();

            AuthenticatorType type = AuthenticatorType.fromIndex(authenticatorIndex);
            AuthenticatorInfo info = new AuthenticatorInfo();
            info.setAuthenticatorIndex(authenticatorIndex);
            info.setAaid(resp.getAaid());
            info.setDescription(type.getDescription());
            info.setAuthenticatorInfoStatusCode(infoStatusCode);
            authenticators.add(info);
        }

        // With no authenticators the result is a zero-length array, not null. With two, infos has
        // length 2 and toArray fills it in place because it is already the right size.
        AuthenticatorInfo[] infos = new AuthenticatorInfo[authenticators.size()];
        if (authenticators.size() > 0) {
            authenticators.toArray(infos);
        }
        ret.setAuthenticators(infos);
        return ret;
    }

    /**
     * 查詢使用者的註冊資料，查無資料時回傳 null
     *
     * @param in GetRegistrationsIn
     */
    private GetRegistrationsOut getRegistrations(GetRegistrationsIn in) {
        // Returns null when neither the ASM record nor the authenticator entry exists, and also
        // when the stored username differs from the requested one. Once either record exists, both
        // are read and their fields used directly.
        String username = in.getUserName();

        AsmDatabase asmStorage = new AsmDatabase(AuthSDK.getCONTEXT());
        AuthenticatorDao authenticatorDao = new AuthenticatorDao(AuthSDK.getCONTEXT());

        boolean asmRecordExists = asmStorage.exists(username, "006E#0001");
        boolean authenticatorStorageExists = authenticatorDao.existsByUsername(username);
        if (!asmRecordExists && !authenticatorStorageExists) {
            return null;
        }
        AsmRecord asmRecord = asmStorage.find(username, "006E#0001");
        AuthenticatorStorage authenticatorStorage = authenticatorDao.findByUsername(username);

        String keyId = asmRecord.getKeyId();

        String appId = asmRecord.getAppId();
        String storedUsername = authenticatorStorage.getUserName();

        int authenticatorIndex = asmRecord.getAuthenticatorIndex();

        GetRegistrationsOut out = null;
        // TextUtils.equals compares contents and treats two nulls as equal. For example, a request
        // for "alice" whose stored username is "alice" yields the record's appId, keyId, the fixed
        // AAID and the authenticator index.
        if (TextUtils.equals(storedUsername, username)) {
            out = new GetRegistrationsOut();
            out.setAppid(appId);
            out.setKeyId(keyId);
            out.setAaid("006E#0001");
            out.setAuthenticatorIndex(authenticatorIndex);
        }
        return out;
    }

    /**
     * 刪除使用者在本機的註冊資料
     *
     * @param deregister Deregister
     */
    @SneakyThrows
    void deregisterSystem(Deregister deregister) {
        // Every deregistration path ends here once per user; an empty or null username returns
        // before anything is deleted.
        String username = deregister.getUsername();
        if (TextUtils.isEmpty(username)) {
            return;
        }

        AsmDatabase asmStorage = new AsmDatabase(AuthSDK.getCONTEXT());
        AuthFlow authFlow = AuthFlow.getInstance();
        AsmRecord asmRecord = asmStorage.find(username, "006E#0001");
        if (asmRecord != null) {
            // The index has to be read before the record is deleted, because it decides below
            // whether the pattern value is removed too.
            int index = asmRecord.getAuthenticatorIndex(); //取得 authenticator index

            //刪除 asmStorage 中的資料
            asmStorage.delete(username, "006E#0001");

            //刪除 AuthenticatorInfoStorage 中的資料
            new AuthenticatorDao(AuthSDK.getCONTEXT()).deleteByUsername(username);

            //刪除 KeyStore 中的 private key
            String userNameHashStr = UafUtil.sha256Base64(username);
            // The key alias and the pattern value are keyed by the username's hash, so that hash
            // is recomputed here. load(null, null) initializes the key store, which KeyStore
            // requires before deleteEntry.
            KeyStore mKeyStore = KeyStore.getInstance(SecurityUtils.getKeyStoreProvider());
            mKeyStore.load(null, null);

            String regAliasWithUserName = "RegisterHandler_Alias_" + userNameHashStr;
            mKeyStore.deleteEntry(regAliasWithUserName);

            // CCA pattern authenticator
            if (index == AuthenticatorType.PATTERN_AUTHENTICATOR.getIndex()) {
                // Only the pattern authenticator index triggers this removal; other indexes skip
                // it.
                SecureStorage.removeValue("CCA_PATTERN", userNameHashStr);
            }
        }

        //刪除 AuthDatabaseStorage 中的資料
        AuthDatabaseStorage authDatabaseStorage = new AuthDatabaseStorage(AuthSDK.getCONTEXT());
        // This cleanup and evictEntry run even when no ASM record was found, so a username that
        // only has AuthDatabaseStorage or SecureStorage data is still cleared.
        Object authDatabaseStorageDb = authDatabaseStorage.findByUsername(username);
        if (authDatabaseStorageDb != null) {
            authDatabaseStorage.deleteByUsername(username);
        }
        SecureStorage.evictEntry(username);
    }

    /**
     * 依 appId 與 keyId 註銷；未給 keyId 時註銷該 appId 下所有使用者
     *
     * @param in DeregisterIn
     */
    private void deregisterByKeyId(DeregisterIn in) {
        // A null request is ignored. An empty keyId removes every user registered under the appId.
        // Otherwise only the user found for the appId and keyId pair is removed, and nothing
        // happens when no user matches.
        AsmDatabase asmDatabase = new AsmDatabase(AuthSDK.getCONTEXT());

        if (in == null) {
            return;
        }
        if (TextUtils.isEmpty(in.getKeyId())) {
            deregisterByAppId(in.getAppId(), asmDatabase);
        } else {
            String username = asmDatabase.findUsername(in.getAppId(), in.getKeyId());
            if (!TextUtils.isEmpty(username)) {
                Deregister deregister = new Deregister();
                deregister.setUsername(username);
                deregisterSystem(deregister);
            }
        }
    }

    /**
     * 依推播同步資料註銷本機 authenticator
     *
     * @param vo SyncServerData
     */

    private void deregisterPushServer(SyncServerData vo) {
        // A missing or empty authenticator list removes every user under the app ID. Listed
        // entries are handled one by one: an entry with an AAID other than "006E#0001" is skipped,
        // an entry with no username, AAID or keyID removes the whole app ID, and any other entry
        // removes each username that queryUsernames returns for its fields.
        AsmDatabase asmDatabase = new AsmDatabase(AuthSDK.getCONTEXT());

        if (vo.getAuthenticators() == null || vo.getAuthenticators().isEmpty()) {
            deregisterByAppId(vo.getAppID(), asmDatabase);

        } else {
            for (PushAuthenticatorVo record : vo.getAuthenticators()) {
                // For example, {username "bob", aaid "", keyID ""} passes this check, skips the
                // AAID test because the AAID is empty, and deregisters whatever usernames the
                // query returns for "bob". {"", "", ""} instead deregisters every user under the
                // app ID.
                if ((!TextUtils.isEmpty(record.getUsername())) || (!TextUtils.isEmpty(record.getAaid())) || (!TextUtils.isEmpty(record.getKeyID()))) {

                    if (!TextUtils.isEmpty(record.getAaid()) && !TextUtils.equals(record.getAaid(), "006E#0001")) {
                        // 該authenticator的AAID不同，直接跳到下一個
                        continue;
                    }
                    List<String> usernames = asmDatabase.queryUsernames(record.getUsername(), record.getAaid(), record.getKeyID());
                    for (String username : usernames) {
                        Deregister deregister = new Deregister();
                        deregister.setUsername(username);
                        deregisterSystem(deregister);
                    }
                } else {
                    deregisterByAppId(vo.getAppID(), asmDatabase);
                }
            }
        }
    }

    /**
     * Passes each username registered under appID to deregisterSystem, and an empty list does
     * nothing. Several blank push entries call this once each.
     */
    private void deregisterByAppId(String appID, AsmDatabase asmDatabase) {
        List<String> usernames = asmDatabase.getUsernamesByAppId(appID);
        for (String username : usernames) {
            Deregister deregister = new Deregister();
            deregister.setUsername(username);
            deregisterSystem(deregister);
        }
    }
}
