/*
 * An immutable pair of short values fixed at construction.
 */
package app.integrity;

public class ValueHolder {
    public final short first;
    public final short second;

    public ValueHolder(short first, short second) {
        this.first = first;
        this.second = second;
    }
}
