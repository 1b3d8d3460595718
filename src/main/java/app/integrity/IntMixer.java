/*
 * Combines two ints by bitwise XOR, so 5 and 1 give 4.
 */
package app.integrity;

public class IntMixer {
    public static int mix(int a, int b) {
        return a ^ b;
    }
}
