package tw.com.zenlatec.authsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.UnknownException;
import tw.com.zenlatec.authsdk.storage.database.AuthDatabaseStorage;
import tw.com.zenlatec.authsdk.storage.record.StorageRecord;
import tw.com.zenlatec.authsdk.storage.token.StoragePair;

/**
 * SecureStorage handles encrypted storage of sensitive information.
 * It uses a key pair from the Android KeyStore to protect the AES key and IV,
 * and AES-GCM for data encryption, to store and retrieve user authentication data.
 */
public class SecureStorage {
    /**
     * Entries stay cached until evictEntry removes them.
     */
    public static HashMap<String, StoragePair> entryCache = new HashMap<>();

    /**
     * Evicts the cached entry for the specified username.
     *
     * @param username The username whose cached entry is to be removed.
     */
    public static void evictEntry(String username){
        entryCache.remove(username);
    }

    /**
     * Checks if a specific key exists in the encrypted shared preferences for a given username.
     *
     * @param keyName  The key name to check.
     * @param username The username.
     * @return true if the key exists, false otherwise.
     */
    public static boolean hasValue(String keyName, String username){
        // Each username has its own preferences file, named by the prefix plus the name.
        SharedPreferences sharedPref = AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_SharedPreferences_"+username, Context.MODE_PRIVATE);
        return sharedPref.contains(keyName);
    }

    public static void removeValue(String keyName, String username) {
        SharedPreferences sharedPref = AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_SharedPreferences_"+username, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(keyName);
        // apply() writes to disk asynchronously, unlike the commit() in writeSecureString.
        editor.apply();
    }

    public static native void aesWhiteboxDecryptCfb(
            byte[] iv,
            byte[] encoded,
            byte[] decoded);

    public static native byte[] aesWhiteboxEncryptCfb(
            byte[] plaintext,
            byte[] iv,
            int[][][] tyboxes,
            byte[][] tboxesLast,
            int[][][] mbl,
            byte[][] permutations);

    /**
     * Retrieves and reads an encrypted string value from shared preferences.
     *
     * @param key      The key name of the value.
     * @param username The username.
     * @return The decrypted string.
     * @throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
     *                      KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
     *                      UnrecoverableKeyException, CertificateException, BadPaddingException,
     *                      IllegalBlockSizeException, NoSuchPaddingException
     */
    public static String readSecureString(String key, String username) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SharedPreferences sharedPref = AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_SharedPreferences_"+username, Context.MODE_PRIVATE);
        byte[] encryptedData = new byte[0];
        // If the key is absent, encryptedData stays empty and is still passed to decryptAesGcm. A
        // missing value therefore ends in a decryption exception rather than an early return.
        if (sharedPref.contains(key)){
            String encryptedDataHex = sharedPref.getString(key,"");
            encryptedData = CryptoHelper.fromHex(encryptedDataHex);
        }

