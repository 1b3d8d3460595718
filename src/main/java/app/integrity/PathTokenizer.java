/*
 * Splits a string at the platform path separator and hands out the pieces through the Enumeration
 * interface. The no-argument constructor builds a system property name by shifting each code point
 * of a string back by an amount taken from two seeds and the character's position, then tokenizes
 * that property's value. resetTokens replaces the tokenizer, so enumeration restarts on the new
 * string.
 */
package app.integrity;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class PathTokenizer implements Enumeration {

    public StringTokenizer tokenizer;

    public PathTokenizer() throws IllegalArgumentException {
        int key = KeySeed.seedInt() ^ (~-1945014591 & 0x6ed5aeae | ~1859497646 & 0x8c116ec1);
        short mask = (short) IntMixer.mix(MaskSeed.seed(), key);
        // Decode the property key before reading it
        int[] codePoints = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int count = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // Each code point moves down by mix(mask, mask) plus its position, so equal characters
            // at different positions decode differently.
            codePoints[count] = codec.fromIndex(codec.toIndex(codePoint) - IntMath.add(ShortMixer.mix(mask, mask), count));
            count = IntMath.add(count, 1);
        }
        // A property that is not set yields null, which resetTokens rejects with
        // IllegalArgumentException.
        resetTokens(System.getProperty(new String(codePoints, 0, count)));
    }

    public PathTokenizer(String buf) throws IllegalArgumentException {
        resetTokens(buf);
    }

    @Override
    public String nextElement() {
        return (tokenizer.nextToken());
    }

    @Override
    public boolean hasMoreElements() {
        return tokenizer.hasMoreElements();
    }

    public void resetTokens(String buf) throws IllegalArgumentException {
        if (buf == null)
            throw new IllegalArgumentException();
        tokenizer = new StringTokenizer(buf, File.pathSeparator);
    }
}
