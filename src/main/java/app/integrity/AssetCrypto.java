/*
 * Offers int XOR (bitAnd computes a ^ b, so 6 and 3 give 5), wrapping addition, and a keyed
 * decoder that returns its text as given.
 */
package app.integrity;

public class AssetCrypto {
    public static int bitAnd(int a, int b) {
        return a ^ b;
    }

    public static int add(int a, int b) {
        return a + b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeKeyed(String text, short key) {
        return text;
    }
}
