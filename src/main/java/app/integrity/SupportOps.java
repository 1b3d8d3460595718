/*
 * Offers XOR, a decoder that returns its text unchanged, a checksum byte, an info-level log call,
 * a blocking read of an exact length, and a split of an int into bytes.
 */
package app.integrity;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class SupportOps {
    public static int mix(int a, int b) {
        return a ^ b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decode(String text, short key1, short key2) {
        return text;
    }

    // The checksum's third byte: the high byte of its checksum part.
    public static int checksumHigh(byte[] checksum) {
        return checksum[2] & 0xff;
    }

    public static void report(String tag, String message) {
        Log.i(tag, message);
    }

    // Reads exactly n bytes into buffer.
    public static void readFully(InputStream stream, byte[] buffer, int n) throws IOException {
        int read = 0;
        while (read < n) {
            // A stream may return fewer bytes than asked, so the loop repeats until n have
            // arrived; n of zero returns at once.
            int count = stream.read(buffer, read, n - read);
            // End of stream before n bytes throws EOFException; the bytes already read stay in
            // buffer.
            if (count < 0) {
                throw new EOFException();
            }
            read += count;
        }
    }

    // The four bytes of an int, high byte first.
    public static int[] splitBytes(int value) {
        // The first shift needs no mask because it leaves only eight bits; 0x12345678 gives 0x12,
        // 0x34, 0x56 and 0x78.
        return new int[] {value >>> 24, value >>> 16 & 0xff, value >>> 8 & 0xff, value & 0xff};
    }
}
