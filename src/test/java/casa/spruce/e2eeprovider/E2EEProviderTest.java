/*
 * Checks E2EEProvider's ECDH key agreement and message handling against an independent peer built
 * with the JDK on curve secp256r1. The peer hashes its ECDH secret with the provider's key
 * followed by a four-byte counter of 1, and the tests compare the provider's session and MAC keys
 * with slices of that digest. Keys travel as hex: the provider's public key is a bare point that
 * needs keyPrefix to become an X.509 key, and the peer's point is its encoded key with the header
 * cut off.
 */
package casa.spruce.e2eeprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.KeyAgreement;

import org.junit.Test;

public class E2EEProviderTest {

    /**
     * Upper-case hex is the format the provider reads and writes.
     */
    static final HexFormat HEX = HexFormat.of().withUpperCase();

    // The remote side: a key pair made with the JDK, and its ECDH secret Z with the provider's key.
    final KeyPair peer;
    final E2EEProvider provider = new E2EEProvider();

    public E2EEProviderTest() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        peer = generator.generateKeyPair();
        provider.genKeyPair();
    }

    byte[] peerSecretWith(String digest) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(peer.getPrivate());
        // getPublicKey returns only the point; prefixing keyPrefix rebuilds the X.509
        // SubjectPublicKeyInfo that X509EncodedKeySpec parses.
        byte[] providerKey = HEX.parseHex(E2EEProvider.keyPrefix + provider.getPublicKey());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(providerKey)), true);
        MessageDigest md = MessageDigest.getInstance(digest);
        md.update(agreement.generateSecret());
        // Hash of Z followed by a big-endian counter of 1, the single-block form of a
        // counter-based KDF with no shared info.
        md.update(new byte[] {0, 0, 0, 1});
        return md.digest();
    }

    String peerPoint() {
        // A P-256 key's X.509 encoding is 91 bytes: a 26-byte header, which is 52 hex characters,
        // then the 65-byte uncompressed point, so substring(52) leaves just the point.
        return HEX.formatHex(peer.getPublic().getEncoded()).substring(52);
    }

    @Test
    public void sharedSecretsMatchWhatThePeerDerives() throws Exception {
        // Another session's key pair leaves this provider's own in place.
        String point = provider.getPublicKey();
        new E2EEProvider().genKeyPair();
        assertEquals(point, provider.getPublicKey());
        provider.makeSharedSecret(peerPoint());
        byte[] sha512 = peerSecretWith("SHA-512");
        // makeSharedSecret splits the SHA-512 digest: the first 32 bytes become the session key
        // and the last 32 the MAC key.
        assertArrayEquals(Arrays.copyOf(sha512, 32), provider.sessionKey);
        assertArrayEquals(Arrays.copyOfRange(sha512, 32, 64), provider.macKey);

        provider.makeSharedSecretTypeD(peerPoint());
        // Type D uses the same digest with the halves swapped: the last 32 bytes encrypt and the
        // first 32 authenticate.
        assertArrayEquals(Arrays.copyOfRange(sha512, 32, 64), provider.sessionKeyTypeD);
        assertArrayEquals(Arrays.copyOf(sha512, 32), provider.macKeyTypeD);

        provider.makeSharedSecret256(peerPoint());
        // The 256 variant takes the whole 32-byte SHA-256 digest as the session key.
        assertArrayEquals(peerSecretWith("SHA-256"), provider.sessionKey);
    }

    @Test
    public void messagesRoundTripAndSign() throws Exception {
        provider.makeSharedSecret(peerPoint());
        String message = "hello 你好";
        String encrypted = provider.encryptMessage(message);
        assertNotEquals(HEX.formatHex(message.getBytes()), encrypted);
        // decryptMessage returns the plaintext as upper-case hex of its bytes, not the string
        // itself.
        assertEquals(HEX.formatHex(message.getBytes()), provider.decryptMessage(encrypted));

        String signature = provider.signMessage("0A0B");
        // 64 hex characters is 32 bytes; equal input gives an equal signature, so signing is
        // deterministic, and one changed byte changes it.
        assertEquals(64, signature.length());
        assertEquals(signature, provider.signMessage("0A0B"));
        assertNotEquals(signature, provider.signMessage("0A0C"));
        // An odd-length hex string cannot be parsed, and both methods report that with null rather
        // than throwing.
        assertNull(provider.signMessage("ABC"));
        assertNull(provider.decryptMessage("ABC"));
    }
}
