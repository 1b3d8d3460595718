/*
 * Entry point for pattern authentication. It refuses with a lockout result while the stored auth
 * flag is within its waiting period. Otherwise it opens either the transaction dialog or the
 * pattern dialog directly. The user fields from the intent are copied into fragment arguments, and
 * the activity reference is given to the fragment so that dialogs can finish it.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.internal.dao.AuthenticatorDao;
import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.crypto.SyncedClock;
import tw.com.zenlatec.authsdk.to.Transaction;

public class PatternLockDialogActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        // The txDataBundle extra is expected on every launch; only the list inside it may be null
        // or empty.
        Bundle data = intent.getBundleExtra("txDataBundle");
        List<Transaction> transactions =
                (List<Transaction>) data.getSerializable("txData");

        DialogFragment newFragment = null;
        Bundle arguments = new Bundle();

        String userName = intent.getStringExtra("userName");
        arguments.putString("userName",userName);

        String userNameHashStr = intent.getStringExtra("userNameHashStr");
        arguments.putString("userNameHashStr",userNameHashStr);

        String userNameDisplayStr = intent.getStringExtra("userNameDisplayStr");
        arguments.putString("userNameDisplayStr", userNameDisplayStr);

        AuthenticatorDao authenticatorDao = new AuthenticatorDao(AuthSDK.getCONTEXT());
        AuthenticatorStorage currentAuthenticator = authenticatorDao.findByUsername(userName);

        Date now = SyncedClock.getInstance().getDate();
        // The lockout window is measured from the auth date that PatternAuthDialog saves when it
        // raises the flag.
        Date authDate = currentAuthenticator.getAuthDate();

        // flag 3 blocks for 30 seconds, flag 4 for 60 seconds
        if ((currentAuthenticator.getAuthFlag() == 3 &&
                (now.getTime() - authDate.getTime()) < 30000L) ||
                (currentAuthenticator.getAuthFlag() == 4 &&
                        (now.getTime() - authDate.getTime()) < 60000L)) {

            // For example, with flag 3 and an auth date 10000 ms ago, 10000 < 30000, so lockout is
            // reported and no dialog opens; after 30000 ms the dialog opens normally.
            AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_USER_LOCKOUT, false, null);
            this.finish();
            return;
        }

        // Create the fragment and show it as a dialog.
        if (transactions != null && !transactions.isEmpty()) {
            arguments.putSerializable("txData", (Serializable) transactions);
            arguments.putBoolean("hasTxData", true);

            newFragment = new TxDialogFragment();
            newFragment.setCancelable(false);
            ((TxDialogFragment) newFragment).activity = PatternLockDialogActivity.this;
        } else {
            arguments.putBoolean("hasTxData", false);

            newFragment = new PatternAuthDialog();
            newFragment.setCancelable(false);
            ((PatternAuthDialog) newFragment).activity = PatternLockDialogActivity.this;
        }
        // Both branches share one arguments bundle, so the user fields and hasTxData reach
        // whichever dialog opens.
        newFragment.setArguments(arguments);
        newFragment.show(getFragmentManager(), "myFragment");
    }
}
