package app.integrity;

/**
 * Supplies one int, which is zero on every call.
 */
public class KeyShift {
    // Seed of a generator that is not in the tree.
    public static int value() {
        return 0;
    }
}
