/*
 * Shows the transaction text in a WebView page and lets the user cancel or go on to the pattern
 * check. The text comes from the last text/plain transaction in the arguments; it is
 * base64-decoded and passed to a page script once the page has loaded. Going on opens
 * PatternAuthDialog on top with the same arguments and a reference back to this dialog, so a
 * successful or failed check can close both. The activity field must be set by the opener before
 * the dialog is shown.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

import static tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.List;

import tw.com.zenlatec.authsdk.R;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;
import tw.com.zenlatec.authsdk.to.Transaction;

public class TxDialogFragment extends DialogFragment {

    public WebView webView;
    public Button cancelButton;
    public Button nextButton;

    public List<Transaction> transactions;
    public PatternLockDialogActivity activity;
    /**
     * Lets the anonymous click listener hand this fragment to PatternAuthDialog, since this inside
     * the listener refers to the listener.
     */
    public TxDialogFragment self = this;
    /**
     * Forwarded unchanged to PatternAuthDialog, including hasTxData true, which makes that
     * dialog's cancel return here.
     */
    public Bundle arguments;

    public TxDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.authsdk_authenticator_tx_dialog, container, false);
        webView = view.findViewById(R.id.fingerprint_webview);
        cancelButton = view.findViewById(R.id.cancelBtnTxDialog);
        nextButton = view.findViewById(R.id.nextBtnTxDialog);

        // use the last text/plain content
        String content = null;
        // No break is used, so a later text/plain transaction overwrites an earlier one. If none
        // exist, the page is never loaded.
        for (Transaction transaction : transactions) {
            if (TextUtils.equals("text/plain", transaction.getContentType())) {
                content = transaction.getContent();
            }
        }

        if (!TextUtils.isEmpty(content)) {
            // The content is base64-encoded and decoded to text before display.
            final String decodedText = CryptoHelper.decodeBase64ToString(content);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("file:///android_asset/www/authsdk_transaction_dialog.html");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The script is run only after the page has finished loading, so
                    // callJSParameter exists; the text is escaped by the fingerprint package's
                    // helper before it is placed inside the quoted JavaScript string.
                    view.evaluateJavascript("callJSParameter('" + tw.com.zenlatec.authsdk.authenticator.finger.TxDialogFragment.escapeForJs(decodedText) + "')", null);
                }
            });
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancelling here always sends a cancelled result and closes both this dialog and
                // the host activity.
                AuthFlow.getInstance().dispatchResult(UAF_CMD_STATUS_USER_CANCELLED, false, null);
                TxDialogFragment.this.dismiss();
                activity.finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Create an instance of PatternAuthDialog to display
                PatternAuthDialog fragment = new PatternAuthDialog();
                fragment.setCancelable(false);
                fragment.activity = activity;
                fragment.txDialog = self;

                fragment.setArguments(arguments);
                // Using FragmentManager, launch the Dialog
                fragment.show(getFragmentManager(), "myFragment");
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arguments = getArguments();
        // onCreate runs before onCreateView, so the transaction list is ready when the view is
        // built.
        transactions = (List<Transaction>) getArguments().getSerializable("txData");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity mActivity = getActivity();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Same 90 percent width as PatternAuthDialog, so the two stacked dialogs line up.
            int width = (int) (displayMetrics.widthPixels * 0.90);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
