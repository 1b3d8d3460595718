/*
 * Int XOR, plus name and string decoders taking one key or two; both decoders return their text
 * unchanged, whatever the keys.
 */
package app.integrity;

public class RuntimeHelper {
    public static int xorInts(int a, int b) {
        return a ^ b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeName(String text, short key) {
        return text;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeString(String text, short key1, short key2) {
        return text;
    }
}
