package app.integrity;

/**
 * Supplies one int seed, which is zero on every call.
 */
public class KeySeed {
    // Seed of a generator that is not in the tree.
    public static int seedInt() {
        return 0;
    }
}
