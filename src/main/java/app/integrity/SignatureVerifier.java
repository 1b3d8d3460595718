/*
 * Checks whether the running app's signing certificates match a list of allowed hex digests, and
 * reports the outcome. The static initializer gets a String[] by reflectively calling a static
 * no-argument method and writes it into a static field of another class. isSignatureValid gets a
 * PackageInfo through reflectively found methods, hashes each certificate with digestHex, and
 * compares the hashes with a String[] read from a reflectively named field. enforceSignature runs
 * that check and sends one of two decoded messages to TextCrypt.report. Class, method and field
 * names are all rebuilt at run time from key values and per-character offsets.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureVerifier {
    /**
     * No method in this class names this field directly.
     */
    public static String[] allowedHashes;

    // Fetches a String[] through reflection and stores it in a static field looked up by name.
    static {
        // Runs once, when the class is initialized. A failure in this outer block is rethrown
        // unchanged and makes class initialization fail. A failure while writing the field is
        // swallowed by the inner catch.
        try {
            int classKey = XorMath.xor(KeyBase.value(), TextCrypt.xor(547555620, 1199972944));
            int shiftSeed = KeyShift.value();
            int shiftMask = TextCrypt.xor(1671633659, -1519964483);
            // The second key uses (a|b)&(~a|~b), which is a XOR of shiftSeed and shiftMask.
            Class<?> providerClass = Class.forName(IntOps.decode("", (short) XorMath.xor(KeyMask.value(), classKey),
                    (short) MixedOps.xor(KeyMask.value(), (shiftSeed | shiftMask) & (~shiftSeed | ~shiftMask))));
            Class[] noParams = new Class[0];
            Object[] noArgs = new Object[0];
            int methodKey = XorMath.xor(~643054585 & 0x676bfe0d | ~1735130637 & 0x26543bf9, -1094694871);
            int methodMask = MixedOps.xor(844061078, -844056535);
            short methodLow = (short) MixedOps.xor(KeyPad.value(), methodKey);
            int padSeed = KeyPad.value();
            // The method is found with getDeclaredMethod and no parameter types, so it may be
            // private. It must be static, because it is invoked with a null receiver.
            Method providerMethod = providerClass.getDeclaredMethod(StringDecoder.decodeWithPair("", methodLow, (short) ((padSeed | methodMask) & (~padSeed | ~methodMask))), noParams);
            Object result;
            try {
                providerMethod.setAccessible(true);
                result = providerMethod.invoke(null, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // This is an unchecked cast. A result that is not a String[] throws
            // ClassCastException, which the outer catch rethrows.
            String[] hashes = (String[]) result;
            int tweakKey = KeyTweak.value() ^ TextCrypt.xor(2130942689, -1647886412);
            int saltKey = MixedOps.xor(XorMath.xor(700142838, 734130377), 41608458);
            short offset = (short) TextCrypt.xor(KeySalt.value(), tweakKey);
            short shift = (short) (KeySalt.value() ^ saltKey);
            // The array is sized by the encoded string's char count, which bounds the number of
            // code points, so every decoded code point fits. new String(codes, 0, index) then
            // keeps only the filled part.
            int[] codes = new int["".length()];
            CodePointIterator iterator = new CodePointIterator("");
            int index = 0;
            // Decodes the obfuscated name one code point at a time.
            while (iterator.hasNext()) {
                int codePoint = iterator.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Each code point is lowered by offset + index and then raised by shift, because
                // (v&s)+(v|s) equals v+s. For example, offset 3 and shift 1 turn value 100 at
                // index 2 into 100-5+1 = 96.
                int value = codec.toValue(codePoint) - IntOps.add(offset, index);
                codes[index] = codec.fromValue((value & shift) + (value | shift));
                // (i&1)+(i|1) equals i+1, by the same identity.
                index = (index & 1) + (index | 1);
            }
            String targetClassName = new String(codes, 0, index);
            int fieldKey = MixedOps.xor(1398208651, 1398178063);
            String fieldName = KeyedDecoder.decode("", (short) (KeySalt.value() ^ fieldKey));
            try {
                Class<?> targetClass = Class.forName(targetClassName);
                Field field;
                if (0 != 0) {
                    field = targetClass.getField(fieldName);
                } else {
                    // getDeclaredField reaches fields declared on the target class, private ones
                    // included, but not inherited ones.
                    field = targetClass.getDeclaredField(fieldName);
                }
                field.setAccessible(true);
                // The receiver is null, so the field must be static. If the class or field is
                // missing or the assignment fails, the empty catch leaves nothing set, and
                // initialization still completes.
                field.set(null, hashes);
            } catch (Throwable e) {}
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Reports one of two messages depending on whether a signing certificate matched.
    public static void enforceSignature() {
        // Starts as invalid, so an exception from isSignatureValid, swallowed below, leads to the
        // mismatch branch and not the success branch.
        int invalid = 1;
        TextSetter textSetter = new TextSetter();
        try {
            invalid = !isSignatureValid(textSetter) ? 1 : 0;
        } catch (Exception e) {}
        // Nonzero means that no allowed hash matched or that the check threw. This branch decodes
        // one tag/message pair, and the else branch decodes another.
        if (invalid != 0) {
            int mixed = TextCrypt.xor(68751272, 735687775);
            int tagKey = (mixed | 0x2fc0847f) & (~mixed | ~801145983);
            int saltSeed = KeySalt.value();
            String tag = StringDecoder.decodeWithKey("", (short) ((saltSeed | tagKey) & (~saltSeed | ~tagKey)));
            int messageSeed = XorMath.xor(355951648, 410503013);
            short messageKey = (short) TextCrypt.xor(KeyOffset.value(), ~222341909 & messageSeed | ~messageSeed & 0xd40ab15);
            int[] codes = new int["".length()];
            CodePointIterator iterator = new CodePointIterator("");
            int index = 0;
            while (iterator.hasNext()) {
                int codePoint = iterator.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                // The carry loop adds carry into sum: sum ^ carry is the sum without carries, and
                // (sum & carry) << 1 holds the carries, repeated until none remain. For example, 5
                // and 3 pass through 6/2, then 4/4, then 0/8, and end at 8. Here it doubles
                // messageKey.
                int sum = messageKey;
                int carry = messageKey;
                while (carry != 0) {
                    int partial = sum ^ carry;
                    carry = (sum & carry) << 1;
                    sum = partial;
                }
                // Each output code point is the input plus a key built from messageKey and the
                // position index, so equal input characters at different positions decode
                // differently.
                codes[index] = codec.fromValue(MixedOps.add(IntOps.add(IntOps.add(sum, messageKey), index), value));
                index = (index & 1) + (index | 1);
            }
            // Both branches end in TextCrypt.report with a tag and a message. The method returns
            // nothing, so the result of the check is visible only through that call.
            TextCrypt.report(tag, new String(codes, 0, index));
        } else {
            int tagKey = XorMath.xor(KeyMask.value(), -483532266);
            String tag = TextCrypt.decodeWithKey("", (short) MixedOps.xor(KeyTweak.value(), tagKey));
            int messageSeed = TextCrypt.xor(0x779510c1 ^ 0x284a854, 1964098812);
            short messageKey = (short) TextCrypt.xor(KeyMask.value(), messageSeed);
            int[] codes = new int["".length()];
            CodePointIterator iterator = new CodePointIterator("");
            int index = 0;
            while (iterator.hasNext()) {
                int codePoint = iterator.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                // The key is messageKey added to itself, and index is then added through the carry
                // loop, so each position gets its own shift.
                int sum = MixedOps.add(messageKey, messageKey);
                int carry = index;
                while (carry != 0) {
                    int partial = sum ^ carry;
                    carry = (sum & carry) << 1;
                    sum = partial;
                }
                codes[index] = codec.fromValue(MixedOps.add(sum, value));
                index = Adder.add(index, 1);
            }
            TextCrypt.report(tag, new String(codes, 0, index));
        }
    }

    // Compares the hash of each signing certificate with the stored allowed hashes.
    public static boolean isSignatureValid(TextSetter textSetter) throws NoSuchAlgorithmException, NoSuchMethodException, InvocationTargetException,
            IllegalAccessException, ClassNotFoundException {
        // Any Throwable, including exceptions from reflective targets, is rethrown unchanged
        // through rethrow. Callers see it without wrapping, whatever the checked-exception list
        // says.
        try {
            int contextKey = MixedOps.xor(~1294668554 & 0x68251a99 | ~1747262105 & 0x4d2b130a, 621704095);
            int baseSeed = KeyBase.value();
            int baseMask = TextCrypt.xor(615961246, 1133749886);
            // The method getManagerMethod is later called on an object cast to Context. It is
            // found with getMethod, so it must be public.
            Class<?> contextClass = Class.forName(StringDecoder.decodeWithPair("",
                    (short) XorMath.xor(KeyMask.value(), contextKey), (short) MixedOps.xor(KeyMask.value(), ~baseMask & baseSeed | ~baseSeed & baseMask)));
            int tweakSeed = KeyTweak.value();
            int tweakMask = XorMath.xor(1704416916, -2024545876);
            int biasKey = MixedOps.xor(KeyBias.value(), -1606330307);
            short offset = (short) (KeyMask.value() ^ (tweakSeed | tweakMask) & (~tweakSeed | ~tweakMask));
            short shift = (short) MixedOps.xor(KeyMask.value(), biasKey);
            int[] codes = new int["".length()];
            CodePointIterator iterator = new CodePointIterator("");
            int index = 0;
            while (iterator.hasNext()) {
                int codePoint = iterator.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                int sum = offset;
                int carry = index;
                while (carry != 0) {
                    int partial = sum ^ carry;
                    carry = (sum & carry) << 1;
                    sum = partial;
                }
                // Each code point is lowered by offset + index, added through the carry loop, and
                // then raised by shift, because (x&s)+(x|s) equals x+s.
                int shifted = value - sum;
                codes[index] = codec.fromValue((shifted & shift) + (shifted | shift));
                index = IntOps.add(index, 1);
            }
            // This decoded class supplies the method that takes a String and an int and whose
            // result is cast to PackageInfo.
            Class<?> packageManagerClass = Class.forName(new String(codes, 0, index));
            int managerKey = XorMath.xor(KeyMask.value(), 483549581);
            Method getManagerMethod = contextClass.getMethod(KeyedDecoder.decode("",
                    (short) MixedOps.xor(KeySalt.value(), managerKey)));
            int infoKey = TextCrypt.xor(1601313464, 170177471) ^ 0x555689b4;
            int infoMix = MixedOps.xor(1354174064, 152256907);
            int infoMask = ~1503949014 & infoMix | ~infoMix & 0x59a470d6;
            short infoLow = (short) TextCrypt.xor(KeyMask.value(), infoKey);
            int maskSeed = KeyMask.value();
            String infoMethodName = TextCrypt.decodeWithPair("", infoLow, (short) ((maskSeed | infoMask) & (~maskSeed | ~infoMask)));
            // The array length comes from a KeyBias-derived value. It must be at least two for the
            // two slots filled next.
            Class[] infoParams = new Class[XorMath.xor(KeyBias.value(), XorMath.xor(2128509504, -559988503))];
            infoParams[0] = String.class;
            infoParams[1] = int.class;
            // getMethod finds only public methods. A wrong name or wrong parameter types throw
            // NoSuchMethodException, which the outer catch rethrows.
            Method getInfoMethod = packageManagerClass.getMethod(infoMethodName, infoParams);
            int appKey = MixedOps.xor(~38051047 & 0x7f141b23 | ~2132024099 & 0x2449ce7, 2102453582);
            short appShift = (short) MixedOps.xor(KeyOffset.value(), appKey);
            int[] appCodes = new int["".length()];
            CodePointIterator appIterator = new CodePointIterator("");
            int appIndex = 0;
            while (appIterator.hasNext()) {
                int codePoint = appIterator.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                // The per-character key is appShift doubled, plus appIndex added through the carry
                // loop. It is subtracted from each code point.
                int sum = appShift + appShift;
                int carry = appIndex;
                while (carry != 0) {
                    int partial = sum ^ carry;
                    carry = (sum & carry) << 1;
                    sum = partial;
                }
                appCodes[appIndex] = codec.fromValue(value - sum);
                appIndex = (appIndex & 1) + (appIndex | 1);
            }
            Class<?> appClass = Class.forName(new String(appCodes, 0, appIndex));
            Class[] noParams = new Class[0];
            Object[] noArgs = new Object[0];
            int appMethodSeed = TextCrypt.xor(356113497, -356108916);
            short appMethodKey = (short) XorMath.xor(KeyTweak.value(), appMethodSeed);
            int[] appMethodCodes = new int["".length()];
            CodePointIterator appMethodIterator = new CodePointIterator("");
            int appMethodIndex = 0;
            while (appMethodIterator.hasNext()) {
                int codePoint = appMethodIterator.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                // (k&k)+(k|k) equals k+k. IntOps.add combines that with appMethodKey, and the
                // carry loop then adds appMethodIndex.
                int sum = IntOps.add((appMethodKey & appMethodKey) + (appMethodKey | appMethodKey), appMethodKey);
                int carry = appMethodIndex;
                while (carry != 0) {
                    int partial = sum ^ carry;
                    carry = (sum & carry) << 1;
                    sum = partial;
                }
                appMethodCodes[appMethodIndex] = codec.fromValue(MixedOps.add(sum, value));
                int step = 1;
                // Adds one to appMethodIndex with the same carry-loop addition.
                while (step != 0) {
                    int partial = appMethodIndex ^ step;
                    step = (appMethodIndex & step) << 1;
                    appMethodIndex = partial;
                }
            }
            // This static no-argument method is invoked with a null receiver. Its result is cast
            // to Context, so it must return one, or the cast throws.
            Method contextMethod = appClass.getDeclaredMethod(new String(appMethodCodes, 0, appMethodIndex), noParams);
            Object context;
            try {
                contextMethod.setAccessible(true);
                context = contextMethod.invoke(null, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // getManagerMethod runs on the Context obtained above. Its result is the receiver for
            // getInfoMethod.
            Object packageManager = getManagerMethod.invoke((Context) context);
            // Two slots, for the package name and an int flag, matching the String and int
            // parameters of getInfoMethod.
            Object[] infoArgs = new Object[0x4c2d6e20 ^ 0x4c2d6e22];
            int pkgSeed = KeyMask.value();
            int pkgMask = ~1675074880 & 0x7f05d28c | ~2131088012 & 0x63d79d40;
            short pkgKey = (short) TextCrypt.xor(KeyOffset.value(), ~pkgMask & pkgSeed | ~pkgSeed & pkgMask);
            int[] pkgCodes = new int["".length()];
            CodePointIterator pkgIterator = new CodePointIterator("");
            int pkgIndex = 0;
            while (pkgIterator.hasNext()) {
                int codePoint = pkgIterator.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // The subtracted key depends on both pkgKey and pkgIndex, so each position is
                // shifted by a different amount.
                pkgCodes[pkgIndex] = codec.fromValue(codec.toValue(codePoint) - IntOps.add(IntOps.add(pkgKey, pkgKey) + pkgKey, pkgIndex));
                pkgIndex = MixedOps.add(pkgIndex, 1);
            }
            Class<?> pkgClass = Class.forName(new String(pkgCodes, 0, pkgIndex));
            Class[] pkgParams = new Class[0];
            Object[] pkgArgs = new Object[0];
            int pkgMethodSeed = TextCrypt.xor(1775925641, 120180474);
            short pkgMethodKey = (short) (KeySalt.value() ^ (pkgMethodSeed | 0x6ef39faf) & (~pkgMethodSeed | ~1861459887));
            int[] pkgMethodCodes = new int["".length()];
            CodePointIterator pkgMethodIterator = new CodePointIterator("");
            int pkgMethodIndex = 0;
            while (pkgMethodIterator.hasNext()) {
                int codePoint = pkgMethodIterator.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                int sum = pkgMethodKey;
                int carry = pkgMethodKey;
                while (carry != 0) {
                    int partial = sum ^ carry;
                    carry = (sum & carry) << 1;
                    sum = partial;
                }
                pkgMethodCodes[pkgMethodIndex] = codec.fromValue(IntOps.add(IntOps.add(sum, pkgMethodIndex), value));
                pkgMethodIndex = (pkgMethodIndex & 1) + (pkgMethodIndex | 1);
            }
            Method pkgMethod = pkgClass.getDeclaredMethod(new String(pkgMethodCodes, 0, pkgMethodIndex), pkgParams);
            Object pkgContext;
            try {
                pkgMethod.setAccessible(true);
                pkgContext = pkgMethod.invoke(null, pkgArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The package name comes from a second object, returned by another static no-argument
            // method and cast to Context. It is separate from the one used to get the package
            // manager.
            infoArgs[0] = ((Context) pkgContext).getPackageName();
            int flagSeed = KeyTweak.value();
            int flagMask = 0x10ad86a7 ^ 0xf2697f6c;
            // The int flag is KeyTweak.value() XORed with flagMask, written in the (~m&s)|(~s&m)
            // form of XOR.
            infoArgs[1] = ~flagMask & flagSeed | ~flagSeed & flagMask;
            // signatures is read from the returned PackageInfo. A null array throws when its
            // length is read, and the outer catch rethrows that.
            Signature[] signatures = ((PackageInfo) getInfoMethod.invoke(packageManager, infoArgs)).signatures;
            int length = signatures.length;
            for (int i = 0; i < length; i = Adder.add(i, 1)) {
                // Each certificate's encoded bytes are hashed by digestHex into lowercase hex. The
                // allowed entries are compared against this string, so they must use the same
                // algorithm and letter case.
                String hash = digestHex(signatures[i].toByteArray());
                // textSetter receives each computed hash in turn. After the loop it holds the last
                // one, unless a match returned early.
                textSetter.setText(hash);
                // The holder class and field names are decoded again for every certificate.
                String holderClassName = MixedOps.decode("", (short) MixedOps.xor(KeySalt.value(), 0x818bf14 ^ 0x818fd58));
                int offsetSeed = KeyOffset.value() ^ (0x1716c3a7 ^ 0xb2c8ec57);
                int shiftSeed = 0x317a54f4 ^ 0xc3e6cb0;
                short fieldOffset = (short) MixedOps.xor(KeyBase.value(), offsetSeed);
                short fieldShift = (short) (KeyBase.value() ^ (shiftSeed | 0x3d443f1d) & (~shiftSeed | ~1027882781));
                int[] fieldCodes = new int["".length()];
                CodePointIterator fieldIterator = new CodePointIterator("");
                int fieldIndex = 0;
                while (fieldIterator.hasNext()) {
                    int codePoint = fieldIterator.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    // The code point is raised by fieldOffset + fieldIndex and lowered by
                    // fieldShift.
                    fieldCodes[fieldIndex] = codec.fromValue(Adder.add(fieldOffset + fieldIndex, codec.toValue(codePoint)) - fieldShift);
                    int step = 1;
                    while (step != 0) {
                        int partial = fieldIndex ^ step;
                        step = (fieldIndex & step) << 1;
                        fieldIndex = partial;
                    }
                }
                String fieldName = new String(fieldCodes, 0, fieldIndex);
                // Stays null if the class or field cannot be read. Then allowed.length throws
                // NullPointerException, the outer catch rethrows it, and enforceSignature treats
                // that as a failed check.
                Object stored = null;
                try {
                    Class<?> holderClass = Class.forName(holderClassName);
                    Field field;
                    if (0 != 0) {
                        field = holderClass.getField(fieldName);
                    } else {
                        field = holderClass.getDeclaredField(fieldName);
                    }
                    field.setAccessible(true);
                    stored = field.get(null);
                } catch (Throwable e) {}
                String[] allowed = (String[]) stored;
                int allowedCount = allowed.length;
                int j = 0;
                // Linear scan with exact, case-sensitive equals. The first match for any
                // certificate returns true, so a single allowed certificate is enough.
                while (j < allowedCount) {
                    if (allowed[j].equals(hash)) {
                        return true;
                    }
                    int step = 1;
                    while (step != 0) {
                        int partial = j ^ step;
                        step = (j & step) << 1;
                        j = partial;
                    }
                }
            }
            // Reached only when no certificate's hash equals any allowed entry, which includes the
            // case where signatures is empty.
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a new one-element array. Its only entry is decoded using a shift derived from
     * KeySalt.value() and a constant.
     */
    public static String[] decodeStrings() {
        String[] hashes = new String[1];
        int saltKey = (0x70d600c0 | 0x6382bf94) & (~1893073088 | ~1669513108) ^ 0x1354a4b1;
        int saltSeed = KeySalt.value();
        short shift = (short) (~saltKey & saltSeed | ~saltSeed & saltKey);
        int[] codes = new int[""
                .length()];
        CodePointIterator iterator = new CodePointIterator("");
        int index = 0;
        while (iterator.hasNext()) {
            int codePoint = iterator.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.toValue(codePoint);
            // (a&b)+(a|b) equals a+b, so offset is shift + index, and the next line adds it to the
            // code point. For example, shift 4 at index 3 adds 7.
            int offset = (shift & index) + (shift | index);
            codes[index] = codec.fromValue((offset & value) + (offset | value));
            index = (index & 1) + (index | 1);
        }
        hashes[0] = new String(codes, 0, index);
        return hashes;
    }

    /**
     * Hashes the bytes with a MessageDigest whose algorithm name is decoded from KeyPad-derived
     * keys, then hex-encodes the digest. An unknown algorithm name throws
     * NoSuchAlgorithmException.
     */
    public static String digestHex(byte[] bytes) throws NoSuchAlgorithmException {
        int lowKey = XorMath.xor(KeyShift.value(), 960233003);
        int highKey = KeySalt.value() ^ 0xb4ebf241;
        MessageDigest digest = MessageDigest.getInstance(TextCrypt.decodeWithPair("", (short) MixedOps.xor(KeyPad.value(), lowKey),
                (short) (KeyPad.value() ^ highKey)));
        digest.update(bytes);
        return toHex(digest.digest());
    }

    // Lowercase hexadecimal encoding of the given bytes.
    public static String toHex(byte[] bytes) {
        // Lookup table for the digits 0-9 and a-f. Indices 0 to 15 are filled below, so its length
        // must be at least 16.
        char[] digits = new char[~602675025 & 0x23ec1741 | ~602675009 & 0x23ec1751];
        char last = digits[15];
        digits[0] = '0';
        digits[1] = '1';
        digits[2] = '2';
        digits[3] = '3';
        digits[4] = '4';
        digits[5] = '5';
        digits[6] = '6';
        digits[7] = '7';
        digits[8] = '8';
        digits[9] = '9';
        digits[10] = 'a';
        digits[11] = 'b';
        digits[12] = 'c';
        digits[13] = 'd';
        digits[14] = 'e';
        digits[15] = 'f';
        // Two characters per byte, so the result length is exactly 2 × bytes.length. Empty input
        // gives an empty string.
        char[] hex = new char[bytes.length * 2];
        int i = 0;
        while (i < bytes.length) {
            // The table lookups below need this value in 0..255, so a signed byte such as -1 must
            // come out as 255.
            int unsigned = IntOps.and(bytes[i], 255);
            // The high nibble goes first. Byte 0xAB gives 171, and 171 >>> 4 = 10 selects 'a'. The
            // low nibble 11 then selects 'b', giving "ab".
            hex[i * 2] = digits[unsigned >>> 4];
            // -1 - x equals ~x, so ~(~unsigned | ~15) equals unsigned & 15, the low four bits.
            hex[Adder.add(i * 2, 1)] = digits[-1 - (-1 - unsigned | -1 - 15)];
            int carry = 1;
            // Adds one to i with the carry loop.
            while (carry != 0) {
                int partial = i ^ carry;
                carry = (i & carry) << 1;
                i = partial;
            }
        }
        return new String(hex);
    }

    /**
     * The unchecked cast to the type parameter lets any Throwable, checked or not, be thrown
     * without wrapping and without a throws clause at the call site. The RuntimeException return
     * type lets callers write throw rethrow(t), so the compiler sees that the path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
