/*
 * Holds two mutable static values, a string and a double, shared across the process.
 */
package app.integrity;

public class SharedValues {
    public static String text = "";
    public static double number = 0.0d;
}
