/*
 * Keeps one shared flow object that lists the usable authenticators, starts registration or
 * authentication screens, and routes their results back. listAvailableAuthenticators checks
 * permissions, strong biometrics and the secure lock screen to decide which authenticator entries
 * to return. startRegistration and startAuthentication each store a fresh handler and then launch
 * the activity for the chosen authenticator. That activity later calls dispatchResult, which wraps
 * the status in a Message for the handler stored by the most recent start call. Building the
 * shared INSTANCE also tries to create the SDK key and the AES key/IV aliases.
 */
package tw.com.zenlatec.authsdk.internal;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.internal.constants.AuthenticatorType;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.handlers.RegisterHandler;
import tw.com.zenlatec.authsdk.handlers.SignHandler;
import tw.com.zenlatec.authsdk.message.AuthCallback;
import tw.com.zenlatec.authsdk.message.GetInfoResponse;
import tw.com.zenlatec.authsdk.message.RegisterRequest;
import tw.com.zenlatec.authsdk.message.RegisterResponse;
import tw.com.zenlatec.authsdk.message.SignRequest;
import tw.com.zenlatec.authsdk.message.SignResponse;
import tw.com.zenlatec.authsdk.constants.AuthenticatorInfoStatusCode;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;

/**
 * 驗證流程類別
 *
 */
public class AuthFlow {

    /**
     * Created when the class initialises, so the constructor's key generation runs on first use of
     * AuthFlow; dispatchResult reads handlers only from this object, so start calls must go
     * through it for results to arrive.
     */
    public final static AuthFlow INSTANCE = new AuthFlow();
    /**
     * Replaced by each startRegistration call; only the most recent registration receives results.
     */
    public RegisterHandler registerHandler = null;
    /**
     * Replaced by each startAuthentication call and read by dispatchResult for non-register
     * results.
     */
    public SignHandler authHandler = null;

    /**
     * keyStoreAlias 前綴
     */
    public String prefix = "UafAuthenticator_";

    /**
     * AES keyStoreAlias
     */
    public String aesKeyAlias = prefix + "AES_Key";

    /**
     * AES IV keyStoreAlias
     */
    public String aesIv = prefix + "AES_IV";

    /**
     * Field initialisers run before this body, so the aliases are already
     * "UafAuthenticator_AES_Key" and "UafAuthenticator_AES_IV" when the keys are generated.
     */
    public AuthFlow() {
        try {
            CryptoHelper.generateAndStoreKeys("Auth_SDK_Alias", aesKeyAlias, aesIv);
        } catch (Exception e) {
            // Auth_SDK_Alias製作失敗時忽略錯誤
        }
    }

    /**
     * 取得支援驗證方式
     */
    public List<GetInfoResponse> listAvailableAuthenticators() {
        // Entries are added fingerprint first, then pattern; for example, a granted permission,
        // BIOMETRIC_SUCCESS and a secure lock screen give [fingerprint, pattern], while no secure
        // lock screen gives an empty list.
        List<GetInfoResponse> authenticatorInfos = new ArrayList<>();
        boolean isSupport = false;
        // Either fingerprint or biometric permission is enough to probe the biometric hardware.
        int hasPermission = AuthSDK.getCONTEXT().checkSelfPermission(Manifest.permission.USE_FINGERPRINT);
        if (hasPermission == PackageManager.PERMISSION_GRANTED || AuthSDK.getCONTEXT().checkSelfPermission(Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED) {
            final BiometricManager biometricManager = BiometricManager.from(AuthSDK.getCONTEXT());
            int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
            // Only BIOMETRIC_SUCCESS sets support; every error code, including unlisted ones,
            // leaves it false.
            switch (canAuthenticate) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    isSupport = true;
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    break;
                default:
                    break;
            }
            // Strong biometrics alone are not enough; fingerprint is offered only when a secure
            // lock screen also exists.
            isSupport = isSupport && isLockScreenSecure();
        }
        if (isSupport) {
            authenticatorInfos.add(buildAuthenticatorInfo(AuthenticatorType.FINGER_AUTHENTICATOR));
        }
        // Pattern needs only a secure lock screen and does not depend on the permission checks
        // above.
        if (isLockScreenSecure()) {
            authenticatorInfos.add(buildAuthenticatorInfo(AuthenticatorType.PATTERN_AUTHENTICATOR));
        }
        return authenticatorInfos;
    }

