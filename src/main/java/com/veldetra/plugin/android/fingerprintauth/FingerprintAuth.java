/*
 * Keeps the crypto setup in static fields: a context, key store, key generator, cipher, client id
 * and mode. The setters must run first. createKey then makes a key under the client id, and
 * initCipher binds the cipher to that key in the chosen mode before BiometricActivity hands the
 * cipher to the prompt. All state is static, so every caller shares one configuration at a time.
 */
package com.veldetra.plugin.android.fingerprintauth;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Holds the plugin's crypto objects. The secret key lives in the AndroidKeyStore under the client
 * id and is usable only after the user authenticates.
 */
public class FingerprintAuth {

    public enum PluginError {
        INIT_CIPHER_FAILED
    }

    public static Context mContext;
    public static KeyGenerator mKeyGenerator;
    public static KeyStore mKeyStore;
    public static Cipher mCipher;
    /**
     * The alias for both createKey and getSecretKey, so it must be set before either is called.
     */
    public static String mClientId;
    /** true encrypts, false decrypts. */
    public static boolean mCipherModeCrypt;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setKeyGenerator(KeyGenerator keyGenerator) {
        mKeyGenerator = keyGenerator;
    }

    public static void setKeyStore(KeyStore keyStore) {
        mKeyStore = keyStore;
    }

    public static void setCipher(Cipher cipher) {
        mCipher = cipher;
    }

    public static Cipher getCipher() {
        return mCipher;
    }

    public static void setClientId(String clientId) {
        mClientId = clientId;
    }

    public static void setCipherModeCrypt(boolean cipherModeCrypt) {
        mCipherModeCrypt = cipherModeCrypt;
    }

    /**
     * The key stored under the client id, or null when there is none or the store cannot be read.
     */
    public static SecretKey getSecretKey() {
        try {
            // load(null) readies the AndroidKeyStore, which needs no stream or password, and it
            // must happen before getKey.
            mKeyStore.load(null);
            // A missing alias gives null, and so does any exception, including a failed cast when
            // the entry is not a secret key.
            return (SecretKey) mKeyStore.getKey(mClientId, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes an AES-CBC key with PKCS7 padding under the client id; false when that fails.
     */
    public static boolean createKey() {
        try {
            mKeyStore.load(null);
            // Requiring user authentication means the key works in a cipher only after the user
            // passes a prompt that carries that cipher.
            mKeyGenerator.init(new KeyGenParameterSpec.Builder(mClientId,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            mKeyGenerator.generateKey();
            return true;
        } catch (Exception e) {
            // Any failure, from loading the store to generating the key, comes back only as false
            // and the cause is dropped.
            return false;
        }
    }

    /**
     * Initialises the cipher with the client's key in the mode set; false when there is no key or
     * the cipher refuses it.
     */
    public static boolean initCipher() {
        try {
            // true gives ENCRYPT_MODE, where the cipher picks the IV that BiometricActivity later
            // reads; a null cipher or a null key makes init throw, which ends here as false.
            mCipher.init(mCipherModeCrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, getSecretKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
