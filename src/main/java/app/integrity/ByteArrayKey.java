/*
 * Wraps a byte array as a map or set key. Equality and hash follow the array's contents, ordering
 * compares length first and then signed bytes, and toString formats each byte through a decoded
 * format string. The array is held by reference, so changing its contents after the key is stored
 * in a hash structure changes its hash.
 */
package app.integrity;

import java.util.Arrays;

public class ByteArrayKey implements Comparable {
    public final byte[] bytes;

    public ByteArrayKey(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Returns a negative, zero or positive int. A shorter array always sorts first. For equal
     * lengths the first differing signed bytes decide: {1,2} against {1,5} gives 2-5 = -3, and
     * byte -1 sorts below 0.
     */
    public int compareBytes(ByteArrayKey other) {
        int length = this.bytes.length - other.bytes.length;
        if (length == 0) {
            for (int i = 0; i < this.bytes.length; i = IntOps.add(i, 1)) {
                length = this.bytes[i] - other.bytes[i];
                if (length != 0) {
                    return length;
                }
            }
            length = 0;
        }
        return length;
    }

    @Override
    public int compareTo(Object obj) {
        return compareBytes((ByteArrayKey) obj);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        return Arrays.equals(this.bytes, ((ByteArrayKey) obj).bytes);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder(this.bytes.length * 2);
        byte[] data = this.bytes;
        int length = data.length;
        for (int i = 0; i < length; i = (i & 1) + (i | 1)) {
            byte value = data[i];
            int formatKey = MixedOps.xor(TextCrypt.xor(1221625901, 1539730633), -320249539);
            int formatMask = ~602528393 & 0x288b6d0c | ~680226060 & 0x23e9da89;
            builder.append(String.format(TextCrypt.decodeWithPair("", (short) XorMath.xor(KeyPad.value(), formatKey),
                    (short) MixedOps.xor(KeyPad.value(), ~-191026116 & formatMask | ~formatMask & 0xf49d2c3c)), Byte.valueOf(value)));
        }
        return builder.toString();
    }
}
