/*
 * Tests the pattern screens directly. PatternLockActivity handles registration, with length, reuse
 * and confirmation checks. PatternLockDialogActivity handles authentication, with optional
 * transaction confirmation, denial after three wrong drawings, a thirty-second lockout and removal
 * of the registration. register prepares a stored pattern and an AuthenticatorDao row whose
 * authFlag sets where the user starts: 0 ends in denial, 2 in lockout and 4 in removal. Statuses
 * are read in order from dispatched.
 */
package tw.com.zenlatec.authsdk.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Date;
import java.util.List;

import org.junit.Test;

import tw.com.zenlatec.authsdk.R;
import tw.com.zenlatec.authsdk.authenticator.pattern.PatternAuthDialog;
import tw.com.zenlatec.authsdk.authenticator.pattern.PatternLockActivity;
import tw.com.zenlatec.authsdk.authenticator.pattern.PatternLockDialogActivity;
import tw.com.zenlatec.authsdk.authenticator.pattern.TxDialogFragment;
import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.crypto.SyncedClock;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.internal.dao.AuthenticatorDao;
import tw.com.zenlatec.authsdk.storage.SecureStorage;

public class PatternScreenTest extends ScreenTestCase {

    @Test
    public void registrationChecksLengthReuseAndConfirmationThenStores() throws Exception {
        // The previous pattern is stored under the user's hash, so drawing it again is rejected as
        // reused.
        SecureStorage.writeSecureString("CCA_PREV_PATTERN", hash("alice"), "147258");
        startRegistration("alice", 1);
        PatternLockActivity activity = open(PatternLockActivity.class);
        assertEquals("Alice 設定圖形密碼", activity.titleView.getText().toString());

        // Five points are refused as too short, while the six-point drawings below get past this
        // check.
        draw(activity.patternView, "12345");
        assertEquals(activity.getString(R.string.zenlatec_fido_pattern_reg_info_error), activity.resultView.getText().toString());
        draw(activity.patternView, "147258");
        assertEquals(activity.getString(R.string.zenlatec_fido_pattern_reg_reused_error), activity.resultView.getText().toString());
        // The first acceptable drawing only asks for confirmation.
        draw(activity.patternView, "123456");
        assertEquals(activity.getString(R.string.zenlatec_fido_pattern_reg_info_confirm), activity.resultView.getText().toString());
        // A different second drawing is refused; none of the steps so far dispatch anything.
        draw(activity.patternView, "123459");
        assertEquals(activity.getString(R.string.zenlatec_fido_pattern_reg_info_confirm_error), activity.resultView.getText().toString());
        assertTrue(dispatched.isEmpty());

        // Repeating the first drawing stores it under the user's hash, dispatches OK and finishes
        // the activity.
        draw(activity.patternView, "123456");
        assertEquals("123456", SecureStorage.readSecureString("CCA_PATTERN", hash("alice")));
        assertEquals(List.of(UafCmdStatus.UAF_CMD_STATUS_OK), dispatched);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registrationIsCancelledByTheButtonAndBack() throws Exception {
        startRegistration("alice", 1);
        PatternLockActivity activity = open(PatternLockActivity.class);
        draw(activity.patternView, "123456");
        // After one drawing the submit button resets to the first prompt without dispatching; the
        // second click cancels.
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.zenlatec_fido_pattern_reg_info), activity.resultView.getText().toString());
        assertTrue(dispatched.isEmpty());
        activity.submitButton.performClick();
        idle();
        assertTrue(activity.isFinishing());

