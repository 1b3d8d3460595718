/*
 * Shows the pattern check dialog, compares the drawn pattern with the one saved under CCA_PATTERN
 * for the user's hash, and reports the result through AuthFlow before closing. Three wrong tries
 * in one dialog raise the stored authenticator's auth flag and record the time. Depending on that
 * flag, the result is access denied, a timed lockout, or deletion of the saved pattern and
 * registration. The host activity and, with transaction data, the transaction dialog are fields
 * that the opener sets before showing the dialog; both are closed together in dismissAndFinish.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_ACCESS_DENIED;
import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_ERR_UNKONW;
import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_OK;
import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED;
import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.R;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.internal.dao.AuthenticatorDao;
import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.crypto.SyncedClock;
import tw.com.zenlatec.authsdk.storage.SecureStorage;

/**
 * Must receive its arguments and the activity field before it is shown, because onCreate and
 * onCreateView read them.
 */
public class PatternAuthDialog extends DialogFragment {

    public MaterialLockView patternView;
    public TextView resultView;
    public int errorColor;
    /**
     * Counts mismatches only within this dialog instance. It is reset only on a match, and at 3
     * the persistent auth flag logic takes over.
     */
    public int failCount = 0;
    public TextView titleView;

    /**
     * Set directly by the opener, not restored from arguments. onCreateView reads it for a
     * context, so it must be set before the view is created.
     */
    public PatternLockDialogActivity activity;
    /**
     * Set only when the dialog is opened from TxDialogFragment; dismissAndFinish reads it only
     * when hasTxData is true.
     */
    public TxDialogFragment txDialog;

    public String userNameHash;
    public String userName;
    public String userNameDisplay;
    /**
     * When true, this dialog sits on top of the transaction dialog, which changes how cancel and
     * finish behave.
     */
    public boolean hasTxData;

    public Button cancelButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);

        // The keys read here must match those put by PatternLockDialogActivity, which
        // TxDialogFragment forwards unchanged.
        Bundle arguments = getArguments();

        userName = arguments.getString("userName");
        userNameHash = arguments.getString("userNameHashStr");
        userNameDisplay = arguments.getString("userNameDisplayStr");
        hasTxData = arguments.getBoolean("hasTxData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.authsdk_patternlock_dialog, container, false);

        cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With transaction data, cancel only closes this dialog and leaves the transaction
                // dialog showing; with no transaction data there is nothing beneath, so a
                // cancelled result is sent and everything closes.
                if (hasTxData) {
                    dismiss();
                } else {
                    AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_USER_CANCELLED, false, null);
                    dismissAndFinish();
                }
            }
        });

        patternView = view.findViewById(R.id.pattern);
        titleView = view.findViewById(R.id.patternlock_dialog_title);
        resultView = view.findViewById(R.id.patternResult);
        errorColor = ContextCompat.getColor(activity.getBaseContext(), R.color.colorRed);
        titleView.setText(SecurityUtils.replacePlaceholder(
                getString(R.string.zenlatec_fido_pattern_auth_title), userNameDisplay));

        patternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<MaterialLockView.PatternCell> cells, String pattern) {
                String oldPattern = "";
                try {
                    // A stored pattern that can't be read is treated as an unknown error rather
                    // than as a mismatch.
                    oldPattern = SecureStorage.readSecureString(
                            "CCA_PATTERN", userNameHash);
                } catch (Exception e) {

                    // The error result and close wait 2000 ms after posting through resultView;
                    // the return stops the comparison from running against the empty default.
                    resultView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_ERR_UNKONW, false, null);
                            dismissAndFinish();
                        }
                    }, 2000);
                    return;
                }

                // The pattern string from the view must equal the saved string exactly; there is
                // no other tolerance.
                if (pattern.equals(oldPattern)) {
                    failCount = 0;
                    AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_OK, false, null);
                    dismissAndFinish();
                } else {
                    failCount++;

                    // The first two mismatches only show the wrong state and error text, and the
                    // user may draw again.
                    if (failCount < 3) {
                        patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        resultView.setTextColor(errorColor);
                        resultView.setText(R.string.zenlatec_fido_pattern_auth_info_error);
                    } else {

                        // The flag and date are saved before the result is chosen, so
                        // PatternLockDialogActivity's lockout check sees them on the next attempt.
                        AuthenticatorDao authenticatorDao = new AuthenticatorDao(AuthSDK.getCONTEXT());
                        AuthenticatorStorage currentAuthenticator = authenticatorDao.findByUsername(userName);

                        // increase the auth flag and record the time
                        int authFlagInput = currentAuthenticator.getAuthFlag() + 1;

                        currentAuthenticator.setAuthDate(
                                SyncedClock.getInstance().getDate());
                        currentAuthenticator.setAuthFlag(authFlagInput);
                        authenticatorDao.update(currentAuthenticator);

                        String errMsg = "";
                        UafCmdStatus uafCmdStatus;
                        // flag 3 and 4 lock for 30 and 60 seconds, above that the registration is removed
                        if (authFlagInput <= 2) {

                            // Flags 1 and 2 deny access without a lockout period.
                            uafCmdStatus = UAF_CMD_STATUS_ACCESS_DENIED;
                            errMsg = "您畫出的解鎖圖案已連續錯誤3次，請稍後再試";

                        } else {
                            // UAF_CMD_STATUS_USER_LOCKOUT
                            uafCmdStatus = UAF_CMD_STATUS_USER_LOCKOUT;

                            // A fifth or later lockout removes the saved pattern and deletes the
                            // user's authenticator record, so the user must register again.
                            if (authFlagInput > 4) {

                                try {
                                    // A failure while removing the pattern is ignored, so the
                                    // registration is deleted anyway.
                                    SecureStorage.removeValue(
                                            "CCA_PATTERN", userNameHash);
                                } catch (Exception e) {

                                }
                                // deregister
                                authenticatorDao.deleteByUsername(userName);
                                errMsg = "已達最大錯誤次數，將清除註冊資料，請重新註冊";

                            } else {

                                // Flag 3 gives 30000 / 1000 = 30 seconds and flag 4 gives 60000 /
                                // 1000 = 60 seconds; this number appears only in the message
                                // shown.
                                long blockTimeSec = (authFlagInput == 3 ?
                                                    30000L : 60000L) / 1000L;
                                errMsg = String.format("圖形密碼已鎖定，請於%d秒後稍後再試", blockTimeSec);

                            }
                        }

                        // Cancel and drawing are disabled so that nothing else can run during the
                        // 2000 ms before the result is sent.
                        cancelButton.setEnabled(false);
                        patternView.setEnabled(false);
                        patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        resultView.setText(errMsg);
                        resultView.setTextColor(errorColor);

                        resultView.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The status chosen above is sent only after the delay, so the
                                // message stays visible first.
                                AuthFlow.getInstance().dispatchResult(uafCmdStatus, false, null);
                                dismissAndFinish();
                            }
                        }, 2000);

                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity mActivity = getActivity();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Sets the dialog to 90 percent of the screen width, for example 972 pixels on a 1080
            // pixel wide display, with its height wrapping the content.
            int width = (int) (displayMetrics.widthPixels * 0.90);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Closes this dialog, then the transaction dialog if there is one, then the host activity.
     * Every path that sends a result ends here.
     */
    private void dismissAndFinish() {
        dismiss();
        if (hasTxData)
        {
            txDialog.dismiss();
        }
        activity.finish();
    }

}
