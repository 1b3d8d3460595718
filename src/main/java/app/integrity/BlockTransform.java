/*
 * Contract for processing one block between offsets of two arrays, reporting the block size and
 * resetting; both processing methods can raise reflection exceptions.
 */
package app.integrity;

public interface BlockTransform {
    int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    int getBlockSize();

    void reset();

    int processBlockRaw(byte[] in, int inOff, byte[] out, int outOff) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
