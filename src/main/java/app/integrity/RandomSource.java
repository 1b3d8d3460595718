/*
 * The two int accessors both delegate to KeyState.resolveSeedInt; longValue returns a fixed long
 * constant.
 */
package app.integrity;

public class RandomSource {
    public static int seedInt() {
        return KeyState.resolveSeedInt();
    }

    public static int value() {
        return KeyState.resolveSeedInt();
    }

    public static long longValue() {
        return 0xa0ce91004b141554L;
    }
}
