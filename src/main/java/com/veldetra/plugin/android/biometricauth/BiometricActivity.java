/*
 * Runs one biometric authentication bound to the shared cipher in FingerprintAuth and turns its
 * outcome into an activity result for whoever started it. onCreate reads the parameters, builds
 * the prompt with fallback texts and starts it. The callback then either encrypts the secret or
 * maps the error code to a plugin error. The cipher must already be initialised before this
 * activity starts, since the prompt and the encryption both use it. Every path ends in finish, so
 * the activity shows nothing beyond the prompt.
 */
package com.veldetra.plugin.android.biometricauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.veldetra.plugin.android.fingerprintauth.FingerprintAuth;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.zenlatec.authsdk.R;

/**
 * Shows the biometric prompt for an "encrypt" call. On success it encrypts the client secret with
 * FingerprintAuth's cipher and returns RESULT_OK with "resultJson" (cipherText and iv, Base64);
 * otherwise it returns RESULT_CANCELED with the BiometricPluginError name in "errorMessage".
 */
public class BiometricActivity extends FragmentActivity {

    /**
     * Read from the intent in onCreate and used again when authentication succeeds.
     */
    public BiometricParams biometricParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra under this key the field is null, and the next call on it throws
        // NullPointerException.
        biometricParams = (BiometricParams) getIntent().getSerializableExtra("biometricParams");

        // The prompt refuses an empty title or negative button text.
        String title = biometricParams.getDialogTitle();
        String negative = biometricParams.getDialogNegativeButtonName();
        // Subtitle and description are passed as given with no fallback; only the title and the
        // negative button text are replaced when null or empty.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(TextUtils.isEmpty(title) ? getString(R.string.biometric_dialog_title) : title)
                .setSubtitle(biometricParams.getDialogSubTitle())
                .setDescription(biometricParams.getDialogDescription())
                .setNegativeButtonText(TextUtils.isEmpty(negative) ? getString(R.string.zenlatec_fido_cancel) : negative)
                .build();

        // Callbacks run through the main executor, so setResult and finish happen on the UI
        // thread.
        BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        // The prompt unlocked the cipher it was given: FingerprintAuth's.
                        encryptSecret(FingerprintAuth.getCipher());
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        // The negative button and a user cancel both count as a dismissal; any
                        // code not listed, such as a timeout, becomes FINGERPRINT_ERROR.
                        switch (errorCode) {
                            case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                            case BiometricPrompt.ERROR_USER_CANCELED:
                                finishWithError(BiometricPluginError.BIOMETRIC_DISMISSED);
                                break;
                            case BiometricPrompt.ERROR_LOCKOUT:
                                finishWithError(BiometricPluginError.BIOMETRIC_LOCKED_OUT);
                                break;
                            case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                                finishWithError(BiometricPluginError.BIOMETRIC_LOCKED_OUT_PERMANENT);
                                break;
                            default:
                                finishWithError(BiometricPluginError.FINGERPRINT_ERROR);
                        }
                    }
                });
        // The CryptoObject ties the cipher to this authentication; the key needs user
        // authentication, so doFinal can use it only after this succeeds.
        prompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(FingerprintAuth.getCipher()));
    }

    private void encryptSecret(Cipher cipher) {
        try {
            // The secret is encrypted as UTF-8 bytes; with a 16-byte block and PKCS7 padding, a
            // 5-byte secret gives 16 bytes of cipher text.
            byte[] cipherText = cipher.doFinal(biometricParams.getClientSecret().getBytes(StandardCharsets.UTF_8));
            JSONObject resultJson = new JSONObject();
            // NO_WRAP keeps each Base64 value on one line, so the JSON strings hold no newline
            // characters.
            resultJson.put("cipherText", Base64.encodeToString(cipherText, Base64.NO_WRAP));
            // The IV is read from the cipher after doFinal, and CBC decryption later needs it
            // together with the cipher text.
            resultJson.put("iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
            // The result travels as a JSON string extra named resultJson, paired with RESULT_OK.
            setResult(Activity.RESULT_OK, new Intent().putExtra("resultJson", resultJson.toString()));
            finish();
        } catch (IllegalBlockSizeException e) {
            // Each failure maps to its own error name, so the caller can tell a block-size,
            // padding or JSON problem apart.
            finishWithError(BiometricPluginError.ILLEGAL_BLOCK_SIZE_EXCEPTION);
        } catch (BadPaddingException e) {
            finishWithError(BiometricPluginError.BAD_PADDING_EXCEPTION);
        } catch (JSONException e) {
            finishWithError(BiometricPluginError.JSON_EXCEPTION);
        }
    }

    private void finishWithError(BiometricPluginError error) {
        // The caller gets the enum constant's name, such as BIOMETRIC_DISMISSED, not message text,
        // so renaming a constant changes what callers receive.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("errorMessage", error.name()));
        finish();
    }
}