    /**
     * 提供註冊或認證結果回傳, 以Message發送至對應的Handler
     */
    public void dispatchResult(UafCmdStatus status, Boolean isRegister, BiometricPrompt.CryptoObject cryptoObject) {
        // isRegister is unboxed here, so it must not be null; cryptoObject is used only for sign
        // results.
        if (isRegister) {
            Message msg = new Message();
            RegisterResponse registerResponse = new RegisterResponse();
            registerResponse.setStatusCode(status);
            msg.obj = registerResponse;
            // Requires startRegistration to have run first; otherwise registerHandler is still
            // null.
            INSTANCE.registerHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            SignResponse signResponse = new SignResponse();
            signResponse.setStatusCode(status);
            signResponse.setCryptoObject(cryptoObject);
            msg.obj = signResponse;
            // Requires startAuthentication to have run first so authHandler is set.
            INSTANCE.authHandler.sendMessage(msg);
        }
    }

    /**
     * 包裝列表所需憑證資訊
     */
    private GetInfoResponse buildAuthenticatorInfo(AuthenticatorType authenticatorType) {
        // Every entry is marked as supported and carries the same AAID string the handlers
        // receive; the user-verification value comes from the type's flags.
        GetInfoResponse information = new GetInfoResponse();
        information.setAuthenticatorIndex(authenticatorType.getIndex());
        information.setAuthenticatorInfoStatusCode(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE);
        information.setAaid("006E#0001");
        information.setUserVerification(authenticatorType.getFlags());
        return information;
    }

    public static AuthFlow getInstance() {
        return INSTANCE;
    }

    /**
     * 判斷裝置是否已設定安全鎖屏
     */
    private boolean isLockScreenSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) AuthSDK.getCONTEXT().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * 啟動註冊流程
     *
     * @throws InvalidArgumentException
     */
    public void startRegistration(RegisterRequest request, AuthCallback callback) throws InvalidArgumentException {
        // The handler is replaced before the index is validated, so an unknown index still
        // overwrites the previous handler and then throws.
        registerHandler = new RegisterHandler(request, "006E#0001", callback);
        int authenticatorIndex = request.getAuthenticatorIndex();
        AuthenticatorType authenticatorType = AuthenticatorType.fromIndex(authenticatorIndex);
        // Registration opens the type's activity class, while authentication opens its dialog
        // class.
        Intent intent = new Intent(AuthSDK.getCONTEXT(), authenticatorType.getActivityClass());
        intent.putExtra("userNameHashStr", request.getUserNameHashStr());
        intent.putExtra("userNameDisplayStr", request.getDisplayName());
        intent.putExtra("isRegister", true);
        // Needed when starting an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthSDK.getCONTEXT().startActivity(intent);
    }

    /**
     * 啟動驗證流程
     *
     * @throws InvalidArgumentException
     */
    public void startAuthentication(SignRequest request, AuthCallback callback) throws InvalidArgumentException {
        // As in registration, the handler is swapped before fromIndex can throw.
        authHandler = new SignHandler(request, "006E#0001", callback);
        int authenticatorIndex = request.getAuthenticatorIndex();
        AuthenticatorType authenticatorType = AuthenticatorType.fromIndex(authenticatorIndex);
        Intent intent = new Intent(AuthSDK.getCONTEXT(), authenticatorType.getDialogClass());
        intent.putExtra("userName", request.getUserName());
        intent.putExtra("userNameHashStr", request.getUserNameHashStr());
        intent.putExtra("userNameDisplayStr", request.getDisplayName());
        intent.putExtra("isRegister", false);
        Bundle bundle = new Bundle();
        // The transaction list must actually be Serializable, or this cast throws
        // ClassCastException; the list is nested in its own Bundle under "txDataBundle".
        bundle.putSerializable("txData", (Serializable) request.getTransactions());
        intent.putExtra("txDataBundle", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthSDK.getCONTEXT().startActivity(intent);
    }

    public String getAesIv() {
        return aesIv;
    }

    public String getAesKeyAlias() {
        return aesKeyAlias;
    }

}
