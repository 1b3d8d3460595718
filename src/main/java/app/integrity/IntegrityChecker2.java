/*
 * Checks the archives listed by ApkUtils.archivePaths against an expected signature and reports
 * the outcome. A static initializer first gets a byte array by reflectively invoking a no-argument
 * static method and stores it into a static field of another class; every class, method and field
 * name is assembled at runtime. verifyArchives hashes a salt plus each archive's file name. It
 * then scans each archive for entries whose names match a runtime-built pattern and folds bytes
 * read from those entries into two long accumulators and an entry count. The results are compared
 * with expected values, and one of two messages goes to SupportOps.report, while apkFileName
 * supplies the file name that enters each hash.
 */
package app.integrity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds only static members; the work happens in the static initializer, buildKey, verifyArchives
 * and apkFileName.
 */
public class IntegrityChecker2 {

  /**
   * Public and static, so any code can read or replace it; no statement in this class assigns it
   * by name.
   */
  public static byte[] key;
  public static Map<ByteArrayKey, Integer> hashes;

  static {
    // Any throwable raised while resolving or invoking the key method reaches the outer catch and
    // is rethrown, so class initialization fails; the JVM wraps non-Error throwables in
    // ExceptionInInitializerError.
    try {
      int classSeed = IntOps.mix(227004290, 867212400);
      // Class.forName also initializes the loaded class, so its own static setup runs before the
      // method lookup.
      Class<?> keyOwner = Class.forName(BitOps.decode("",
          (short) (MaskSource.value() ^ (~1043824393 & classSeed | ~classSeed & 0x3e377f09))));
      Class[] parameterTypes = new Class[0];
      Object[] arguments = new Object[0];
      int methodSeed = NoOpSource.value() ^ 0x1cd23a84;
      int methodMask = KeySource.value();
      // (~a & b) | (~b & a) is a XOR b, so the key is methodSeed ^ methodMask cut to its low 16
      // bits by the short cast.
      short methodKey = (short) (~methodSeed & methodMask | ~methodMask & methodSeed);
      int[] methodChars = new int["".length()];
      CodePointReader methodReader = new CodePointReader("");
      int methodLength = 0;
      // Each code point is decoded by a mapper chosen for it, shifted by BitOps.combine of the key
      // and its position, and re-encoded; methodLength serves as both position and final length.
      while (methodReader.hasNext()) {
        int codePoint = methodReader.next();
        CharMapper mapper = CharMapper.forCodePoint(codePoint);
        int decoded = mapper.decode(codePoint);
        methodChars[methodLength] = mapper.encode(MathOps.add(BitOps.combine(methodKey, methodLength), decoded));
        // (x & 1) + (x | 1) equals x + 1: for x = 4 it gives 0 + 5 = 5, for x = 5 it gives 1 + 5 =
        // 6.
        methodLength = (methodLength & 1) + (methodLength | 1);
      }
      // The empty parameter array matches only a no-argument method declared directly on the
      // class; getDeclaredMethod also finds private ones, hence setAccessible below.
      Method keyMethod = keyOwner.getDeclaredMethod(new String(methodChars, 0, methodLength), parameterTypes);
      byte[] keyBytes;
      try {
        keyMethod.setAccessible(true);
        // A null receiver works only for a static method, and a return value that is not a byte[]
        // makes the cast throw ClassCastException.
        keyBytes = (byte[]) keyMethod.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        // Unwrapping makes the invoked method's own exception, not the reflective wrapper, reach
        // the outer handler.
        throw e.getCause();
      }

      int ownerSeed = MathOps.mix(MathOps.mix(1896262862, 364231195), 1689460400);
      int ownerMask = SupportOps.mix(SupportOps.mix(124610502, 991492193), 1014335702);
      // Per character, ownerKey plus the position is added and ownerShift subtracted.
      short ownerKey = (short) MathOps.mix(MaskSource.value(), ownerSeed);
      short ownerShift = (short) MathOps.mix(MaskSource.value(), ownerMask);
      int[] ownerChars = new int["".length()];
      CodePointReader ownerReader = new CodePointReader("");
      int ownerLength = 0;
      while (ownerReader.hasNext()) {
        int codePoint = ownerReader.next();
        CharMapper mapper = CharMapper.forCodePoint(codePoint);
        int decoded = mapper.decode(codePoint);
        int sum = ownerKey + ownerLength;
        // add the decoded value through carry propagation
        while (decoded != 0) {
          // Example 5 + 3: sum 6 carry 2, then sum 4 carry 4, then sum 0 carry 8, then sum 8 carry
          // 0, giving 8.
          int partial = sum ^ decoded;
          decoded = (sum & decoded) << 1;
          sum = partial;
        }
        ownerChars[ownerLength] = mapper.encode(sum - ownerShift);
        ownerLength = Utils.add(ownerLength, 1);
      }
      String ownerName = new String(ownerChars, 0, ownerLength);

      int fieldSeed = IntOps.mix(ScrambledRandom.value(), -490435958);
      int fieldMask = Seeds.value();
      int fieldConstant = ~-1026567925 & 0x6711bd29 | ~1729215785 & 0xc2cfd10b;
      String fieldName = TextOps.decode("", (short) (RandomSource.value() ^ fieldSeed),
          (short) (RandomSource.value() ^ (~fieldConstant & fieldMask | ~fieldMask & fieldConstant)));
      // Failures from here on are swallowed: if the owner class or field is missing or rejects a
      // byte array, the key is not stored and initialization still succeeds.
      try {
        Class<?> owner = Class.forName(ownerName);
        Field field;
        if (0 != 0) {
          field = owner.getField(fieldName);
        } else {
          field = owner.getDeclaredField(fieldName);
        }
        field.setAccessible(true);
        // set with a null target requires the field to be static.
        field.set(null, keyBytes);
      } catch (Throwable t) {
      }

    } catch (Throwable t) {
      // rethrowUnchecked never returns; the throw in front lets the compiler treat this path as
      // ending.
      throw rethrowUnchecked(t);
    }

  }

