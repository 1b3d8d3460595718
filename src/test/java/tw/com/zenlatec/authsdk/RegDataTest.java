/*
 * Tests syncRegData, which takes gzip-compressed, Base64url JSON in RegData1's data1 and data2,
 * and tests doDeregistrationByUserName. A complete data1 is stored decompressed for the user, and
 * a no-data marker in both fields is accepted without storing. Incomplete or missing data is
 * refused with distinct status codes. Deregistration by name is checked against the ASM database,
 * the AuthenticatorDao table and the keystore together.
 */
package tw.com.zenlatec.authsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import tw.com.zenlatec.authsdk.asm.db.AsmDatabase;
import tw.com.zenlatec.authsdk.asm.model.AsmRecord;
import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.constants.AuthSDKStatusCode;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.internal.dao.AuthenticatorDao;
import tw.com.zenlatec.authsdk.storage.SecureStorage;
import tw.com.zenlatec.authsdk.storage.database.AuthDatabaseStorage;
import tw.com.zenlatec.authsdk.to.RegData1;
import tw.com.zenlatec.authsdk.to.SyncRegDataRequest;

public class RegDataTest extends SdkTestCase {

    /**
     * Closing the gzip stream at the end of the try block writes its trailer before the bytes are
     * read; reading inside the block would give a truncated stream.
     */
    static String gzipBase64(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    static SyncRegDataRequest request(String username, String data1, String data2) {
        SyncRegDataRequest request = new SyncRegDataRequest();
        request.setUsername(username);
        request.setRegData1(new RegData1());
        request.getRegData1().data1 = data1;
        request.getRegData1().data2 = data2;
        return request;
    }

    @Test
    public void syncRegDataStoresTablesAndRefusesIncompleteOnes() throws Exception {
        // The refused case below drops Tyboxes, so this set of three keys is what a complete data1
        // carries.
        String tables = "{\"Tyboxes\":[[[\"0a\"]]],\"TboxesLast\":[[\"ff\"]],\"MBL\":[[[\"01\"]]]}";
        String permutations = gzipBase64("{\"permutations\":[[\"02\"]]}");
        assertEquals(AuthSDKStatusCode.NO_ERROR, AuthSDK.syncRegData(request("alice", gzipBase64(tables), permutations)));
        // The stored entry's first part is the decompressed data1 text, character for character.
        assertEquals(tables, SecureStorage.loadEntry("alice").getFirst());

        assertEquals(AuthSDKStatusCode.NO_ERROR,
                AuthSDK.syncRegData(request("bob", "ZENLATEC_FIDO_NO_DATA", "ZENLATEC_FIDO_NO_DATA")));
        // The no-data marker in both fields returns NO_ERROR yet leaves no row for that user.
        assertNull(new AuthDatabaseStorage(app).findByUsername("bob"));

        // Without Tyboxes, data1 is refused as invalid, and no row for the user is found
        // afterwards.
        assertEquals(AuthSDKStatusCode.INVALID_ARGUMENT,
                AuthSDK.syncRegData(request("alice", gzipBase64("{\"TboxesLast\":[],\"MBL\":[]}"), permutations)));
        assertNull(new AuthDatabaseStorage(app).findByUsername("alice"));
        // An empty data1 is reported as a missing field, not as invalid.
        assertEquals(AuthSDKStatusCode.MISS_REQUIRED_FIELD, AuthSDK.syncRegData(request("alice", "", permutations)));
    }

    @Test
    public void deregistrationByUserNameRemovesRowsAndKey() throws Exception {
        // The alias uses sha256Base64 of the user name, the form under which deregistration by
        // name finds and deletes the user's key.
        String alias = "RegisterHandler_Alias_" + UafUtil.sha256Base64("carol");
        UafUtil.generateEcKeyPair(alias, 1);
        AsmRecord record = new AsmRecord();
        record.setUsername("carol");
        record.setAaid("006E#0001");
        record.setAppId("https://example.test/facets");
        record.setKeyId("key1");
        record.setAuthenticatorIndex(1);
        record.setCreateTime(new Date());
        new AsmDatabase(app).insert(record);
        AuthenticatorStorage storage = new AuthenticatorStorage();
        storage.setUserName("carol");
        storage.setKeyId("key1");
        storage.setCreateTime(new Date());
        new AuthenticatorDao(app).insert(storage);
        assertNotNull(new AsmDatabase(app).find("carol", "006E#0001"));

        assertEquals(AuthSDKStatusCode.NO_ERROR, AuthSDK.doDeregistrationByUserName("carol"));
        assertNull(new AsmDatabase(app).find("carol", "006E#0001"));
        assertFalse(new AuthenticatorDao(app).existsByUsername("carol"));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertFalse(keyStore.containsAlias(alias));
        // The SDK's own key under Auth_SDK_Alias survives; only the user's key is deleted.
        assertTrue(keyStore.containsAlias("Auth_SDK_Alias"));
    }
}
