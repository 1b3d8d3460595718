/*
 * Shows the transactions to be confirmed in a WebView dialog before the biometric prompt starts.
 * It reads the "txData" and "isRegister" arguments set by FingerprintActivity and casts its host
 * to that class. The next button calls the host's authenticate(), and the dialog stays open until
 * the host closes it after a result. The cancel button dispatches a user-cancelled result to
 * AuthFlow and closes both the dialog and the activity.
 */
package tw.com.zenlatec.authsdk.authenticator.finger;

import android.app.Dialog;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import tw.com.zenlatec.authsdk.R;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;
import tw.com.zenlatec.authsdk.to.Transaction;

public class TxDialogFragment extends DialogFragment {
    public WebView webView;
    public Button cancelButton;
    public Button nextButton;
    public List<Transaction> transactions;
    public Bundle arguments;

    /**
     * Closes this dialog and then the host activity; each caller dispatches its result to AuthFlow
     * before calling this.
     */
    private void dismissAndFinish() {
        dismiss();
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the next button's error path can read the "isRegister" flag.
        arguments = getArguments();
        transactions = (List<Transaction>) getArguments().getSerializable("txData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.authsdk_authenticator_tx_dialog, container, false);
        webView = view.findViewById(R.id.fingerprint_webview);
        cancelButton = view.findViewById(R.id.cancelBtnTxDialog);
        nextButton = view.findViewById(R.id.nextBtnTxDialog);
        String decoded = null;
        // Only text/plain entries count, and a later one overwrites an earlier one; for
        // [text/plain A, image/png B, text/plain C] the dialog shows C.
        for (Transaction transaction : transactions) {
            if (TextUtils.equals("text/plain", transaction.getContentType())) {
                decoded = transaction.getContent();
            }
        }

        // When there is no text/plain content, the page is never loaded, but both buttons still
        // work.
        if (!TextUtils.isEmpty(decoded)) {
            // The content is Base64-encoded text and is decoded once here, before the page is
            // loaded.
            final String decodedFinal = CryptoHelper.decodeBase64ToString(decoded);
            // JavaScript is needed because the text is handed to the page's callJSParameter
            // function.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("file:///android_asset/www/authsdk_transaction_dialog.html");
            webView.setWebViewClient(new WebViewClient() {
                // Runs after the bundled page has finished loading, so callJSParameter is defined
                // when it is invoked.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Escaping keeps quotes, backslashes and line breaks from ending the
                    // single-quoted literal early; evaluateJavascript runs the script as written,
                    // where a javascript: URL would first percent-decode it.
                    view.evaluateJavascript("callJSParameter(" + "'" + escapeForJs(decodedFinal) + "'" + ")", null);
                }
            });
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthFlow.getInstance().dispatchResult(UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED, false, null);
                dismissAndFinish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the biometric prompt while this dialog stays shown; the host dismisses it
                // after the prompt reports a result.
                try {
                    ((FingerprintActivity) getActivity()).authenticate();
                } catch (KeyPermanentlyInvalidatedException e) {
                    // The permanently invalidated key case is handled first because it is a
                    // subclass of the exceptions caught below.
                    AuthFlow.getInstance().dispatchResult(UafCmdStatus.UAF_CMD_STATUS_KEY_DISAPPEARED_PERMANENTLY, arguments.getBoolean("isRegister"), null);
                    dismissAndFinish();
                } catch (Exception e) {
                    AuthFlow.getInstance().dispatchResult(UafCmdStatus.UAF_CMD_STATUS_ERR_UNKONW, false, null);
                    dismissAndFinish();
                }
            }
        });

        return view;
    }

    // Escapes text placed inside a single-quoted JavaScript string literal
    public static String escapeForJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first; otherwise the backslash added before a quote would
        // itself be doubled. Example: a\b'c becomes a\\b\'c, whereas escaping the quote first
        // would give a\\b\\'c, where \\ is an escaped backslash and the quote ends the literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // The dialog window is sized to 90% of the screen width, truncated to whole pixels
            // (1080 px gives 972), with its height fitting the content.
            int width = (int) (displaymetrics.widthPixels * 0.9);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
