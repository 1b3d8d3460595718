/*
 * Walks a string forward one code point at a time, stepping two chars over a surrogate pair such
 * as an emoji. next throws past the end, so callers check hasNext first.
 */
package app.integrity;

public class CodePointReader {
    // Iterates a string's code points.
    private final String text;
    private int index;

    public CodePointReader(String text) {
        this.text = text;
    }

    public boolean hasNext() {
        return index < text.length();
    }

    public int next() {
        int codePoint = text.codePointAt(index);
        index += Character.charCount(codePoint);
        return codePoint;
    }
}
