package app.integrity;

/**
 * Both methods return the same fixed int constant and keep no state.
 */
public class ScrambledRandom {
    public static int cachedSeedInt() {
        return 0xe2c4f98b;
    }

    public static int value() {
        return 0xe2c4f98b;
    }
}
