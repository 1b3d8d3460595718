/*
 * Base class for the SDK tests. Each test gets Robolectric's application and a fresh AuthFlow, and
 * AuthSDK.close runs afterwards. Helpers make the package look signed with the bundled certificate
 * and make the keyguard secure, with or without biometric permission.
 */
package tw.com.zenlatec.authsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.zenlatec.authsdk.internal.AuthFlow;

/**
 * Runs a test in the started app: Robolectric creates AuthSDKApplication from the manifest, with
 * the AndroidKeyStore and libwhitebox stand-ins in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * The running application, reassigned before each test.
     */
    protected Application app;

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        // One JVM runs many app starts, so the SDK's statics outlive each one: AuthFlow.INSTANCE
        // made its AES key in an earlier test's store. A new AuthFlow makes it as the first one does.
        new AuthFlow();
    }

    @After
    public void closeSdk() {
        // Without close, the next test's initialize would keep the earlier context, as
        // SdkStartTest shows.
        AuthSDK.close();
    }

    /** The installed package's signing certificate: the bundled DER certificate. */
    public static byte[] signingCertificate(Context context) throws Exception {
        // The resource is read whole and then closed; the same bytes serve as the package
        // signature and as the hash input in DiscoverTest.
        try (InputStream in = context.getResources().openRawResource(R.raw.authsdk_pub)) {
            return in.readAllBytes();
        }
    }

    public static void signApp(Application app) throws Exception {
        // Writes into Robolectric's own package info, so later package manager lookups of
        // signatures see this certificate.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(signingCertificate(app))};
    }

    public static void secureDevice(Application app, boolean biometric) {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // The keyguard always becomes secure; biometric only adds the USE_BIOMETRIC permission,
        // and nothing here undoes either.
        if (biometric) {
            shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        }
    }
}
