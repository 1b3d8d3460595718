package app.integrity;

/**
 * getSeedInt returns one fixed constant, the same value MaskSource.value gives.
 */
public class SeedGenerator2 {
    public static int getSeedInt() {
        return 0x67251ac1;
    }
}
