/*
 * Performs an ECDH key exchange on the secp256r1 curve, then uses the derived material to AES-CBC
 * encrypt, decrypt and HMAC-SHA256 tag hex-encoded messages. genKeyPair must run first: it fills
 * kp and the hex public point, which the key-derivation and signing methods read. A
 * makeSharedSecret variant then hashes the ECDH secret with a four-byte counter and slices the
 * digest into the shared sessionKey, macKey and icv arrays, or their TypeD copies. Every encrypt,
 * decrypt and sign call reads those arrays, converts hex through packData and unpackData, and
 * reports any failure by printing the stack trace and returning null.
 */
package casa.spruce.e2eeprovider;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class E2EEProvider {
    public static final String TAG = "SpruceEcdhLibrary";
    /**
     * Set only by genKeyPair; the makeSharedSecret variants call kp.getPrivate(), so running them
     * before genKeyPair throws NullPointerException.
     */
    public KeyPair kp;
    /**
     * Uppercase hex of the encoded public key with the prefix cut off; the 91-byte secp256r1
     * encoding leaves 130 hex characters. It is also packed back into bytes and mixed into every
     * HMAC input.
     */
    public String _publicKey;

    // X.509 SubjectPublicKeyInfo header for a secp256r1 public key (52 hex chars)
    public static final String keyPrefix = "3059301306072A8648CE3D020106082A8648CE3D030107034200";

    /**
     * Overwritten in place by each makeSharedSecret variant; the sizes give a 256-bit AES key, a
     * 32-byte HMAC key and a 16-byte CBC IV.
     */
    public byte[] sessionKey = new byte[32];
    public byte[] macKey = new byte[32];
    public byte[] icv = new byte[16];

    /**
     * Filled only by makeSharedSecretTypeD and read only by the TypeD encrypt and sign methods.
     */
    public byte[] sessionKeyTypeD = new byte[32];
    public byte[] macKeyTypeD = new byte[32];
    public byte[] icvTypeD = new byte[16];


    /**
     * Masks each byte to 0..255; the high nibble picks the first character and the low nibble the
     * second, so 0x3A becomes "3A". Output is uppercase, twice the input length, and empty for an
     * empty array.
     */
    private String unpackData(final byte[] data) {
        final char[] hexLookup = "0123456789ABCDEF".toCharArray();
        final char[] hex = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            hex[i * 2] = hexLookup[v >>> 4];
            hex[i * 2 + 1] = hexLookup[v & 0x0F];
        }

        return new String(hex);
    }

    /**
     * Reads two characters per byte, accepting either case, so "3a" gives 3*16+10 = 58.
     */
    private byte[] packData(String hexData) {
        int len = hexData.length();
        byte[] data = new byte[len / 2];
        // An odd-length string makes charAt(i + 1) throw StringIndexOutOfBoundsException on the
        // last pair.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexData.charAt(i), 16) << 4)
                    + Character.digit(hexData.charAt(i + 1), 16));
        }
        return data;
    }


    /**
     * Each call replaces kp and _publicKey; the session arrays keep their old contents until a
     * makeSharedSecret variant runs again.
     */
    public void genKeyPair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
        kpg.initialize(ecSpec, new SecureRandom());
        kp = kpg.generateKeyPair();
        byte[] publicKey = kp.getPublic().getEncoded();
        _publicKey = unpackData(publicKey);
        // strip the keyPrefix header, keeping only the raw point
        _publicKey = _publicKey.substring(52);
    }
    public String getPublicKey() {
        return _publicKey;
    }

    public void makeSharedSecret(String remotePublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        // Expects the remote key in the same prefix-less hex form that getPublicKey returns;
        // prepending keyPrefix rebuilds a full encoding that KeyFactory can parse.
        byte[] epk = packData(keyPrefix + remotePublicKey);
        KeyFactory kf = KeyFactory.getInstance("EC");
        X509EncodedKeySpec pkSpec = new X509EncodedKeySpec(epk);
        PublicKey otherPublicKey = kf.generatePublic(pkSpec);


        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(kp.getPrivate());
        ka.doPhase(otherPublicKey, true);
        byte[] key = ka.generateSecret();

        // Hashes the secret followed by a big-endian counter of one, so a 32-byte P-256 secret
        // becomes 36 bytes of input.
        byte[] digst = new byte[key.length + 4];
        byte[] countr = new byte[4];
        countr[0] = 0;
        countr[1] = 0;
        countr[2] = 0;
        countr[3] = 1;
        System.arraycopy(key, 0, digst, 0, key.length);
        System.arraycopy(countr, 0, digst, key.length, 4);
        MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
        sha512.update(digst);
        byte[] digest = sha512.digest();
        // Splits the 64-byte SHA-512 digest: bytes 0-31 become sessionKey, bytes 32-63 become
        // macKey, and bytes 32-47 become icv.
        System.arraycopy(digest, 0, sessionKey, 0, sessionKey.length);
        System.arraycopy(digest, 32, macKey, 0, macKey.length);
        System.arraycopy(digest, 32, icv, 0, icv.length);
    }

    public String encryptMessage(String messageHex)
    {
        try {
            final SecretKey secretKey = new SecretKeySpec(sessionKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(icv));
            // Encodes the input's characters with the platform default charset rather than
            // hex-decoding them, and returns hex. With PKCS5 padding, a 16-character input yields
            // 32 bytes, which is 64 hex characters.
            byte[] bred = cipher.doFinal(messageHex.getBytes());
            return unpackData(bred);
        }
        catch (Exception ex) {
            // Any failure, such as bad padding or a wrong key length, is printed and turned into a
            // null return.
            ex.printStackTrace();
        }
        return null;
    }

    public String decryptMessage(String messageHex)
    {
        try {
            final SecretKey secretKey = new SecretKeySpec(sessionKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(icv));
            // Hex-decodes the input and returns the plaintext as hex. Under an ASCII-compatible
            // default charset, decrypting the encryptMessage output for "AB" therefore gives
            // "4142".
            byte[] bred = cipher.doFinal(packData(messageHex));
            return unpackData(bred);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String signMessage(String messageHex)
    {
        try {
            byte[] pk = packData(_publicKey);
            byte[] smsg = packData(messageHex);
            ByteArrayOutputStream outputStream;
            final String HMAC_SHA256 = "HmacSHA256";
            outputStream = new ByteArrayOutputStream( );
            // The HMAC input is icv, then this side's raw public point, then the hex-decoded
            // message, and both peers must concatenate in that order. The tag is 64 hex
            // characters, and before genKeyPair the null _publicKey makes the call return null.
            outputStream.write( icv );
            outputStream.write( pk );
            outputStream.write( smsg );
            byte[] c = outputStream.toByteArray( );

            Mac sha256_HMAC = Mac.getInstance(HMAC_SHA256);
            SecretKeySpec secret_key = new SecretKeySpec(macKey, sha256_HMAC.getAlgorithm());
            sha256_HMAC.init(secret_key);
            byte[] signedBytes = sha256_HMAC.doFinal(c);

            return unpackData(signedBytes);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Same derivation as makeSharedSecret but with SHA-256. Its single 32-byte digest is reused
     * whole: sessionKey and macKey get identical bytes and icv gets the first 16.
     */
    public void makeSharedSecret256(String remotePublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        byte[] epk = packData(keyPrefix + remotePublicKey);
        KeyFactory kf = KeyFactory.getInstance("EC");
        X509EncodedKeySpec pkSpec = new X509EncodedKeySpec(epk);
        PublicKey otherPublicKey = kf.generatePublic(pkSpec);


        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(kp.getPrivate());
        ka.doPhase(otherPublicKey, true);
        byte[] key = ka.generateSecret();

        byte[] digst = new byte[key.length + 4];
        byte[] countr = new byte[4];
        countr[0] = 0;
        countr[1] = 0;
        countr[2] = 0;
        countr[3] = 1;
        System.arraycopy(key, 0, digst, 0, key.length);
        System.arraycopy(countr, 0, digst, key.length, 4);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(digst);
        byte[] digest = sha256.digest();
        System.arraycopy(digest, 0, sessionKey, 0, sessionKey.length);
        System.arraycopy(digest, 0, macKey, 0, macKey.length);
        System.arraycopy(digest, 0, icv, 0, icv.length);
    }

    /**
     * Runs the SHA-512 derivation, which also overwrites sessionKey, macKey and icv. It then swaps
     * halves, so sessionKeyTypeD gets digest bytes 32-63, macKeyTypeD bytes 0-31 and icvTypeD
     * bytes 0-15.
     */
    public void makeSharedSecretTypeD(String remotePublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        makeSharedSecret(remotePublicKey);
        System.arraycopy(macKey, 0, sessionKeyTypeD, 0, sessionKeyTypeD.length);
        System.arraycopy(sessionKey, 0, macKeyTypeD, 0, macKeyTypeD.length);
        // Copies from macKeyTypeD, so it depends on the preceding copy having already run.
        System.arraycopy(macKeyTypeD, 0, icvTypeD, 0, icvTypeD.length);
    }

    public String encryptMessageTypeD(String messageHex)
    {
        try {
            final SecretKey secretKey = new SecretKeySpec(sessionKeyTypeD, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(icvTypeD));
            byte[] bred = cipher.doFinal(messageHex.getBytes());
            return unpackData(bred);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same layout as signMessage, but starts the HMAC input with icvTypeD and keys it with
     * macKeyTypeD.
     */
    public String signMessageTypeD(String messageHex)
    {
        try {
            byte[] pk = packData(_publicKey);
            byte[] smsg = packData(messageHex);
            ByteArrayOutputStream outputStream;
            final String HMAC_SHA256 = "HmacSHA256";
            outputStream = new ByteArrayOutputStream( );
            outputStream.write( icvTypeD );
            outputStream.write( pk );
            outputStream.write( smsg );
            byte[] c = outputStream.toByteArray( );

            Mac sha256_HMAC = Mac.getInstance(HMAC_SHA256);
            SecretKeySpec secret_key = new SecretKeySpec(macKeyTypeD, sha256_HMAC.getAlgorithm());
            sha256_HMAC.init(secret_key);
            byte[] signedBytes = sha256_HMAC.doFinal(c);

            return unpackData(signedBytes);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
