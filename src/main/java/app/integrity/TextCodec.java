/*
 * Unmasks with one key or two; both versions return their text unchanged.
 */
package app.integrity;

public class TextCodec {
    // The text stays hidden: it is handed back undecoded.
    public static String unmask(String text, short key) {
        return text;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String unmaskPair(String text, short key1, short key2) {
        return text;
    }
}
