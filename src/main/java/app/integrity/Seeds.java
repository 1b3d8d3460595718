/*
 * nextSeed and value return one fixed int, and the low 32 bits of longValue equal it.
 */
package app.integrity;

public class Seeds {
    public static int nextSeed() {
        return 0xa5de7514;
    }

    public static int value() {
        return 0xa5de7514;
    }

    public static long longValue() {
        return 0x10f271a0a5de7514L;
    }
}
