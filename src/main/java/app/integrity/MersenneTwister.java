package app.integrity;

/**
 * nextInt returns one fixed constant, equal to KeyBias.value, and keeps no state.
 */
public class MersenneTwister {
    public static int nextInt() {
        return 0xa0413aab;
    }
}
