package tw.com.zenlatec.authsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import tw.com.zenlatec.authsdk.asm.AsmManager;
import tw.com.zenlatec.authsdk.asm.constant.AsmStatus;
import tw.com.zenlatec.authsdk.asm.constant.Command;
import tw.com.zenlatec.authsdk.asm.db.AsmDatabase;
import tw.com.zenlatec.authsdk.asm.model.AsmRecord;
import tw.com.zenlatec.authsdk.transfer.AsmCallback;
import tw.com.zenlatec.authsdk.transfer.AsmRequest;
import tw.com.zenlatec.authsdk.transfer.AsmResponse;
import tw.com.zenlatec.authsdk.transfer.AuthenticateIn;
import tw.com.zenlatec.authsdk.transfer.AuthenticateOut;
import tw.com.zenlatec.authsdk.transfer.AuthenticatorInfo;
import tw.com.zenlatec.authsdk.transfer.Deregister;
import tw.com.zenlatec.authsdk.transfer.DeregisterIn;
import tw.com.zenlatec.authsdk.transfer.GetInfoOut;
import tw.com.zenlatec.authsdk.transfer.GetRegistrationsIn;
import tw.com.zenlatec.authsdk.transfer.GetRegistrationsOut;
import tw.com.zenlatec.authsdk.transfer.RegisterIn;
import tw.com.zenlatec.authsdk.transfer.RegisterOut;
import tw.com.zenlatec.authsdk.internal.AuthFlow;
import tw.com.zenlatec.authsdk.internal.constants.AuthConstants;
import tw.com.zenlatec.authsdk.internal.constants.AuthenticatorType;
import tw.com.zenlatec.authsdk.crypto.AuthDatabaseHelper;
import tw.com.zenlatec.authsdk.crypto.JsonUtil;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.crypto.SyncedClock;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.crypto.UrlFetchTask;
import tw.com.zenlatec.authsdk.constants.AuthSDKStatusCode;
import tw.com.zenlatec.authsdk.constants.AuthenticatorInfoStatusCode;
import tw.com.zenlatec.authsdk.constants.Operation;
import tw.com.zenlatec.authsdk.constants.SDKConstants;
import tw.com.zenlatec.authsdk.exception.DeviceNotSupportedException;
import tw.com.zenlatec.authsdk.exception.DisAllowPolicyException;
import tw.com.zenlatec.authsdk.exception.HasEnrolledException;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.NoAllowPolicyException;
import tw.com.zenlatec.authsdk.exception.NoTrustedFacetException;
import tw.com.zenlatec.authsdk.exception.NotActiveAuthenticatorFindException;
import tw.com.zenlatec.authsdk.exception.NotMatchedAuthenticatorException;
import tw.com.zenlatec.authsdk.exception.PreconditionFailedException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnSupportedVersionException;
import tw.com.zenlatec.authsdk.exception.UnknownException;
import tw.com.zenlatec.authsdk.storage.CryptoHelper;
import tw.com.zenlatec.authsdk.storage.SecureStorage;
import tw.com.zenlatec.authsdk.storage.database.AuthDatabaseStorage;
import tw.com.zenlatec.authsdk.storage.record.StorageRecord;
import tw.com.zenlatec.authsdk.storage.token.StoragePair;
import tw.com.zenlatec.authsdk.to.AuthSDKCallback;
import tw.com.zenlatec.authsdk.to.AuthenticationRequest;
import tw.com.zenlatec.authsdk.to.AuthenticationResponse;
import tw.com.zenlatec.authsdk.to.Authenticator;
import tw.com.zenlatec.authsdk.to.AuthenticatorData;
import tw.com.zenlatec.authsdk.to.AuthenticatorRegistrationAssertion;
import tw.com.zenlatec.authsdk.to.AuthenticatorSignAssertion;
import tw.com.zenlatec.authsdk.to.ChannelBinding;
import tw.com.zenlatec.authsdk.to.DeregisterAuthenticator;
import tw.com.zenlatec.authsdk.to.DeregistrationRequest;
import tw.com.zenlatec.authsdk.to.DiscoverResponse;
import tw.com.zenlatec.authsdk.to.DiscoveryData;
import tw.com.zenlatec.authsdk.to.DoAuthReq;
import tw.com.zenlatec.authsdk.to.DoRegReq;
import tw.com.zenlatec.authsdk.to.Extension;
import tw.com.zenlatec.authsdk.to.FacetID;
import tw.com.zenlatec.authsdk.to.FinalChallengeParams;
import tw.com.zenlatec.authsdk.to.GetFacetIdResponse;
import tw.com.zenlatec.authsdk.to.GetSupportedAuthenticatorResponse;
import tw.com.zenlatec.authsdk.to.MatchCriteria;
import tw.com.zenlatec.authsdk.to.OperationHeader;
import tw.com.zenlatec.authsdk.to.RegData1;
import tw.com.zenlatec.authsdk.to.RegistrationRequest;
import tw.com.zenlatec.authsdk.to.RegistrationResponse;
import tw.com.zenlatec.authsdk.to.SyncRegDataRequest;
import tw.com.zenlatec.authsdk.to.SyncServerData;
import tw.com.zenlatec.authsdk.to.Transaction;
import tw.com.zenlatec.authsdk.to.TrustedFacets;
import tw.com.zenlatec.authsdk.to.UafRequest;
import tw.com.zenlatec.authsdk.to.Version;

/**
 * All members are static, so the class is used without instances and its fields are process-wide
 * shared state.
 */
public class AuthSDK {
    public static final String TAG = "AuthSDK";
    /**
     * Shared configuration map, marked volatile so that a map swapped in by setConfigMap is seen
     * by threads that read the field afterwards.
     */
    public static volatile Map<String, Object> CONFIG_MAP = new HashMap<>();
    /**
     * Guards initialize so that its set-up steps run once, until close clears the flag again.
     */
    public static volatile boolean sIsInitialized = false;
    /**
     * Stays null until initialize runs on API 23 or later, and every method that reaches
     * getCONTEXT relies on it having been set.
     */
    public static Context CONTEXT;

    /**
     * Clearing the flag lets a later initialize run its set-up steps again.
     */
    public static void close() {
        sIsInitialized = false;
        // Closes the shared database helper obtained from the stored Context, which initialize
        // must already have set.
        AuthDatabaseHelper.getInstance(getCONTEXT()).closeDatabase();
    }

