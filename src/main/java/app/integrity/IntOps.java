/*
 * Int and long bit operations, a two-key decoder that returns its text unchanged, one checksum
 * byte, and an empty expected signature.
 */
package app.integrity;

public class IntOps {
    public static int add(int a, int b) {
        return a + b;
    }

    public static int and(int a, int b) {
        return a & b;
    }

    public static int mix(int a, int b) {
        return a ^ b;
    }

    public static long mixLong(long a, long b) {
        return a ^ b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decode(String text, short key1, short key2) {
        return text;
    }

    // The checksum's fourth byte: the low byte of its checksum part.
    public static int checksumLow(byte[] checksum) {
        // Reads index 3, so the array must hold at least four bytes or this throws; the mask gives
        // 0 to 255.
        return checksum[3] & 0xff;
    }

    // The expected signature is part of what the code hides: none is given.
    public static int[] expectedSignature() {
        // A new empty array on every call.
        return new int[0];
    }
}
