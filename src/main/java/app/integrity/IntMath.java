/*
 * Two identical int additions, both wrapping on overflow.
 */
package app.integrity;

public class IntMath {
    public static int sum(int a, int b) {
        return a + b;
    }

    public static int add(int a, int b) {
        return a + b;
    }
}
