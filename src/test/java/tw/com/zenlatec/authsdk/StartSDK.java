/*
 * Prints the started SDK's version, context package name, facet ID and discover JSON; it asserts
 * nothing, so it fails only if one of these calls throws.
 */
package tw.com.zenlatec.authsdk;

import org.junit.Test;

/**
 * The start: Robolectric, the host, creates AuthSDKApplication from the manifest (with the
 * AndroidKeyStore and libwhitebox stand-ins), and this prints what the started SDK answers on a
 * device with a secure keyguard, biometric permission and a signed package.
 * Run with: mvn -B test -Dtest=StartSDK
 */
public class StartSDK extends SdkTestCase {

    @Test
    public void start() throws Exception {
        // Signing comes first, because an unsigned package gets no facet ID.
        signApp(app);
        secureDevice(app, true);
        System.out.println("AuthSDK " + AuthSDK.getRunningSDKVersion() + " started in " + AuthSDK.getCONTEXT().getPackageName());
        System.out.println("facetId: " + AuthSDK.getFacetId().getFacetId());
        System.out.println("discover: " + AuthSDK.discover().getDiscoverData());
    }
}
