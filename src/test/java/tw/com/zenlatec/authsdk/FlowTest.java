/*
 * Drives AuthSDK's public registration, authentication, deregistration, policy and sync calls end
 * to end. Each test starts from a signed package, a secure keyguard, a TrustedFacetServer listing
 * this app's facet ID, and the dev config; appId is that server's facets URL and goes into every
 * request header that request builds. Results arrive through the shared callback, which records
 * successes and error codes in order. storeRegistration writes the key, rows and pattern that a
 * finished registration leaves, so authentication, deregistration and sync can run without the
 * registration screens.
 */
package tw.com.zenlatec.authsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;

import facetserver.TrustedFacetServer;
import tw.com.zenlatec.authsdk.asm.db.AsmDatabase;
import tw.com.zenlatec.authsdk.asm.model.AsmRecord;
import tw.com.zenlatec.authsdk.authenticator.ScreenTestCase;
import tw.com.zenlatec.authsdk.authenticator.finger.FingerprintActivity;
import tw.com.zenlatec.authsdk.authenticator.pattern.PatternAuthDialog;
import tw.com.zenlatec.authsdk.authenticator.pattern.PatternLockActivity;
import tw.com.zenlatec.authsdk.authenticator.pattern.PatternLockDialogActivity;
import tw.com.zenlatec.authsdk.authenticator.pattern.TxDialogFragment;
import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.constants.AuthSDKStatusCode;
import tw.com.zenlatec.authsdk.constants.AuthenticatorInfoStatusCode;
import tw.com.zenlatec.authsdk.crypto.JsonUtil;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.internal.dao.AuthenticatorDao;
import tw.com.zenlatec.authsdk.message.RawKeyHandle;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;
import tw.com.zenlatec.authsdk.storage.SecureStorage;
import tw.com.zenlatec.authsdk.to.AuthSDKCallback;
import tw.com.zenlatec.authsdk.to.DoAuthReq;
import tw.com.zenlatec.authsdk.to.DoRegReq;
import tw.com.zenlatec.authsdk.to.GetSupportedAuthenticatorResponse;
import tw.com.zenlatec.authsdk.to.PushAuthenticatorVo;
import tw.com.zenlatec.authsdk.to.SyncServerData;
import tw.com.zenlatec.authsdk.transfer.KHAccessToken;

/**
 * The public flows of AuthSDK as an app calls them, on UAF 1.1 requests, with the trusted-facet
 * list served by the stand-in server.
 */
public class FlowTest extends ScreenTestCase {
    /**
     * Policy fragment that accepts only the aaid the SDK reports in discover, so the SDK's own
     * authenticator matches.
     */
    static final String ACCEPT_OURS = "\"accepted\":[[{\"aaid\":[\"006E#0001\"]}]]";

    String facetId;
    TrustedFacetServer server;
    String appId;
    final List<String> successes = new ArrayList<>();
    final List<AuthSDKStatusCode> errors = new ArrayList<>();
    /**
     * Appends each outcome to successes or errors, so tests can compare whole lists and check both
     * what the caller heard and how many times.
     */
    final AuthSDKCallback<String> callback = new AuthSDKCallback<String>() {
        @Override
        public void onSuccess(String result) {
            successes.add(result);
        }

        @Override
        public void onError(AuthSDKStatusCode statusCode) {
            errors.add(statusCode);
        }
    };

    /**
     * Order matters: signing must come before getFacetId, and the server must list that facet ID
     * before any request names its URL as appID. The dev config stays on for every test unless one
     * replaces it.
     */
    @Before
    public void serveFacets() throws Exception {
        signApp(app);
        secureDevice(app, false);
        facetId = AuthSDK.getFacetId().getFacetId();
        server = new TrustedFacetServer(List.of(facetId));
        appId = server.url("/facets");
        HashMap<String, Object> config = new HashMap<>();
        config.put("dev", true);
        AuthSDK.setConfigMap(config);
    }

    /**
     * Closes whichever server is current, including the replacement that
     * registrationOfAnUntrustedAppStopsBeforeAnyScreen opens.
     */
    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Builds a one-element UAF 1.1 message array with a fixed serverData and splices body in raw
     * after the header's closing brace and comma. body must therefore be bare object members, for
     * example "\"challenge\":\"c1\"" gives [{"header":{...},"challenge":"c1"}].
     */
    static String request(String op, String appId, String body) {
        return "[{\"header\":{\"upv\":{\"major\":1,\"minor\":1},\"op\":\"" + op + "\",\"appID\":\"" + appId
                + "\",\"serverData\":\"sd\"}," + body + "}]";
    }

