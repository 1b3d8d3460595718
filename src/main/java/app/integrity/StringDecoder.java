/*
 * Decoders taking a single key or a key pair; both return their input text unchanged.
 */
package app.integrity;

public class StringDecoder {
    // The text stays hidden: it is handed back undecoded.
    public static String decodeWithKey(String text, short key) {
        return text;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeWithPair(String text, short key1, short key2) {
        return text;
    }
}
