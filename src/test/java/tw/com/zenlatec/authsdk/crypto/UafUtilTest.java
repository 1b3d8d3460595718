/*
 * Builds registration and authentication assertions through UafUtil and parses the bytes back with
 * items and tags to check their TLV layout. Each item is a 16-bit tag and a 16-bit length, both
 * little-endian, followed by that many bytes, with items nested inside outer ones. The tests pick
 * field lengths (a 9-character AAID, 32-byte hashes and key IDs, a 91-byte public key) so that
 * each expected length can be matched to its field.
 */
package tw.com.zenlatec.authsdk.crypto;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import tw.com.zenlatec.authsdk.SdkTestCase;
import tw.com.zenlatec.authsdk.message.AssertionInfo;
import tw.com.zenlatec.authsdk.message.Counters;
import tw.com.zenlatec.authsdk.message.KRD;
import tw.com.zenlatec.authsdk.message.SignedData;
import tw.com.zenlatec.authsdk.to.Extension;

public class UafUtilTest extends SdkTestCase {

    static String b64(int length) {
        // Encodes length zero bytes; the tests use it only where the decoded length matters.
        return Base64.encodeToString(new byte[length], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    // Reads the TLV items of data[from, to) as {tag, length} pairs, checking that they fill it exactly.
    static List<int[]> items(byte[] data, int from, int to) {
        List<int[]> items = new ArrayList<>();
        int pos = from;
        while (pos < to) {
            // Low byte first: the bytes 0x0b then 0x2e give tag 0x2e0b.
            int tag = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
            int length = (data[pos + 2] & 0xff) | (data[pos + 3] & 0xff) << 8;
            items.add(new int[] {tag, length});
            // Skips the 4-byte header and the value, so only this level is read; the assert after
            // the loop fails if the last item runs past to.
            pos += 4 + length;
        }
        assertEquals(to, pos);
        return items;
    }

    static List<Extension> extension() {
        Extension extension = new Extension();
        extension.setId("match_model");
        extension.setData("Pixel");
        extension.setFailIfUnknown(false);
        return List.of(extension);
    }

    static String tags(List<int[]> items) {
        StringBuilder s = new StringBuilder();
        for (int[] item : items) {
            // Tag in lower-case hex, then the length, as in "2e0b:9".
            s.append(Integer.toHexString(item[0])).append(':').append(item[1]).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void registrationAssertionIsNestedTlv() throws Exception {
        KRD krd = new KRD();
        krd.setAaid("006E#0001");
        AssertionInfo info = new AssertionInfo();
        info.setAuthenticatorVersion(1);
        info.setAuthenticationMode(1);
        info.setSignatureAlgAndEncoding(2);
        info.setPublicKeyAlgAndEncoding(0x101);
        krd.setAssertionInfo(info);
        krd.setFinalChallengeHash(b64(32));
        krd.setKeyId(b64(32));
        Counters counters = new Counters();
        counters.setSignCounter(1);
        counters.setRegCounter(0);
        krd.setCounters(counters);
        krd.setPubKey(b64(91));
        krd.setRequireSignExtsDataList(extension());

        byte[] assertion = UafUtil.encodeRegistrationAssertion(krd);
        List<int[]> outer = items(assertion, 0, assertion.length);
        // The whole assertion is one 3e03 item whose length is everything after its 4-byte header.
        assertEquals("3e03:" + (assertion.length - 4), tags(outer));
        List<int[]> parts = items(assertion, 4, assertion.length);
        // The lengths follow the inputs: 9 for the AAID, 32 for the challenge hash and the key ID,
        // 91 for the public key and 8 for the two counters; the 3e12 item comes last and holds the
        // extension.
        assertEquals("2e0b:9 2e0e:7 2e0a:32 2e09:32 2e0d:8 2e0c:91 3e12:24", tags(parts));
        // 24 = 4 + 11 ("match_model") + 4 + 5 ("Pixel"), which is why the extension's items are
        // read from the last 24 bytes; with failIfUnknown false, no item appears for it.
        assertEquals("2e13:11 2e14:5", tags(items(assertion, assertion.length - 24, assertion.length)));
    }

    @Test
    public void authenticationAssertionIsNestedTlvWithAnEmptyTransactionHash() throws Exception {
        SignedData signedData = new SignedData();
        signedData.setAaid("006E#0001");
        AssertionInfo info = new AssertionInfo();
        info.setAuthenticatorVersion(1);
        info.setAuthenticationMode(1);
        info.setSignatureAlgAndEncoding(2);
        signedData.setAssertionInfo(info);
        signedData.setAuthnrNonce(new byte[32]);
        signedData.setFinalChallengeHash(b64(32));
        signedData.setKeyId(b64(32));
        Counters counters = new Counters();
        counters.setSignCounter(7);
        signedData.setCounters(counters);
        signedData.setRequireSignExtsDataList(new ArrayList<>());

        byte[] assertion = UafUtil.encodeAuthenticationAssertion(signedData);
        assertEquals("3e04:" + (assertion.length - 4), tags(items(assertion, 0, assertion.length)));
        // Compared with registration, the assertion info is 5 bytes rather than 7 and a 32-byte
        // nonce comes first. With no transactions the transaction hash item is still there, with
        // length 0. There is no public key, the counters take 4 bytes, and the empty extension
        // list adds no 3e12 item.
        assertEquals("2e0b:9 2e0e:5 2e0f:32 2e0a:32 2e10:0 2e09:32 2e0d:4", tags(items(assertion, 4, assertion.length)));
        // The counters item is last, so its first value byte is the low byte of the sign counter,
        // 7.
        assertEquals(7, assertion[assertion.length - 4]);

        // The message comes back as base64url text and is decoded here; the signature passed in is
        // 70 zero bytes.
        byte[] message = Base64.decode(UafUtil.buildAuthenticationMessage(assertion, new byte[70]), Base64.URL_SAFE);
        assertEquals("3e02:" + (message.length - 4), tags(items(message, 0, message.length)));
        // 3e02 holds the whole assertion item, then the signature as a 70-byte 2e06 item.
        assertEquals("3e04:" + (assertion.length - 4) + " 2e06:70", tags(items(message, 4, message.length)));
        // The assertion bytes are copied unchanged right after the outer header.
        assertEquals(Arrays.toString(assertion), Arrays.toString(Arrays.copyOfRange(message, 4, 4 + assertion.length)));
    }
}
