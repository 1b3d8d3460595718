/*
 * A test calls startRegistration or startAuthentication, which builds a request for the user,
 * starts AuthFlow with it and then puts in a handler that only records status codes. open then
 * creates the activity from the intent that start left behind. draw, shown, idle and idleFor feed
 * the screen input and run the main looper's queued work. A start call must come before open,
 * because open takes the next started intent. The recorded codes land in dispatched, one list per
 * test instance.
 */
package tw.com.zenlatec.authsdk.authenticator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import tw.com.zenlatec.authsdk.SdkTestCase;
import tw.com.zenlatec.authsdk.authenticator.pattern.MaterialLockView;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.handlers.RegisterHandler;
import tw.com.zenlatec.authsdk.handlers.SignHandler;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;
import tw.com.zenlatec.authsdk.message.RegisterRequest;
import tw.com.zenlatec.authsdk.message.RegisterResponse;
import tw.com.zenlatec.authsdk.message.SignRequest;
import tw.com.zenlatec.authsdk.message.SignResponse;
import tw.com.zenlatec.authsdk.to.Transaction;

/**
 * Starts an authenticator screen the way the ASM does (AuthFlow's start methods), opens the intent
 * it started, and records what the screen dispatches to AuthFlow.
 */
public abstract class ScreenTestCase extends SdkTestCase {
    /**
     * Filled by the handlers that the start methods put in, one status code per message, in the
     * order the messages arrive.
     */
    protected final List<UafCmdStatus> dispatched = new ArrayList<>();

    /**
     * Runs every task already due on the main looper, such as posts the screen makes after input;
     * the clock does not move.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper clock by millis and runs whatever becomes due on the way, for work
     * the screen posts with a delay.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Hands a drawing to the screen as the view does when the finger lifts.
    protected static void draw(MaterialLockView view, String pattern) {
        // Calls the listener directly with an empty cell list, so no touch handling runs and only
        // the pattern string carries the drawing.
        view.onPatternListener.onPatternDetected(new ArrayList<>(), pattern);
        idle();
    }

    /**
     * Gives the same value the start methods put in a request's userNameHashStr.
     */
    protected static String hash(String userName) throws Exception {
        return UafUtil.sha256Base64(userName);
    }

    protected <T extends Activity> T open(Class<T> activityClass) {
        // Takes and removes the oldest intent the application started; if none was started this is
        // null and the next line throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Compares class names so that a wrong screen fails with the component it actually
        // started.
        if (!intent.getComponent().getClassName().equals(activityClass.getName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        // setup() runs create, start, post-create, resume and visible with the started intent, and
        // idle() then runs what those callbacks posted.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    // The fragment the pattern dialog activity shows once its pending transactions have run.
    @SuppressWarnings("unchecked")
    protected static <T extends android.app.Fragment> T shown(Activity activity) {
        // A commit still pending would leave findFragmentByTag returning null, so pending
        // transactions are run first.
        activity.getFragmentManager().executePendingTransactions();
        // The unchecked cast is to the caller's type: a fragment of another type fails with
        // ClassCastException where the result is assigned, and no fragment under this tag gives
        // null.
        return (T) activity.getFragmentManager().findFragmentByTag("myFragment");
    }

    protected void startRegistration(String userName, int authenticatorIndex) throws Exception {
        RegisterRequest request = new RegisterRequest();
        request.setUserName(userName);
        request.setUserNameHashStr(hash(userName));
        request.setDisplayName("Alice");
        request.setAuthenticatorIndex(authenticatorIndex);
        AuthFlow.getInstance().startRegistration(request, null);
        // Assigned after startRegistration, so it replaces whatever handler that call left in the
        // field, and it only records each response's status code.
        AuthFlow.getInstance().registerHandler = new RegisterHandler(request, "006E#0001", null) {
            @Override
            public void handleMessage(Message msg) {
                dispatched.add(((RegisterResponse) msg.obj).getStatusCode());
            }
        };
    }

    protected void startAuthentication(String userName, int authenticatorIndex, String transactionText) throws Exception {
        SignRequest request = new SignRequest();
        request.setUserName(userName);
        request.setUserNameHashStr(hash(userName));
        request.setDisplayName("Alice");
        request.setAuthenticatorIndex(authenticatorIndex);
        // With null text the request's transactions are left unset.
        if (transactionText != null) {
            Transaction transaction = new Transaction();
            transaction.setContentType("text/plain");
            // The UTF-8 bytes go out as unpadded base64url on one line, so "hi" becomes "aGk".
            transaction.setContent(Base64.encodeToString(transactionText.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            // Wrapped in an ArrayList because List.of alone is immutable.
            request.setTransactions(new ArrayList<>(List.of(transaction)));
        }
        AuthFlow.getInstance().startAuthentication(request, null);
        // As in startRegistration, this is set after the start call and records only status codes.
        AuthFlow.getInstance().authHandler = new SignHandler(request, "006E#0001", null) {
            @Override
            public void handleMessage(Message msg) {
                dispatched.add(((SignResponse) msg.obj).getStatusCode());
            }
        };
    }
}
