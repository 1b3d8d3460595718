package app.integrity;

/**
 * Both methods return the same fixed int constant and keep no state.
 */
public class SeedGenerator {
    public static int seedInt() {
        return 0xc6c4607e;
    }

    public static int value() {
        return 0xc6c4607e;
    }
}
