/*
 * Runs one biometric prompt, either for registration or for authentication, reports the outcome to
 * the AuthFlow singleton through dispatchResult, and then finishes itself. onCreate reads the
 * mode, the user name hash and the display name from the intent and builds the prompt. It then
 * either starts the prompt at once or first shows TxDialogFragment with the transactions, whose
 * next button calls back into authenticate(). In authentication mode the prompt is bound to a
 * signer over the user's stored private key, so a success hands the unlocked signature on to
 * AuthFlow.
 */
package tw.com.zenlatec.authsdk.authenticator.finger;

import android.content.Intent;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricPrompt.PromptInfo;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.Executor;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.R;
import tw.com.zenlatec.authsdk.crypto.CryptoUtils;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.to.Transaction;

public class FingerprintActivity extends FragmentActivity {

    public BiometricPrompt biometricPrompt;
    public PromptInfo promptInfo;
    /**
     * Used as the key alias suffix: authenticate() loads the private key stored under
     * "RegisterHandler_Alias_" plus this value.
     */
    public String userNameHashStr;
    /**
     * Selects registration or authentication mode and is passed along with every result this
     * activity dispatches.
     */
    public boolean isRegister;
    /**
     * Set only when transactions are shown first; dismissDialogAndFinish clears it once the dialog
     * is dismissed.
     */
    public TxDialogFragment txDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List<Transaction> txData = null;

        userNameHashStr = intent.getStringExtra("userNameHashStr");
        String userNameDisplayStr = intent.getStringExtra("userNameDisplayStr");
        isRegister = intent.getBooleanExtra("isRegister", false);

        // Registration never reads transactions, so txData stays null there and the prompt starts
        // without the dialog.
        if (!isRegister) {
            Bundle bundle = intent.getBundleExtra("txDataBundle");
            // In authentication mode the list arrives under "txData" inside the "txDataBundle"
            // extra; the cast to List<Transaction> is unchecked.
            txData = (List<Transaction>) bundle.getSerializable("txData");
        }
        try {
            // The main executor makes the prompt callbacks run on the UI thread, where dismissing
            // the dialog and finishing the activity are done.
            Executor executor = ContextCompat.getMainExecutor(AuthSDK.getCONTEXT());
            biometricPrompt = new BiometricPrompt(FingerprintActivity.this,
                    executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode,
                                                  @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // Cancelling the prompt reports a user cancel; any other error is treated as a lockout
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON ||
                            errorCode == BiometricPrompt.ERROR_USER_CANCELED
                    ) {
                        AuthFlow.getInstance().dispatchResult(UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED, isRegister, null);
                    } else {
                        AuthFlow.getInstance().dispatchResult(UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT, isRegister, null);
                    }
                    dismissDialogAndFinish();
                }

                @Override
                public void onAuthenticationSucceeded(
                        @NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // For registration the prompt was started without a CryptoObject, so null is
                    // passed on here; for authentication it carries the ECDSA signer unlocked by
                    // the fingerprint.
                    AuthFlow.getInstance().dispatchResult(UafCmdStatus.UAF_CMD_STATUS_OK, isRegister, result.getCryptoObject());
                    dismissDialogAndFinish();
                }

                // A rejected fingerprint only calls super, so no result is dispatched and the
                // prompt stays up; the flow ends only through an error or a success.
                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }
            });


            // The title is formatted with the app name, and the description's placeholder is
            // filled with the display name. BIOMETRIC_STRONG is required for a prompt that unlocks
            // a CryptoObject, and a negative button text must be set when device credentials are
            // not allowed.
            promptInfo = new PromptInfo.Builder()
                    .setTitle(String.format(getString(R.string.zenlatec_fido_bio_title), getString(R.string.app_name)))
                    .setDescription(SecurityUtils.replacePlaceholder(getString(isRegister ? R.string.zenlatec_fido_touch_id_reg : R.string.zenlatec_fido_touch_id_auth), userNameDisplayStr))
                    .setNegativeButtonText(getString(R.string.zenlatec_fido_cancel))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .build();


            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegister", isRegister);
            // With transactions, the prompt waits until the user taps next in the dialog, which
            // calls authenticate(); without them it starts immediately.
            if (txData != null) {
                bundle.putSerializable("txData", (Serializable) txData);
                txDialog = new TxDialogFragment();
                txDialog.setArguments(bundle);
                // The dialog cannot be dismissed by back or an outside tap, so it closes only
                // through its buttons or after a prompt result.
                txDialog.setCancelable(false);
                txDialog.show(getSupportFragmentManager(), "myFragment");
            } else {
                authenticate();
            }

        } catch (KeyPermanentlyInvalidatedException e) {
            // KeyPermanentlyInvalidatedException is a subclass of InvalidKeyException, which
            // authenticate() declares, so it must be caught ahead of the general handler to get
            // its own status.
            AuthFlow.getInstance().dispatchResult(UafCmdStatus.UAF_CMD_STATUS_KEY_DISAPPEARED_PERMANENTLY, isRegister, null);
            dismissDialogAndFinish();
        } catch (Exception e) {
            // Any other failure, whether building the prompt, loading the key or showing the
            // dialog, is reported as an unknown error.
            AuthFlow.getInstance().dispatchResult(UafCmdStatus.UAF_CMD_STATUS_ERR_UNKONW, isRegister, null);
            dismissDialogAndFinish();
        }
    }

    /**
     * Dismisses the dialog only while it is attached, then finishes the activity; each result path
     * calls this after dispatching.
     */
    private void dismissDialogAndFinish() {
        if (txDialog != null) {
            if (txDialog.isAdded()) {
                txDialog.dismiss();
                txDialog = null;
            }
        }
        finish();
    }

    /**
     * Key and signer errors propagate to the caller: onCreate's handlers when called directly, or
     * the dialog's next button when called from there.
     */
    public void authenticate() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        if (!isRegister) {
            // Example: a userNameHashStr of "abc" loads the key under alias
            // "RegisterHandler_Alias_abc".
            PrivateKey privateKey = UafUtil.getPrivateKey("RegisterHandler_Alias_" + userNameHashStr);
            Signature signature = CryptoUtils.createEcdsaSigner(privateKey);
            // Wrapping the signer in a CryptoObject ties the key's use to this biometric check;
            // the unlocked Signature comes back in onAuthenticationSucceeded.
            biometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(signature));
        } else {
            biometricPrompt.authenticate(promptInfo);
        }
    }

}
