/*
 * Int and long arithmetic helpers; unsigned keeps the low eight bits, so -1 gives 255, and
 * referenceValues returns a new empty array.
 */
package app.integrity;

public class MathOps {
    public static int add(int a, int b) {
        return a + b;
    }

    public static int mix(int a, int b) {
        return a ^ b;
    }

    public static long mixLong(long a, long b) {
        return a ^ b;
    }

    public static int unsigned(int b) {
        return b & 0xff;
    }

    // The reference values are part of what the code hides: none are given.
    public static int[] referenceValues() {
        return new int[0];
    }
}