    public static void initialize(Context context) {
        // On API levels below 23 (M) this returns at once, leaving the flag false and CONTEXT
        // unset, so later calls that need the Context will not have one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // not support for api 22 and below
            return;
        }
        if (!sIsInitialized) {
            try {
                // The flag is raised before the steps run, so a repeated call returns at once, and
                // it stays true even when a later step throws into the empty catch below.
                sIsInitialized = true;
                CONTEXT = context;
                // Loads the native library named whitebox. An UnsatisfiedLinkError is an Error,
                // not an Exception, so the catch below does not absorb it.
                System.loadLibrary("whitebox");
                // Adding BouncyCastle provider
                Security.addProvider(new BouncyCastleProvider());
                // generate initial keys
                UafUtil.generateRsaKeyPair();
                // The RSA key pair is generated before the SecureStorage keys are set up, and
                // doRegistration repeats these same two calls in the same order when its keystore
                // alias is missing.
                SecureStorage.initKeys();
                // Seeds the synced clock with the device's current time.
                SyncedClock.getInstance().setDate(new Date());
                // Runs last, once the storage keys exist, because it reads and writes through
                // SecureStorage.
                saveUserPreviousPatternData();
            } catch (Exception e) {
                // initialization errors are ignored
            }
        }
    }

    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected. A missing service or no active network gives false.
     */
    public static boolean networkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getCONTEXT().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (connMgr != null) ? connMgr.getActiveNetworkInfo() : null;
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Snapshots the current pattern of every user in the ASM pattern table into the
     * previous-pattern slot. Only users whose current pattern exists are copied.
     */
    public static void saveUserPreviousPatternData() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AsmDatabase db = new AsmDatabase(getCONTEXT());
        List<String> usernames = db.getPatternUsernames();
        for (String name : usernames) {
            // Entries are keyed by the Base64 SHA-256 of the user name rather than the name
            // itself, which is the same hash used for ASM requests.
            String userNameHash = UafUtil.sha256Base64(name);
            // A user with no current pattern is skipped, and any previous-pattern value already
            // stored for that user stays untouched.
            if (SecureStorage.hasValue("CCA_PATTERN", userNameHash)) {
                SecureStorage.writeSecureString("CCA_PREV_PATTERN", userNameHash, SecureStorage.readSecureString("CCA_PATTERN", userNameHash));
            }
        }
    }

    /**
     * Returns the live shared map, so edits made by a caller are visible to every other reader.
     */
    public static Map<String, Object> getConfigMap() {
        return CONFIG_MAP;
    }

    /**
     * A null argument is ignored and the current map is kept; otherwise the given map replaces the
     * current one by reference.
     */
    public static void setConfigMap(HashMap<String, Object> configMap) {
        if (configMap!= null) {
            CONFIG_MAP = configMap;
        }
    }

    /**
     * Returns null before a successful initialize.
     */
    public static Context getCONTEXT() {
        return CONTEXT;
    }

    public static String getRunningSDKVersion() {
        return "1.2.1";
    }

    public static String getDeviceModelName() {
        return UafUtil.getDeviceModel();
    }

    /**
     * Maps the two known authenticator descriptions to fixed Chinese display labels by exact,
     * case-sensitive match. Any other text, including null, yields an empty string.
     */
    public static String getTranslation(String description) {
        if (AuthenticatorType.FINGER_AUTHENTICATOR.getDescription().equals(description)) {
            return "生物辨識驗證";
        } else if (AuthenticatorType.PATTERN_AUTHENTICATOR.getDescription().equals(description)) {
            return "圖形密碼驗證";
        }
        return "";
    }

    /**
     * Copies one user's current pattern into the previous-pattern slot, but only when that user's
     * ASM record belongs to the pattern authenticator.
     */
    public static void updatePatternData(String userName) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AsmDatabase db = new AsmDatabase(getCONTEXT());
        // Looks up the record for the fixed aaid 006E#0001. A missing record, or a record for
        // another authenticator type, leaves storage unchanged.
        AsmRecord record = db.find(userName, "006E#0001");
        if (record != null && record.getAuthenticatorIndex() == AuthenticatorType.PATTERN_AUTHENTICATOR.getIndex()) {
            String userNameHash = UafUtil.sha256Base64(userName);
            if (SecureStorage.hasValue("CCA_PATTERN", userNameHash)) {
                SecureStorage.writeSecureString("CCA_PREV_PATTERN", userNameHash, SecureStorage.readSecureString("CCA_PATTERN", userNameHash));
            }
        }
    }

    public static GetFacetIdResponse getFacetId() {
        GetFacetIdResponse gifResponse = new GetFacetIdResponse();
        try {
            // The facet id is the app's APK key hash, the same value that checkTrustedFacetId
            // compares against the trusted list.
            String facetId = SecurityUtils.getApkKeyHash();
            gifResponse.setFacetId(facetId);
            gifResponse.setStatusCode(AuthSDKStatusCode.NO_ERROR);
        } catch (Exception e) {
            // Any exception is mapped to a status code, and the facet id stays unset.
            gifResponse.setStatusCode(AuthSDKStatusCode.getStatusCodeByE(e));
        }
        return gifResponse;
    }

    /**
     * Describes the client and its local authenticators as JSON discovery data, using the
     * authenticators that GetInfo reports.
     */
    public static DiscoverResponse discover() {
        DiscoverResponse discoverResponse = new DiscoverResponse();
        try {
            DiscoveryData discoveryData = new DiscoveryData();
            // Fixes the client vendor and the single supported protocol version 1.1; the same
            // version array is reused for the authenticator entry.
            discoveryData.setClientVendor("006E");
            Version clientVersion = new Version(1, 1);
            discoveryData.setClientVersion(clientVersion);
            Version[] version = {clientVersion};
            discoveryData.setSupportedUAFVersions(version);
            AsmRequest asmRequest = new AsmRequest();
            asmRequest.setRequestType(Command.GetInfo);
            AsmResponse asmResponse = AsmManager.getInstance().execute(asmRequest);
            GetInfoOut getInfoOut = (GetInfoOut) asmResponse.getResponseData();
            AuthenticatorInfo[] authenticatorInfo = getInfoOut.getAuthenticators();
            AuthenticatorData[] authenticators;
            // At most one entry is published however many authenticators ASM reports, because all
            // local types are merged into one descriptor; an empty list publishes none.
            if (authenticatorInfo.length > 0) {
                authenticators = new AuthenticatorData[1];
                AuthenticatorData authenticatorData = new AuthenticatorData();
                authenticatorData.setTitle("example uaf authenticator");
                authenticatorData.setAaid("006E#0001");
                authenticatorData.setDescription("example uaf authenticator");
                authenticatorData.setSupportedUAFVersions(version);
                authenticatorData.setAssertionScheme("UAFV1TLV");
                authenticatorData.setAuthenticationAlgorithm(AuthConstants.SIGNATURE_ALGORITHM.getAuthAlgoCode().shortValue());
                authenticatorData.setAttestationTypes(new short[]{AuthConstants.ATTESTATION_TYPE.shortValue()});
                // userVerification is the sum of the flags of each reported type. With distinct
                // single-bit flags such as 2 and 4 this equals their bitwise OR, 6, but two
                // entries of the same type would add the same flag twice.
                long userVerification = 0L;
                for (AuthenticatorInfo info : authenticatorInfo) {
                    AuthenticatorType type = AuthenticatorType.fromIndex(info.getAuthenticatorIndex());
                    userVerification += type.getFlags();
                }
                authenticatorData.setUserVerification(userVerification);
                authenticatorData.setKeyProtection(AuthConstants.KEY_PROTECTION.shortValue());
                authenticatorData.setMatcherProtection(AuthConstants.MATCHER_PROTECTION.shortValue());
                // Fixed attachment hint 1, the same value the policy checks compare criteria
                // against.
                authenticatorData.setAttachmentHint(1L);
                authenticatorData.setSecondFactorOnly(false);
                authenticatorData.setTcDisplay(AuthConstants.TC_DISPLAY.shortValue());
                authenticatorData.setTcDisplayContentType("text/plain");
                authenticatorData.setTcDisplayPNGCharacteristics(null);
                // The icon is a fixed PNG data URI.
                authenticatorData.setIcon("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAGQAAAAjCAYAAABiv6+AAAAABHNCSVQICAgIfAhkiAAADBhJREFUaIHtWk1s3NYR/ma4WctyUDNtmsCwHTMBkh6adukCAsW1NloXPfQSZIVeepO2KNrepD3kLO2hQG+SD0WBXrQ69hBIQhug6EWrKNGaNVCvkLRAD0WYNqnhAk0YNFnLm+WbHh5JkdzVj4MENgJ9gH74OPz43pvHmXkzj/CQUC5P2BSyCQBiqGB391b3YfXlUULhYb3YEGOZDKoCgAi1AVx/WH15lMAPuwOnyOJUIY8YThXyiOFUIY8YCuXyhG2IsRw37HRuJs51ulQy1fj4KiCmgG682elsJE+u3q0BmAdwA/Wnk3bHcazHmOcJYhNgC9AVUPczpW54nucf2pPVj0ygv17of1K91H2te7n72ib39le29/aCvGjUrzlAXkk1+30lzVHvuOY4VWaaBWDpFgqg1OaO57WOm6CK6ywBNA1QwL1ePd2fKdddJogNwOfevcaovj4oT4FCNuNoJw81fnadCFWAQCI2gA1Ah6y7kPVIrAqAAKDiOHNk8Go06Ph3lYDqGaa5iuM0Dp+E/QWAqoPiOQSXv2c/s7duy/jZ+XJ54no6JC6XJ2wRY4sIZvyOGGcMmpty3ZU3O50GECvu7DpRdnyD4jn8w/1J7fGZy4ufPP2tGdSfGhlyV1x3gQiLqfkIANTjSWTCQtwHNT6+B2DlZDzjADCj7zlLlOI51GRpwdRAiMz4XwPGaqH/aUb+muNUD5QxAkQmGbx6zXGqh0i0E/77nybPFMTYmi6VTEB/fQUxttJ9yYMJCxXXXQDiBTW82D74zsu4+8L38cnTz1uP3/37esyfhuM4FkEWc81WPFatjDQyX+sxPGLGPEScuTdSIeXyhJ0XjFFxnSUC2d/+069w5S+/w4W/vt4AAGbKKEMJVkTQEMFGuj0vl6B+oQ3w1Qt/fb3xwvav/aSdyFTjYwsAUGRaTCtDRNoiqqkEKxAJorYW93otPdiUMkQC3SfV/Kz4eMJ/5t6HVsyfRpFpdZTip0sl89AxjMCD8gxtDKdLJVOJsZ6zBgAiRUEr6vydd/C1f7/d3uncXNHtZMVyItISJZuiL7vMZBPp+0RkOY5jYRTqT3XvAN0XSqWWGj97O34GoFkAS0Q0l3pHO+3vyuWJNUMK1Z3OzRUAqLiTs2nqAYUHpu9nf1x54p+d28X9wLr4zh8S/lh2yDqkEI6PLzLFvuhoRKbqgXiGFHLUCw0xlhNFiQR9JXUAoJBNGAdyRDRnGAeTN8RjKBNiHHYb23t7QcV11gBajPiscnnCzggpWUtfRpOd9gXJGESkvdtJpWbqTwQvus5aYgUSxWcXXR4E2IdNcB6aB8uj7h3FM2SyMrYxMgMJUWrVCGhkRHMcRKQ1lLciDH3SAj6fvg5DPjSCORYn4I9hwDgwI5GZO+BJmUtIV0Tah70yzyMirZPwHOrUBdIVyI2R90TaO51O0tEB4Ofvh6G6Hv+8e/XHzbuWWx9gcHWnc7MeiSXPEMiect1afO04jsWQuXRfPM/zMwvEoPlMp1b/Y2P1zhJW71ij+NPBxHSpZOb5gQP/eNBOTYL6eMQEBCHC+lB7hFE8gLw3SjbPc2hyMURYN8C1oRsiAffuzaSbPM/zK+5kO/6CiKjKTAGg9t5++ZfTwYUXq1ry1evYvQAAUErW0maNCesVd7IloIAhcxlHKLSmB4YNAuYAPcmV8uRtiGzun3vy/O3+/xYGxXOA3hs9kec3mNanXLdFUB8r0Cxl+GUzH/FEPmpF7x9yUwBq7u7e6n73Rz/FBy++DAB4/o3fABg2eUfyCBq7nSzPSIWIqOZu51a34jpDClGg+psjNkAhhY10SEqEGoYVWkUU3r7lee2KO9lKO2oimkt2L8ngpRs7au7da8j42VryDpANIjs8ex6RMgBo86T53Q3dDwBEJgMLeaMgIn5foVVk2ko1Jv5xeG70BAPA337wKgZj2vKFZ85h+sM7psqZqgfl4QGQMQV6ArwlAAhJbWRJsJHZraewu3urGyqZyfudb/h/jv8NALTS93Y6N+sZ25rvNKTLn95LIqntvb1gQOH12MTEePy/7+LiO7+HeecdANSI27nXq+fD7jx/SOHMY8zzlHLsWf+Y8l056zAYO5/cCy682A3HxxezpkpuHMaTVlSah4A4tcDzAvhGr9fMbetrBMwC2OZer3VUegA4LK1Bm0c9+3lSGxXHmQPzK/Em66j0zHH8WXPCQdo/6vGMLQB0JaTwRiYg0emeZUAC4Eyz8tsfZvYz8cJO+uw6SwCXQho0D+c5xSlOcYpTnOIUpzjFF48kw1cuT9jWpcu/uHDxkm9dumRbzzxTu3L50s8vX7z48XNPPhm8d/fu/nFkFXdy65/vv792nFy5PGE/9/Vv7qc5R7UBOmT91wcf+Me1fVWQbIkr7uQWoNMdQ7UQkeC+kqvpGH/KdWtMWMcRUIKkeheViucBVInIUoIZUsoE02xfSb3ItArIdj52f6nsShiq6295Xvuotq8KCkBcuaKqhKoOhiWimrr+CwuQNQLNF5kWy+WJZGNEwKzeBUuSEyKiqkC6EPKh1Kaxv5/sko2Q7ThrEU9muTxhGzDmiyMKNXozp1PUzDQ75bomQSW7YGaarbhOVcDdfPbAcRyrqNM0EOaAlDJPUj+fLpVMNTZWO4nsl4UCADDrukMfaBd1DcKK7vsATQvQHc5WignIdqS4LEgsYlre3ttrxU0K8BliAXQwwaEyFaRBzCZBMtlbBqyEm2BDECCVltBtZBEUgGx6pABYMGieQDZEfDD5umClv8CKO7kaj1FAXdILz1Q6Q1zVshQAYnLv3sxgbMzWi0MfUjgYu07jE8SGkrUvQpGcLnV6nucTUBtRP7AAujLq/C0RVeMfPU9kR0k/s+JOvpuTniYiK04oCnPJMHgrvfJj7HheK64IqlAab3Y6jZDChlLSBAAIrSklzbyJA3RikUC2iPjpfgJc0n2MEo6ggCA16BMfAGBFOS2fCDUiqn52rmiJoYKDYpZYIJgEmgfoCpFUQTjRF3gSFABdNEpnXR8E2rxpEPGiThaSSZAq9+5dje9F2d3ENBGUvdPxGlOuu03gWUAyvNrn6GyxYfBWpTzZJZAtRlLQecUwePma44z0JSKqqRTaxGySUqYwBSENmtOlkqmUNABAmAJSsgnmVwTwSak9YdqEkkCYTEDt7XZudR3HsQqsE4JF5mVA7YmCD6ZphKNrRp8XSXLRMHjrfqiejc9UDYvKdl+hFTt2HQQcmCwBdZmwkPgVJWt9oB3Ll8sTdgGF29rHyCZA0yGFDSNkW5hLcQ1ERDW1WdHnmIioKoJGX6mNM0y3heD3Q5kpMi0SUMsHG18G4jMAX/Z7gFxxoABYuoQr24BsR2bIj+1lBjmzRsB7+q9UCbDBNFtkXUwCAJaCDgIEgVK6JlJA4TYxLRNgCRCISCs2QTsdbykxWUp1Pc/z7yu5CgBnDH6XgNqAwuujJmm6VDKnXHdkPRuIF9PJ4Xmef5wyrjlOteI4c0fJnASZAtUA8A2RIB32alNGUcc6S0B81ojsAYV1QwoBQRZFqTUYrKt6RHMIVcbJkVJ7CtiMA4iQwkYYcpD74kaWOWOM7e8H6txZAIBQtmycGcfYmG1A5l5yJ+d0QKKdNRFZUf3Fesmd/AhA0l8RbBCkKqB2/Hen05mpuO66vkaXADt6pguCCYEJQkCiFxQAvFR2VyESxO9NlaxPhMwX4nmeT717z8a1cECXGdPXAFBkromIb0ihqpUhjbjG3VfSlFDVyeDV9IrZ8bxW2tbv7t7qHrXqyuUJXaKFXijl8oStzp3dAoD7oXoWAApibA2dRgHAjKocnECxQLARF+IINgiBEPxokqOKolhaPDbXUThPYkUVSkuBWlEZ2YbARFS3Fx3l+anrgIiqD6oMIPpCBoDPkXOOikhtAKi4TrOvsDE0cUoFwtwQpYLC/v6zb+hjO1aopBHJtqZcNyDGsC9SspY/FBG3q1R7GHJgsGzGnLogJZvc21/xdB+vVlx3wQjZRvb4D/oKrSLED4EmoEPo0FBdQ7imQrTFUAEAkGJzAPhFplpfyUaRuRbSoG1IodpXUbU0lBshdLQmRhhEp1+aRaAqzIHCwA8VB4ahzMc+7ftqfGyhr9AyjPDQ05VH4f8xvZyKLAKzWAAAAABJRU5ErkJggg==");
                authenticatorData.setSupportedExtensionIDs(AuthConstants.SUPPORTED_EXTENSION_IDS.toArray(new String[0]));

                authenticators[0] = authenticatorData;
            } else {
                authenticators = new AuthenticatorData[0];
            }
            discoveryData.setAvailableAuthenticators(authenticators);
            // The discovery data is returned as a JSON string rather than as an object.
            discoverResponse.setDiscoverData(JsonUtil.toJson(discoveryData));
            discoverResponse.setStatusCode(AuthSDKStatusCode.NO_ERROR);
        } catch (Exception e) {
            discoverResponse.setStatusCode(AuthSDKStatusCode.getStatusCodeByE(e));
        }
        return discoverResponse;
    }

    /**
     * Reports whether the device can register the user named in the request, whether that user is
     * already enrolled, and which authenticator descriptions the policy allows.
     */
    public static GetSupportedAuthenticatorResponse getSupportedAuthenticator(String uafRequestListStr) {
        GetSupportedAuthenticatorResponse getSupportedAuthenticatorResponse = new GetSupportedAuthenticatorResponse();
        try {
            // The input is a JSON array of registration requests, one per protocol version, and
            // getSupportedVersionMsg picks the 1.1 entry from it.
            List<RegistrationRequest> requestList = JsonUtil.fromJson(uafRequestListStr, new TypeToken<List<RegistrationRequest>>() {
            }.getType());

            RegistrationRequest registrationRequest = (RegistrationRequest) getSupportedVersionMsg(requestList);
            if (registrationRequest == null) {
                throw new UnSupportedVersionException();
            }

            // validate runs only on the chosen request, so entries for other versions are checked
            // only for their version field.
            registrationRequest.validate();


            AuthenticatorInfoStatusCode authenticatorStatusCode = null;
            // Holds the key id of an enrolled registration, reported back only when the user
            // counts as enrolled.
            String keyID = null;

            AsmRequest asmRequest = new AsmRequest();
            asmRequest.setRequestType(Command.GetInfo);
            AsmResponse asmResponse = AsmManager.getInstance().execute(asmRequest);
            GetInfoOut getInfoOut = (GetInfoOut) asmResponse.getResponseData();
            AuthenticatorInfo[] authenticatorInfoArray = getInfoOut.getAuthenticators();
            List<String> allowed = new ArrayList<>();
            // An empty GetInfo list stops at DEVICE_NOT_SUPPORTED, with no registration query and
            // no policy check.
            if (authenticatorInfoArray.length == 0) {
                //device not support any authenticator
                authenticatorStatusCode = AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_DEVICE_NOT_SUPPORTED;
            } else {
                GetRegistrationsIn getRegistrationsIn = new GetRegistrationsIn();
                getRegistrationsIn.setUserName(registrationRequest.getUsername());

                AsmRequest getRegRequest = new AsmRequest();
                getRegRequest.setRequestType(Command.GetRegistrations);
                // ASM looks registrations up by the Base64 SHA-256 of the user name, while
                // GetRegistrationsIn also carries the plain name.
                getRegRequest.setUserNameHashStr(UafUtil.sha256Base64(registrationRequest.getUsername()));
                getRegRequest.setArgs(getRegistrationsIn);
                AsmResponse getRegresponse = AsmManager.getInstance().execute(getRegRequest);

                GetRegistrationsOut getRegistrationsOut = (GetRegistrationsOut) getRegresponse.getResponseData();
                // A null result means the user has no registration on this device.
                if (getRegistrationsOut != null) {
                    String aaid = getRegistrationsOut.getAaid();
                    keyID = getRegistrationsOut.getKeyId();
                    // An existing registration counts as enrolled only when the server's
                    // disallowed list names both its aaid and its key id; otherwise it is treated
                    // as stale.
                    boolean matchResult = checkEnrolledNewVerForReg(aaid, keyID, registrationRequest.getPolicy().getDisallowed());
                    if (matchResult) {
                        //found authenticator
                        AuthenticatorType type = AuthenticatorType.fromIndex(getRegistrationsOut.getAuthenticatorIndex());
                        allowed.add(type.getDescription());
                        authenticatorStatusCode = AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_USER_ENROLLED;
                    } else {
                        String username = registrationRequest.getUsername();
                        // A registration the server does not list is removed locally. Its status
                        // is ignored, so the flow goes on as a supported device even if the
                        // removal failed.
                        doDeregistrationByUserName(username);
                        authenticatorStatusCode = AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE;
                        // Cleared so the response carries no key id for the registration just
                        // removed.
                        keyID = null;
                    }
                } else {
                    authenticatorStatusCode = AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE;
                }

                // A supported device offers every local authenticator description, while an
                // enrolled user is offered only the registered type.
                if (authenticatorStatusCode.equals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE)) {
                    for (AuthenticatorInfo authenticatorInfo : authenticatorInfoArray) {
                        allowed.add(authenticatorInfo.getDescription());
                    }
                }
            }

            if (authenticatorStatusCode.equals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE)) {
                // Policy is checked only for a supported device. It may throw, or prune allowed in
                // place, and passing null discards the match_model device data it gathers.
                checkRegPolicyNewVer(allowed, registrationRequest.getPolicy().getAccepted(), registrationRequest.getPolicy().getDisallowed(), null);
            }

            getSupportedAuthenticatorResponse.setStatusCode(AuthSDKStatusCode.NO_ERROR);
            getSupportedAuthenticatorResponse.setAaid("006E#0001");
            getSupportedAuthenticatorResponse.setKeyID(keyID);
            getSupportedAuthenticatorResponse.setAuthenticatorStatusCode(authenticatorStatusCode);
            // allowed is the list as it stands after any pruning by checkRegPolicyNewVer.
            getSupportedAuthenticatorResponse.setUserVerifications(allowed);
        } catch (Exception e) {
            // Any exception, policy rejections included, becomes a status code, and the response
            // fields above stay unset.
            getSupportedAuthenticatorResponse.setStatusCode(AuthSDKStatusCode.getStatusCodeByE(e));
        }
        return getSupportedAuthenticatorResponse;
    }

    /**
     * Pre-flight check that returns NO_ERROR when registration (isDoReg) or authentication could
     * proceed, and the matching error code otherwise.
     */
    public static AuthSDKStatusCode checkPolicy(String uafRequestStr, String username, boolean isDoReg) {
        AuthSDKStatusCode authSDKStatusCode;
        try {
            if (isDoReg) {
                // Registration reuses getSupportedAuthenticator, so this check may also deregister
                // a stale local registration as a side effect.
                GetSupportedAuthenticatorResponse supportedAuthenticatorResponse = getSupportedAuthenticator(uafRequestStr);
                if (supportedAuthenticatorResponse.getStatusCode().equals(AuthSDKStatusCode.NO_ERROR)) {
                    AuthenticatorInfoStatusCode infoStatusCode = supportedAuthenticatorResponse.getAuthenticatorStatusCode();
                    if (infoStatusCode.equals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_USER_ENROLLED)) {
                        throw new HasEnrolledException();
                    } else if (infoStatusCode.equals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_DEVICE_NOT_SUPPORTED)) {
                        throw new DeviceNotSupportedException();
                    }
                } else {
                    // Any non-NO_ERROR status from the lookup is collapsed into a precondition
                    // failure, so its specific code is not passed on.
                    throw new PreconditionFailedException();
                }
            } else {
                // The authentication branch runs the same candidate search as doAuthentication but
                // stops before any ASM Authenticate request.
                List<AuthenticationRequest> requestList = JsonUtil.fromJson(uafRequestStr, new TypeToken<List<AuthenticationRequest>>() {
                }.getType());

                AuthenticationRequest authRequest = (AuthenticationRequest) getSupportedVersionMsg(requestList);
                if (authRequest == null) {
                    throw new UnSupportedVersionException();
                }
                authRequest.validate();

                if (TextUtils.isEmpty(username)) {
                    throw new RequiredFieldException("userName");
                }
                Authenticator authenticator = getAuthenticatorStatusBeforeAuth(username, authRequest);
                if (authenticator == null) {
                    throw new NotActiveAuthenticatorFindException();
                }
            }
            authSDKStatusCode = AuthSDKStatusCode.NO_ERROR;
        } catch (Exception e) {
            authSDKStatusCode = AuthSDKStatusCode.getStatusCodeByE(e);
        }
        return authSDKStatusCode;
    }

    /**
     * Bundles the app id, challenge and facet id with an empty ChannelBinding. Callers serialise
     * the result to JSON and base64url-encode it as fcParams.
     */
    public static FinalChallengeParams genFinalChallengeParams(String finalAppId, String challenge, String facetId) {
        FinalChallengeParams fc = new FinalChallengeParams();
        fc.setAppID(finalAppId);
        fc.setChallenge(challenge);
        fc.setFacetID(facetId);
        fc.setChannelBinding(new ChannelBinding());
        return fc;
    }

    /**
     * Registers the user with the authenticator the caller names by description and delivers the
     * registration response JSON, or an error code, through the callback.
     */
    public static void doRegistration(DoRegReq doRegReq, final AuthSDKCallback<String> callback) {
        try {
            // If the keystore lacks this alias, the RSA key pair and storage keys are regenerated,
            // and new keys are stored under the alias with AuthFlow's AES alias and IV. This
            // happens before any argument check.
            String keyAlias = "Auth_SDK_Alias";
            KeyStore keyStore = KeyStore.getInstance(SecurityUtils.getKeyStoreProvider());
            // load(null) initialises the KeyStore object, and calling containsAlias on an unloaded
            // KeyStore throws KeyStoreException.
            keyStore.load(null);

            if (!keyStore.containsAlias(keyAlias)) {
                UafUtil.generateRsaKeyPair();
                SecureStorage.initKeys();
                AuthFlow authFlow = AuthFlow.getInstance();
                CryptoHelper.generateAndStoreKeys(keyAlias, authFlow.getAesKeyAlias(), authFlow.getAesIv());
            }

            if (doRegReq == null) {
                throw new RequiredFieldException("Missing doRegReq");
            }

            String uafRequestMsg = doRegReq.getReq();
            String userVerification = doRegReq.getUserVerification();
            // A null display name becomes an empty string.
            String displayName = (doRegReq.getDisplayName() == null) ? "" : doRegReq.getDisplayName();

            if (TextUtils.isEmpty(uafRequestMsg)) {
                throw new RequiredFieldException("Missing uafRequestStr");
            }

            List<RegistrationRequest> requestList = JsonUtil.fromJson(uafRequestMsg, new TypeToken<List<RegistrationRequest>>() {
            }.getType());
            RegistrationRequest regRequest = (RegistrationRequest) getSupportedVersionMsg(requestList);
            if (regRequest == null) {
                throw new UnSupportedVersionException();
            }
            // Filled only by checkRegPolicyNewVer with device extension data, and then passed to
            // ASM to be signed with the registration.
            List<Extension> requireSignExtsDataList = new ArrayList<>();
            regRequest.validate();

            if (TextUtils.isEmpty(userVerification)) {
                throw new RequiredFieldException("userVerification");
            }
            final String username = regRequest.getUsername();
            final String appId = regRequest.getHeader().getAppID();
            final String challenge = regRequest.getChallenge();
            final String serverData = regRequest.getHeader().getServerData();
            final List<Extension> exts = regRequest.getHeader().getExts();

            String facetId = SecurityUtils.getApkKeyHash();
            // The facet is checked before any ASM call, and an empty appId passes without a
            // network lookup.
            if (!checkTrustedFacetId(appId, facetId)) {
                throw new NoTrustedFacetException();
            }

            AuthenticatorInfoStatusCode authenticatorStatusCode;

            AsmRequest asmRequest = new AsmRequest();
            asmRequest.setRequestType(Command.GetInfo);
            AsmResponse asmResponse = AsmManager.getInstance().execute(asmRequest);
            GetInfoOut getInfoOut = (GetInfoOut) asmResponse.getResponseData();
            AuthenticatorInfo[] authenticatorInfoArray = getInfoOut.getAuthenticators();
            List<String> allowed = new ArrayList<>();
            // Follows the same enrolment lookup as getSupportedAuthenticator, except that the key
            // id is not kept.
            if (authenticatorInfoArray.length == 0) {
                //device not support any authenticator
                authenticatorStatusCode = AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_DEVICE_NOT_SUPPORTED;
            } else {
                GetRegistrationsIn getRegistrationsIn = new GetRegistrationsIn();
                getRegistrationsIn.setUserName(regRequest.getUsername());

                AsmRequest getRegRequest = new AsmRequest();
                getRegRequest.setRequestType(Command.GetRegistrations);
                getRegRequest.setUserNameHashStr(UafUtil.sha256Base64(regRequest.getUsername()));
                getRegRequest.setArgs(getRegistrationsIn);
                AsmResponse getRegresponse = AsmManager.getInstance().execute(getRegRequest);

                GetRegistrationsOut getRegistrationsOut = (GetRegistrationsOut) getRegresponse.getResponseData();
                if (getRegistrationsOut != null) {
                    String aaid = getRegistrationsOut.getAaid();
                    String keyID = getRegistrationsOut.getKeyId();
                    boolean matchResult = checkEnrolledNewVerForReg(aaid, keyID, regRequest.getPolicy().getDisallowed());
                    if (matchResult) {
                        //found authenticator
                        AuthenticatorType type = AuthenticatorType.fromIndex(getRegistrationsOut.getAuthenticatorIndex());
                        allowed.add(type.getDescription());
                        authenticatorStatusCode = AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_USER_ENROLLED;
                    } else {
                        doDeregistrationByUserName(regRequest.getUsername());
                        authenticatorStatusCode = AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE;
                    }
                } else {
                    authenticatorStatusCode = AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE;
                }

                if (authenticatorStatusCode.equals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE)) {
                    for (AuthenticatorInfo authenticatorInfo : authenticatorInfoArray) {
                        allowed.add(authenticatorInfo.getDescription());
                    }
                }
            }

            if (authenticatorStatusCode.equals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE)) {
                // A real list is passed here, so any match_model device data gathered by the
                // policy check is signed with the registration.
                checkRegPolicyNewVer(allowed, regRequest.getPolicy().getAccepted(), regRequest.getPolicy().getDisallowed(), requireSignExtsDataList);
            }

            // Enrolled and unsupported outcomes end registration here, after the policy check for
            // a supported device has had its chance to throw first.
            if (authenticatorStatusCode.equals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_USER_ENROLLED)) {
                throw new HasEnrolledException();
            } else if (authenticatorStatusCode.equals(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_DEVICE_NOT_SUPPORTED)) {
                throw new DeviceNotSupportedException();
            }

            // An empty appId falls back to the facet id, which then serves as the app id in both
            // the final challenge and the Register request.
            String finalAppId = (TextUtils.isEmpty(appId)) ? facetId : appId;

            FinalChallengeParams fc = genFinalChallengeParams(finalAppId, challenge, facetId);
            // fcParams is the UTF-8 JSON of the final challenge in base64url, with no padding and
            // no line breaks. The same string is sent to ASM and echoed in the response.
            String fcParams = Base64.encodeToString(JsonUtil.toJson(fc).getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

            // getAuthenticatorInfo throws NotMatchedAuthenticatorException when the device has no
            // authenticator with the named type's index, so that error arises before the allowed
            // check below.
            AuthenticatorType userVer = AuthenticatorType.fromDescription(userVerification);
            AuthenticatorInfo authenticatorInfo = getAuthenticatorInfo(userVer.getIndex());

            // allowed may have been pruned by policy, so a device authenticator the policy
            // excludes is rejected here.
            if (!allowed.contains(userVerification)) {
                //device not support find authenticator
                throw new DeviceNotSupportedException();
            }

            final Integer authenticatorIndex = authenticatorInfo.getAuthenticatorIndex();

            // 由ASM執行註冊流程 並取得RegistrationResponse
            AsmRequest registerRequest = new AsmRequest();
            // The Register request carries the chosen index, the hashed user name and a RegisterIn
            // with the final app id, the challenge parameters and any extension data to be signed.
            registerRequest.setRequestType(Command.Register);
            registerRequest.setAuthenticatorIndex(authenticatorIndex);
            registerRequest.setUserNameHashStr(UafUtil.sha256Base64(username));
            String extsStr = JsonUtil.toJson(requireSignExtsDataList);

            RegisterIn registerIn = new RegisterIn();
            registerIn.setAppId(finalAppId);
            registerIn.setFinalChallenge(fcParams);
            registerIn.setUsername(username);
            registerIn.setRequireSignExtsDataList(requireSignExtsDataList);
            registerIn.setDisplayName(displayName);

            registerRequest.setArgs(registerIn);

            // The result arrives through onResult rather than as a return value. Exceptions thrown
            // before or by this call go to the catch below.
            AsmManager.getInstance().handleRequest(registerRequest, new AsmCallback() {
                @Override
                public void onResult(AsmResponse asmResponse) {
                    AsmStatus asmStatus = asmResponse.getStatusCode();
                    // A non-OK ASM status is mapped through getStatusCodeByC, and no response JSON
                    // is built.
                    if (!AsmStatus.UAF_ASM_STATUS_OK.equals(asmStatus)) {
                        callback.onError(AuthSDKStatusCode.getStatusCodeByC(asmStatus));
                    } else {
                        RegisterOut registerOut = (RegisterOut) asmResponse.getResponseData();

                        String assertion = registerOut.getAssertion();
                        List<RegistrationResponse> response = new ArrayList<>();
                        RegistrationResponse rsp = new RegistrationResponse();
                        // The header echoes the request's serverData, its original appId (possibly
                        // empty, not the fallback) and its extensions, with op REG and version
                        // 1.1.
                        OperationHeader hdr = new OperationHeader();
                        hdr.setOp(Operation.REG.getOp());
                        hdr.setServerData(serverData);
                        hdr.setAppID(appId);
                        hdr.setExts(exts);
                        Version version = new Version();
                        version.setMajor(1);
                        version.setMinor(1);
                        hdr.setUpv(version);
                        rsp.setHeader(hdr);
                        rsp.setFcParams(fcParams);
                        List<AuthenticatorRegistrationAssertion> asmAssertions = new ArrayList<>();
                        AuthenticatorRegistrationAssertion aa = new AuthenticatorRegistrationAssertion();
                        aa.setAssertionScheme("UAFV1TLV");
                        aa.setAssertion(assertion);
                        asmAssertions.add(aa);
                        rsp.setAssertions(asmAssertions);
                        response.add(rsp);
                        // The response is a JSON array holding one RegistrationResponse with one
                        // UAFV1TLV assertion.
                        String responseStr = JsonUtil.toJson(response);
                        callback.onSuccess(responseStr);
                    }
                }
            });
        } catch (Exception e) {
            // Set-up and validation failures reach the callback through onError instead of being
            // thrown.
            callback.onError(AuthSDKStatusCode.getStatusCodeByE(e));
        }
    }

    /**
     * Deregisters the keys listed in a JSON array of deregistration requests, after checking
     * version and facet, and reports the outcome as a status code.
     */
    public static AuthSDKStatusCode doDeregistration(final String deregReqList) {
        try {
            List<DeregistrationRequest> requestList = JsonUtil.fromJson(deregReqList, new TypeToken<List<DeregistrationRequest>>() {
            }.getType());

            DeregistrationRequest deregReq = null;
            List<String> versions = new ArrayList<>();
            // Versions are compared by toCheckString here, not by Version equality as in
            // getSupportedVersionMsg. The loop keeps going after a match, so every entry's version
            // is validated and checked for duplicates.
            for (DeregistrationRequest request : requestList) {
                Version version = request.getHeader().getUpv();
                if (version == null) {
                    throw new InvalidArgumentException("version can not be null");
                }
                version.validate();
                String versionStr = version.toCheckString();
                if (versions.contains(versionStr)) {
                    throw new InvalidArgumentException("Duplicate version : " + version);
                } else {
                    versions.add(versionStr);
                    if (checkProtocolVersion(version)) {
                        deregReq = request;
                    }
                }
            }
            if (deregReq == null) {
                throw new UnSupportedVersionException();
            } else {
                deregReq.validate();
                String appID = deregReq.getHeader().getAppID();

                String facetId = SecurityUtils.getApkKeyHash();
                if (!checkTrustedFacetId(appID, facetId)) {
                    throw new NoTrustedFacetException();
                } else {
                    // An empty appID passed the facet check trivially and is replaced by the facet
                    // id for the ASM requests.
                    if (TextUtils.isEmpty(appID)) {
                        appID = facetId;
                    }

                    List<DeregisterAuthenticator> deregRequestAuthenticators = deregReq.getAuthenticators();
                    for (DeregisterAuthenticator deregRequestAuthenticator : deregRequestAuthenticators) {
                        // Only entries with no aaid, or with this SDK's fixed aaid, are
                        // deregistered; others are skipped silently. Each one becomes its own
                        // Deregister request carrying the app id and the key id.
                        if (TextUtils.isEmpty(deregRequestAuthenticator.getAaid()) || TextUtils.equals(deregRequestAuthenticator.getAaid(), "006E#0001")) {
                            // 由ASM執行註銷流程
                            AsmRequest deregRequest = new AsmRequest();
                            deregRequest.setRequestType(Command.Deregister);

                            DeregisterIn deregisterIn = new DeregisterIn();
                            deregisterIn.setAppId(appID);
                            deregisterIn.setKeyId(deregRequestAuthenticator.getKeyID());

                            deregRequest.setArgs(deregisterIn);

                            // The ASM response is not inspected, so NO_ERROR is returned even when
                            // a Deregister request reports failure.
                            AsmManager.getInstance().execute(deregRequest);
                        }
                    }

                    return AuthSDKStatusCode.NO_ERROR;
                }
            }
        } catch (Exception e) {
            return AuthSDKStatusCode.getStatusCodeByE(e);
        }
    }

    /**
     * Authenticates a registered user against the server request and delivers the authentication
     * response JSON, or an error code, through the callback.
     */
    public static void doAuthentication(final DoAuthReq doAuthReq, final AuthSDKCallback<String> callback) {
        try {
            if (doAuthReq == null) {
                throw new RequiredFieldException("Missing doRegReq");
            }

            String uafRequestStr = doAuthReq.getReq();
            String userName = doAuthReq.getUserName();
            // Extension data from the caller, keyed by extension id; only the registered_uuid
            // entry is read from it.
            HashMap<String, String> reqExtsMap = doAuthReq.getExtsData();
            String displayName = (doAuthReq.getDisplayName() == null) ? "" : doAuthReq.getDisplayName();

            if (TextUtils.isEmpty(uafRequestStr)) {
                throw new RequiredFieldException("Missing uafRequestStr");
            }
            List<AuthenticationRequest> requestList = JsonUtil.fromJson(uafRequestStr, new TypeToken<List<AuthenticationRequest>>() {
            }.getType());
            AuthenticationRequest authRequest = (AuthenticationRequest) getSupportedVersionMsg(requestList);

            if (authRequest == null) {
                throw new UnSupportedVersionException();
            }
            authRequest.validate();
            if (TextUtils.isEmpty(userName)) {
                throw new RequiredFieldException("userName");
            }

            final String appId = authRequest.getHeader().getAppID();
            final String challenge = authRequest.getChallenge();
            final String serverData = authRequest.getHeader().getServerData();
            final List<Extension> exts = authRequest.getHeader().getExts();
            final List<Transaction> transaction = authRequest.getTransaction();
            String facetId = SecurityUtils.getApkKeyHash();
            // 檢查 Trusted Facet IDs, 防釣魚
            if (!checkTrustedFacetId(appId, facetId)) {
                throw new NoTrustedFacetException();
            }

            String finalAppId = (TextUtils.isEmpty(appId)) ? facetId : appId;

            //取得temp fcParams
            FinalChallengeParams fc = genFinalChallengeParams(finalAppId, challenge, facetId);
            // Built before the candidate search, because wb_encryption below encrypts this exact
            // string.
            String fcParams = Base64.encodeToString(JsonUtil.toJson(fc).getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

            // 取得可使用的credential
            Authenticator supportedAuthenticator = getAuthenticatorStatusBeforeAuth(userName, authRequest);
            // The search returns the first registered authenticator that passes the accepted
            // policy and survives the disallowed policy; null means no authenticator qualified.
            if (supportedAuthenticator == null) {
                throw new NotActiveAuthenticatorFindException();
            }

            List<Extension> requireSignExtsDataList = new ArrayList<>();
            Extension extension;
            // Only registered_uuid and wb_encryption request extensions become signed data. Any
            // other id is skipped through continue, whatever its failIfUnknown flag says.
            if (exts != null) {
                for (Extension reqExtension : exts) {
                    if (TextUtils.equals(reqExtension.getId(), "registered_uuid")) {
                        //驗證extension data 是否有資料
                        if (reqExtsMap != null && !reqExtsMap.isEmpty() && !TextUtils.isEmpty(reqExtsMap.get("registered_uuid"))) {
                            //setting sign extension data
                            extension = new Extension();
                            extension.setId(reqExtension.getId());
                            extension.setData(reqExtsMap.get("registered_uuid"));
                            extension.setFailIfUnknown(reqExtension.getFailIfUnknown());
                        } else {
                            // A registered_uuid request with no non-empty value from the caller
                            // fails the whole authentication.
                            throw new InvalidArgumentException("registered_uuid data not found.");
                        }
                    } else if (TextUtils.equals(reqExtension.getId(), "wb_encryption")) {
                        // Reads the tables stored for this user name. The first value must be JSON
                        // with Tyboxes, TboxesLast and MBL arrays and the second JSON with
                        // permutations, the same fields saveRegData1 checks.
                        StoragePair storedValues = SecureStorage.loadEntry(userName);
                        JsonObject tyboxesJson = JsonUtil.fromJson(storedValues.getFirst(), JsonObject.class);
                        JsonArray jsonTboxes = tyboxesJson.get("Tyboxes").getAsJsonArray();
                        // The shapes are fixed: 13x16x256 ints for Tyboxes and MBL, and 16x256
                        // bytes for TboxesLast and permutations. Shorter JSON arrays leave the
                        // remaining cells at zero, and longer ones throw
                        // ArrayIndexOutOfBoundsException, which reaches onError.
                        int[][][] tyboxes = new int[13][16][256];
                        for (int i = 0; i < jsonTboxes.size(); i++) {
                            JsonArray t = jsonTboxes.get(i).getAsJsonArray();
                            for (int j = 0; j < t.size(); j++) {
                                JsonArray jsonByteArr = t.get(j).getAsJsonArray();
                                for (int k = 0; k < jsonByteArr.size(); k++) {
                                    // Each element is a hex string converted by
                                    // CryptoHelper.parseUnsignedHex.
                                    tyboxes[i][j][k] = CryptoHelper.parseUnsignedHex(jsonByteArr.get(k).getAsString());
                                }
                            }
                        }
                        JsonArray jsonTboxesLast = tyboxesJson.get("TboxesLast").getAsJsonArray();
                        byte[][] tboxesLast = new byte[16][256];
                        for (int i = 0; i < jsonTboxesLast.size(); i++) {
                            JsonArray t = jsonTboxesLast.get(i).getAsJsonArray();
                            for (int j = 0; j < t.size(); j++) {
                                String str =  t.get(j).getAsString();
                                // parseInt with radix 16 followed by a byte cast keeps the low
                                // eight bits: "ff" gives 255, which is stored as byte -1.
                                byte b = (byte) Integer.parseInt(str, 16);
                                tboxesLast[i][j] = b;
                            }
                        }
                        JsonArray jsonMBL = tyboxesJson.get("MBL").getAsJsonArray();
                        int[][][] mbl = new int[13][16][256];
                        for (int i = 0; i < jsonMBL.size(); i++) {
                            JsonArray t = jsonMBL.get(i).getAsJsonArray();
                            for (int j = 0; j < t.size(); j++) {
                                JsonArray jsonByteArr = t.get(j).getAsJsonArray();
                                for (int k = 0; k < jsonByteArr.size(); k++) {
                                    mbl[i][j][k] = CryptoHelper.parseUnsignedHex(jsonByteArr.get(k).getAsString());
                                }
                            }
                        }
                        JsonObject permJson = JsonUtil.fromJson(storedValues.getSecond(), JsonObject.class);
                        JsonArray jsonPermArr = permJson.get("permutations").getAsJsonArray();
                        byte[][] permutation = new byte[16][256];
                        for (int i = 0; i < jsonPermArr.size(); i++) {
                            JsonArray t = jsonPermArr.get(i).getAsJsonArray();
                            for (int j = 0; j < t.size(); j++) {
                                String str = t.get(j).getAsString();
                                byte b = (byte) Integer.parseInt(str, 16);
                                permutation[i][j] = b;
                            }
                        }
                        // The plaintext is the UTF-8 bytes of fcParams, the same string sent as
                        // the final challenge.
                        byte[] plaintext = fcParams.getBytes(StandardCharsets.UTF_8);
                        // The 32-byte SHA-256 of the challenge becomes 64 hex characters. Keeping
                        // the first 32 characters and decoding them yields the digest's first 16
                        // bytes, which are passed as the second argument to the CFB encryption.
                        MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
                        sha256Digest.update(challenge.getBytes(Charset.forName("UTF-8")));
                        byte[] sha256ChallengeBytes = sha256Digest.digest();
                        String sha256ChallengeStr = CryptoHelper.toHex(sha256ChallengeBytes).substring(0, 32);
                        byte[] sha256Result = CryptoHelper.fromHex(sha256ChallengeStr);
                        byte[] encoded = SecureStorage.aesWhiteboxEncryptCfb(plaintext, sha256Result, tyboxes, tboxesLast, mbl, permutation);

                        extension = new Extension();
                        extension.setId(reqExtension.getId());
                        // The ciphertext is sent base64url-encoded without padding, under the
                        // request's id and failIfUnknown flag.
                        extension.setData(Base64.encodeToString(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                        extension.setFailIfUnknown(reqExtension.getFailIfUnknown());
                    } else {
                        continue;
                    }
                    // Reached only by the two handled ids, because the continue above skips this
                    // add for all others.
                    requireSignExtsDataList.add(extension);
                }
            }
            // Policy-derived extensions such as match_model are appended after the request
            // extensions.
            requireSignExtsDataList.addAll(supportedAuthenticator.getRequireSignDataList());

            // The key id and index come from the registration the policy search chose, which ties
            // the signature to that credential.
            String keyId = supportedAuthenticator.getKeyID();
            Integer authenticatorIndex = supportedAuthenticator.getAuthenticatorIndex();
            String userNameHashStr = UafUtil.sha256Base64(userName);
            // 由ASM執行認證流程 並取得AuthenticationResponse
            AsmRequest authAsmRequest = new AsmRequest();
            authAsmRequest.setRequestType(Command.Authenticate);
            authAsmRequest.setAuthenticatorIndex(authenticatorIndex);
            authAsmRequest.setUserNameHashStr(userNameHashStr);

            AuthenticateIn authenticateIn = new AuthenticateIn();
            authenticateIn.setAppId(finalAppId);
            authenticateIn.setFinalChallenge(fcParams);
            authenticateIn.setKeyId(keyId);
            authenticateIn.setUserName(userName);
            // Transactions from the request are passed to ASM unchanged.
            authenticateIn.setTransactions(transaction);
            authenticateIn.setRequireSignExtsDataList(requireSignExtsDataList);
            authenticateIn.setDisplayName(displayName);

            authAsmRequest.setArgs(authenticateIn);

            // As with Register, the outcome arrives through onResult, and a non-OK status becomes
            // an error code.
            AsmManager.getInstance().handleRequest(authAsmRequest, new AsmCallback() {
                @Override
                public void onResult(AsmResponse asmResponse) {
                    AsmStatus asmStatus = asmResponse.getStatusCode();
                    if (!AsmStatus.UAF_ASM_STATUS_OK.equals(asmStatus)) {
                        callback.onError(AuthSDKStatusCode.getStatusCodeByC(asmStatus));
                    } else {
                        AuthenticateOut authenticateOut = (AuthenticateOut) asmResponse.getResponseData();
                        List<AuthenticationResponse> response = new ArrayList<>();
                        AuthenticationResponse rsp = new AuthenticationResponse();
                        // The response list holds one AuthenticationResponse. It is added before
                        // being filled, which works because the list keeps a reference to it.
                        response.add(rsp);
                        OperationHeader hdr = new OperationHeader();
                        // The header echoes serverData, the original appId and the extensions,
                        // with op AUTH and version 1.1.
                        hdr.setOp(Operation.AUTH.getOp());
                        hdr.setServerData(serverData);
                        hdr.setAppID(appId);
                        hdr.setExts(exts);
                        Version version = new Version();
                        version.setMajor(1);
                        version.setMinor(1);
                        hdr.setUpv(version);
                        rsp.setHeader(hdr);
                        rsp.setFcParams(fcParams);
                        List<AuthenticatorSignAssertion> asmAssertions = new ArrayList<>();
                        AuthenticatorSignAssertion aa = new AuthenticatorSignAssertion();
                        aa.setAssertionScheme("UAFV1TLV");
                        aa.setAssertion(authenticateOut.getAssertion());
                        asmAssertions.add(aa);
                        rsp.setAssertions(asmAssertions);

                        String resp = JsonUtil.toJson(response);
                        callback.onSuccess(resp);
                    }
                }
            });
        } catch (Exception e) {
            callback.onError(AuthSDKStatusCode.getStatusCodeByE(e));
        }

    }

    //get AuthenticatorInfo according to AuthenticatorIndex
    public static AuthenticatorInfo getAuthenticatorInfo(int authenticatorIndex) throws NotMatchedAuthenticatorException {
        // Sends a new GetInfo on each call and returns the first entry whose index equals the
        // argument.
        AsmRequest asmRequest = new AsmRequest();
        asmRequest.setRequestType(Command.GetInfo);
        AsmResponse asmResponse = AsmManager.getInstance().execute(asmRequest);
        GetInfoOut getInfoOut = (GetInfoOut) asmResponse.getResponseData();
        AuthenticatorInfo[] authenticatorInfoArray = getInfoOut.getAuthenticators();
        AuthenticatorInfo matchedAuthenticator = null;
        for (AuthenticatorInfo authenticatorInfo : authenticatorInfoArray) {
            if (authenticatorInfo.getAuthenticatorIndex() == authenticatorIndex) {
                matchedAuthenticator = authenticatorInfo;
                break;
            }
        }
        // No match throws instead of returning null, so callers need no null check.
        if (matchedAuthenticator == null) {
            throw new NotMatchedAuthenticatorException("no found MatchedAuthenticator");
        } else {
            return matchedAuthenticator;
        }
    }

    /**
     * Same search keyed by aaid using TextUtils.equals, under which two null values also count as
     * equal.
     */
    public static AuthenticatorInfo getAuthenticatorInfo(String aaid) throws NotMatchedAuthenticatorException {
        AsmRequest asmRequest = new AsmRequest();
        asmRequest.setRequestType(Command.GetInfo);
        AsmResponse asmResponse = AsmManager.getInstance().execute(asmRequest);
        GetInfoOut getInfoOut = (GetInfoOut) asmResponse.getResponseData();
        AuthenticatorInfo[] authenticatorInfoArray = getInfoOut.getAuthenticators();
        AuthenticatorInfo matchedAuthenticator = null;
        for (AuthenticatorInfo authenticatorInfo : authenticatorInfoArray) {
            if (TextUtils.equals(authenticatorInfo.getAaid(), aaid)) {
                matchedAuthenticator = authenticatorInfo;
                break;
            }
        }
        if (matchedAuthenticator == null) {
            throw new NotMatchedAuthenticatorException("no found MatchedAuthenticator");
        } else {
            return matchedAuthenticator;
        }
    }

    /**
     * Checks a registration policy against the offered authenticator descriptions. Disallowed
     * criteria can remove types or reject outright, and then one accepted single-criterion group
     * must match. The userVerifications list is pruned in place, and on success match_model device
     * data is added to extensionDataList.
     */
    public static void checkRegPolicyNewVer(List<String> userVerifications, List<List<MatchCriteria>> accepted, List<MatchCriteria> disallowed, List<Extension> extensionDataList) throws DisAllowPolicyException, InvalidArgumentException, NoAllowPolicyException, UnknownException {
        // 檢查Server註冊政策內容是否全部支援
        Map<String, Extension> deviceExtsMap = new HashMap<>();
        if (disallowed != null) {
            for (MatchCriteria matchCriteria : disallowed) {
                // A disallowed criterion applies only when its aaid and vendor lists are null or
                // contain this SDK's values and it names no key ids; criteria with key ids are
                // used by checkEnrolledNewVerForReg.
                if (!SecurityUtils.containsOrNull(matchCriteria.getAaid(), "006E#0001") || !SecurityUtils.containsOrNull(matchCriteria.getVendorID(), "006E") || matchCriteria.getKeyIDs() != null) {
                    continue;
                }
                // A disallowed userVerification removes every offered type whose flags equal it,
                // then moves to the next criterion without checking any other field. Example: with
                // [finger, pattern] offered and the finger flag value given, [pattern] remains.
                if (matchCriteria.getUserVerification() != null) {
                    Iterator<String> iterator = userVerifications.iterator();
                    while (iterator.hasNext()) {
                        AuthenticatorType type = AuthenticatorType.fromDescription(iterator.next());
                        if (type.getFlags() == matchCriteria.getUserVerification().longValue()) {
                            iterator.remove();
                        }
                    }
                    continue;
                }
                // Otherwise every other field must be null or equal the fixed descriptor value. A
                // match with no extensions, or with matching extensions, rejects the whole
                // registration.
                if (SecurityUtils.isNullOrEqual(matchCriteria.getKeyProtection(), AuthConstants.KEY_PROTECTION) && SecurityUtils.isNullOrEqual(matchCriteria.getMatcherProtection(), AuthConstants.MATCHER_PROTECTION) && SecurityUtils.isNullOrEqual(matchCriteria.getAttachmentHint(), Long.valueOf(1L)) && SecurityUtils.isNullOrEqual(matchCriteria.getTcDisplay(), AuthConstants.TC_DISPLAY) && SecurityUtils.containsOrNull(matchCriteria.getAuthenticationAlgorithms(), AuthConstants.SIGNATURE_ALGORITHM.getAuthAlgoCode()) && SecurityUtils.containsOrNull(matchCriteria.getAssertionSchemes(), "UAFV1TLV") && SecurityUtils.containsOrNull(matchCriteria.getAttestationTypes(), AuthConstants.ATTESTATION_TYPE) && SecurityUtils.isNullOrEqual(matchCriteria.getAuthenticatorVersion(), Integer.valueOf(1))) {
                    boolean checkExts = true;
                    if (matchCriteria.getExts() != null) {
                        for (Extension extension : matchCriteria.getExts()) {
                            if (TextUtils.equals(extension.getId(), "match_model")) {
                                String modelName = UafUtil.getDeviceModel();
                                List<String> allowModelNames = JsonUtil.fromJson(extension.getData(), new TypeToken<List<String>>() {
                                }.getType());
                                boolean modelNameCheck = false;
                                for (String modelStr : allowModelNames) {
                                    if (TextUtils.equals(modelName, modelStr) || TextUtils.equals("ALL_Android", modelStr)) {
                                        modelNameCheck = true;
                                        break;
                                    }
                                }

                                // The first match_model criterion seen records the device model
                                // with that criterion's failIfUnknown flag, even when the model is
                                // not on its list.
                                if (deviceExtsMap.get("match_model") == null) {
                                    Extension deviceExt = new Extension();
                                    deviceExt.setId("match_model");
                                    deviceExt.setFailIfUnknown(extension.getFailIfUnknown());
                                    deviceExt.setData(modelName);
                                    deviceExtsMap.put("match_model", deviceExt);
                                }

                                if (!modelNameCheck) {
                                    checkExts = false;
                                    break;
                                }
                            } else if (extension.getFailIfUnknown()) {
                                // An unknown extension marked failIfUnknown aborts the check,
                                // while an unknown optional one is ignored.
                                throw new UnknownException("unknown policy extension id : " + extension.getId());
                            }
                        }
                    }

                    if (checkExts) {
                        throw new DisAllowPolicyException();
                    }
                }
            }
        }
        // If disallowed criteria removed every type, registration is rejected before the accepted
        // list is consulted.
        if (userVerifications.isEmpty()) {
            throw new DisAllowPolicyException();
        }

        boolean finalAllowed = false;
        // accepted is a list of alternatives. Groups with more than one criterion are skipped, and
        // an empty group makes get(0) throw IndexOutOfBoundsException.
        for (List<MatchCriteria> mcs : accepted) {
            if (mcs.size() > 1) {
                continue;
            }

            MatchCriteria matchCriteria = mcs.get(0);
            boolean nextMatchCriteria = false;
            // Uses the same field test as the disallowed branch and also requires no key ids, with
            // a null field counting as a match.
            if (SecurityUtils.containsOrNull(matchCriteria.getAaid(), "006E#0001") && SecurityUtils.containsOrNull(matchCriteria.getVendorID(), "006E") && matchCriteria.getKeyIDs() == null && SecurityUtils.isNullOrEqual(matchCriteria.getKeyProtection(), AuthConstants.KEY_PROTECTION) && SecurityUtils.isNullOrEqual(matchCriteria.getMatcherProtection(), AuthConstants.MATCHER_PROTECTION) && SecurityUtils.isNullOrEqual(matchCriteria.getAttachmentHint(), Long.valueOf(1L)) && SecurityUtils.isNullOrEqual(matchCriteria.getTcDisplay(), AuthConstants.TC_DISPLAY) && SecurityUtils.containsOrNull(matchCriteria.getAuthenticationAlgorithms(), AuthConstants.SIGNATURE_ALGORITHM.getAuthAlgoCode()) && SecurityUtils.containsOrNull(matchCriteria.getAssertionSchemes(), "UAFV1TLV") && SecurityUtils.containsOrNull(matchCriteria.getAttestationTypes(), AuthConstants.ATTESTATION_TYPE) && SecurityUtils.isNullOrEqual(matchCriteria.getAuthenticatorVersion(), Integer.valueOf(1))) {
                if (matchCriteria.getUserVerification() != null) {
                    boolean userVerCheck = false;
                    // Types whose flags differ are removed in place even when no type matches, so
                    // a failed criterion can empty the list for later ones. Example: [finger,
                    // pattern] against pattern's flags leaves [pattern] and passes, while an
                    // unmatched value leaves [] and the next group is tried.
                    Iterator<String> iterator = userVerifications.iterator();
                    while (iterator.hasNext()) {
                        AuthenticatorType type = AuthenticatorType.fromDescription(iterator.next());
                        if (matchCriteria.getUserVerification().longValue() == type.getFlags()) {
                            userVerCheck = true;
                        } else {
                            iterator.remove();
                        }
                    }
                    if (!userVerCheck) {
                        continue;
                    }
                }
                if (matchCriteria.getExts() != null) {
                    Extension deviceExt;
                    for (Extension extension : matchCriteria.getExts()) {
                        if (TextUtils.equals(extension.getId(), "match_model")) {
                            String modelName = UafUtil.getDeviceModel();
                            List<String> allowModelNames = JsonUtil.fromJson(extension.getData(), new TypeToken<List<String>>() {
                            }.getType());
                            boolean modelNameCheck = false;
                            for (String modelStr : allowModelNames) {
                                if (TextUtils.equals(modelName, modelStr) || TextUtils.equals("ALL_Android", modelStr)) {
                                    modelNameCheck = true;
                                    break;
                                }
                            }
                            // A model mismatch abandons this criterion and moves on to the next
                            // alternative.
                            if (!modelNameCheck) {
                                nextMatchCriteria = true;
                                break;
                            }

                            // On this branch the device model is recorded only when the extension
                            // has failIfUnknown set and no entry exists yet.
                            if (extension.getFailIfUnknown() && deviceExtsMap.get("match_model") == null) {
                                deviceExt = new Extension();
                                deviceExt.setId("match_model");
                                deviceExt.setData(modelName);
                                deviceExt.setFailIfUnknown(true);
                                deviceExtsMap.put("match_model", deviceExt);
                            }
                        } else if (extension.getFailIfUnknown()) {
                            throw new UnknownException("unknown policy extension id : " + extension.getId());
                        }
                    }

                    if (nextMatchCriteria) {
                        continue;
                    }
                }
                // The first passing criterion ends the search.
                finalAllowed = true;
                break;
            }
        }

        // Device data is copied out only on success and only when the caller supplied a list; the
        // map holds at most one entry, keyed match_model.
        if (!finalAllowed) {
            throw new NoAllowPolicyException();
        } else if (extensionDataList != null) {
            for (Map.Entry<String, Extension> extensionEntry : deviceExtsMap.entrySet()) {
                extensionDataList.add(extensionEntry.getValue());
            }
        }
    }

    /**
     * Rejects authentication when a disallowed criterion fully describes the authenticator that
     * was found, and records match_model device data into requireSignDataMap along the way.
     */
    public static void checkAuthPolicyNewVer(Authenticator supportedAuthenticator, List<MatchCriteria> disallowed, Map<String, Extension> requireSignDataMap) throws DisAllowPolicyException, InvalidArgumentException, UnknownException {
        // Nothing is checked when no authenticator was found or no disallowed list was sent.
        if (supportedAuthenticator != null && disallowed != null) {
            for (MatchCriteria matchCriteria : disallowed) {
                // A criterion applies when its aaid, vendor and key-id lists are each null or
                // contain the found authenticator's values.
                if (SecurityUtils.containsOrNull(matchCriteria.getAaid(), supportedAuthenticator.getAaid()) && SecurityUtils.containsOrNull(matchCriteria.getVendorID(), "006E") && SecurityUtils.containsOrNull(matchCriteria.getKeyIDs(), supportedAuthenticator.getKeyID())) {
                    AuthenticatorType type = AuthenticatorType.fromIndex(supportedAuthenticator.getAuthenticatorIndex());

                    // Every other field, userVerification against the type's flags included, must
                    // be null or equal the fixed descriptor for the criterion to reject.
                    if (SecurityUtils.isNullOrEqual(matchCriteria.getUserVerification(), Long.valueOf(type.getFlags())) && SecurityUtils.isNullOrEqual(matchCriteria.getKeyProtection(), AuthConstants.KEY_PROTECTION) && SecurityUtils.isNullOrEqual(matchCriteria.getMatcherProtection(), AuthConstants.MATCHER_PROTECTION) && SecurityUtils.isNullOrEqual(matchCriteria.getAttachmentHint(), Long.valueOf(1L)) && SecurityUtils.isNullOrEqual(matchCriteria.getTcDisplay(), AuthConstants.TC_DISPLAY) && SecurityUtils.containsOrNull(matchCriteria.getAuthenticationAlgorithms(), AuthConstants.SIGNATURE_ALGORITHM.getAuthAlgoCode()) && SecurityUtils.containsOrNull(matchCriteria.getAssertionSchemes(), "UAFV1TLV") && SecurityUtils.containsOrNull(matchCriteria.getAttestationTypes(), AuthConstants.ATTESTATION_TYPE) && SecurityUtils.isNullOrEqual(matchCriteria.getAuthenticatorVersion(), Integer.valueOf(1))) {
                        boolean checkExts = true;
                        if (matchCriteria.getExts() != null) {
                            // Unlike the registration check, this loop does not stop at a failed
                            // model check, so later extensions can still throw. A model mismatch
                            // or an unknown optional extension prevents the rejection.
                            for (Extension extension : matchCriteria.getExts()) {
                                if (TextUtils.equals(extension.getId(), "match_model")) {
                                    String modelName = UafUtil.getDeviceModel();
                                    List<String> allowModelNames = JsonUtil.fromJson(extension.getData(), new TypeToken<List<String>>() {
                                    }.getType());
                                    boolean modelNameCheck = false;
                                    for (String modelStr : allowModelNames) {
                                        if (TextUtils.equals(modelName, modelStr) || TextUtils.equals("ALL_Android", modelStr)) {
                                            modelNameCheck = true;
                                            break;
                                        }
                                    }

                                    if (!modelNameCheck) {
                                        checkExts = false;
                                    }
                                    // The match_model entry is recorded whether or not the model
                                    // matched and whether or not the criterion rejects, and it is
                                    // later signed with the assertion.
                                    if (requireSignDataMap.get("match_model") == null) {
                                        Extension signExt = new Extension();
                                        signExt.setId("match_model");
                                        signExt.setFailIfUnknown(extension.getFailIfUnknown());
                                        signExt.setData(modelName);
                                        requireSignDataMap.put("match_model", signExt);
                                    }
                                } else {
                                    if (extension.getFailIfUnknown()) {
                                        throw new UnknownException("unknown policy extension id : " + extension.getId());
                                    }
                                    checkExts = false;
                                }
                            }
                        }

                        if (checkExts) {
                            throw new DisAllowPolicyException();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when a single-criterion accepted group covers the user's registration by aaid
     * and key id, and false when none does. It throws when that group's model check fails or it
     * holds an unknown required extension.
     */
    public static boolean checkEnrolledNewVerForAuth(GetRegistrationsOut supportedAuthenticator, List<List<MatchCriteria>> accepted, Map<String, Extension> requireSignDataMap) throws InvalidArgumentException, NoAllowPolicyException, UnknownException {
        for (List<MatchCriteria> mcs : accepted) {
            // Only groups of exactly one criterion are considered, so an empty group is skipped
            // here rather than failing as in checkRegPolicyNewVer.
            if (mcs.size() != 1) {
                continue;
            }

            MatchCriteria matchCriteria = mcs.get(0);
            // The criterion must list aaids explicitly, including the registration's. Key ids may
            // be absent, or must include the registration's key id. Other fields such as
            // userVerification are not compared.
            if (matchCriteria.getAaid() != null && matchCriteria.getAaid().contains(supportedAuthenticator.getAaid()) && (matchCriteria.getKeyIDs() == null || matchCriteria.getKeyIDs().contains(supportedAuthenticator.getKeyId()))) {
                if (matchCriteria.getExts() != null) {
                    for (Extension extension : matchCriteria.getExts()) {
                        if (TextUtils.equals(extension.getId(), "match_model")) {
                            String modelName = UafUtil.getDeviceModel();
                            List<String> allowModelNames = JsonUtil.fromJson(extension.getData(), new TypeToken<List<String>>() {
                            }.getType());
                            boolean modelNameCheck = false;
                            for (String modelStr : allowModelNames) {
                                if (TextUtils.equals(modelName, modelStr) || TextUtils.equals("ALL_Android", modelStr)) {
                                    modelNameCheck = true;
                                    break;
                                }
                            }
                            if (!modelNameCheck) {
                                // A model mismatch here rejects authentication outright instead of
                                // trying the next group.
                                throw new NoAllowPolicyException();
                            }

                            if (requireSignDataMap.get("match_model") == null) {
                                Extension signExt = new Extension();
                                signExt.setId("match_model");
                                signExt.setFailIfUnknown(extension.getFailIfUnknown());
                                signExt.setData(modelName);
                                requireSignDataMap.put("match_model", signExt);
                            }
                        } else if (extension.getFailIfUnknown()) {
                            throw new UnknownException("unknown policy extension id : " + extension.getId());
                        }
                    }
                }
                // The first covering group ends the search, so extension data from later groups is
                // never recorded.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when one disallowed criterion lists both the aaid and the key id. Criteria
     * lacking either list never match, and a null policy gives false.
     */
    public static boolean checkEnrolledNewVerForReg(String aaid, String keyId, List<MatchCriteria> disAllowPolicy) {
        if (disAllowPolicy != null) {
            for (MatchCriteria matchCriteria : disAllowPolicy) {
                if (matchCriteria.getAaid() != null && matchCriteria.getKeyIDs() != null && matchCriteria.getAaid().contains(aaid) && matchCriteria.getKeyIDs().contains(keyId)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * @return UAF protocol version match
     */
    public static UafRequest getSupportedVersionMsg(List<? extends UafRequest> requests) throws InvalidArgumentException, RequiredFieldException {
        // The first pass validates every entry's version and rejects null or repeated versions by
        // Version equality. The second pass returns the first 1.1 entry, or null when there is
        // none. Example: [1.0, 1.1] returns the second entry, while [1.1, 1.1] throws
        // InvalidArgumentException.
        List<Version> versions = new ArrayList<>();
        for (UafRequest request : requests) {
            Version version = request.getHeader().getUpv();
            if (version == null) {
                throw new InvalidArgumentException("version can not be null");
            }
            version.validate();
            if (versions.contains(version)) {
                throw new InvalidArgumentException("Duplicate version : " + version);
            } else {
                versions.add(version);
            }
        }

        UafRequest currentRequest = null;
        for (UafRequest request : requests) {
            if (checkProtocolVersion(request.getHeader().getUpv())) {
                currentRequest = request;
                break;
            }
        }
        return currentRequest;
    }

    /**
     * Accepts exactly major 1 and minor 1. The parts come back as boxed numbers, so a null part
     * throws NullPointerException.
     */
    public static boolean checkProtocolVersion(Version version) {
        return (version.getMajor().intValue() == 1 && version.getMinor().intValue() == 1);
    }

    /**
     * Finds the user's registered authenticator that the accepted policy covers, checks it against
     * the disallowed policy, and attaches the collected extension data to be signed. Returns null
     * when none qualifies.
     */
    public static Authenticator getAuthenticatorStatusBeforeAuth(String username, AuthenticationRequest authenticationRequest) throws NoSuchAlgorithmException, DisAllowPolicyException, InvalidArgumentException, NoAllowPolicyException, RequiredFieldException, UnknownException {
        List<List<MatchCriteria>> allowPolicy = authenticationRequest.getPolicy().getAccepted();
        List<MatchCriteria> disAllowPolicy = authenticationRequest.getPolicy().getDisallowed();

        Authenticator supportedAuthenticator = null;
        // Shared by the accepted and disallowed checks, which both add match_model data to it; its
        // values become the authenticator's list of extensions to sign.
        Map<String, Extension> requireExtMap = new HashMap<>();

        if (TextUtils.isEmpty(username)) {
            throw new RequiredFieldException("userName isEmpty");
        } else {
            AsmRequest asmRequest = new AsmRequest();
            asmRequest.setRequestType(Command.GetInfo);
            AsmResponse asmResponse = AsmManager.getInstance().execute(asmRequest);
            GetInfoOut getInfoOut = (GetInfoOut) asmResponse.getResponseData();
            AuthenticatorInfo[] authenticatorInfoArray = getInfoOut.getAuthenticators();

            GetRegistrationsIn getRegistrationsIn = new GetRegistrationsIn();
            getRegistrationsIn.setUserName(username);

            //取得有註冊的data (AAID, index, keyID)
            for (AuthenticatorInfo authenticator : authenticatorInfoArray) {
                // The same GetRegistrations request for the same hashed user is sent once per
                // local authenticator, and each response is matched against that authenticator's
                // aaid and index.
                AsmRequest getRegRequest = new AsmRequest();
                getRegRequest.setRequestType(Command.GetRegistrations);
                getRegRequest.setUserNameHashStr(UafUtil.sha256Base64(username));
                getRegRequest.setArgs(getRegistrationsIn);
                AsmResponse getRegresponse = AsmManager.getInstance().execute(getRegRequest);

                GetRegistrationsOut getRegistrationsOut = (GetRegistrationsOut) getRegresponse.getResponseData();

                String aaid = authenticator.getAaid();
                AuthenticatorInfoStatusCode authenticatorStatusCode = authenticator.getAuthenticatorInfoStatusCode();

                if (getRegistrationsOut != null && TextUtils.equals(aaid, getRegistrationsOut.getAaid()) && authenticator.getAuthenticatorIndex() == getRegistrationsOut.getAuthenticatorIndex()) {
                    //check Policy new version
                    boolean matchResult = checkEnrolledNewVerForAuth(getRegistrationsOut, allowPolicy, requireExtMap);
                    // A registration no accepted criterion covers is skipped, and the next
                    // authenticator is tried.
                    if (!matchResult) {
                        continue;
                    }

                    //found authenticator
                    supportedAuthenticator = new Authenticator();
                    supportedAuthenticator.setAaid(aaid);
                    supportedAuthenticator.setDescription(authenticator.getDescription());
                    supportedAuthenticator.setAuthenticatorInfoStatusCode(authenticatorStatusCode);
                    supportedAuthenticator.setKeyID(getRegistrationsOut.getKeyId());
                    supportedAuthenticator.setAuthenticatorIndex(getRegistrationsOut.getAuthenticatorIndex());

                    // Overwrites the status copied from GetInfo just above, so the returned
                    // authenticator reports USER_ENROLLED.
                    supportedAuthenticator.setAuthenticatorInfoStatusCode(AuthenticatorInfoStatusCode.AUTHENTICATORINFO_STATUS_USER_ENROLLED);
                    break;
                }
            }

            // Also runs when no authenticator was found, in which case it does nothing; for a
            // found one it may throw DisAllowPolicyException.
            checkAuthPolicyNewVer(supportedAuthenticator, disAllowPolicy, requireExtMap);
            //setting require sign data
            if (supportedAuthenticator != null) {
                List<Extension> requireSignDataList = new ArrayList<>();
                for (Map.Entry<String, Extension> entry : requireExtMap.entrySet()) {
                    requireSignDataList.add(entry.getValue());
                }
                supportedAuthenticator.setRequireSignDataList(requireSignDataList);
            }
        }
        return supportedAuthenticator;
    }

    public static boolean checkTrustedFacetId(String appId, String facetId) throws NoTrustedFacetException {
        ArrayList<String> trustedFacets = new ArrayList<>();

        // An empty appId trusts any facet without a network lookup.
        if (TextUtils.isEmpty(appId)) {
            return true;
        } else {
            //檢查網路狀況
            if (networkConnected()) {
                try {
                    // Fetches the trusted-facets JSON from the appId URL and waits for it through
                    // get(). Interruption, execution failures and invalid arguments leave the list
                    // empty.
                    UrlFetchTask task = new UrlFetchTask(appId);
                    String json = task.execute().get();
                    FacetID facetID = JsonUtil.fromJson(json, FacetID.class);
                    if (facetID.getTrustedFacets() != null) {
                        for (TrustedFacets trustedFacet : facetID.getTrustedFacets()) {
                            Version version = trustedFacet.getVersion();
                            // Only ids listed under version 1.0 are collected; entries with any
                            // other version are ignored.
                            if (version.getMajor().intValue() == 1 && version.getMinor().intValue() == 0) {
                                trustedFacets.addAll(trustedFacet.getIds());
                            }
                        }
                    }
                } catch (InterruptedException | ExecutionException | InvalidArgumentException e) {
                    // the facet list stays empty, so the facet is not trusted
                }
            } else {
                // With no connection the facet is reported untrusted by exception rather than by
                // returning false.
                throw new NoTrustedFacetException();
            }
        }

        boolean result = false;
        // The comparison against the APK key hash is exact and case-sensitive.
        for (String facetStr : trustedFacets) {
            if (facetId.equals(facetStr)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Stores the sync data from the server for a user and updates the pattern snapshot. On any
     * failure it rolls back by deregistering that user.
     */
    public static AuthSDKStatusCode syncRegData(SyncRegDataRequest req) {
        AuthSDKStatusCode authSDKStatusCode;
        try {
            if (req == null) throw new RequiredFieldException("req cannot be null");
            String userName = req.getUsername();
            if (TextUtils.isEmpty(userName)) throw new RequiredFieldException("Missing Required Fields: username");

            // Stores the user's data first, then copies the current pattern into the
            // previous-pattern slot.
            saveRegData1(userName, req.getRegData1());
            updatePatternData(userName);
            authSDKStatusCode = AuthSDKStatusCode.NO_ERROR;
        } catch (Exception e) {
            authSDKStatusCode = AuthSDKStatusCode.getStatusCodeByE(e);
            if (req != null) {
                // Any failure also removes the user's local registration, and the status of that
                // removal is ignored.
                doDeregistrationByUserName(req.getUsername());
            }
        }
        if (req != null) {
            // The user's SecureStorage entry is evicted on success and on failure alike.
            SecureStorage.evictEntry(req.getUsername());
        }
        return authSDKStatusCode;
    }

    /**
     * Validates and stores the two parts of the user's sync data, or skips storing when both parts
     * carry the bypass message.
     */
    public static void saveRegData1(String username, RegData1 regData1) throws InvalidArgumentException, RequiredFieldException, UnknownException {
        if (regData1 == null) {
            throw new RequiredFieldException("Missing Required Fields: regData1");
        }
        String data1Str = regData1.getData1();
        String data2Str = regData1.getData2();
        if (TextUtils.isEmpty(data1Str)) {
            throw new RequiredFieldException("Missing Required Fields: data1");
        } else if (TextUtils.isEmpty(data2Str)) {
            throw new RequiredFieldException("Missing Required Fields: data2");
        }

        // When both fields equal the bypass message nothing is decoded or stored; a single bypass
        // field is decoded like real data.
        if (TextUtils.equals(data1Str, SDKConstants.SYNC_REG_DATA_BY_PASS_MESSAGE) && TextUtils.equals(data2Str, SDKConstants.SYNC_REG_DATA_BY_PASS_MESSAGE)) {
            // placeholder data, nothing to save
        } else {
            // Each field is base64url without padding, holding gzip-compressed JSON, and is
            // decoded here only to check for the required arrays.
            JsonObject data1Json = JsonUtil.fromJson(CryptoHelper.gunzipToString(Base64.decode(data1Str, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)), JsonObject.class);
            if (data1Json.get("Tyboxes") == null || !data1Json.get("Tyboxes").isJsonArray()) {
                throw new InvalidArgumentException("Invalid RegData1.data1. Missing Required Field: Tyboxes");
            } else if (data1Json.get("TboxesLast") == null || !data1Json.get("TboxesLast").isJsonArray()) {
                throw new InvalidArgumentException("Invalid RegData1.data1. Missing Required Field: TboxesLast");
            } else if (data1Json.get("MBL") == null || !data1Json.get("MBL").isJsonArray()) {
                throw new InvalidArgumentException("Invalid RegData1.data1. Missing Required Field: MBL");
            }

            JsonObject data2Json = JsonUtil.fromJson(CryptoHelper.gunzipToString(Base64.decode(data2Str, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)), JsonObject.class);
            if (data2Json.get("permutations") == null || !data2Json.get("permutations").isJsonArray()) {
                throw new InvalidArgumentException("Invalid RegData1.data2. Missing Required Field: permutations");
            }

            StorageRecord storageRecord = new StorageRecord();
            storageRecord.setUsername(username);
            // The original encoded strings are stored, not the parsed JSON.
            storageRecord.setFirstValue(data1Str);
            storageRecord.setSecondValue(data2Str);

            AuthDatabaseStorage authStorage = new AuthDatabaseStorage(getCONTEXT());
            long id = authStorage.saveRecord(storageRecord);
            // saveRecord signals failure with -1, which becomes UnknownException.
            if (id == -1) {
                throw new UnknownException("error when save RegData1");
            }
        }
    }

    /**
     * Handles a deregistration pushed by the server and reports the outcome as a status code.
     */
    public static AuthSDKStatusCode syncServerData(SyncServerData req) {
        AuthSDKStatusCode authSDKStatusCode;
        try {
            if (req == null) throw new RequiredFieldException("data cannot be null");
            doDeregistration(req);
            authSDKStatusCode = AuthSDKStatusCode.NO_ERROR;
        } catch (Exception e) {
            authSDKStatusCode = AuthSDKStatusCode.getStatusCodeByE(e);
        }
        return authSDKStatusCode;
    }

    /**
     * Unlike the request-based paths, an empty appID is rejected here instead of being trusted.
     */
    public static void doDeregistration(SyncServerData syncServerData) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, CertificateException, NoTrustedFacetException, RequiredFieldException {
        if (TextUtils.isEmpty(syncServerData.getAppID())) {
            throw new RequiredFieldException("missing require field appID");
        } else {
            //取得app的FacetID
            String facetId = SecurityUtils.getApkKeyHash();
            if (!checkTrustedFacetId(syncServerData.getAppID(), facetId)) {
                throw new NoTrustedFacetException();
            }
            deregistrationByPush(syncServerData);
        }
    }

    /**
     * Passes the whole SyncServerData as the Deregister_Push arguments, and the response is not
     * inspected.
     */
    public static void deregistrationByPush(SyncServerData syncServerData) {
        AsmRequest asmRequest = new AsmRequest();
        asmRequest.setRequestType(Command.Deregister_Push);
        asmRequest.setArgs(syncServerData);
        AsmManager.getInstance().execute(asmRequest);
    }

    /**
     * Sends Deregister_System for the hashed user name with no authenticator index, also passing
     * the plain name. Exceptions become a status code, and the callers here ignore the result.
     */
    public static AuthSDKStatusCode doDeregistrationByUserName(String username) {
        try {
            String userNameHashStr = UafUtil.sha256Base64(username);
            AsmRequest deregisterRequest = new AsmRequest();
            deregisterRequest.setAuthenticatorIndex(null);
            deregisterRequest.setUserNameHashStr(userNameHashStr);
            deregisterRequest.setRequestType(Command.Deregister_System);
            Deregister deregister = new Deregister();
            deregister.setUsername(username);
            deregisterRequest.setArgs(deregister);
            AsmManager.getInstance().execute(deregisterRequest);
            return AuthSDKStatusCode.NO_ERROR;
        } catch (Exception e) {
            return AuthSDKStatusCode.getStatusCodeByE(e);
        }
    }
}
