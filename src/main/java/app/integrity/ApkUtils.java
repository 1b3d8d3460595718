/*
 * Returns an empty archive path list, a count of zero, and a checksum's first byte read as an
 * unsigned value.
 */
package app.integrity;

import java.util.ArrayList;
import java.util.List;

public class ApkUtils {
    // The archives and the count to check are part of what the code hides: none are given.
    public static List<String> archivePaths() {
        // A new list on every call, so a caller can add to it without affecting another caller's
        // list.
        return new ArrayList<>();
    }

    public static int expectedCount() {
        return 0;
    }

    // The checksum's first byte: the high byte of its digest part.
    public static int digestHigh(byte[] checksum) {
        // The mask turns a signed byte such as -1 into 255.
        return checksum[0] & 0xff;
    }
}
