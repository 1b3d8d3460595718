/*
 * Holds one red, green and blue triple as nullable Integers, and checks only that all three are
 * present.
 */
package tw.com.zenlatec.authsdk.to;

public class RGBPaletteEntry {
    public Integer r;//red value
    public Integer g;//green value
    public Integer b;//blue value

    public Integer getB() {
        return b;
    }

    public Integer getG() {
        return g;
    }

    public Integer getR() {
        return r;
    }

    public void setB(Integer b) {
        this.b = b;
    }

    public void setG(Integer g) {
        this.g = g;
    }

    public void setR(Integer r) {
        this.r = r;
    }

    @Override
    public String toString() {
        return "RGBPaletteEntry{" + "r=" + r + ", g=" + g + ", b=" + b + '}';
    }

    /**
     * Unlike the validate() methods elsewhere, this throws an unchecked RuntimeException and
     * checks no value ranges. For example, r=10 with g and b null gives "missing fields : g b "
     * with a trailing space.
     */
    public void valid() {
        StringBuilder stringBuilder = new StringBuilder();
        if (null == r) {
            stringBuilder.append("r ");
        }
        if (null == g) {
            stringBuilder.append("g ");
        }
        if (null == b) {
            stringBuilder.append("b ");
        }
        if (stringBuilder.length() > 0) {
            throw new RuntimeException("missing fields : " + stringBuilder.toString());
        }
    }
}
