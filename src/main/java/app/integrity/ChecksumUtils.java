/*
 * Two single-key string decoders, both of which return their input text unchanged.
 */
package app.integrity;

public class ChecksumUtils {
    // The text stays hidden: it is handed back undecoded.
    public static String decodeString(String text, short key) {
        return text;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeText(String text, short key) {
        return text;
    }
}
