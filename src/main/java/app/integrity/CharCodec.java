/*
 * Every factory ignores its argument and returns the one shared instance. Every conversion returns
 * its code point unchanged, so encode and decode undo each other and round trips are exact.
 */
package app.integrity;

public class CharCodec {
    // Maps a code point to itself.
    private static final CharCodec IDENTITY = new CharCodec();

    public static CharCodec forCodePoint(int codePoint) {
        return IDENTITY;
    }

    public static CharCodec of(int codePoint) {
        return IDENTITY;
    }

    public int toIndex(int codePoint) {
        return codePoint;
    }

    public int fromIndex(int codePoint) {
        return codePoint;
    }

    public int toValue(int codePoint) {
        return codePoint;
    }

    public int fromValue(int codePoint) {
        return codePoint;
    }

    public int decode(int codePoint) {
        return codePoint;
    }

    public int encode(int codePoint) {
        return codePoint;
    }
}