        startRegistration("alice", 1);
        // Back cancels as well, and no pattern is stored.
        open(PatternLockActivity.class).onBackPressed();
        idle();
        assertFalse(SecureStorage.hasValue("CCA_PATTERN", hash("alice")));
        assertEquals(List.of(UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED, UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED), dispatched);
    }

    /**
     * Builds a registered user without the registration screen; the stored pattern is what the
     * dialog compares drawings against.
     */
    void register(String userName, String pattern, int authFlag) throws Exception {
        SecureStorage.writeSecureString("CCA_PATTERN", hash(userName), pattern);
        AuthenticatorStorage storage = new AuthenticatorStorage();
        storage.setUserName(userName);
        storage.setKeyId("key-" + userName);
        storage.setAuthFlag(authFlag);
        storage.setCreateTime(new Date());
        new AuthenticatorDao(app).insert(storage);
        // An earlier denial, two minutes ago: past any lockout.
        storage.setAuthDate(new Date(SyncedClock.getInstance().getDate().getTime() - 120000L));
        new AuthenticatorDao(app).update(storage);
    }

    /**
     * Starts an authentication without a transaction, so the activity shows the pattern dialog
     * first, and returns that dialog.
     */
    PatternAuthDialog openDialog(String userName) throws Exception {
        startAuthentication(userName, 1, null);
        return shown(open(PatternLockDialogActivity.class));
    }

    @Test
    public void theStoredPatternPassesAndThreeWrongOnesDeny() throws Exception {
        register("alice", "123456", 0);
        PatternAuthDialog dialog = openDialog("alice");
        assertEquals("Alice 請畫出圖形密碼", dialog.titleView.getText().toString());
        draw(dialog.patternView, "123456");
        assertEquals(List.of(UafCmdStatus.UAF_CMD_STATUS_OK), dispatched);

        dialog = openDialog("alice");
        draw(dialog.patternView, "654321");
        // Two wrong drawings dispatch nothing; only the third ends the attempt.
        draw(dialog.patternView, "654321");
        assertEquals(1, dispatched.size());
        draw(dialog.patternView, "654321");
        // The denial arrives after a delay, so two seconds pass before it is read.
        idleFor(2000);
        assertEquals(UafCmdStatus.UAF_CMD_STATUS_ACCESS_DENIED, dispatched.get(1));
        // The denial raised authFlag from 0 to 1.
        assertEquals(1, new AuthenticatorDao(app).findByUsername("alice").getAuthFlag());
    }

    @Test
    public void transactionIsConfirmedBeforeTheDialog() throws Exception {
        register("alice", "123456", 0);
        // The quote and the backslash must be escaped inside the JavaScript string, as the
        // assertion below checks: each ' becomes \' and each \ becomes \\.
        startAuthentication("alice", 1, "Pay 100 to O'Neil\\Bob");
        PatternLockDialogActivity activity = open(PatternLockDialogActivity.class);
        TxDialogFragment confirm = shown(activity);
        WebView webView = confirm.webView;
        assertEquals("file:///android_asset/www/authsdk_transaction_dialog.html", shadowOf(webView).getLastLoadedUrl());
        // Page-finished is called by hand because no page loads; that call triggers
        // callJSParameter.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals("callJSParameter('Pay 100 to O\\'Neil\\\\Bob')", shadowOf(webView).getLastEvaluatedJavascript());

        confirm.nextButton.performClick();
        PatternAuthDialog dialog = shown(activity);
        draw(dialog.patternView, "123456");
        // The pattern passes and the activity finishes; its OK is the first entry of the list
        // checked below.
        assertTrue(activity.isFinishing());

        startAuthentication("alice", 1, "Pay 100 to Bob");
        activity = open(PatternLockDialogActivity.class);
        ((TxDialogFragment) shown(activity)).cancelButton.performClick();
        idle();
        assertEquals(List.of(UafCmdStatus.UAF_CMD_STATUS_OK, UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED), dispatched);
    }

    @Test
    public void theThirdDenialLocksOutForThirtySeconds() throws Exception {
        // From authFlag 2 the third wrong drawing locks instead of denying. The lockout status is
        // dispatched after 2 s; dialogs opened at 2 s and at 29 s each dispatch LOCKOUT; at 31 s
        // the lockout is over and the right pattern gives OK.
        register("alice", "123456", 2);
        PatternAuthDialog dialog = openDialog("alice");
        for (int i = 0; i < 3; i++) {
            draw(dialog.patternView, "654321");
        }
        assertEquals("圖形密碼已鎖定，請於30秒後稍後再試", dialog.resultView.getText().toString());
        // The pattern view is disabled while locked, so no drawing can be made.
        assertFalse(dialog.patternView.isEnabled());
        idleFor(2000);

        openDialog("alice");
        idleFor(27000);
        openDialog("alice");
        assertEquals(List.of(UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT, UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT,
                UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT), dispatched);
        idleFor(2000);
        draw(openDialog("alice").patternView, "123456");
        assertEquals(UafCmdStatus.UAF_CMD_STATUS_OK, dispatched.get(3));
    }

    @Test
    public void pastTheLastLockoutTheRegistrationIsRemoved() throws Exception {
        // At authFlag 4, three wrong drawings end in one lockout status, and both the stored
        // pattern and the AuthenticatorDao row are deleted.
        register("alice", "123456", 4);
        PatternAuthDialog dialog = openDialog("alice");
        for (int i = 0; i < 3; i++) {
            draw(dialog.patternView, "654321");
        }
        idleFor(2000);
        assertEquals(List.of(UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT), dispatched);
        assertFalse(SecureStorage.hasValue("CCA_PATTERN", hash("alice")));
        assertNull(new AuthenticatorDao(app).findByUsername("alice"));
    }
}