  /**
   * The length comes from nested mix calls and must be at least 8, or the read of index 7 throws
   * ArrayIndexOutOfBoundsException before any write; bytes past index 7 are left as allocated.
   */
  public static byte[] buildKey() {
    byte[] bytes = new byte[SupportOps.mix(MathOps.mix(1567266084, 1443494356), 191065336)];
    byte last = bytes[7];
    // salt bytes
    bytes[0] = 0;
    bytes[1] = 0;
    bytes[2] = 0;
    bytes[3] = 0;
    bytes[4] = 0;
    bytes[5] = 0;
    bytes[6] = 0;
    bytes[7] = 0;
    return bytes;
  }

  /**
   * Its only outcome is one of two SupportOps.report calls. Most per-archive failures are
   * swallowed, but exceptions before the archive loop, such as from Pattern.compile or the map
   * cast, reach the caller.
   */
  public static void verifyArchives() throws Throwable {

    // get digest instance
    MessageDigest digest = null;
    int digestSeed = IntOps.mix(ScrambledRandom.value(), 490425824);
    int digestMask = SeedGenerator.value();
    int digestConstant = SupportOps.mix(1563656061, 1678303206);
    String digestName = SupportOps.decode("", (short) IntOps.mix(KeyState.value(), digestSeed),
        (short) SupportOps.mix(KeyState.value(), ~digestConstant & digestMask | ~digestMask & digestConstant));
    try {
      // If the algorithm is unavailable, digest stays null; the first update for each archive then
      // throws and the catch skips that archive.
      digest = MessageDigest.getInstance(digestName);
    } catch (Exception e) {
    }

    // Order matters: the first path whose setup gets past the digest step becomes the primary
    // archive.
    List<String> apkPaths = ApkUtils.archivePaths();

    // load signature data
    int[] cache = IntOps.expectedSignature();
    // Indexed by step 0 to 19 in the checksum loop, so it needs at least 20 elements or that loop
    // ends the archive's scan.
    int[] prefix = MathOps.referenceValues();
    // Entry index that, in the primary archive only, marks the entry routed through the checksum
    // loop.
    int subset = Utils.subsetIndex();
    // Decremented by the primary archive's matched-entry count; verification requires it to end at
    // exactly zero.
    int size = ApkUtils.expectedCount();
    long accum = TextOps.baseValue();

    // Each expected value is built as (high << 8) + low from two cache elements; signature1 uses
    // cache[0] and cache[1], signature0 two indices computed at runtime.
    int signatureHigh = cache[MathOps.mix(KeyState.value(), -136793132)] << 8;
    int lowIndexSeed = 0x12849bb6 ^ 0x32bdac6b;
    // (s | c) & (~s | ~c) is s XOR c, so the low index is lowIndexSeed ^ 0x203937de.
    long signature0 = signatureHigh + cache[(lowIndexSeed | 0x203937de) & (~lowIndexSeed | ~540620766)];
    long signature1 = (cache[0] << 8) + cache[1];

    // Both start at zero and only ever absorb values through XOR or mixLong; the final check
    // compares them with signature0 and signature1.
    long accum0 = 0L;
    long accum1 = 0L;

    int ownerSeed = MathOps.mix(RandomSource.value(), IntOps.mix(46152169, 1238650291));
    int ownerMask = KeySource.value();
    String ownerName = TextOps.decodeSingle("", (short) (~ownerSeed & ownerMask | ~ownerMask & ownerSeed));
    int fieldConstant = SupportOps.mix(1247316116, 553668198);
    short fieldKey = (short) (MaskSource.value() ^ (fieldConstant | 0x6b58ef51) & (~fieldConstant | ~1800990545));
    int[] fieldChars = new int["".length()];
    CodePointReader fieldReader = new CodePointReader("");
    int fieldLength = 0;
    while (fieldReader.hasNext()) {
      int codePoint = fieldReader.next();
      CharMapper mapper = CharMapper.forCodePoint(codePoint);
      int decoded = mapper.decode(codePoint);
      // keySum is three times fieldKey, and (a & b) + (a | b) equals a + b, so each character gets
      // 3 × fieldKey + position + decoded value.
      int keySum = Utils.add(Utils.add(fieldKey, fieldKey), fieldKey);
      int sum = (keySum & fieldLength) + (keySum | fieldLength);
      while (decoded != 0) {
        int partial = sum ^ decoded;
        decoded = (sum & decoded) << 1;
        sum = partial;
      }
      fieldChars[fieldLength] = mapper.encode(sum);
      fieldLength = MathOps.add(fieldLength, 1);
    }
    String fieldName = new String(fieldChars, 0, fieldLength);

    // Stays null if the class or field cannot be resolved; the null checks below then skip both
    // the removal and the final fold.
    Object hashesValue = null;
    try {
      Class<?> owner = Class.forName(ownerName);
      Field field;
      if (0 != 0) {
        field = owner.getField(fieldName);
      } else {
        field = owner.getDeclaredField(fieldName);
      }
      field.setAccessible(true);
      hashesValue = field.get(null);
    } catch (Throwable t) {
    }
    // field.get returns Object, so a value that is not a Map throws ClassCastException here,
    // outside any catch.
    Map<ByteArrayKey, Integer> localHashes = (Map<ByteArrayKey, Integer>) hashesValue;

    int patternSeed = NoOpSource.value() ^ SupportOps.mix(865185098, -792964595);
    short patternKey = (short) IntOps.mix(KeyState.value(), patternSeed);
    int[] patternChars = new int["".length()];
    CodePointReader patternReader = new CodePointReader("");
    int patternLength = 0;
    while (patternReader.hasNext()) {
      int codePoint = patternReader.next();
      CharMapper mapper = CharMapper.forCodePoint(codePoint);
      int decoded = mapper.decode(codePoint);
      // The doubled key plus the key again through the carry loop gives shift = 3 × patternKey;
      // each character then subtracts BitOps.combine(shift, position).
      int shift = MathOps.add(patternKey, patternKey);
      int addend = patternKey;
      while (addend != 0) {
        int partial = shift ^ addend;
        addend = (shift & addend) << 1;
        shift = partial;
      }
      patternChars[patternLength] = mapper.encode(decoded - BitOps.combine(shift, patternLength));
      patternLength = MathOps.add(patternLength, 1);
    }
    // Entries are later read through capture group 1, so the pattern must define at least one
    // group or matching entries end the scan.
    Pattern pattern = Pattern.compile(new String(patternChars, 0, patternLength));

    // check each archive
    int primary = 1;
    // Labeled so the entry scan can jump straight to the next archive.
    pathsLoop:
    for (String path : apkPaths) {
      int classSeed = SupportOps.mix(Seeds.value(), -1512159799);
      int classMask = KeySource.value();
      short classKey = (short) (~classSeed & classMask | ~classMask & classSeed);
      int[] classChars = new int["".length()];
      CodePointReader classReader = new CodePointReader("");
      int classLength = 0;
      while (classReader.hasNext()) {
        int codePoint = classReader.next();
        CharMapper mapper = CharMapper.forCodePoint(codePoint);
        int decoded = mapper.decode(codePoint);
        int doubledKey = BitOps.combine(classKey, classKey);
        classChars[classLength] = mapper.encode((doubledKey & classLength) + (doubledKey | classLength) + decoded);
        classLength = MathOps.add(classLength, 1);
      }
      // Rebuilt on every pass although nothing in it depends on path.
      String saltOwnerName = new String(classChars, 0, classLength);

      int saltSeed = MathOps.mix(SeedGenerator.value(), -960219160);
      short saltKey = (short) SupportOps.mix(SeedGenerator.value(), saltSeed);
      int[] saltChars = new int["".length()];
      CodePointReader saltReader = new CodePointReader("");
      int saltLength = 0;
      while (saltReader.hasNext()) {
        int codePoint = saltReader.next();
        CharMapper mapper = CharMapper.forCodePoint(codePoint);
        int decoded = mapper.decode(codePoint);
        saltChars[saltLength] = mapper.encode(BitOps.combine(BitOps.combine(saltKey, saltLength), decoded));
        saltLength = Utils.add(saltLength, 1);
      }
      String saltFieldName = new String(saltChars, 0, saltLength);

      Object salt = null;
      int wasPrimary;
      int matchedEntries;
      ZipFile zipFile;
      Enumeration<? extends ZipEntry> entries;
      try {
        try {
          Class<?> saltOwner = Class.forName(saltOwnerName);
          Field field;
          if (0 != 0) {
            field = saltOwner.getField(saltFieldName);
          } else {
            field = saltOwner.getDeclaredField(saltFieldName);
          }
          field.setAccessible(true);
          salt = field.get(null);
        } catch (Throwable t) {
        }
        // Hash input is the salt bytes followed by the UTF-8 file name; digest() also resets the
        // instance, so the next archive starts clean.
        digest.update((byte[]) salt);
        digest.update(apkFileName(path).getBytes(StandardCharsets.UTF_8));
        ByteArrayKey digestKey = new ByteArrayKey(digest.digest());
        if (localHashes != null) {
          // Removing the key marks this archive as seen; entries still left after the loop are
          // folded in separately.
          localHashes.remove(digestKey);
        }
        // Only the first archive reaching this line gets wasPrimary = 1. An archive failing
        // earlier leaves primary set for the next one, but one failing at new ZipFile has already
        // used up the primary slot.
        wasPrimary = primary;
        primary = 0;
        matchedEntries = 0;
        zipFile = new ZipFile(path);
        entries = zipFile.entries();
      } catch (Throwable t) {
        continue;
      }

      // One pass handles one matching entry: a read entry leaves entryRead to be folded,
      // exhaustion of a non-primary archive leaves noMoreEntries to fold the count, and any
      // failure ends this archive without folding it.
      entriesLoop:
      while (true) {
        int index;
        byte[] counterBytes;
        byte[] checksum;
        int seedHigh;
        int seedLow;
        entryRead:
        {
          noMoreEntries:
          {
            try {
              ZipEntry entry;
              Matcher matcher;
              do {
                if (!entries.hasMoreElements()) {
                  // For the primary archive, exhaustion only subtracts its count from size;
                  // nothing is folded into the accumulators.
                  if (wasPrimary != 0) {
                    size -= matchedEntries;
                    continue pathsLoop;
                  }
                  break noMoreEntries;
                }
                entry = entries.nextElement();
                // matches() requires the whole entry name to fit the pattern, not just part of it.
                matcher = pattern.matcher(entry.getName());
              } while (!matcher.matches());
              String seq = matcher.group(1);

              // extract parts of filename
              index = 1;
              if (seq != null && !seq.isEmpty()) {
                // A sequence that is not a number makes parseInt throw; the catch below then ends
                // this archive's scan.
                index = Integer.parseInt(seq);
              }

              // read encoded metadata
              byte[] metaBytes = new byte[8];
              // The entry's first 32 bytes are read in order: 8, then 4 counter bytes, then 20
              // checksum bytes.
              counterBytes = new byte[4];
              checksum = new byte[20];
              InputStream stream = null;
              try {
                stream = zipFile.getInputStream(entry);
                // A read exception is swallowed, and processing continues with the arrays as they
                // stand.
                SupportOps.readFully(stream, metaBytes, 8);
                SupportOps.readFully(stream, counterBytes, 4);
                SupportOps.readFully(stream, checksum, 20);
              } catch (Throwable t) {
              } finally {
                if (stream != null) {
                  // close runs even after a failed read; if close throws, the outer catch ends
                  // this archive.
                  stream.close();
                }
              }
              // The same x + 1 identity as above counts the entry.
              matchedEntries = (matchedEntries & 1) + (matchedEntries | 1);
              // seed is (counterBytes[1] << 8) joined with counterBytes[0], each passed through
              // MathOps.unsigned.
              seedHigh = MathOps.unsigned(counterBytes[1]) << 8;
              seedLow = MathOps.unsigned(counterBytes[0]);
              break entryRead;
            } catch (Throwable t) {
              break entriesLoop;
            }
          }
          // Reached only when a non-primary archive runs out of entries.
          long count = matchedEntries;
          // (a | c) & (~a | ~c) is a XOR c, so the count is XORed in; accum0 = 6 with count 3
          // gives 5.
          accum0 = (accum0 | count) & (~accum0 | 0xffffffffffffffffL ^ count);
          accum1 = MathOps.mixLong(accum1, matchedEntries);
          break entriesLoop;
        }

        long seed = Utils.add(seedHigh, seedLow);
        int highIndex = IntOps.mix(1128297641, 1128297642);
        int scrambledHigh;
        int scrambledLow;
        try {
          scrambledHigh = MathOps.unsigned(counterBytes[highIndex]) << 8;
          scrambledLow = MathOps.unsigned(counterBytes[0x11abc29 ^ 0x11abc2b]);
        } catch (Throwable t) {
          break;
        }
        long scrambled = MathOps.add(scrambledHigh, scrambledLow);

        // entry carrying the signature for the primary archive
        if (wasPrimary != 0 && index == subset) {
          long base = accum - MathOps.mixLong(MathOps.mixLong(2293152160120832936L, 2343214186573515368L), 4563885154819557832L)
              - Utils.mixLong(RandomSource.longValue(), -6859385751993051824L);
          int step = 0;
          // One step per checksum byte; step is raised by the carry loop at the end of each pass.
          while (step < 20) {
            long offset = base - step;
            long modulus = IntOps.mixLong(479384220979918243L, 479384220979923538L);
            long offsetRemainder;
            int difference;
            try {
              // Each remainder divides by a runtime-derived value; a zero divisor throws
              // ArithmeticException, and the catch ends the scan.
              offsetRemainder = offset % modulus;
              difference = (65521 + prefix[step] - MathOps.unsigned(checksum[step]))
                  % (ScrambledRandom.value() ^ (0x301951e2 | 0xd2dd5798) & (~806965730 | ~-757246056));
            } catch (Throwable t) {
              break entriesLoop;
            }
            long differenceValue = difference;
            long sum = Utils.mixLong(6265739217624354079L, 6265739217624314606L);
            // Adds seed to a constant by carry propagation, leaving seed at zero until it is
            // reassigned from combined.
            while (seed != 0L) {
              long partial = sum ^ seed;
              seed = (sum & seed) << 1;
              sum = partial;
            }
            long combined = Utils.combineLong(sum, differenceValue);
            try {
              seed = combined % ((0x4f11bb44403fb2afL | 0x4f11bb44403f4d5eL)
                  & (~5697540905410474671L | 0xffffffffffffffffL ^ 0x4f11bb44403f4d5eL));
            } catch (Throwable t) {
              break entriesLoop;
            }
            long adjust = Utils.mixLong(IntOps.mixLong(4945333940853014339L, 5745149281056288953L), 800380489181065227L);
            long adjusted;
            long product;
            long divisorSeed;
            try {
              // (a & b) + (a | b) equals a + b.
              adjusted = (adjust & scrambled) + (adjust | scrambled);
              product = differenceValue * offsetRemainder;
              divisorSeed = RandomSource.longValue();
            } catch (Throwable t) {
              break entriesLoop;
            }
            long divisor = Utils.mixLong(divisorSeed, 0xfa9209bdcd84d1L ^ 0xa0340309f6d96e74L);
            long productRemainder;
            try {
              productRemainder = product % divisor;
            } catch (Throwable t) {
              break entriesLoop;
            }
            long total = BitOps.combineLong(adjusted, productRemainder);
            try {
              long limit = Seeds.longValue();
              long limitMask = 0x15b8ba9859dc5a47L ^ 0x54acb38fc02d0a2L;
              scrambled = total % (~limitMask & limit | (0xffffffffffffffffL ^ limit) & limitMask);
              // The increment sits inside the try, after the modulus, so a failing modulus ends
              // the scan instead of repeating the same step.
              int carry = 1;
              while (carry != 0) {
                int partial = step ^ carry;
                carry = (step & carry) << 1;
                step = partial;
              }
            } catch (Throwable t) {
              break entriesLoop;
            }
          }

          int digestHigh;
          int digestLow;
          try {
            digestHigh = ApkUtils.digestHigh(checksum) << 8;
            digestLow = TextOps.digestLow(checksum);
          } catch (Throwable t) {
            break;
          }
          int digestValue = Utils.add(digestHigh, digestLow);
          long digestPart;
          int checksumHigh;
          int checksumLow;
          try {
            digestPart = digestValue;
            checksumHigh = SupportOps.checksumHigh(checksum) << 8;
            checksumLow = IntOps.checksumLow(checksum);
          } catch (Throwable t) {
            break;
          }
          long checksumPart = MathOps.mixLong(scrambled, checksumHigh + checksumLow);
          // After the 20 steps, seed and the checksum-derived digestPart are XORed into accum0;
          // continue skips the plain fold below.
          accum0 ^= seed ^ digestPart;
          accum1 = MathOps.mixLong(accum1, checksumPart);
          continue;
        }

        // Plain fold: seed goes through Utils.mixLong, and scrambled is XORed into accum1 by the
        // same identity as above.
        accum0 = Utils.mixLong(accum0, seed);
        accum1 = (accum1 | scrambled) & (~accum1 | 0xffffffffffffffffL ^ scrambled);
      }
    }

    // fold in the hashes of archives that were not found
    if (localHashes != null) {
      for (Map.Entry<ByteArrayKey, Integer> hash : localHashes.entrySet()) {
        // Each leftover value is split and recombined into two (high << 8) + low pairs, built the
        // same way as signature0 and signature1.
        int[] parts = SupportOps.splitBytes(hash.getValue());
        long part0 = (parts[MathOps.mix(1740445109, 1740445111)] << 8) + parts[MaskSource.value() ^ 0x67251ac2];
        long part1 = (parts[0] << 8) + parts[1];
        // (~p & a) | (~a & p) is a XOR p.
        accum0 = ~part0 & accum0 | (0xffffffffffffffffL ^ accum0) & part0;
        accum1 = (accum1 | part1) & (~accum1 | 0xffffffffffffffffL ^ part1);
      }
    }

    // verify signature
    if (accum0 == signature0 && accum1 == signature1 && size == 0) {
      int tagSeed = SupportOps.mix(37274885, 37271700);
      int tagConstant = SupportOps.mix(~1047682755 & 0x4f16400c | ~1326858252 & 0x3e725ec3, 1902382036);
      int tagMask = KeySource.value();
      String tag = IntOps.decode("", (short) (~tagSeed & tagMask | ~tagMask & tagSeed),
          (short) (KeySource.value() ^ tagConstant));
      int messageSeed = MathOps.mix(~955495916 & 0x3ea1c2e4 | ~1050788580 & 0x38f3b5ec, 106068007);
      int messageMask = KeySource.value();
      // (m | s) & (~m | ~s) is m XOR s, cut to 16 bits.
      short messageKey = (short) ((messageMask | messageSeed) & (~messageMask | ~messageSeed));
      int[] messageChars = new int["".length()];
      CodePointReader messageReader = new CodePointReader("");
      int messageLength = 0;
      while (messageReader.hasNext()) {
        int codePoint = messageReader.next();
        CharMapper mapper = CharMapper.forCodePoint(codePoint);
        int decoded = mapper.decode(codePoint);
        // The carry loop gives shift = key + position, which each decoded character loses.
        int shift = messageKey;
        int addend = messageLength;
        while (addend != 0) {
          int partial = shift ^ addend;
          addend = (shift & addend) << 1;
          shift = partial;
        }
        messageChars[messageLength] = mapper.encode(decoded - shift);
        int carry = 1;
        while (carry != 0) {
          int partial = messageLength ^ carry;
          carry = (messageLength & carry) << 1;
          messageLength = partial;
        }
      }
      SupportOps.report(tag, new String(messageChars, 0, messageLength));
    } else {
      // Casting to int and then short keeps the low 16 bits of each accumulator.
      new ValueHolder((short) (int) accum0, (short) (int) accum1);
      int tagMask = Seeds.value();
      int tagSeed = MathOps.mix(RandomSource.value(), 1259616860);
      String tag = Utils.decode("",
          (short) SupportOps.mix(SeedGenerator.value(), (tagMask | 0xa5de51bb) & (~tagMask | ~-1512156741)),
          (short) SupportOps.mix(SeedGenerator.value(), tagSeed));
      int messageSeed = IntOps.mix(1176819975, 1414104414) ^ 0x126d67da;
      int shiftSeed = IntOps.mix(MaskSource.value(), MathOps.mix(1600212526, 943991212));
      int messageMask = KeySource.value();
      short messageKey = (short) ((messageMask | messageSeed) & (~messageMask | ~messageSeed));
      short messageShift = (short) SupportOps.mix(KeySource.value(), shiftSeed);
      int[] messageChars = new int["".length()];
      CodePointReader messageReader = new CodePointReader("");
      int messageLength = 0;
      while (messageReader.hasNext()) {
        int codePoint = messageReader.next();
        CharMapper mapper = CharMapper.forCodePoint(codePoint);
        // Each character is decoded minus (key + position) minus the extra shift.
        messageChars[messageLength] = mapper.encode(mapper.decode(codePoint) - Utils.add(messageKey, messageLength) - messageShift);
        messageLength = Utils.add(messageLength, 1);
      }
      SupportOps.report(tag, new String(messageChars, 0, messageLength));
    }
  }

