/*
 * Combines two ints by bitwise XOR, so 5 and 1 give 4.
 */
package app.integrity;

public class XorMath {
    public static int xor(int a, int b) {
        return a ^ b;
    }
}
