/*
 * Adds no behaviour of its own; every call goes to the inherited reader and its position.
 */
package app.integrity;

// Iterates a string's code points, as CodePointReader does.
public class CharCursor extends CodePointReader {
    public CharCursor(String text) {
        super(text);
    }
}