  /**
   * Extracts the file name from a path, trimmed when it starts with the encoded prefix.
   *
   * @param path Path to full file.
   *
   * @return File name.
   */
  public static String apkFileName(String path) {
    int separatorSeed = MathOps.mix(NoOpSource.value(), (0x6ebfdd91 | 0x8d924233) & (~1858067857 | ~-1919794637));
    int separatorMask = ScrambledRandom.value();
    // String.split treats its argument as a regular expression and drops trailing empty strings,
    // so the last element is the final non-empty component.
    String pathComponents[] = path.split(IntOps.decode("", (short) (ScrambledRandom.value() ^ separatorSeed),
        (short) (ScrambledRandom.value() ^ (~490407452 & separatorMask | ~separatorMask & 0x1d3b061c))));
    String name = pathComponents[pathComponents.length - 1];
    short prefixKey = (short) SupportOps.mix(ScrambledRandom.value(), 0x53b01058 ^ 0xac4fa7fd);
    int[] prefixChars = new int["".length()];
    CodePointReader prefixReader = new CodePointReader("");
    int prefixLength = 0;
    while (prefixReader.hasNext()) {
      int codePoint = prefixReader.next();
      CharMapper mapper = CharMapper.forCodePoint(codePoint);
      // Each prefix character is decoded minus (key + position).
      prefixChars[prefixLength] = mapper.encode(mapper.decode(codePoint) - Utils.add(prefixKey, prefixLength));
      prefixLength = BitOps.combine(prefixLength, 1);
    }
    if (name.startsWith(new String(prefixChars, 0, prefixLength))) {
      int startSeed = MathOps.mix(914623395, 1802324167);
      // Drops characters before a computed start and the last four; substring throws if
      // name.length() - 4 is below that start.
      name = name.substring(~1575568226 & startSeed | ~startSeed & 0x5de94362, MathOps.add(name.length(), -4));
    }

    return name;
  }

  /**
   * T is erased at runtime, so the cast lets any Throwable, checked or not, be thrown without a
   * declaration; the RuntimeException return type only lets callers write throw before the call.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
    throw (T) exception;
  }
}
