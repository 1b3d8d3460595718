/*
 * Robolectric tests of the BiometricAuthentication Cordova plugin running inside
 * CordovaHostActivity, which records every result the plugin sends back. Actions go in through the
 * PluginManager as the JS bridge would, and the main looper is drained before the last result is
 * read. The tests cover the keyguard PIN check, biometric availability with and without the
 * USE_BIOMETRIC permission, and the encrypt flow, which starts BiometricActivity for a result. The
 * helpers replay the permission answer and the prompt outcome as Android delivers them, so results
 * reach the plugin through the host's onActivityResult.
 */
package com.veldetra.plugin.android.biometricauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import cordova.plugins.CordovaHostActivity;
import tw.com.zenlatec.authsdk.SdkTestCase;

public class BiometricAuthenticationTest extends SdkTestCase {

    CordovaHostActivity host;

    @Before
    public void startHost() {
        // A fresh host for each test, so results starts empty and no plugin state carries over
        // between tests.
        host = Robolectric.buildActivity(CordovaHostActivity.class).setup().get();
        host.load("BiometricAuthentication", new BiometricAuthentication());
    }

    // Runs one action as the JS bridge does and returns the last result sent back, if any.
    PluginResult exec(String action, String args) {
        // The callback id is built from the result count so each call gets a distinct id; the
        // plugin's reply arrives through sendPluginResult, not as a return value.
        host.webView.getPluginManager().exec("BiometricAuthentication", action, "cb" + host.results.size(), args);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the previous action's result if this one sent nothing, so an action still
        // waiting for an answer can look answered; null only when nothing was ever sent.
        return host.results.isEmpty() ? null : host.results.get(host.results.size() - 1);
    }

    static String message(PluginResult result) {
        // Messages come JSON-encoded, so quotes are stripped to compare strings and objects as
        // plain text, for example "PIN_SETUP" becomes PIN_SETUP.
        return result.getMessage().replace("\"", "");
    }

    @Test
    public void isPinSetupFollowsTheKeyguard() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard starts out insecure, so the first call reports NO_PIN_SETUP.
        assertEquals("NO_PIN_SETUP", message(exec("isPinSetup", "[]")));
        shadowOf(keyguard).setIsKeyguardSecure(true);
        PluginResult result = exec("isPinSetup", "[]");
        // getStatus returns an int, hence the comparison by ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals("PIN_SETUP", message(result));
    }

    @Test
    public void availabilityWithThePermission() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        // With the permission already granted, availability answers at once from BiometricManager.
        assertEquals("{isAvailableResult:BIOMETRIC_SUCCESS}", message(exec("availability", "[{}]")));
        ShadowBiometricManager biometric = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometric.setCanAuthenticate(false);
        // Once the shadow can no longer authenticate, the plugin reports
        // BIOMETRIC_ERROR_NO_HARDWARE.
        assertEquals("{isAvailableResult:BIOMETRIC_ERROR_NO_HARDWARE}", message(exec("availability", "[{}]")));
        // An unknown action is refused, not taken for the previous one.
        int before = host.results.size();
        exec("unknown", "[{}]");
        // Reads the first result this call added, at the old size, instead of the last one.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), host.results.get(before).getStatus());
    }

    @Test
    public void availabilityAsksForThePermissionAndHearsTheAnswer() {
        // Without the permission, availability requests USE_BIOMETRIC and waits; the answer below
        // is what completes it.
        exec("availability", "[{}]");
        assertEquals("android.permission.USE_BIOMETRIC", shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("{isAvailableResult:BIOMETRIC_SUCCESS}", message(host.results.get(host.results.size() - 1)));

        exec("availability", "[{}]");
        answerPermission(PackageManager.PERMISSION_DENIED);
        // A denied answer reports FINGERPRINT_PERMISSION_DENIED instead of an availability value.
        assertEquals("FINGERPRINT_PERMISSION_DENIED", message(host.results.get(host.results.size() - 1)));
    }

    // Answers the last permission request as Android does: as the result of the request's
    // activity, whose dispatch ends the activity's pending request.
    void answerPermission(int grantResult) {
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(host).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grantResult});
        // getNextStartedActivityForResult also takes that entry off the started list, so each
        // request is answered once.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    // Starts BiometricActivity from the intent the plugin started, lets the prompt end, and hands
    // its result back to the host.
    void runBiometricActivity(Runnable prompt) {
        // Taking the entry consumes it, so each run handles exactly one launch.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Fails early if the plugin launched anything other than BiometricActivity.
        assertEquals(BiometricActivity.class.getName(), started.intent.getComponent().getClassName());
        // Built from the plugin's own intent so the activity sees the extras the plugin set.
        ActivityController<BiometricActivity> controller = Robolectric.buildActivity(BiometricActivity.class, started.intent).setup();
        // Draining first lets the activity show its prompt before the prompt's outcome is forced.
        shadowOf(Looper.getMainLooper()).idle();
        prompt.run();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(controller.get());
        // The activity's result code and intent go back to the host under the started intent and
        // reach the plugin through onActivityResult.
        shadowOf(host).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void encryptNeedsAClientId() {
        // Without clientId the plugin answers MISSING_PARAMETERS.
        assertEquals("MISSING_PARAMETERS", message(exec("encrypt", "[{\"username\":\"bob\"}]")));
    }

    @Test
    public void encryptReturnsTheSecretEncryptedWithTheClientKey() throws Exception {
        exec("encrypt", "[{\"clientId\":\"app\",\"username\":\"bob\",\"dialogTitle\":\"Sign in\"}]");
        // A successful authentication lets the activity encrypt with the key store key.
        runBiometricActivity(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully);

        // The result is JSON with Base64 fields iv and cipherText.
        JSONObject result = new JSONObject(host.results.get(host.results.size() - 1).getMessage());
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // The key lives in AndroidKeyStore under the clientId as its alias, here app, with no
        // password.
        cipher.init(Cipher.DECRYPT_MODE, (SecretKey) keyStore.getKey("app", null),
                new IvParameterSpec(Base64.decode(result.getString("iv"), Base64.NO_WRAP)));
        byte[] secret = cipher.doFinal(Base64.decode(result.getString("cipherText"), Base64.NO_WRAP));
        // The plaintext is clientId, then username, then a colon: app + bob + : gives appbob:.
        assertEquals("appbob:", new String(secret, StandardCharsets.UTF_8));
    }

    @Test
    public void cancellingThePromptReturnsTheError() {
        exec("encrypt", "[{\"clientId\":\"app\",\"username\":\"bob\"}]");
        runBiometricActivity(() -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled"));
        // A user cancel comes back as BIOMETRIC_DISMISSED.
        assertEquals("BIOMETRIC_DISMISSED", message(host.results.get(host.results.size() - 1)));
    }
}
