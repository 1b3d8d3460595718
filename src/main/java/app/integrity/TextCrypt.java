/*
 * Int XOR, one-key and two-key decoders that return their text unchanged, and report, which writes
 * message under tag at Android's info log level.
 */
package app.integrity;

import android.util.Log;

public class TextCrypt {
    public static int xor(int a, int b) {
        return a ^ b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeWithKey(String text, short key) {
        return text;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decodeWithPair(String text, short key1, short key2) {
        return text;
    }

    public static void report(String tag, String message) {
        Log.i(tag, message);
    }
}
