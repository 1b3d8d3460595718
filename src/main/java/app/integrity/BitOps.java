/*
 * Wrapping addition for ints and for longs, plus a decoder that returns its text unchanged
 * whatever the key.
 */
package app.integrity;

public class BitOps {
    public static int combine(int a, int b) {
        return a + b;
    }

    public static long combineLong(long a, long b) {
        return a + b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decode(String text, short key) {
        return text;
    }
}
