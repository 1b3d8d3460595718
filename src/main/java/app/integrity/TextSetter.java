/*
 * A mutable holder for one string, set through setText or the public field.
 */
package app.integrity;

public class TextSetter {
    public String text;

    public void setText(String text) {
        this.text = text;
    }
}
