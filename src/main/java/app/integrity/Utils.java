/*
 * Int and long addition and long XOR, a two-key decoder that returns its text as given, and
 * subsetIndex, which is zero on every call.
 */
package app.integrity;

public class Utils {
    public static int add(int a, int b) {
        return a + b;
    }

    public static long combineLong(long a, long b) {
        return a + b;
    }

    public static long mixLong(long a, long b) {
        return a ^ b;
    }

    // The text stays hidden: it is handed back undecoded.
    public static String decode(String text, short key1, short key2) {
        return text;
    }

    // The subset is part of what the code hides: none is given.
    public static int subsetIndex() {
        return 0;
    }
}
