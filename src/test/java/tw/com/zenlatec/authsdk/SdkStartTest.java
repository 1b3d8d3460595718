/*
 * Tests AuthSDK start-up and small helpers. Robolectric's application is the SDK's own and is set
 * as the SDK context; start-up creates the Auth_SDK_Alias key and stores an AES key and IV in
 * shared preferences. A later initialize has no effect until close.
 */
package tw.com.zenlatec.authsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.security.KeyStore;
import java.util.HashMap;

import org.junit.Test;

import tw.com.zenlatec.authsdk.storage.SecureStorage;

public class SdkStartTest extends SdkTestCase {

    @Test
    public void initializeMakesTheKeysOnceUntilClose() throws Exception {
        assertTrue(app instanceof AuthSDKApplication);
        assertSame(app, AuthSDK.getCONTEXT());
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertTrue(keyStore.containsAlias("Auth_SDK_Alias"));
        SharedPreferences prefs = app.getSharedPreferences("Auth_SDK_KeyStore_SharedPreferences", 0);
        assertTrue(prefs.contains("SecureStorage_AES_Key") && prefs.contains("SecureStorage_AES_IV"));

        ContextWrapper other = new ContextWrapper(app);
        // The SDK is still initialized with app, so this call changes nothing.
        AuthSDK.initialize(other);
        assertSame(app, AuthSDK.getCONTEXT());
        AuthSDK.close();
        // After close, the next initialize takes its context; this is why SdkTestCase closes after
        // each test.
        AuthSDK.initialize(other);
        assertSame(other, AuthSDK.getCONTEXT());
    }

    @Test
    public void secureStringsRoundTripPerUser() throws Exception {
        SecureStorage.writeSecureString("CCA_PATTERN", "alice", "12369");
        assertEquals("12369", SecureStorage.readSecureString("CCA_PATTERN", "alice"));
        assertTrue(SecureStorage.hasValue("CCA_PATTERN", "alice"));
        // A user never written has no value, so reading it throws instead of returning something
        // empty.
        assertThrows(Exception.class, () -> SecureStorage.readSecureString("CCA_PATTERN", "bob"));
    }

    @Test
    public void configAndHelpers() {
        HashMap<String, Object> config = new HashMap<>();
        config.put("dev", true);
        AuthSDK.setConfigMap(config);
        // A null map is ignored, and the map set before stays in place.
        AuthSDK.setConfigMap(null);
        assertSame(config, AuthSDK.getConfigMap());
        assertEquals("1.2.1", AuthSDK.getRunningSDKVersion());
        assertEquals("生物辨識驗證", AuthSDK.getTranslation("biometry"));
        assertEquals("圖形密碼驗證", AuthSDK.getTranslation("pattern"));
        // A type without a translation gives an empty string.
        assertEquals("", AuthSDK.getTranslation("face"));
        assertTrue(AuthSDK.getDeviceModelName().length() > 0);
        assertTrue(AuthSDK.networkConnected());
    }
}
