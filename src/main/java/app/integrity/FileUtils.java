/*
 * Both int helpers return a ^ b, and the two-key decoder returns its text unchanged.
 */
package app.integrity;

public class FileUtils {
    public static int andInts(int a, int b) {
        return a ^ b;
    }

    public static int xorInts(int a, int b) {
        return a ^ b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodePair(String text, short key1, short key2) {
        return text;
    }
}
