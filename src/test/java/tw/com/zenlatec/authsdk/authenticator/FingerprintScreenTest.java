/*
 * Tests FingerprintActivity through Robolectric's ShadowBiometricPrompt. Registration prompts end
 * in OK, cancelled or lockout statuses. An authentication with a transaction shows
 * TxDialogFragment in a WebView before the prompt appears. Statuses are read in order from
 * dispatched, which gathers them across every start in a test.
 */
package tw.com.zenlatec.authsdk.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricPrompt;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;

import tw.com.zenlatec.authsdk.authenticator.finger.FingerprintActivity;
import tw.com.zenlatec.authsdk.authenticator.finger.TxDialogFragment;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;

public class FingerprintScreenTest extends ScreenTestCase {

    @Test
    public void registrationPromptSucceedsOrIsCancelledOrLocksOut() throws Exception {
        secureDevice(app, true);
        startRegistration("alice", 0);
        FingerprintActivity activity = open(FingerprintActivity.class);
        assertEquals("AuthSDK 生物辨識驗證", ShadowBiometricPrompt.getCurrentPrompt().getTitle().toString());
        assertEquals("請以指紋註冊 Alice", ShadowBiometricPrompt.getCurrentPrompt().getDescription().toString());
        // A successful prompt dispatches OK and finishes the activity.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(activity.isFinishing());

        startRegistration("alice", 0);
        open(FingerprintActivity.class);
        // A user cancel becomes USER_CANCELLED.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        idle();

        startRegistration("alice", 0);
        open(FingerprintActivity.class);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "too many attempts");
        // The lockout status is dispatched only after a delay, hence the two seconds of idle time
        // before the list is read.
        idleFor(2000);
        assertEquals(List.of(UafCmdStatus.UAF_CMD_STATUS_OK, UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED,
                UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT), dispatched);
    }

    @Test
    public void transactionIsConfirmedBeforeThePrompt() throws Exception {
        secureDevice(app, true);
        // The user's key must exist before authentication opens, so it is made here under the
        // alias the SDK signs with.
        UafUtil.generateEcKeyPair("RegisterHandler_Alias_" + hash("alice"), 0);
        // The percent sign checks that the text reaches the page's JavaScript unchanged, as the
        // assertion below shows.
        startAuthentication("alice", 0, "Pay 100% to Bob");
        FingerprintActivity activity = open(FingerprintActivity.class);
        TxDialogFragment dialog = (TxDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("myFragment");
        WebView webView = dialog.webView;
        assertEquals("file:///android_asset/www/authsdk_transaction_dialog.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric loads no page, so page-finished is called by hand; that is when the activity
        // passes the text to callJSParameter.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals("callJSParameter('Pay 100% to Bob')", shadowOf(webView).getLastEvaluatedJavascript());

        dialog.nextButton.performClick();
        idle();
        assertEquals("請以指紋驗證 Alice", ShadowBiometricPrompt.getCurrentPrompt().getDescription().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();

        startAuthentication("alice", 0, "Pay 100 to Bob");
        activity = open(FingerprintActivity.class);
        ((TxDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("myFragment")).cancelButton.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(UafCmdStatus.UAF_CMD_STATUS_OK, UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED), dispatched);
    }
}
