/*
 * Static helpers for the SDK's security checks: random tokens, a seeded AES counter-mode
 * generator, the calling app's signing-key facet, null-tolerant comparisons, AAID format checks
 * and the dev-mode switch. getApkKeyHash and isDevMode read AuthSDK's shared context and config
 * map, so AuthSDK must have those set before either is called.
 */
package tw.com.zenlatec.authsdk.crypto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.prng.SP800SecureRandom;
import org.spongycastle.crypto.prng.SP800SecureRandomBuilder;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.constants.Config;

public class SecurityUtils {
    /**
     * Anchored: exactly four hex digits, '#', then four hex digits, in either case; "1a2B#00fF"
     * matches, "ABC#1234" does not.
     */
    public static final Pattern hexPattern = Pattern.compile("^[0-9A-Fa-f]{4}#[0-9A-Fa-f]{4}$");

    /**
     * 32 random bytes encoded URL-safe without padding or line breaks come out as 43 characters.
     */
    public static String generateRandomToken() {
        SecureRandom sr = new SecureRandom();
        byte[] randByte = new byte[32];
        sr.nextBytes(randByte);
        return Base64.encodeToString(randByte, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Hashes the first signing certificate of the first package sharing this app's uid. The
     * certificate's DER encoding is SHA-1 hashed, and the 20-byte digest becomes 27 Base64
     * characters after the fixed prefix.
     */
    public static String getApkKeyHash() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, CertificateException {
        Context context = AuthSDK.getCONTEXT();
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_ACTIVITIES);
        final int appUid = applicationInfo.uid;
        String[] packageNamesForUid = context.getPackageManager().getPackagesForUid(appUid);
        PackageInfo certPackageInfo = context.getPackageManager().getPackageInfo(packageNamesForUid[0], PackageManager.GET_SIGNATURES);
        Signature certSignature = certPackageInfo.signatures[0];
        byte[] certBytes = certSignature.toByteArray();
        InputStream trustedCertStream = new ByteArrayInputStream(certBytes);
        CertificateFactory certFactory = CertificateFactory.getInstance("X509");
        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(trustedCertStream);
        byte[] encodedCert = cert.getEncoded();
        byte[] certSha1 = MessageDigest.getInstance("SHA1").digest(encodedCert);
        String base64KeyHash = Base64.encodeToString(certSha1, Base64.NO_WRAP | Base64.NO_PADDING);
        String facetPrefix = "android:apk-key-hash:";
        return facetPrefix + base64KeyHash;
    }

    /**
     * Replaces every "%@", so ("Code %@ failed", "X") gives "Code X failed"; a null argument
     * throws NullPointerException.
     */
    public static String replacePlaceholder(String code, String description) {
        return code.replace("%@", description);
    }

    /**
     * A null source accepts any target; otherwise equals decides, so (null, 7) is true and (5,
     * null) is false.
     */
    public static boolean isNullOrEqual(Integer srcNum, Integer dstNum) {
        if (srcNum == null) {
            return true;
        }

        return srcNum.equals(dstNum);
    }

    public static boolean isNullOrEqual(Long scrNum, Long dstNumm) {
        if (scrNum == null) {
            return true;
        }

        return scrNum.equals(dstNumm);
    }

    //aaid, regex format 4HEXDIG STRING '#' 4 HEXDIG STRING
    public static boolean isValidFormat(String aaid) {
        // A null aaid throws NullPointerException from matcher.
        Matcher matcher = hexPattern.matcher(aaid);
        return matcher.matches();
    }

    //a null list accepts any item
    public static <T> boolean containsOrNull(List<T> srcList, T item) {
        // Otherwise List.contains decides, so an empty list rejects every item.
        if (srcList == null) {
            return true;
        }

        return srcList.contains(item);
    }

    public static String getKeyStoreProvider() {
        return "AndroidKeyStore";
    }

    /**
     * Each call builds a fresh SP 800-90A CTR DRBG on AES with a 128-bit key, 128-bit strength and
     * 128 entropy bits per reseed. It is seeded with 64 bytes from SecureRandom, and prediction
     * resistance is off.
     */
    public static SP800SecureRandom createCtrRandom() {
        SP800SecureRandomBuilder randomBuilder = new SP800SecureRandomBuilder();

        byte[] seedMaterial = new byte[64];
        new SecureRandom().nextBytes(seedMaterial);

        return randomBuilder
                .setEntropyBitsRequired(128)
                .setSecurityStrength(128)
                .buildCTR(new AESEngine(), 128, seedMaterial, false);
    }

    /**
     * Only a Boolean stored under the "dev" key counts; a missing key or any other type, such as
     * the string "true", leaves dev mode off.
     */
    public static boolean isDevMode (){
        Object dev = AuthSDK.getConfigMap().get(Config.DEV.getKey());
        if(null != dev && dev instanceof Boolean){
            return (boolean) dev;
        }
        return false;
    }

}
