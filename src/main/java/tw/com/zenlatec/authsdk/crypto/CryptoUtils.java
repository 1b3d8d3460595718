/*
 * Static helpers for cryptography. One returns an ECDSA-over-SHA-256 signer, and the other two
 * encrypt and decrypt with RSA OAEP. Both RSA methods pass the same oaepParameters, so output from
 * encryptRsaOaep decrypts only with decryptRsaOaep or another party using identical digests.
 */
package tw.com.zenlatec.authsdk.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class CryptoUtils {
    // OAEP with a SHA-256 digest but SHA-1 for MGF1
    public static final OAEPParameterSpec oaepParameters = new OAEPParameterSpec("SHA-256",
            "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

    /**
     * Returns the Signature already initialised with the private key. The caller still has to feed
     * bytes with update and then call sign.
     */
    public static Signature createEcdsaSigner(PrivateKey privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        return signature;
    }

    public static byte[] decryptRsaOaep(byte[] data, PrivateKey privateKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Passing oaepParameters at init fixes both digests instead of leaving the MGF1 digest to
        // the provider's default for this transformation name.
        Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPwithSHA-256andMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParameters);
        // OAEP with SHA-256 limits input to the key size minus 66 bytes. For example, a 2048-bit
        // key is 256 bytes, and 256 − 2×32 − 2 gives 190 bytes, so larger input makes doFinal
        // throw.
        return cipher.doFinal(data);
    }

    public static byte[] encryptRsaOaep(byte[] data, PublicKey publicKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPwithSHA-256andMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParameters);
        return cipher.doFinal(data);
    }
}
