package app.integrity;

/**
 * Returns one fixed int constant, the same value SeedGenerator2.getSeedInt returns.
 */
public class MaskSource {
    public static int value() {
        return 0x67251ac1;
    }
}
