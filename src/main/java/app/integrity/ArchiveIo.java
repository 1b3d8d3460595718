/*
 * Wrapping int addition, and a name decoder that returns its text unchanged whatever the key.
 */
package app.integrity;

public class ArchiveIo {
    public static int addInts(int a, int b) {
        return a + b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeName(String text, short key) {
        return text;
    }
}
