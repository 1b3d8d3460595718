package app.integrity;

/**
 * mix returns the wrapping sum of its two arguments.
 */
public class ShortMixer {
    public static int mix(int a, int b) {
        return a + b;
    }
}
