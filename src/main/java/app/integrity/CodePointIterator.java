/*
 * Adds no behaviour of its own; every call goes to the inherited reader and its position.
 */
package app.integrity;

// Iterates a string's code points, as CodePointReader does.
public class CodePointIterator extends CodePointReader {
    public CodePointIterator(String text) {
        super(text);
    }
}
