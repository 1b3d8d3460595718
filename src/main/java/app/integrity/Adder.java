/*
 * Adds two ints with Java's wrapping arithmetic, so an overflow wraps around instead of throwing.
 */
package app.integrity;

public class Adder {
    public static int add(int a, int b) {
        return a + b;
    }
}