        // The key and the IV are both RSA-decrypted from the hex values that generateAndStoreKeys
        // stored. Data decrypts only if both values are
        // unchanged since writeSecureString wrote it, so initKeys must have stored them first.
        byte[] decryptedData = CryptoHelper.decryptAesGcm(encryptedData, CryptoHelper.unwrapKey("Auth_SDK_Alias", "SecureStorage_AES_Key"), CryptoHelper.unwrapKey("Auth_SDK_Alias", "SecureStorage_AES_IV"));
        return new String(decryptedData, Charset.forName("UTF-8"));
    }

    /**
     * Writes an encrypted string value to shared preferences.
     *
     * @param key   The key name under which the value is stored.
     * @param username User name.
     * @param value The plaintext string value to encrypt and store.
     * @throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
     *                      KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
     *                      UnrecoverableKeyException, CertificateException, BadPaddingException,
     *                      IllegalBlockSizeException, NoSuchPaddingException
     */
    public static void writeSecureString(String key, String username, String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // GCM appends a 16-byte tag, and hex doubles the size. A 10-byte value becomes 26 bytes,
        // stored as 52 characters.
        byte[] encryptedData = CryptoHelper.encryptAesGcm(value.getBytes(Charset.forName("UTF-8")), CryptoHelper.unwrapKey("Auth_SDK_Alias", "SecureStorage_AES_Key"), CryptoHelper.unwrapKey("Auth_SDK_Alias", "SecureStorage_AES_IV"));

        SharedPreferences sharedPref = AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_SharedPreferences_"+username, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(key, CryptoHelper.toHex(encryptedData));
        // commit() writes synchronously. Its boolean result is ignored.
        editor.commit();
    }

    /**
     * volatile lets a change made by one thread be seen by others. The flag is set only after
     * generateAndStoreKeys returns normally.
     */
    public static volatile boolean keyInitialized = false;

    /**
     * Initializes KeyStore keys if they have not been initialized previously.
     */
    public static void initKeys(){
        if (!keyInitialized){
            // Any failure is swallowed and leaves the flag false, so the next initKeys call tries
            // again.
            try {
                CryptoHelper.generateAndStoreKeys("Auth_SDK_Alias", "SecureStorage_AES_Key", "SecureStorage_AES_IV");
                keyInitialized = true;
            }catch (Exception e){
            }
        }
    }

    /**
     * Resets the keyInitialized flag.
     */
    public static void resetInitialized(){
        // Only the flag is cleared, and the stored key and IV remain. generateAndStoreKeys still
        // skips work while both are present.
        keyInitialized = false;
    }

    public static PrivateKey loadPrivateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        String aesEncodeFullKeyHex = "f7437cdddf9b2e2b4da6f76c3ec5adc8734192b697c0ff6c67e8064dcc91941b95206929acee44d0c2b44a5f9d17b15ee86175c551404e89f5f15e8dfca84ead3e8493ab499a0d6309ca17f19f58026390bcf2a713a9b87debf92c24f8944c1b0e48982f9864791dc1f9254db4ee10b021ad00713986e42c318d026bf292d72b65a445bb99f46d4cd5a1c4cf1578a46a3c60be8fea00d74854a65238c6246e160124931fe7127c45b0d512a49ba52ef150c5b463019cfb319a97c1ca1945f6d94edc6ed4af94d1f945057eba693cc45f84f88b3dbd7c3488e9b00934c530b0602d841e1e6a0b678f8d3cd022c1f4a4f7b1e458e2ab465303043aa99253bfc16263c286f56e2ab42327f77b8703ee78a9d4f9c609a4e599bcf76f30c5d3e322e29e30e4afc88119fd1be2ef1315e0088be724b7b9cc89ff2a6f15d799034590a2f30c7c810186ea8e19c7275a09d21e084c95794d64f7b32bf7ac62d39475a5aa1d9519aa1a4e15efced8f91e4bfa235f5e4bde28134eee77e1459d44765b47d9c8b6595f38ca2b91d977ce9ed926863b305a30c745a55f04c6796decbcd259555ea7074a94c41578cbe55d922c08f339b8cc4a01f012f6032e8b6362c44332491825b9aa4cee166ae500d643d3adb6eaced67963ce5c55a1afaf404780d30974fc3ed1c2c146fd132b5928b1d003b18379e21bb4db6360a196c41a26016f9ad9e0e52004a84be3e6e1a2f02b5c79b201ca4128e036ec5441a619e88cb75d446e66b85b5863129e40d5373d8c8556985f799610832d1e7142598c9f58d6f3dc0686fd9be41d6c1acf9c511fcd20137959d2a839e98d3d112a9f898c3e0cfbdb946627bf99a08fef878bafd9e8af560936710e4f52c24e3063ef3aec9181055126f3a5d35c37178d79d1ef19aa0135dc97a21d4d4cd86167e147be05ba15cfa06244bde3c6f1715cd661009b8ce9eb740431fe022da4d0d01bd285bfc7c101fa90faf61504c75468d713ae7499126ef3b6bb434fff247d9a2ba5b15931b97830e19fb4ef3864aef0528995763e8a7e74a8fb27b958c6832a038f56b2172a6295cef00ca743b6cbac1c2895f864a6de71e4cddfd2e42b5fbdd93ebe7ecc23090298bc89e6cb0861e86740805979eeca415857d504bd1048149f7d2826e6936f8d6efb0814a49e45fa33549d5bcc74def7786c4b41a014a50cc407fa4dea759845d676908858bc9d59013623c34eb82bfef13e2d82dcb7767ea720ea2f0face920df32acee8d87ba1ffde0f4eb9aecb622474ab8a48d9eeb65cd9628ac80d7025a88af399c9059a99bd1a2f4bc9a51728ffbd52f88af09311a81fe9066d8d63d288eaefce971358b6cf2279c9fb6bdad5b5652fad50b185675c8c9178aa0b568224cc0e1fbb4d47d5a4eb35031d83117af0761a519e91a36463d7b9f3ac0d9e4cb25fd10a75eb129bbd32094a608e0e5fff06321c222e488d5f595fd83d429b4b9fd93c37c5089ae5a4eda69cdce6ca3e49049ff6b90d2d294d13702a5e1d2466b6cb11c16113120d1f69f971471037e4166af9f14e2ded2f84e1b4a0b3cdbc1a458d429ac859efed9f20373221506bc9f223e4cb5683442c93512bb5ca2f9f8bda0549d96ac38e490b56ef67c1958c4725c4e1f72f0d3d0d44f147fbeed0ccb88c119cc98286b0832350021071c091890d674e27b5d075bfd5efe91e45b6dc86d53c60792";
        String ivHex = "82a64ffaae3549ac71ef3ca75b7e6ff2";
        byte[] encodedAesFullKey = CryptoHelper.fromHex(aesEncodeFullKeyHex);
        byte[] iv = CryptoHelper.fromHex(ivHex);
        // CFB is a stream mode, so the output has the same length as the input. The buffer is
        // sized to match.
        byte[] encodedKey = new byte[encodedAesFullKey.length];
        // The native routine returns nothing, so the decoded key is read back from encodedKey.
        aesWhiteboxDecryptCfb(iv, encodedAesFullKey, encodedKey);
        // The decoded bytes must form a PKCS#8 EC private key. Otherwise generatePrivate throws
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
        KeyFactory factory = KeyFactory.getInstance("EC");
        return factory.generatePrivate(keySpec);
    }

    /**
     * Loads the cached entry for a user, reading and decompressing it from the database if not cached yet.
     */
    public static StoragePair loadEntry(String username) throws InvalidArgumentException, UnknownException {
        StoragePair entry = entryCache.get(username);
        // A cached pair is returned without reading the database again. Later database changes are
        // seen only after evictEntry.
        if (entry == null) {
                StorageRecord record = new AuthDatabaseStorage(AuthSDK.getCONTEXT()).findByUsername(username);
                if (record != null) {
                    // Both stored values are URL-safe Base64 of gzip data.
                    String tables = CryptoHelper.gunzipToString(Base64.decode(record.getFirstValue(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                    String permutations = CryptoHelper.gunzipToString(Base64.decode(record.getSecondValue(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                    entry = new StoragePair();
                    entry.setFirst(tables);
                    entry.setSecond(permutations);
                    // The pair is cached only after both values decode. A gzip failure throws
                    // InvalidArgumentException and leaves the cache untouched.
                    entryCache.put(username, entry);
                } else {
                    // A user with no record gets an exception, and nothing is cached for that
                    // user.
                    throw new UnknownException("user has no WB table data.");
                }
           }
        return entry;
    }

}