    /**
     * policy is the inner members of the policy object: ACCEPT_OURS alone, or followed by a comma
     * and a disallowed list.
     */
    String registration(String policy) {
        return request("Reg", appId, "\"challenge\":\"c1\",\"username\":\"alice\",\"policy\":{" + policy + "}");
    }

    /**
     * verification selects the screen the registration opens: pattern opens PatternLockActivity
     * and biometry opens FingerprintActivity, as the tests below show.
     */
    DoRegReq doRegReq(String verification) {
        DoRegReq req = new DoRegReq();
        req.setReq(registration(ACCEPT_OURS));
        req.setUserVerification(verification);
        req.setDisplayName("Alice");
        return req;
    }

    @Test
    public void trustedFacetsComeFromTheAppIdUrl() throws Exception {
        assertTrue(AuthSDK.checkTrustedFacetId(appId, facetId));
        // The /redirect/authorized path reaches the same list through a redirect the SDK follows,
        // unlike the bare /redirect used in pushSyncRemovesTheListedAuthenticators.
        assertTrue(AuthSDK.checkTrustedFacetId(server.url("/redirect/authorized"), facetId));
        assertFalse(AuthSDK.checkTrustedFacetId(appId, "android:apk-key-hash:other"));
        // An empty appID passes the check for this app's facet ID.
        assertTrue(AuthSDK.checkTrustedFacetId("", facetId));
    }

    /**
     * Stores a pattern registration of alice the way RegisterHandler and RegisterCallback do, and
     * returns its key ID.
     */
    String storeRegistration() throws Exception {
        String userHash = hash("alice");
        // The key pair goes under the alias that authentication signs with and deregistration
        // deletes; authenticationSignsWithTheUsersKey verifies against its certificate.
        UafUtil.generateEcKeyPair("RegisterHandler_Alias_" + userHash, 1);
        String asmToken = SecurityUtils.generateRandomToken();
        KHAccessToken khAccessToken = new KHAccessToken();
        khAccessToken.setAppId(appId);
        khAccessToken.setCallerId(facetId);
        khAccessToken.setAsmToken(asmToken);
        RawKeyHandle rawKeyHandle = new RawKeyHandle();
        rawKeyHandle.setUserName("alice");
        // The handle carries a SHA-256 digest of the access token JSON, not the token itself; the
        // same appID, caller ID and asmToken go into the ASM record below.
        rawKeyHandle.setKhAccessToken(UafUtil.sha256Base64(JsonUtil.toJson(khAccessToken)));
        AuthFlow authFlow = AuthFlow.getInstance();
        // Encrypted with the AES key and IV that the SDK keeps wrapped under Auth_SDK_Alias,
        // unwrapped here the same way, so the handle is readable with the SDK's own key; the
        // record stores it as hex.
        byte[] keyHandle = CryptoHelper.encryptAesGcm(JsonUtil.toJson(rawKeyHandle).getBytes(StandardCharsets.UTF_8),
                CryptoHelper.unwrapKey("Auth_SDK_Alias", authFlow.getAesKeyAlias()), CryptoHelper.unwrapKey("Auth_SDK_Alias", authFlow.getAesIv()));

        String keyId = SecurityUtils.generateRandomToken();
        AuthenticatorStorage storage = new AuthenticatorStorage();
        storage.setKeyId(keyId);
        storage.setUserName("alice");
        // The counter starts at 1; authenticationSignsWithTheUsersKey expects 2 after one
        // successful authentication.
        storage.setSignCounter(1);
        storage.setCreateTime(new Date());
        new AuthenticatorDao(app).insert(storage);

        AsmRecord record = new AsmRecord();
        record.setUsername("alice");
        record.setAaid("006E#0001");
        record.setCallerId(facetId);
        record.setAppId(appId);
        record.setKeyHandle(CryptoHelper.toHex(keyHandle));
        record.setKeyId(keyId);
        record.setAsmToken(asmToken);
        record.setAuthenticatorIndex(1);
        record.setCreateTime(new Date());
        new AsmDatabase(app).insert(record);
        // The pattern is stored under the user's hash; 123456 is what the authentication tests
        // draw.
        SecureStorage.writeSecureString("CCA_PATTERN", userHash, "123456");
        return keyId;
    }

    @Test
    public void policyChecksSupportEnrolmentAndVersion() throws Exception {
        GetSupportedAuthenticatorResponse supported = AuthSDK.getSupportedAuthenticator(registration(ACCEPT_OURS));
        assertEquals(AuthSDKStatusCode.NO_ERROR, supported.getStatusCode());
        assertEquals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE, supported.getAuthenticatorStatusCode());
        // Only pattern is offered, because the setup grants no biometric permission.
        assertEquals(List.of("pattern"), supported.getUserVerifications());
        assertEquals(AuthSDKStatusCode.NO_ERROR, AuthSDK.checkPolicy(registration(ACCEPT_OURS), "alice", true));

