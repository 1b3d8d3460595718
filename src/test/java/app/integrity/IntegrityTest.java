/*
 * Unit tests for ByteArrayKey and PathTokenizer. ByteArrayKey must compare by content, so two
 * equal arrays find the same map entry, and must order shorter keys first and then byte by byte.
 * PathTokenizer must split only on the platform path separator and reject null.
 */
package app.integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IntegrityTest {

    @Test
    public void byteArrayKeyIsAMapKeyAndOrdersByLengthThenBytes() {
        Map<ByteArrayKey, Integer> map = new HashMap<>();
        map.put(new ByteArrayKey(new byte[] {1, 2, 3}), 7);
        // A different array with the same bytes finds the entry, so equality and hashing use
        // content, not identity.
        assertEquals(Integer.valueOf(7), map.get(new ByteArrayKey(new byte[] {1, 2, 3})));
        assertEquals(new ByteArrayKey(new byte[] {1, 2}).hashCode(), new ByteArrayKey(new byte[] {1, 2}).hashCode());
        assertNotEquals(new ByteArrayKey(new byte[] {1, 2}), new ByteArrayKey(new byte[] {2, 1}));

        // Length decides first: a one-byte key sorts before any two-byte key, so {9} comes before
        // {0, 0}.
        assertTrue(new ByteArrayKey(new byte[] {9}).compareTo(new ByteArrayKey(new byte[] {0, 0})) < 0);
        // With equal lengths the first differing byte decides: 3 beats 2.
        assertTrue(new ByteArrayKey(new byte[] {1, 3}).compareTo(new ByteArrayKey(new byte[] {1, 2})) > 0);
        assertEquals(0, new ByteArrayKey(new byte[] {4, 5}).compareTo(new ByteArrayKey(new byte[] {4, 5})));
    }

    @Test
    public void pathTokenizerSplitsOnThePathSeparatorAndRefusesNull() {
        // Only File.pathSeparator splits, so the slash in b/c stays inside one element.
        PathTokenizer tokenizer = new PathTokenizer("a" + File.pathSeparator + "b/c" + File.pathSeparator + "d");
        List<String> parts = new ArrayList<>();
        while (tokenizer.hasMoreElements()) {
            parts.add(tokenizer.nextElement());
        }
        assertEquals(List.of("a", "b/c", "d"), parts);
        assertFalse(tokenizer.hasMoreElements());
        try {
            new PathTokenizer(null);
            // Reached only if null was accepted; the expected IllegalArgumentException jumps past
            // this line.
            throw new AssertionError("null accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
