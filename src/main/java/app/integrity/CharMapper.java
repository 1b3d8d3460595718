/*
 * Returns one shared instance for any code point; its encode and decode both return their input
 * unchanged.
 */
package app.integrity;

public class CharMapper {
    // Maps a code point to itself.
    private static final CharMapper IDENTITY = new CharMapper();

    public static CharMapper forCodePoint(int codePoint) {
        return IDENTITY;
    }

    public int decode(int codePoint) {
        return codePoint;
    }

    public int encode(int codePoint) {
        return codePoint;
    }
}