        String keyId = storeRegistration();
        // Disallowing this aaid together with the stored keyID makes the status USER_ENROLLED
        // instead of supported, and the response carries that keyID.
        String enrolled = registration(ACCEPT_OURS + ",\"disallowed\":[{\"aaid\":[\"006E#0001\"],\"keyIDs\":[\"" + keyId + "\"]}]");
        supported = AuthSDK.getSupportedAuthenticator(enrolled);
        assertEquals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_USER_ENROLLED, supported.getAuthenticatorStatusCode());
        assertEquals(keyId, supported.getKeyID());
        assertEquals(AuthSDKStatusCode.USER_HAS_ENROLLED, AuthSDK.checkPolicy(enrolled, "alice", true));

        // The same request at UAF 1.0 is refused on version alone.
        String v10 = registration(ACCEPT_OURS).replace("\"minor\":1", "\"minor\":0");
        assertEquals(AuthSDKStatusCode.UNSUPPORTED_VERSION, AuthSDK.getSupportedAuthenticator(v10).getStatusCode());
    }

    @Test
    public void patternRegistrationStopsAtTheHiddenAttestationKey() throws Exception {
        AuthSDK.doRegistration(doRegReq("pattern"), callback);
        PatternLockActivity activity = open(PatternLockActivity.class);
        // The first drawing sets the pattern and the second confirms it.
        draw(activity.patternView, "123456");
        draw(activity.patternView, "123456");

        assertEquals("123456", SecureStorage.readSecureString("CCA_PATTERN", hash("alice")));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertTrue(keyStore.containsAlias("RegisterHandler_Alias_" + hash("alice")));
        // The pattern and the user's key survive, yet the caller gets a single UNKNOWN error, no
        // success, and no ASM record is written.
        assertEquals(List.of(AuthSDKStatusCode.UNKNOWN), errors);
        assertTrue(successes.isEmpty());
        assertNull(new AsmDatabase(app).find("alice", "006E#0001"));
    }

    @Test
    public void fingerprintRegistrationStopsAtTheHiddenAttestationKey() throws Exception {
        // The biometric permission lets a biometry registration open FingerprintActivity; even a
        // successful prompt still ends in the single UNKNOWN error.
        secureDevice(app, true);
        AuthSDK.doRegistration(doRegReq("biometry"), callback);
        open(FingerprintActivity.class);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(List.of(AuthSDKStatusCode.UNKNOWN), errors);
    }

    @Test
    public void registrationOfAnUntrustedAppStopsBeforeAnyScreen() throws Exception {
        // Replaces the server with one that lists a different facet ID, so this app is untrusted
        // for the new appID.
        server.close();
        server = new TrustedFacetServer(List.of("android:apk-key-hash:other"));
        appId = server.url("/facets");
        AuthSDK.doRegistration(doRegReq("pattern"), callback);
        assertEquals(List.of(AuthSDKStatusCode.NO_TRUSTED_APP), errors);
        // NO_TRUSTED_APP comes back and no activity was started, so the trust check runs before
        // any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    DoAuthReq doAuthReq(boolean withTransaction) {
        String transaction = Base64.encodeToString("Pay 100 to Bob".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        DoAuthReq req = new DoAuthReq();
        // When withTransaction is false the transaction member is left out entirely, not sent
        // empty.
        req.setReq(request("Auth", appId, "\"challenge\":\"c2\",\"policy\":{" + ACCEPT_OURS + "}"
                + (withTransaction ? ",\"transaction\":[{\"contentType\":\"text/plain\",\"content\":\"" + transaction + "\"}]" : "")));
        req.setUserName("alice");
        req.setDisplayName("Alice");
        return req;
    }

    @Test
    public void authenticationSignsWithTheUsersKey() throws Exception {
        storeRegistration();
        AuthSDK.doAuthentication(doAuthReq(true), callback);
        // With a transaction, the dialog activity first shows TxDialogFragment; its next button
        // swaps in the PatternAuthDialog where the stored pattern is drawn.
        PatternLockDialogActivity activity = open(PatternLockDialogActivity.class);
        ((TxDialogFragment) shown(activity)).nextButton.performClick();
        draw(((PatternAuthDialog) shown(activity)).patternView, "123456");

        assertEquals(List.of(), errors);
        JsonObject response = JsonParser.parseString(successes.get(0)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Auth", response.getAsJsonObject("header").get("op").getAsString());
        byte[] message = Base64.decode(response.getAsJsonArray("assertions").get(0).getAsJsonObject().get("assertion").getAsString(), Base64.URL_SAFE);
        // The length in bytes 6 and 7 is little-endian and counts only the block's contents, so 4
        // is added for the block's own tag and length bytes, which are part of the signed data.
        // The signature follows after four more header bytes. For example, bytes 0x40,0x01 give
        // 320, signedLength 324, signed data at 4..327 and the signature from 332 to the end.
        int signedLength = 4 + ((message[6] & 0xff) | (message[7] & 0xff) << 8);
        byte[] signedData = Arrays.copyOfRange(message, 4, 4 + signedLength);
        byte[] signature = Arrays.copyOfRange(message, 4 + signedLength + 4, message.length);

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        // Verifying with the public key of the entry that storeRegistration made proves the SDK
        // signed with the user's key.
        verifier.initVerify(keyStore.getCertificate("RegisterHandler_Alias_" + hash("alice")).getPublicKey());
        verifier.update(signedData);
        assertTrue(verifier.verify(signature));
        // The confirmed transaction switches the assertion to mode 2.
        assertEquals(2, signedData[4 + 4 + 9 + 4 + 2]);
        assertEquals(2, new AuthenticatorDao(app).findByUsername("alice").getSignCounter());

        // Without the user's key the signing fails, and the caller hears it once.
        keyStore.deleteEntry("RegisterHandler_Alias_" + hash("alice"));
        AuthSDK.doAuthentication(doAuthReq(false), callback);
        draw(((PatternAuthDialog) shown(open(PatternLockDialogActivity.class))).patternView, "123456");
        // Without a transaction the pattern dialog opens directly, with no TxDialogFragment first.
        assertEquals(List.of(AuthSDKStatusCode.UNKNOWN), errors);
    }

    @Test
    public void authenticationWithAWrongPatternThreeTimesFails() throws Exception {
        storeRegistration();
        AuthSDK.doAuthentication(doAuthReq(false), callback);
        PatternAuthDialog dialog = shown(open(PatternLockDialogActivity.class));
        for (int i = 0; i < 3; i++) {
            draw(dialog.patternView, "654321");
        }
        // The denial is reported only after a delay, so the clock is advanced two seconds before
        // the errors are read.
        idleFor(2000);
        assertEquals(List.of(AuthSDKStatusCode.AUTHENTICATOR_ACCESS_DENIED), errors);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void deregistrationRemovesTheRegistrationOfATrustedApp() throws Exception {
        String keyId = storeRegistration();
        String dereg = request("Dereg", appId, "\"authenticators\":[{\"aaid\":\"006E#0001\",\"keyID\":\"" + keyId + "\"}]");
        // Without dev mode an http appID gives no facet list.
        AuthSDK.setConfigMap(new HashMap<>());
        assertNotEquals(AuthSDKStatusCode.NO_ERROR, AuthSDK.doDeregistration(dereg));
        assertNotNull(new AsmDatabase(app).find("alice", "006E#0001"));

        // getConfigMap returns the map set above, so putting dev into it restores dev mode without
        // another setConfigMap.
        AuthSDK.getConfigMap().put("dev", true);
        assertEquals(AuthSDKStatusCode.NO_ERROR, AuthSDK.doDeregistration(dereg));
        assertNull(new AsmDatabase(app).find("alice", "006E#0001"));
        // Deregistration also drops the user's stored pattern.
        assertFalse(SecureStorage.hasValue("CCA_PATTERN", hash("alice")));
    }

    @Test
    public void pushSyncRemovesTheListedAuthenticators() throws Exception {
        String keyId = storeRegistration();
        PushAuthenticatorVo pushed = new PushAuthenticatorVo();
        pushed.setUsername("alice");
        pushed.setAaid("006E#0001");
        pushed.setKeyID(keyId);
        SyncServerData data = new SyncServerData();
        // A redirect without the FIDO-AppID-Redirect-Authorized header is not followed.
        data.setAppID(server.url("/redirect"));
        data.setAuthenticators(List.of(pushed));
        assertNotEquals(AuthSDKStatusCode.NO_ERROR, AuthSDK.syncServerData(data));
        assertNotNull(new AsmDatabase(app).find("alice", "006E#0001"));

        data.setAppID(appId);
        // With the facets URL as appID, the sync removes both the ASM record and the
        // AuthenticatorDao row for the listed key.
        assertEquals(AuthSDKStatusCode.NO_ERROR, AuthSDK.syncServerData(data));
        assertNull(new AsmDatabase(app).find("alice", "006E#0001"));
        assertFalse(new AuthenticatorDao(app).existsByUsername("alice"));
    }
}
