/*
 * Keeps sixteen long words of generator state and one lazily computed seed, all in shared static
 * fields. nextValue reads the word at stateIndex, steps the index to the next word and mixes the
 * two words with shifts and XORs. It writes the mixed word back at the new index, so repeated
 * calls walk around the ring. resolveSeed and resolveSeedInt fill cachedSeed once under
 * double-checked locking: from a looked-up class's hash code, or by calling nextValue ten times if
 * the lookup throws. setStateWord and getStateWord map an index from 0 to 15 onto the named
 * fields.
 */
package app.integrity;

public class KeyState {

    /**
     * The sixteen words form the generator ring; nextValue overwrites them one at a time, so these
     * starting values change once it runs.
     */
    public static long stateWord0 = 123374798146698492L;
    public static long stateWord1 = 9203455207198243819L;
    public static long stateWord2 = 2005237237998734192L;
    public static long stateWord3 = 7938337797312908912L;
    public static long stateWord4 = 6868137955485152383L;
    public static long stateWord5 = 2989632402154269522L;
    public static long stateWord6 = 5454851290841123324L;
    public static long stateWord7 = 9118433712641305188L;
    public static long stateWord8 = 936847622725857125L;
    public static long stateWord9 = 4221322888542163810L;
    public static long stateWord10 = 258728028113263814L;
    public static long stateWord11 = 8297365668480671047L;
    public static long stateWord12 = 3380355767021192235L;
    public static long stateWord13 = 1046336359414364951L;
    public static long stateWord14 = 3539983877178611158L;
    public static long stateWord15 = 225998475647652457L;
    /**
     * Position of the word nextValue reads first; nextValue keeps it within 0 to 15.
     */
    public static int stateIndex = 0;

    /**
     * Shared by resolveSeed and resolveSeedInt, so whichever of them runs first fixes cachedSeed
     * for both.
     */
    public static boolean initialized = false;
    public static long cachedSeed = 16L;
    public static Object lock = new Object();

    public static long resolveSeed() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    try {
                        Class<?> clazz = Class.forName("<>");
                        int code = clazz.hashCode();
                        // (code & 1) + (code | 1) equals code + 1; for code 6 this is 0 + 7 = 7.
                        cachedSeed = (code & 1) + (code | 1);
                    } catch (Exception e) {
                        // Falls back to the generator when the class is missing
                        for (long i = 0L; i < 10L; i += 1L) {
                            cachedSeed = nextValue();
                        }
                    }
                    // Set after either branch, so later calls skip the lock and return the stored
                    // seed.
                    initialized = true;
                }
            }
        }
        return cachedSeed;
    }

    /**
     * An index outside 0 to 15 matches no case and changes nothing.
     */
    public static void setStateWord(int index, long value) {
        switch (index) {
            case 0: stateWord0 = value; break;
            case 1: stateWord1 = value; break;
            case 2: stateWord2 = value; break;
            case 3: stateWord3 = value; break;
            case 4: stateWord4 = value; break;
            case 5: stateWord5 = value; break;
            case 6: stateWord6 = value; break;
            case 7: stateWord7 = value; break;
            case 8: stateWord8 = value; break;
            case 9: stateWord9 = value; break;
            case 10: stateWord10 = value; break;
            case 11: stateWord11 = value; break;
            case 12: stateWord12 = value; break;
            case 13: stateWord13 = value; break;
            case 14: stateWord14 = value; break;
            case 15: stateWord15 = value; break;
        }
    }

    /**
     * An index outside 0 to 15 leaves result at 0.
     */
    public static long getStateWord(int index) {
        long result = 0L;
        switch (index) {
            case 0: result = stateWord0; break;
            case 1: result = stateWord1; break;
            case 2: result = stateWord2; break;
            case 3: result = stateWord3; break;
            case 4: result = stateWord4; break;
            case 5: result = stateWord5; break;
            case 6: result = stateWord6; break;
            case 7: result = stateWord7; break;
            case 8: result = stateWord8; break;
            case 9: result = stateWord9; break;
            case 10: result = stateWord10; break;
            case 11: result = stateWord11; break;
            case 12: result = stateWord12; break;
            case 13: result = stateWord13; break;
            case 14: result = stateWord14; break;
            case 15: result = stateWord15; break;
        }
        return result;
    }

    public static int resolveSeedInt() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    try {
                        Class<?> clazz = Class.forName("{}");
                        int h = clazz.hashCode();
                        // Adds one without the + operator
                        for (int carry = 1; carry != 0; ) {
                            int sum = h ^ carry;
                            carry = (h & carry) << 1;
                            h = sum;
                        }
                        // h is an int, so a hash of Integer.MAX_VALUE has already wrapped to
                        // Integer.MIN_VALUE when it is stored here.
                        cachedSeed = h;
                    } catch (Exception e) {
                        // The step (j & 1) + (j | 1) equals j + 1, so the loop runs ten times,
                        // like the one in resolveSeed.
                        for (long j = 0L; j < 10L; j = (j & 1L) + (j | 1L)) {
                            cachedSeed = nextValue();
                        }
                    }
                    initialized = true;
                }
            }
        }
        // Narrowing keeps only the low 32 bits, so a seed taken from nextValue loses its high half
        // here.
        return (int) cachedSeed;
    }

    public static int value() {
        return resolveSeedInt();
    }

    /**
     * Reads PcgRandom's seed, which is separate from the cachedSeed that value uses.
     */
    public static int seedInt() {
        return PcgRandom.seedInt();
    }

    // Advances the sixteen-word xorshift state and derives a value from it
    public static long nextValue() {
        long a = getStateWord(stateIndex);
        int oldIndex = stateIndex;
        // -1 - x is ~x, so the index becomes ~(~(oldIndex + 1) | ~15), which is (oldIndex + 1) &
        // 15; index 15 gives 16 & 15 = 0 and wraps to the first word.
        long b = getStateWord(stateIndex = -1 - (-1 - ((oldIndex & 1) + (oldIndex | 1)) | -1 - 15));
        b = b ^ (b << 31);
        // >> is an arithmetic shift, so the sign bits of a and b are copied in from the left.
        b = b ^ a ^ (b >> 11) ^ (a >> 30);
        // The mixed word replaces the word just read at the new index, so the next call starts
        // from it.
        setStateWord(stateIndex, b);
        String s = String.valueOf(a);
        long c;
        // While lock holds the plain Object created above, its class is Object, so the else branch
        // runs.
        if (lock.getClass() == KeyState.class) {
            c = 59835399333L;
        } else {
            try {
                // If the charset name is not recognized, getBytes throws and the catch block
                // derives the value from the word just written.
                c = s.getBytes(" ").length
                        * 9513571251110L;
            } catch (Exception e) {
                // The product overflows and wraps modulo 2^64, as Java long arithmetic does.
                c = getStateWord(stateIndex)
                        * 1181783497276652981L;
            }
        }
        return c;
    }
}
