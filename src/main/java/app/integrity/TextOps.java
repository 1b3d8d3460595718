/*
 * Two decoders that return their text unchanged, a checksum's second byte read as unsigned, and a
 * base value that is zero on every call.
 */
package app.integrity;

public class TextOps {
    // The text stays hidden: it is handed back undecoded.
    public static String decode(String text, short key1, short key2) {
        return text;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeSingle(String text, short key) {
        return text;
    }

    // The checksum's second byte: the low byte of its digest part.
    public static int digestLow(byte[] checksum) {
        // Reads index 1, so the array needs at least two bytes or this throws.
        return checksum[1] & 0xff;
    }

    // The base value is part of what the code hides: none is given.
    public static long baseValue() {
        return 0L;
    }
}
