/*
 * Assembles the binary TLV structures of UAF responses, where each element is a 2-byte tag, a
 * 2-byte little-endian length and the value. The two encode methods turn a KRD or SignedData into
 * an assertion with its own header, and the two build methods wrap such an assertion with its
 * signature (plus an attestation certificate for registration) and return URL-safe unpadded
 * Base64. All four write the outer tag with a zero placeholder, add up sizes through addLengths,
 * and patch the total into bytes 2 and 3. Other helpers manage Android Keystore keys, hashing and
 * the device model name.
 */
package tw.com.zenlatec.authsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.List;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.R;
import tw.com.zenlatec.authsdk.internal.constants.AuthenticatorType;
import tw.com.zenlatec.authsdk.internal.constants.TagType;
import tw.com.zenlatec.authsdk.message.AssertionInfo;
import tw.com.zenlatec.authsdk.message.Counters;
import tw.com.zenlatec.authsdk.message.KRD;
import tw.com.zenlatec.authsdk.message.SignedData;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.storage.SecureStorage;
import tw.com.zenlatec.authsdk.to.Extension;

/**
 * UafUtil
 */
public class UafUtil {

    /**
     * generate message for registration
     *
     * @throws InvalidArgumentException
     */
    public static String buildRegistrationMessage(byte[] assertion, byte[] signature) throws InvalidArgumentException, IOException {
        // Outer tag plus two zero bytes at indices 2 and 3. These bytes are overwritten once the
        // total length is known.
        byte[] registrationMessage = concatArrays(new byte[0], UafUtil.shortToBytes(TagType.TAG_UAFV1_REG_ASSERTION.value), new byte[2]);
        registrationMessage = concatArrays(registrationMessage, assertion);
        // the assertion already carries its own tag and length header
        int length = assertion.length;

        byte[] cert = null;
        // The attestation certificate bytes are read whole from the bundled raw resource, in
        // 1024-byte chunks.
        InputStream inputStream = AuthSDK.getCONTEXT().getResources().openRawResource(R.raw.authsdk_pub);
        ByteArrayOutputStream buffer = null;

        try {
            buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];

            while ((nRead = inputStream.read(data, 0, data.length)) >= 0) {
                buffer.write(data, 0, nRead);
            }

            cert = buffer.toByteArray();
        } finally {
            // Close failures are ignored so that they cannot replace the result or an earlier
            // exception.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        // The attestation block's length covers both nested TLVs it holds. With a 70-byte
        // signature and a 500-byte certificate it is (4+70)+(4+500)=578.
        registrationMessage = concatArrays(registrationMessage, UafUtil.shortToBytes(TagType.TAG_ATTESTATION_BASIC_FULL.value), UafUtil.shortToBytes(addLengths(0, signature.length) + addLengths(0, cert.length)));
        // Adds only the 4 header bytes of the attestation block, because its two children are
        // added separately below.
        length = addLengths(length, 0);

        registrationMessage = concatArrays(registrationMessage, UafUtil.shortToBytes(TagType.TAG_SIGNATURE.value), UafUtil.shortToBytes(signature.length), signature);
        length = addLengths(length, signature.length);

        registrationMessage = concatArrays(registrationMessage, UafUtil.shortToBytes(TagType.TAG_ATTESTATION_CERT.value), UafUtil.shortToBytes(cert.length), cert);
        length = addLengths(length, cert.length);

        // write the total length into the placeholder after the tag
        byte[] temp = UafUtil.shortToBytes(length);
        // Example: a 200-byte assertion, 70-byte signature and 500-byte certificate give
        // 200+4+74+504=782, written little-endian as 0x0E,0x03. The whole array is then 786 bytes.
        registrationMessage[2] = temp[0];
        registrationMessage[3] = temp[1];

        // URL_SAFE uses - and _, NO_PADDING drops trailing =, and NO_WRAP keeps the output on one
        // line.
        return Base64.encodeToString(registrationMessage, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * generate message for authentication
     *
     * @throws InvalidArgumentException
     */
    public static String buildAuthenticationMessage(byte[] assertion, byte[] signature) throws InvalidArgumentException {
        // Same placeholder scheme as registration, but with no attestation block: only the
        // assertion followed by a signature TLV.
        byte[] authenticationMessage = concatArrays(new byte[0], UafUtil.shortToBytes(TagType.TAG_UAFV1_AUTH_ASSERTION.value), new byte[2]);
        authenticationMessage = concatArrays(authenticationMessage, assertion);
        // the assertion already carries its own tag and length header
        int length = assertion.length;
        authenticationMessage = concatArrays(authenticationMessage, UafUtil.shortToBytes(TagType.TAG_SIGNATURE.value), UafUtil.shortToBytes(signature.length), signature);
        // Example: a 150-byte assertion and a 72-byte signature give 150+4+72=226.
        length = addLengths(length, signature.length);

        byte[] temp = UafUtil.shortToBytes(length);
        authenticationMessage[2] = temp[0];
        authenticationMessage[3] = temp[1];

        return Base64.encodeToString(authenticationMessage, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * encode KRD object to Assertion
     *
     * @throws InvalidArgumentException
     */
    public static byte[] encodeRegistrationAssertion(KRD krd) throws InvalidArgumentException {
        // Builds the key registration data in this fixed order: AAID, assertion info, final
        // challenge hash, key id, counters, public key, then extensions. The header at indices 2
        // and 3 is patched at the end.
        byte[] assertion = UafUtil.concatArrays(new byte[0], UafUtil.shortToBytes(TagType.TAG_UAFV1_KRD.value), new byte[2]);

        byte[] tmpAaid = krd.getAaid().getBytes(Charset.forName("UTF-8"));
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_AAID.value),
                UafUtil.shortToBytes(tmpAaid.length), tmpAaid);
        // Each TLV contributes its 4 header bytes plus its value, so a 9-byte AAID adds 13.
        int length = addLengths(0, tmpAaid.length);

        AssertionInfo assertionInfo = krd.getAssertionInfo();
        // Seven bytes: 2-byte authenticator version, 1-byte authentication mode, then the 2-byte
        // signature and 2-byte public key algorithm codes.
        byte[] tmp = UafUtil.concatArrays(
                UafUtil.shortToBytes(assertionInfo.getAuthenticatorVersion()),
                new byte[]{assertionInfo.getAuthenticationMode().byteValue()},
                UafUtil.shortToBytes(assertionInfo.getSignatureAlgAndEncoding()),
                UafUtil.shortToBytes(assertionInfo.getPublicKeyAlgAndEncoding()));
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_ASSERTION_INFO.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        // The challenge hash, key id and public key arrive as URL-safe unpadded Base64 strings and
        // are stored as raw decoded bytes. Input that is not valid Base64 makes Base64.decode
        // throw IllegalArgumentException.
        tmp = Base64.decode(krd.getFinalChallengeHash(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_FINAL_CHALLENGE_HASH.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        tmp = Base64.decode(krd.getKeyId(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_KEYID.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        Counters counters = krd.getCounters();
        // Eight bytes: the sign counter followed by the registration counter, each 4 bytes
        // little-endian.
        tmp = UafUtil.concatArrays(UafUtil.intToBytes(counters.getSignCounter()), UafUtil.intToBytes(counters.getRegCounter()));
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_COUNTERS.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        tmp = Base64.decode(krd.getPubKey(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_PUB_KEY.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        List<Extension> requireSignExtsDataList = krd.getRequireSignExtsDataList();
        // An empty list adds nothing. Each extension becomes an outer TLV that nests an id TLV and
        // a data TLV.
        for (Extension extension : requireSignExtsDataList) {

            // The outer tag records whether the receiver must reject the extension when it does
            // not know it.
            byte[] assertionTAG = shortToBytes(extension.getFailIfUnknown() ? TagType.TAG_REQUIRE_EXTENSION.value : TagType.TAG_OPTIONAL_EXTENSION.value);

            byte[] assertionTAGExtensionId = shortToBytes(TagType.TAG_EXTENSION_ID.value);
            byte[] assertionExtensionIdData = extension.getId().getBytes(StandardCharsets.UTF_8);
            byte[] assertionExtensionIdLen = shortToBytes(assertionExtensionIdData.length);
            int assertionExtensionIdLenInt = addLengths(0, assertionExtensionIdData.length);

            byte[] assertionTAGExtensionData = shortToBytes(TagType.TAG_EXTENSION_DATA.value);
            byte[] assertionExtensionData = extension.getData().getBytes(StandardCharsets.UTF_8);
            byte[] assertionExtensionDataLen = shortToBytes(assertionExtensionData.length);
            // The inner length includes both nested headers. For id "ab" and data "xyz" it is
            // (4+2)+(4+3)=13.
            int assertionExtensionDataLenInt = addLengths(assertionExtensionIdLenInt, assertionExtensionData.length);

            assertion = concatArrays(assertion, assertionTAG, shortToBytes(assertionExtensionDataLenInt),
                    assertionTAGExtensionId, assertionExtensionIdLen, assertionExtensionIdData,
                    assertionTAGExtensionData, assertionExtensionDataLen, assertionExtensionData);
            // Adds the outer 4-byte header too, so the example extension grows the total by 17.
            length = addLengths(length, assertionExtensionDataLenInt);
        }

        byte[] temp = UafUtil.shortToBytes(length);
        assertion[2] = temp[0];
        assertion[3] = temp[1];
        return assertion;
    }

    /**
     * encode SignedData object to Assertion
     *
     * @throws InvalidArgumentException
     */
    public static byte[] encodeAuthenticationAssertion(SignedData signedData) throws InvalidArgumentException {
        // Signed data order: AAID, assertion info, authenticator nonce, final challenge hash,
        // transaction content hash, key id, sign counter, then extensions.
        byte[] assertion = UafUtil.concatArrays(new byte[0], UafUtil.shortToBytes(TagType.TAG_UAFV1_SIGNED_DATA.value), new byte[2]);

        byte[] tmpAaid = signedData.getAaid().getBytes(Charset.forName("UTF-8"));
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_AAID.value),
                UafUtil.shortToBytes(tmpAaid.length), tmpAaid);
        int length = addLengths(0, tmpAaid.length);

        AssertionInfo assertionInfo = signedData.getAssertionInfo();
        // Five bytes. Unlike registration, there is no public key algorithm field.
        byte[] tmp = UafUtil.concatArrays(
                UafUtil.shortToBytes(assertionInfo.getAuthenticatorVersion()),
                new byte[]{assertionInfo.getAuthenticationMode().byteValue()},
                UafUtil.shortToBytes(assertionInfo.getSignatureAlgAndEncoding()));
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_ASSERTION_INFO.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        // The nonce is already raw bytes, so it is copied without any Base64 decoding.
        tmp = signedData.getAuthnrNonce();
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_AUTHENTICATOR_NONCE.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        tmp = Base64.decode(signedData.getFinalChallengeHash(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_FINAL_CHALLENGE_HASH.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        tmp = signedData.getTcHash() != null ? Base64.decode(signedData.getTcHash(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) : null;
        // A null hash gives length 0, so the element is just its 4 header bytes.
        int tcHashLength = tmp == null ? 0 : tmp.length;
        // the transaction content hash tag is always written, even when empty
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_TRANSACTION_CONTENT_HASH.value), UafUtil.shortToBytes(tcHashLength));
        // Skipped when the length is 0, which also avoids passing a null array to concatArrays.
        if (tcHashLength != 0) {
            assertion = UafUtil.concatArrays(assertion, tmp);
        }
        length = addLengths(length, tcHashLength);

        tmp = Base64.decode(signedData.getKeyId(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_KEYID.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        Counters counters = signedData.getCounters();
        // Only the sign counter is written, 4 bytes little-endian. The registration counter is
        // left out here.
        tmp = intToBytes(counters.getSignCounter());
        assertion = UafUtil.concatArrays(assertion, UafUtil.shortToBytes(TagType.TAG_COUNTERS.value), UafUtil.shortToBytes(tmp.length), tmp);
        length = addLengths(length, tmp.length);

        List<Extension> requireSignExtsDataList = signedData.getRequireSignExtsDataList();
        // Extensions use the same nested layout and length arithmetic as in
        // encodeRegistrationAssertion.
        for (Extension extension : requireSignExtsDataList) {

            byte[] assertionTAG = shortToBytes(extension.getFailIfUnknown() ? TagType.TAG_REQUIRE_EXTENSION.value : TagType.TAG_OPTIONAL_EXTENSION.value);

            byte[] assertionTAGExtensionId = shortToBytes(TagType.TAG_EXTENSION_ID.value);
            byte[] assertionExtensionIdData = extension.getId().getBytes(StandardCharsets.UTF_8);
            byte[] assertionExtensionIdLen = shortToBytes(assertionExtensionIdData.length);
            int assertionExtensionIdLenInt = addLengths(0, assertionExtensionIdData.length);

            byte[] assertionTAGExtensionData = shortToBytes(TagType.TAG_EXTENSION_DATA.value);
            byte[] assertionExtensionData = extension.getData().getBytes(StandardCharsets.UTF_8);
            byte[] assertionExtensionDataLen = shortToBytes(assertionExtensionData.length);
            int assertionExtensionDataLenInt = addLengths(assertionExtensionIdLenInt, assertionExtensionData.length);

            assertion = concatArrays(assertion, assertionTAG, shortToBytes(assertionExtensionDataLenInt),
                    assertionTAGExtensionId, assertionExtensionIdLen, assertionExtensionIdData,
                    assertionTAGExtensionData, assertionExtensionDataLen, assertionExtensionData);
            length = addLengths(length, assertionExtensionDataLenInt);
        }

        byte[] temp = UafUtil.shortToBytes(length);
        assertion[2] = temp[0];
        assertion[3] = temp[1];
        return assertion;
    }

    public static String capitalize(final String line) {
        // Null or empty input yields an empty string rather than null.
        if (line == null || line.length() == 0) {
            return "";
        }
        final char first = line.charAt(0);
        if (Character.isUpperCase(first)) {
            return line;
        } else {
            // Only the first character changes, so "abc def" becomes "Abc def".
            return Character.toUpperCase(first) + line.substring(1);
        }
    }

    /**
     * get device model name
     *
     * @return model name
     */
    public static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // The comparison ignores case and avoids repeating the manufacturer. For manufacturer
        // "abc", model "abc z9" becomes "Abc z9", while model "z9" becomes "Abc z9" by prefixing.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * generate EC keypair for the authenticator; the fingerprint authenticator requires user authentication
     *
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws CertificateException
     */
    public static void generateEcKeyPair(String alias256, int authIdx) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(SecurityUtils.getKeyStoreProvider());
        keyStore.load(null);
        // An existing key under this alias is kept as is. Its user-authentication setting is not
        // re-applied.
        if (keyStore.containsAlias(alias256)) {
            return;
        }
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias256, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setUserAuthenticationRequired(authIdx == AuthenticatorType.FINGER_AUTHENTICATOR.getIndex())
                .build();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        kpg.initialize(spec, SecurityUtils.createCtrRandom());
        // The generated pair is not returned, because it lives in the keystore under the alias and
        // is read back through getPrivateKey.
        kpg.generateKeyPair();
    }

    /**
     * concat byte arrays
     *
     * @throws InvalidArgumentException
     */
    public static byte[] concatArrays(byte[]... bytes) throws InvalidArgumentException {
        // Writes the arrays in argument order into a fresh buffer, so each call returns a new
        // array and leaves the inputs untouched.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream( )) {
            for (byte[] aByte : bytes) {
                outputStream.write(aByte);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {

            // The checked IOException from write is reported as InvalidArgumentException, the
            // exception the TLV builders declare.
            throw new InvalidArgumentException("concatByteArr encounter error");
        }
    }

    /**
     * transform short to 2 bytes (little-endian)
     */
    public static byte[] shortToBytes(int number) {
        // Keeps only the low 16 bits, low byte first. For example, 300 (0x012C) becomes {0x2C,
        // 0x01}, and 65536 becomes {0x00, 0x00}.
        return new byte[]{(byte) (number & 255), (byte) ((number & 65280) >> 8)};
    }

    /**
     * transform int to 4 bytes (little-endian)
     */
    public static byte[] intToBytes(int number) {
        // Low byte first. For example, 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}. The cast to
        // byte discards the sign bits left by the arithmetic shift.
        return new byte[]{(byte) (number & 255), (byte) ((number & 65280) >> 8), (byte) ((number & 16711680) >> 16), (byte) ((number & -16777216) >> 24)};
    }

    /**
     * add length, counting a 2-byte tag and a 2-byte length field
     */
    public static int addLengths(int total, int partLength) {
        // Example: addLengths(0, 32) returns 36, a 32-byte value plus its tag and length fields.
        return total + 2 + 2 + partLength;
    }

    /**
     * get PrivateKey
     *
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     * @throws CertificateException
     */
    public static PrivateKey getPrivateKey(String alias256) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(SecurityUtils.getKeyStoreProvider());
        keyStore.load(null);
        // Keystore keys need no password, hence null. KeyStore.getKey returns null when the alias
        // does not exist.
        return (PrivateKey) keyStore.getKey(alias256, null);
    }

    /**
     * generate SHA-256 hash, encoded as URL-safe Base64
     *
     * @throws NoSuchAlgorithmException
     */
    public static String sha256Base64(String text) throws NoSuchAlgorithmException {
        // The 32-byte digest encodes to 43 characters, since no padding is added.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(text.getBytes(Charset.forName("UTF-8")));
        return Base64.encodeToString(messageDigest.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }


    /**
     * generate RSA keypair; when it is missing, stored keystore preferences and secure storage are reset
     *
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws CertificateException
     */
    public static void generateRsaKeyPair() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(SecurityUtils.getKeyStoreProvider());

        keyStore.load(null);
        // The RSA key uses one fixed alias. When it already exists, nothing is cleared or
        // regenerated.
        if (keyStore.containsAlias("Auth_SDK_Alias")) {
            return;
        }
        SharedPreferences preferences = AuthSDK.getCONTEXT().getSharedPreferences("Auth_SDK_KeyStore_SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored preferences and the SecureStorage state are reset before generation. If key
        // generation then throws, that state stays reset.
        editor.clear();
        editor.commit();
        SecureStorage.resetInitialized();
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("Auth_SDK_Alias", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings("OAEPPadding")
                .setKeySize(2048)
                .build();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        kpg.initialize(spec, SecurityUtils.createCtrRandom());
        kpg.generateKeyPair();
    }

}
