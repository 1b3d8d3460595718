/*
 * Tests two device-facing lookups of AuthSDK against the package and keyguard state that
 * SdkTestCase sets up through Robolectric. One is the facet ID derived from the signing
 * certificate; the other is the discover data, whose authenticator list depends on keyguard
 * security and biometric permission.
 */
package tw.com.zenlatec.authsdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

import tw.com.zenlatec.authsdk.constants.AuthSDKStatusCode;
import tw.com.zenlatec.authsdk.to.GetFacetIdResponse;

public class DiscoverTest extends SdkTestCase {

    @Test
    public void facetIdIsTheHashOfTheSigningCertificate() throws Exception {
        // An unsigned package has no certificate to hash, so the facet ID lookup answers UNKNOWN.
        assertEquals(AuthSDKStatusCode.UNKNOWN, AuthSDK.getFacetId().getStatusCode());

        signApp(app);
        GetFacetIdResponse response = AuthSDK.getFacetId();
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signingCertificate(app));
        assertEquals(AuthSDKStatusCode.NO_ERROR, response.getStatusCode());
        // The expected value is built independently: SHA-1 over the bundled DER bytes, encoded as
        // Base64 without padding, behind the apk-key-hash prefix.
        assertEquals("android:apk-key-hash:" + Base64.getEncoder().withoutPadding().encodeToString(sha1), response.getFacetId());
    }

    /**
     * Parses the discover JSON anew on each call, so every call reflects the device state set just
     * before it.
     */
    static JsonArray authenticators() {
        JsonObject data = JsonParser.parseString(AuthSDK.discover().getDiscoverData()).getAsJsonObject();
        return data.getAsJsonArray("availableAuthenticators");
    }

    @Test
    public void discoverListsWhatTheKeyguardAndBiometricsAllow() {
        // With no secure keyguard the list is empty; a secure keyguard lists one authenticator
        // with userVerification 128, and granting biometric permission raises it to 130.
        assertEquals(0, authenticators().size());

        secureDevice(app, false);
        assertEquals(128L, authenticators().get(0).getAsJsonObject().get("userVerification").getAsLong());

        secureDevice(app, true);
        JsonObject authenticator = authenticators().get(0).getAsJsonObject();
        assertEquals(130L, authenticator.get("userVerification").getAsLong());
        assertEquals("006E#0001", authenticator.get("aaid").getAsString());
    }
}
