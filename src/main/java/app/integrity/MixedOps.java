/*
 * Wrapping addition, XOR, and a one-key decoder that returns its text unchanged.
 */
package app.integrity;

public class MixedOps {
    public static int add(int a, int b) {
        return a + b;
    }

    public static int xor(int a, int b) {
        return a ^ b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decode(String text, short key) {
        return text;
    }
}
