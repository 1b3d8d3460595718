/*
 * Returns the same fixed int constant on every call and keeps no state.
 */
package app.integrity;

public class KeyBias {
    public static int value() {
        return 0xa0413aab;
    }
}
