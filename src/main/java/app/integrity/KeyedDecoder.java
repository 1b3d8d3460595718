package app.integrity;

/**
 * A single-key decoder that returns its input text unchanged, ignoring the key.
 */
public class KeyedDecoder {
    // The text stays hidden: it is handed back undecoded.
    public static String decode(String text, short key) {
        return text;
    }
}
