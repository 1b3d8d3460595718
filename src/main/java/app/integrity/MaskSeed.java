package app.integrity;

/**
 * Supplies one int seed, which is zero on every call.
 */
public class MaskSeed {
    // Seed of a generator that is not in the tree.
    public static int seed() {
        return 0;
    }
}
