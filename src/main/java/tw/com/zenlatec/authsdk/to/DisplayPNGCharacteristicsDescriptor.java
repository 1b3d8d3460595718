/*
 * Describes PNG display characteristics as seven numeric header fields plus a palette list.
 * validate gathers the name of every null scalar field and throws one RequiredFieldException
 * naming them all. It checks only presence, not ranges, so 0 or negative values pass, and it never
 * inspects the plte list.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.zenlatec.authsdk.exception.RequiredFieldException;

/**
 * The DisplayPNGCharacteristicsDescriptor message.
 */
public class DisplayPNGCharacteristicsDescriptor {

    /**
     * The PNG image width.
     **/
    public Long width;

    /**
     * The PNG image height.
     **/
    public Long height;

    /**
     * The value of the PNG bit depth field.
     **/
    public Integer bitDepth;

    /**
     * The value of the PNG color type field.
     **/
    public Integer colorType;

    /**
     * The value of the PNG compression method field.
     **/
    public Integer compression;

    /**
     * The value of the PNG filter method field.
     **/
    public Integer filter;

    /**
     * The value of the PNG interlace method field.
     **/
    public Integer interlace;

    /**
     * Array of RGBPaletteEntry values.
     **/
    public List<RGBPaletteEntry> plte;

    /**
     * Returns the boxed value as is, so it may be null before validate has passed.
     */
    public Integer getBitDepth() {return bitDepth;}

    @Override
    public String toString() {
        // Prints plte through the List toString, which calls each RGBPaletteEntry's own toString.
        return "DisplayPNGCharacteristicsDescriptor{" +
                "width=" + width +
                ", height=" + height +
                ", bitDepth=" + bitDepth +
                ", colorType=" + colorType +
                ", compression=" + compression +
                ", filter=" + filter +
                ", interlace=" + interlace +
                ", plte=" + plte +
                '}';
    }

    public Integer getColorType() {
        return colorType;
    }

    public Integer getCompression() {
        return compression;
    }

    public Integer getFilter() {
        return filter;
    }

    public Long getHeight() {
        return height;
    }

    public Integer getInterlace() {
        return interlace;
    }

    public List<RGBPaletteEntry> getPlte() {
        return plte;
    }

    public Long getWidth() {
        return width;
    }

    public void setBitDepth(Integer bitDepth) {this.bitDepth = bitDepth;}

    public void setColorType(Integer colorType) {
        this.colorType = colorType;
    }

    public void setCompression(Integer compression) {
        this.compression = compression;
    }

    public void setFilter(Integer filter) {
        this.filter = filter;
    }

    public void setHeight(Long height) {
        this.height = height;
    }

    public void setInterlace(Integer interlace) {
        this.interlace = interlace;
    }

    public void setPlte(List<RGBPaletteEntry> plte) {
        this.plte = plte;
    }

    public void setWidth(Long width) {
        this.width = width;
    }

    /**
     * 檢查傳入物件所屬欄位值是否符合要求，若不符合要求則throw需明確指出不符合要求的原因的Exception
     */
    public void validate() throws RequiredFieldException {
        // Names are collected first so the exception reports every gap at once instead of stopping
        // at the first.
        List<String> lackFields = new ArrayList<>();

        // Width and height are Long while the other five are Integer; all are boxed so that null
        // can mark an unset field.
        if (width == null) {
            lackFields.add("width");
        }
        if (height == null) {
            lackFields.add("height");
        }
        if (bitDepth == null) {
            lackFields.add("bitDepth");
        }
        if (colorType == null) {
            lackFields.add("colorType");
        }
        if (compression == null) {
            lackFields.add("compression");
        }
        if (filter == null) {
            lackFields.add("filter");
        }
        if (interlace == null) {
            lackFields.add("interlace");
        }

        // Example: with width and filter null the message is "DisplayPNGCharacteristicsDescriptor
        // : [width, filter]", with names in the order they are checked.
        if (lackFields.size() > 0) {
            throw new RequiredFieldException("DisplayPNGCharacteristicsDescriptor : " + Arrays.toString(lackFields.toArray(new String[]{})));
        }
    }

}
