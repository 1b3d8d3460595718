package app.integrity;

/**
 * Holds five public int fields with no behaviour; all start at zero.
 */
public class ReflectiveDispatcher {
    public int halfCapacity;
    public int mode;
    public int offset;
    public int roundKeysLength;
    public int capacity;
}
