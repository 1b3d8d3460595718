package tw.com.zenlatec.authsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.crypto.CryptoUtils;
import tw.com.zenlatec.authsdk.crypto.SecurityUtils;
import tw.com.zenlatec.authsdk.crypto.UafUtil;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;

/**
 * CryptoHelper provides utility functions for cryptographic operations including
 * KeyStore-protected key management, AES-GCM encryption/decryption, and gzip decompression.
 * <p>
 * It also includes helpers for hex/Base64 conversions and key storage in Android SharedPreferences.
 * </p>
 */
public class CryptoHelper {

    /**
     * Decodes a URL-safe Base64 string into a UTF-8 string.
     * @param str Base64 string.
     * @return Decoded string.
     */
    public static String decodeBase64ToString(String str) {
        // NO_PADDING lets input without padding through.
        return new String(Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), Charset.forName("UTF-8"));
    }

    /**
     * Converts a byte array to a hex string representation.
     * @param bytes Byte array to be converted.
     * @return Hex string representation.
     */
    public static String toHex(byte[] bytes) {
        String hex = "";
        for(int i : bytes){
            // Each byte is masked to 0..255 and then has 256 added, so toString always yields
            // three digits, and substring(1) drops the leading 1. Byte -1 becomes 255 + 256 = 511,
            // which gives "1ff" and then "ff". Byte 10 becomes 266, which gives "10a" and then
            // "0a". An empty array gives "".
            hex += Integer.toString((i&0x000000FF)+0x00000100,16).substring(1);
        }
        return hex;
    }

    /**
     * Converts a hex string to a byte array.
     * @param hex Hex string to convert.
     * @return Byte array representation.
     */
    public static byte[] fromHex(String hex) {
        // An odd length drops the last character, so "abc" gives the single byte 0xab. The cast
        // wraps 255 to -1. A non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
        }
        return bytes;
    }

    /**
     * Checks if a Base64 string is safe for URL usage (i.e., does not contain +, /, or =).
     * @param str Base64 string.
     * @return true if URL-safe; false otherwise.
     */
    public static boolean isUrlSafeBase64(String str){
        // null gives false, and an empty string gives true. Only the three characters are checked.
        return str != null &&!(str.contains("+") || str.contains("/") || str.contains("="));
    }

    /**
     * Parses an unsigned hex string to an integer.
     * @param s Hex string.
     * @return Parsed integer.
     */
    public static int parseUnsignedHex(String s) {
        if (s == null) {
            throw new NumberFormatException("null");
        }

        int len = s.length();
        if (len > 0) {
            char firstChar = s.charAt(0);
            if (firstChar == '-') {
                throw new NumberFormatException(String.format("Illegal leading minus sign on unsigned string %s.", s));
            } else if (len > 5) {
                long v = Long.parseLong(s,16);
                if ((v & 0xFFFFFFFF00000000L) == 0) {
                    return (int) v;
                } else {
                    throw new NumberFormatException(String.format("String value %s exceeds range of unsigned int.", s));
                }
            } else {
                return Integer.parseInt(s,16);
            }
        } else {
            throw new NumberFormatException("For input string: \"" + s + "\"");
        }
    }

    /**
     * Decompresses a GZIP-compressed byte array into a UTF-8 string.
     * @param compressed Compressed byte array.
     * @return Decompressed string.
     * @throws InvalidArgumentException If decompression fails.
     */
    public static String gunzipToString(byte[] compressed) throws InvalidArgumentException {
        // The GZIPInputStream constructor reads the header, so input that is not gzip fails here.
        // The original IOException and its message are not passed on.
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressed);
             GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = gzipInputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            // Malformed UTF-8 sequences are replaced rather than rejected.
            return byteArrayOutputStream.toString("UTF-8");
        } catch (IOException e) {
            throw new InvalidArgumentException("Decompression Error.");
        }
    }

    /**
     * Generates an AES key and IV, encrypts them with the KeyStore public key and stores them in SharedPreferences.
     * Does nothing if both are already stored.
     * @param keyStoreAlias Alias for the key pair in Android Keystore.
     * @param aesKeyName Storage key name for encrypted AES key.
     * @param aesIvName Storage key name for encrypted AES IV.
     * @throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
     *                      KeyStoreException, NoSuchAlgorithmException, CertificateException,
     *                      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
     */
    public static void generateAndStoreKeys(String keyStoreAlias, String aesKeyName, String aesIvName) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // If either entry is missing, both are regenerated. Values written under the previous key
        // can then no longer be decrypted.
        if (!AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_KeyStore_SharedPreferences", Context.MODE_PRIVATE).contains(aesKeyName) || !AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_KeyStore_SharedPreferences", Context.MODE_PRIVATE).contains(aesIvName)) {
            // 32 bytes gives an AES-256 key, and 12 bytes is the 96-bit GCM nonce size.
            byte[] aesKey = new byte[32];
            final SecureRandom secureRandom = SecurityUtils.createCtrRandom();
            secureRandom.nextBytes(aesKey);
            byte[] aesIv = secureRandom.generateSeed(12);

            KeyStore keyStore = KeyStore.getInstance(SecurityUtils.getKeyStoreProvider());
            // AndroidKeyStore must be loaded, with a null parameter, before any entry is read.
            keyStore.load(null);
            // getCertificate returns null if no entry exists under keyStoreAlias, so the key pair
            // must already exist. Otherwise getPublicKey throws NullPointerException.
            Certificate certificate = keyStore.getCertificate(keyStoreAlias);
            PublicKey publicKey = certificate.getPublicKey();
            byte[] encryptedAesIv = CryptoUtils.encryptRsaOaep(aesIv, publicKey);
            byte[] encryptedAesKey = CryptoUtils.encryptRsaOaep(aesKey, publicKey);
            String SHARED_PREFS_FILENAME = "Auth_SDK_KeyStore_SharedPreferences";
            SharedPreferences sharedPref = AuthSDK.getCONTEXT().getSharedPreferences(SHARED_PREFS_FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The key is committed before the IV. If the process stops between the two commits,
            // the IV is missing, and the next call regenerates both.
            editor.putString(aesKeyName, CryptoHelper.toHex(encryptedAesKey));
            editor.commit();

            editor = sharedPref.edit();
            editor.putString(aesIvName, CryptoHelper.toHex(encryptedAesIv));
            editor.commit();
        }
    }

    /**
     * Reads a hex value from the KeyStore SharedPreferences; returns an empty array if it is missing.
     */
    public static byte[] readHexFromPrefs(String keyName){
        String SHARED_PREFS_FILENAME = "Auth_SDK_KeyStore_SharedPreferences";
        // This must be the same file name that generateAndStoreKeys writes. A missing entry yields
        // an empty array, which is still passed on to decryptRsaOaep.
        SharedPreferences sharedPref = AuthSDK.getCONTEXT().getSharedPreferences(SHARED_PREFS_FILENAME, Context.MODE_PRIVATE);
        byte[] output = new byte[0];
        if (sharedPref.contains(keyName)) {
            output = CryptoHelper.fromHex(sharedPref.getString(keyName, ""));
        }
        return output;
    }

    /**
     * Unwraps (decrypts) a stored AES key or IV with the KeyStore private key.
     * @param keyStoreAlias Key pair alias.
     * @param keyName Storage key name for the encrypted AES key or IV.
     * @return Decrypted AES key or IV.
     * @throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
     *                      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
     *                      CertificateException, BadPaddingException, IllegalBlockSizeException,
     *                      NoSuchPaddingException
     */
    public static byte[] unwrapKey(String keyStoreAlias, String keyName) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PrivateKey privateKey = UafUtil.getPrivateKey(keyStoreAlias);
        byte[] encryptedAesKeyOrIv = readHexFromPrefs(keyName);
        return CryptoUtils.decryptRsaOaep(encryptedAesKeyOrIv, privateKey);
    }

    /**
     * Encrypts data using AES/GCM with the provided AES key and IV.
     * @param dataToEncrypt Data to encrypt.
     * @param aesKey AES key.
     * @param aesIv AES IV.
     * @return Encrypted data.
     * @throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
     *                                            NoSuchProviderException, BadPaddingException,
     *                                            IllegalBlockSizeException, NoSuchPaddingException
     */
    public static byte[] encryptAesGcm(byte[] dataToEncrypt, byte[] aesKey, byte[] aesIv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The "SC" provider must be registered, or getInstance throws NoSuchProviderException.
        Cipher aesGcm = Cipher.getInstance("AES/GCM/NoPadding", "SC");
        SecretKey secretKey = new SecretKeySpec(aesKey, "AES/GCM/NoPadding");
        // A 128-bit tag makes the output 16 bytes longer than the input. The same key and IV must
        // be given to decryptAesGcm.
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, aesIv);
        aesGcm.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec);
        // The AAD is empty. Encryption and decryption must pass identical AAD, or the tag check
        // fails.
        aesGcm.updateAAD("".getBytes());
        return aesGcm.doFinal(dataToEncrypt);
    }

    /**
     * Decrypts data using AES/GCM with the provided AES key and IV.
     * @param dataToDecrypt Data to decrypt.
     * @param aesKey AES key.
     * @param aesIv AES IV.
     * @return Decrypted data.
     * @throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
     *                                            NoSuchProviderException, BadPaddingException,
     *                                            IllegalBlockSizeException, NoSuchPaddingException
     */
    public static byte[] decryptAesGcm(byte[] dataToDecrypt, byte[] aesKey, byte[] aesIv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher aesGcm = Cipher.getInstance("AES/GCM/NoPadding", "SC");
        SecretKey secretKey = new SecretKeySpec(aesKey, "AES/GCM/NoPadding");
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, aesIv);
        // A wrong key, a wrong IV or altered data throws AEADBadTagException, which is a
        // BadPaddingException.
        aesGcm.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);
        aesGcm.updateAAD("".getBytes());
        return aesGcm.doFinal(dataToDecrypt);
    }

}
