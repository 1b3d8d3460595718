/*
 * Runs pattern registration in two steps: the first drawing is checked for length and, if enabled,
 * for reuse of the previous pattern, and a second drawing must match it. The match is saved under
 * CCA_PATTERN for the user's hash before an OK result goes to AuthFlow. firstPattern holds the
 * state between the steps, and the submit button either resets to the first step or cancels. Every
 * result passed to AuthFlow here uses true as the second argument.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_ERR_UNKONW;
import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_OK;
import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import tw.com.zenlatec.authsdk.R;
import tw.com.zenlatec.authsdk.constants.SDKConstants;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.storage.SecureStorage;

public class PatternLockActivity extends Activity {

    public MaterialLockView patternView;
    /**
     * An empty value means the user is on the first drawing; any other value is the pattern
     * waiting for confirmation.
     */
    public String firstPattern = "";
    public TextView resultView;
    public ColorStateList resultTextColor;
    public int errorColor;
    public Button submitButton;
    public String userNameHash;
    public TextView titleView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Going back reports a cancellation, so the waiting flow gets a result.
        AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_USER_CANCELLED, true, null);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authsdk_patternlock_view);

        patternView = findViewById(R.id.pattern);
        resultView = findViewById(R.id.patternResult);
        resultTextColor = resultView.getTextColors();
        errorColor = ContextCompat.getColor(getBaseContext(), R.color.colorRed);
        submitButton = findViewById(R.id.submitButton);
        titleView = findViewById(R.id.patternTitle);

        Intent intent = this.getIntent();
        userNameHash = intent.getStringExtra("userNameHashStr");
        String userNameDisplay = intent.getStringExtra("userNameDisplayStr");
        titleView.setText(SecurityUtils.replacePlaceholder(
                getString(R.string.zenlatec_fido_pattern_reg_title), userNameDisplay));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button currentBtn = (Button) v;

                // Once a first pattern exists the button acts as a reset: it clears the pending
                // pattern and restores the first-step text, and no result is sent.
                if (!firstPattern.isEmpty()) {

                    currentBtn.setText(R.string.zenlatec_fido_pattern_button_text_next_setting);
                    resultView.setText(R.string.zenlatec_fido_pattern_reg_info);
                    resultView.setTextColor(resultTextColor);

                    firstPattern = "";
                    patternView.clearPattern();
                } else {

                    AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_USER_CANCELLED, true, null);
                    finish();

                }
            }
        });

        patternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<MaterialLockView.PatternCell> cells, String pattern) {
                if (firstPattern.isEmpty()) {

                    // Rejects patterns whose string is shorter than 6 or longer than 16
                    // characters, for example a 4-character string, and keeps the user on the
                    // first step.
                    if (pattern.length() < 6 || pattern.length() > 16) {
                        patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        resultView.setText(R.string.zenlatec_fido_pattern_reg_info_error);
                        resultView.setTextColor(errorColor);
                        return;
                    }

                    boolean checkSame = false;
                    String oldPattern = null;
                    try {
                        // Reuse is checked only when a previous pattern is stored under
                        // CCA_PREV_PATTERN and the check_pattern_reused resource equals
                        // SDKConstants.VALUE_Y; otherwise any valid pattern is accepted.
                        if (SecureStorage.hasValue(
                                "CCA_PREV_PATTERN", userNameHash)) {
                            oldPattern = SecureStorage.readSecureString(
                                    "CCA_PREV_PATTERN", userNameHash);
                            if (TextUtils.equals(SDKConstants.VALUE_Y, getString(R.string.zenlatec_fido_check_pattern_reused))) {
                                if (TextUtils.equals(pattern, oldPattern)) {
                                    checkSame = true;
                                }
                            }

                            if (checkSame) {
                                patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                                resultView.setText(R.string.zenlatec_fido_pattern_reg_reused_error);
                                resultView.setTextColor(errorColor);
                                return;
                            }

                        }

                        // The first pattern is kept only in memory; nothing is written until the
                        // confirmation matches.
                        firstPattern = pattern;
                        resultView.setText(R.string.zenlatec_fido_pattern_reg_info_confirm);
                        submitButton.setText(R.string.zenlatec_fido_pattern_button_text_cancel);
                        resultView.setTextColor(resultTextColor);
                        patternView.clearPattern();
                    } catch (Exception e) {
                        AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_ERR_UNKONW, true, null);
                        finish();

                    }
                } else {
                    if (pattern.equals(firstPattern)) {

                        patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                        resultView.setText(R.string.zenlatec_fido_pattern_result_text_success);
                        resultView.setTextColor(resultTextColor);
                        try {
                            // The pattern is written before OK is sent; if writing fails, an
                            // unknown error is reported instead and the OK is never sent.
                            SecureStorage.writeSecureString(
                                    "CCA_PATTERN", userNameHash, pattern);
                        } catch (Exception e) {
                            AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_ERR_UNKONW, true, null);
                            finish();
                            return;
                        }
                        patternView.clearPattern();

                        AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_OK, true, null);
                        finish();
                    } else {

                        // On a mismatch firstPattern is kept, so the user can try the confirmation
                        // again or use the button to start over.
                        patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        resultView.setText(R.string.zenlatec_fido_pattern_reg_info_confirm_error);
                        resultView.setTextColor(errorColor);
                    }
                }
            }
        });
    }

}
