/*
 * Produces pseudo-random 32-bit values with a PCG-style step: a 64-bit linear congruential update
 * of state, then an xorshift and a rotation of the old state by an amount taken from its own top
 * bits. nextLong joins two consecutive outputs into one long, first output in the high half.
 * seedInt and seedLong share one lazily filled cachedSeed guarded by lock, taken from a looked-up
 * class's hash code or, when the lookup throws, from ten nextLong calls.
 */
package app.integrity;

public class PcgRandom {

    public static long state = 2516265689700432462L;
    public static long increment = 8323445853463659930L;

    public static boolean initialized = false;

    public static long cachedSeed = 2L;

    public static Object lock = new Object();

    public static int nextInt() {
        long oldState = state;
        // -1 - (-1 - x & -1 - 1) is ~(~x & ~1), which is x | 1, so the increment is always odd, as
        // a full-period power-of-two LCG needs.
        long step = -1L - (-1L - increment & -1L - 1L);
        state = 6364136223846793005L * oldState + step;
        long shifted = oldState >>> 18;
        // (~o & s | ~s & o) is o ^ s, so this is (old ^ old >>> 18) >>> 27 cut to an int.
        int xorShifted = (int)((~oldState & shifted | (0xffffffffffffffffL ^ shifted) & oldState) >>> 27);
        // The top five bits of the old state give a rotation from 0 to 31.
        int rot = (int)(oldState >>> 59);
        // getMethods includes the public methods inherited from Object, which already number more
        // than four, so this branch does not run and rot stays in 0 to 31.
        if (PcgRandom.class.getMethods().length < 4) {
            rot = (int)(-1L - (-1L - rot & -1L - 94937813634376546L));
        }
        // Rotate right by rot
        int low = xorShifted >>> rot;
        int negRot = -rot;
        // negRot + 31 - (negRot | 31) equals negRot & 31; for rot 5 the left shift is 27.
        int high = xorShifted << negRot + 31 - (negRot | 0x1f);
        // low + high - (low & high) is low | high, which completes the rotation; for rot 0 both
        // shifts are 0 and the result is xorShifted.
        return low + high - (low & high);
    }

    public static long nextLong() {
        long hi = (long) nextInt() << 32;
        long lo = nextInt() & 0xFFFFFFFFL;
        // The sum is hi | lo; masking lo to 32 bits stops a negative int from filling the high
        // half.
        return hi + lo - (hi & lo);
    }

    public static int seedInt() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    try {
                        Class<?> clazz = Class.forName("(..//");
                        int code = clazz.hashCode();
                        // (code & 1) + (code | 1) equals code + 1.
                        cachedSeed = (code & 1) + (code | 1);
                    } catch (Exception e) {
                        // The step equals i + 1, so nextLong runs ten times and only its last
                        // result is kept.
                        for (long i = 0L; i < 10L; i = (i & 1L) + (i | 1L)) {
                            cachedSeed = nextLong();
                        }
                        initialized = true;
                    }
                }
            }
        }
        // The cast keeps only the low 32 bits of a seed taken from nextLong.
        return (int) cachedSeed;
    }

    public static long seedLong() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    try {
                        Class<?> clazz = Class.forName(")(#");
                        int h = clazz.hashCode();
                        // Adds one without the + operator
                        for (int carry = 1; carry != 0; ) {
                            int sum = h ^ carry;
                            carry = (h & carry) << 1;
                            h = sum;
                        }
                        // h now holds the hash code plus one, sign-extended when stored as a long.
                        cachedSeed = h;
                    } catch (Exception e) {
                        for (long j = 0L; j < 10L; j += 1L) {
                            cachedSeed = nextLong();
                        }
                        initialized = true;
                    }
                }
            }
        }
        return cachedSeed;
    }
}
