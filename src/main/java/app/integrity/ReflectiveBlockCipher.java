package app.integrity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

public class ReflectiveBlockCipher implements BlockTransform {

    public final ReflectiveDispatcher config;
    public final int[] roundKeys;

    public ReflectiveBlockCipher(final byte[] key, final ReflectiveDispatcher config) throws Throwable {
        this.config = config;

        int classSeed = RuntimeHelper.xorInts(SeedGenerator2.getSeedInt(), AssetCrypto.bitAnd(556923416, 1175749535));
        final Class<?> cls = Class.forName(AssetCrypto.decodeKeyed("", (short) AssetCrypto.bitAnd(KeyState.seedInt(), classSeed)));

        final Class<?>[] parameterType = {byte[].class};
        final Object[] args = {key};
        int shiftSeed = RuntimeHelper.xorInts(RuntimeHelper.xorInts(242943713, 356869210), 457076188);
        int offsetSeed = AssetCrypto.bitAnd(759262943, 759249746);
        short shift = (short) FileUtils.andInts(MersenneTwister.nextInt(), shiftSeed);
        short offset = (short) (MersenneTwister.nextInt() ^ offsetSeed);
        // decodes the name of the key schedule method
        int[] codes = new int["".length()];
        CharCursor cursor = new CharCursor("");
        int n = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            CharCodec codec = CharCodec.of(ch);
            int code = codec.decode(ch);
            codes[n] = codec.encode(ArchiveIo.addInts(shift, n) + code - offset);
            n = ArchiveIo.addInts(n, 1);
        }
        final Method method = cls.getDeclaredMethod(new String(codes, 0, n), parameterType);

        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(this, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        this.roundKeys = (int[]) result;
    }

    private int rotateRight(final int val, final int numBits) {
        return FileUtils.xorInts(val >>> numBits, val << config.halfCapacity * 8 - numBits);
    }

    private int rotateLeft(final int val, final int numBits) {
        int left = val << numBits;
        int right = val >>> config.halfCapacity * 8 - numBits;
        return left + right - (left & right);
    }

    private int[] expandKey(final byte[] key) throws Throwable {
        ReflectiveDispatcher dispatcher = this.config;
        int sizesMask = FileUtils.andInts(998195124, 306005314);
        int sizesSeed = sizesMask ^ 0x29421455;
        int sizesSeed2 = ScrambledRandom.cachedSeedInt() ^ 0xe2c48ace;
        int seed = SeedGenerator.seedInt();
        final Class<?> cls = Class.forName(TextCodec.unmaskPair("", (short) (sizesSeed ^ seed),
                (short) FileUtils.andInts(SeedGenerator.seedInt(), sizesSeed2)));

        final Class<?>[] parameterType = new Class[0];
        final Object[] args = new Object[0];
        int methodSeed = RuntimeHelper.xorInts(SeedGenerator.seedInt(), -960206126);
        int methodSeed2 = AssetCrypto.bitAnd(0x544602d6 ^ 0x1bca9589, 1334614782);
        int random1 = MersenneTwister.nextInt();
        int random2 = MersenneTwister.nextInt();
        final Method method = cls.getMethod(FileUtils.decodePair("", (short) (methodSeed ^ random1),
                (short) (methodSeed2 ^ random2)), parameterType);

        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(dispatcher, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        final int[] keySizes = (int[]) result;

        for (int keySize : keySizes) {
            if (key.length == keySize) {
                final int wordSize = this.config.halfCapacity;
                final int len = key.length / wordSize;
                final int[] tsk = new int[ArchiveIo.addInts(ArchiveIo.addInts(this.config.roundKeysLength, len), -2)];

                int readSeed = Seeds.nextSeed() ^ 0xa5de2147;
                int readRandom = MersenneTwister.nextInt();
                Class<?> clsReadInt = Class.forName(ChecksumUtils.decodeText("", (short) (readRandom ^ readSeed)));

                final Class<?>[] parameterTypeReadInt = new Class[RuntimeHelper.xorInts(118933423, 118933420)];
                parameterTypeReadInt[0] = byte[].class;
                parameterTypeReadInt[1] = int.class;
                parameterTypeReadInt[FileUtils.andInts(0x4d91b791 ^ 0x22a46ce8, 1865800571)] = int.class;
                final Object[] argsReadInt = new Object[3];
                argsReadInt[0] = key;
                argsReadInt[1] = (len - 1) * wordSize;
                argsReadInt[2] = wordSize;
                int nameRandom = SeedGenerator2.getSeedInt();
                int nameSeed = nameRandom ^ (0xc7a875e8 ^ 0x5f72f61a);
                int nameRandom2 = PcgRandom.seedInt();
                int nameSeed2 = nameRandom2 ^ (0x798b1314 ^ 0xcd60b41b);
                int cached1 = ScrambledRandom.cachedSeedInt();
                int cached2 = ScrambledRandom.cachedSeedInt();
                final Method methodReadInt = clsReadInt.getDeclaredMethod(RuntimeHelper.decodeString("",
                        (short) (cached1 ^ nameSeed), (short) (nameSeed2 ^ cached2)), parameterTypeReadInt);

                Object readResult;
                try {
                    methodReadInt.setAccessible(true);
                    readResult = methodReadInt.invoke(null, argsReadInt);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                tsk[0] = (Integer) readResult;

                final int[] k = new int[len];
                for (int i = 0; i < len - 1; i = IntMath.sum(i, 1)) {
                    int keyOffset = AssetCrypto.add(len - i, -2) * wordSize;
                    Class<?> clsReadIntLoop = Class.forName(TextCodec.unmask("",
                            (short) RuntimeHelper.xorInts(MersenneTwister.nextInt(), 0x36f763d0 ^ 0x36f77d53)));

                    final Class<?>[] parameterTypeLoop = new Class[SeedGenerator2.getSeedInt() ^ 0x67251ac2];
                    parameterTypeLoop[0] = byte[].class;
                    parameterTypeLoop[1] = int.class;
                    parameterTypeLoop[SeedGenerator2.getSeedInt() ^ 0x67251ac3] = int.class;
                    final Object[] argsLoop = new Object[RuntimeHelper.xorInts(496656531, 496656528)];
                    argsLoop[0] = key;
                    argsLoop[1] = keyOffset;
                    argsLoop[RuntimeHelper.xorInts(RuntimeHelper.xorInts(1753755530, 1580787095), 917555743)] = wordSize;
                    int loopSeed = AssetCrypto.bitAnd(PcgRandom.seedInt(), 0x5f1c15c0 ^ 0xebf7b795);
                    final Method methodLoop = clsReadIntLoop.getDeclaredMethod(ChecksumUtils.decodeString("",
                            (short) FileUtils.andInts(ScrambledRandom.cachedSeedInt(), loopSeed)), parameterTypeLoop);

                    Object loopResult;
                    try {
                        methodLoop.setAccessible(true);
                        loopResult = methodLoop.invoke(null, argsLoop);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    k[i] = (Integer) loopResult;
                }

                for (int i = 0; i < tsk.length - 1; i = AssetCrypto.add(i, 1)) {
                    final int j = (IntMath.sum(i, len) - 1) % len;

                    final int x1 = k[i % len];
                    final int mode = this.config.mode;
                    int rotateSeed = FileUtils.andInts(251355391, 251359875);
                    Class<?> clsRotate = Class.forName(RuntimeHelper.decodeName("", (short) (Seeds.nextSeed() ^ rotateSeed)));

                    final Class<?>[] parameterTypeRotate = new Class[2];
                    parameterTypeRotate[0] = int.class;
                    parameterTypeRotate[1] = int.class;
                    final Object[] argsRotate = new Object[RuntimeHelper.xorInts(PcgRandom.seedInt(), 1259607382)];
                    argsRotate[0] = x1;
                    argsRotate[1] = mode;
                    int rotateMask = 0x5650a908 ^ 0x5ada3089;
                    final Method methodRotate = clsRotate.getDeclaredMethod(ArchiveIo.decodeName("",
                            (short) AssetCrypto.bitAnd(ScrambledRandom.cachedSeedInt(), rotateMask ^ 0xf3757361)), parameterTypeRotate);

                    Object rotateResult;
                    try {
                        methodRotate.setAccessible(true);
                        rotateResult = methodRotate.invoke(this, argsRotate);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    int tmp = AssetCrypto.add((Integer) rotateResult, tsk[i]);
                    k[j] = tmp ^ i;

                    int k1 = ArchiveIo.addInts(i, 1);
                    final int x2 = tsk[i];
                    final int x3 = this.config.offset;
                    int xorSeed = AssetCrypto.bitAnd(1527981021, 1528001565);
                    Class<?> clsXor = Class.forName(AssetCrypto.decodeKeyed("", (short) AssetCrypto.bitAnd(SeedGenerator.seedInt(), xorSeed)));

                    final Class<?>[] parameterTypeXor = new Class[2];
                    parameterTypeXor[0] = int.class;
                    parameterTypeXor[1] = int.class;
                    final Object[] argsXor = new Object[FileUtils.andInts(RandomSource.seedInt(), -136793132)];
                    argsXor[0] = x2;
                    argsXor[1] = x3;
                    int xorRandom = RandomSource.seedInt();
                    int xorMask = AssetCrypto.bitAnd(2146693312, 2010437512);
                    int xorShiftSeed = xorMask ^ xorRandom;
                    int xorOffsetSeed = FileUtils.andInts(KeyState.seedInt(), -483544633);
                    int cached = ScrambledRandom.cachedSeedInt();
                    short xorShift = (short) (xorShiftSeed ^ cached);
                    short xorOffset = (short) RuntimeHelper.xorInts(ScrambledRandom.cachedSeedInt(), xorOffsetSeed);
                    int[] xorCodes = new int["".length()];
                    CharCursor xorCursor = new CharCursor("");
                    int n = 0;
                    while (xorCursor.hasNext()) {
                        int ch = xorCursor.next();
                        CharCodec codec = CharCodec.of(ch);
                        int code = codec.decode(ch);
                        xorCodes[n] = codec.encode(IntMath.sum(AssetCrypto.add(xorShift, n), code) - xorOffset);
                        n++;
                    }
                    final Method methodXor = clsXor.getDeclaredMethod(new String(xorCodes, 0, n), parameterTypeXor);

                    Object xorResult;
                    try {
                        methodXor.setAccessible(true);
                        xorResult = methodXor.invoke(this, argsXor);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    tsk[k1] = FileUtils.andInts((Integer) xorResult, k[j]);
                }

                return tsk;
            }
        }

        StringBuilder builder = new StringBuilder();
        int prefixShiftSeed = AssetCrypto.bitAnd(1043199831, 1043184079);
        int prefixOffsetSeed = RuntimeHelper.xorInts(AssetCrypto.bitAnd(1631591700, 1994442990), 396411610);
        int state1 = KeyState.seedInt();
        short prefixShift = (short) (prefixShiftSeed ^ state1);
        int state2 = KeyState.seedInt();
        short prefixOffset = (short) (prefixOffsetSeed ^ state2);
        int[] prefixCodes = new int["".length()];
        CharCursor prefixCursor = new CharCursor("");
        int n = 0;
        while (prefixCursor.hasNext()) {
            int ch = prefixCursor.next();
            CharCodec codec = CharCodec.of(ch);
            prefixCodes[n] = codec.encode(codec.decode(ch) - ArchiveIo.addInts(prefixShift, n) - prefixOffset);
            n = IntMath.sum(n, 1);
        }
        StringBuilder messageBuilder = builder.append(new String(prefixCodes, 0, n)).append(Arrays.toString(keySizes));
        int suffixSeed = AssetCrypto.bitAnd(0x1968de40 ^ 0x366cff05, 788805293);
        int suffixMask = FileUtils.andInts(1262518733, 1581383547);
        int seedValue = SeedGenerator2.getSeedInt();
        String message = messageBuilder.append(FileUtils.decodePair("", (short) (seedValue ^ suffixSeed),
                (short) FileUtils.andInts(SeedGenerator2.getSeedInt(), suffixMask ^ 0x15013baa))).toString();
        throw new IllegalArgumentException(message);
    }

    @Override
    public int processBlock(final byte[] in, final int inOff, final byte[] out, int outOff) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            int len = config.halfCapacity;

            int dataSeed = AssetCrypto.bitAnd(236206312, 1471879817) ^ 0x59af4a3f;
            final Class<?> xorData = Class.forName(TextCodec.unmask("", (short) FileUtils.andInts(MersenneTwister.nextInt(), dataSeed)));
            int sizeSeed = AssetCrypto.bitAnd(611301373, 2011804628);
            final Class<?>[] parameterTypeXor = new Class[sizeSeed ^ 0x5386042a];
            parameterTypeXor[0] = byte[].class;
            parameterTypeXor[1] = int.class;
            parameterTypeXor[FileUtils.andInts(Seeds.nextSeed(), RuntimeHelper.xorInts(391827979, -1299929315))] = int.class;
            final Object[] argsXor = new Object[3];
            argsXor[0] = in;
            argsXor[1] = inOff;
            argsXor[AssetCrypto.bitAnd(0x547a0a2d ^ 0x13cdc102, 1203227437)] = len;
            int methodSeed = RuntimeHelper.xorInts(AssetCrypto.bitAnd(183128220, 1649578539), 1756953754);
            final Method methodXor = xorData.getDeclaredMethod(ChecksumUtils.decodeString("",
                    (short) AssetCrypto.bitAnd(SeedGenerator.seedInt(), methodSeed)), parameterTypeXor);

            Object result1;
            try {
                methodXor.setAccessible(true);
                result1 = methodXor.invoke(null, argsXor);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int a = (Integer) result1;

            int keyMask = 0x6dedb28c ^ 0xe39ebc7;
            int keySeed = keyMask ^ 0x63d430c7;
            int seed1 = SeedGenerator.seedInt();
            final Class<?> xorKey = Class.forName(RuntimeHelper.decodeName("", (short) (keySeed ^ seed1)));
            int sizeSeed2 = FileUtils.andInts(938542034, 1136928529);
            final Class<?>[] parameterTypeXor2 = new Class[sizeSeed2 ^ 0x743524c0];
            parameterTypeXor2[0] = byte[].class;
            parameterTypeXor2[1] = int.class;
            parameterTypeXor2[FileUtils.andInts(251447197, 251447199)] = int.class;
            final Object[] argsXor2 = new Object[AssetCrypto.bitAnd(RandomSource.seedInt(), 0x1ae6e17d ^ 0xed3e52a8)];
            argsXor2[0] = in;
            argsXor2[1] = inOff + len;
            int pcg = PcgRandom.seedInt();
            int indexSeed = FileUtils.andInts(1554135, 1258529665);
            argsXor2[indexSeed ^ pcg] = len;
            int seed2 = SeedGenerator.seedInt();
            int shiftSeed = FileUtils.andInts(350505809, -769646686);
            short shift = (short) AssetCrypto.bitAnd(PcgRandom.seedInt(), seed2 ^ shiftSeed);
            int[] codes = new int["".length()];
            CharCursor cursor = new CharCursor("");
            int n = 0;
            while (cursor.hasNext()) {
                int ch = cursor.next();
                CharCodec codec = CharCodec.of(ch);
                int code = codec.decode(ch);
                codes[n] = codec.encode(ArchiveIo.addInts(IntMath.sum(IntMath.sum(shift, shift), n), code));
                n = IntMath.sum(n, 1);
            }
            final Method methodXor2 = xorKey.getDeclaredMethod(new String(codes, 0, n), parameterTypeXor2);

            Object result2;
            try {
                methodXor2.setAccessible(true);
                result2 = methodXor2.invoke(null, argsXor2);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int b = (Integer) result2;

            final int[] keys = roundKeys;
            for (int r = 0; r < keys.length; r = ArchiveIo.addInts(r, 1)) {
                final int roundKey = keys[r];
                final int mode = this.config.mode;
                Class<?> clsRotate = Class.forName(AssetCrypto.decodeKeyed("",
                        (short) FileUtils.andInts(SeedGenerator2.getSeedInt(), 0x3060cdd5 ^ 0x608c421e ^ 0x50ece374)));

                final Class<?>[] parameterTypeRotate = new Class[AssetCrypto.bitAnd(0x7dd5e4c8 ^ 0xeeb05a, 2101040272)];
                parameterTypeRotate[0] = int.class;
                parameterTypeRotate[1] = int.class;
                final Object[] argsRotate = new Object[2];
                argsRotate[0] = b;
                argsRotate[1] = mode;
                int cached = ScrambledRandom.cachedSeedInt();
                int rotateShiftSeed = cached ^ 0x1d3b72ed;
                int rotateOffsetSeed = FileUtils.andInts(0x6b2e477f ^ 0x3241d2d5, -1500487912);
                int source = RandomSource.seedInt();
                short rotateShift = (short) (rotateShiftSeed ^ source);
                short rotateOffset = (short) (RandomSource.seedInt() ^ rotateOffsetSeed);
                int[] rotateCodes = new int["".length()];
                CharCursor rotateCursor = new CharCursor("");
                int rn = 0;
                while (rotateCursor.hasNext()) {
                    int ch = rotateCursor.next();
                    CharCodec codec = CharCodec.of(ch);
                    int code = codec.decode(ch);
                    rotateCodes[rn] = codec.encode(AssetCrypto.add(ArchiveIo.addInts(rotateShift, rn), code) - rotateOffset);
                    rn++;
                }
                final Method methodRotate = clsRotate.getDeclaredMethod(new String(rotateCodes, 0, rn), parameterTypeRotate);

                Object rotateResult;
                try {
                    methodRotate.setAccessible(true);
                    rotateResult = methodRotate.invoke(this, argsRotate);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                final int c = (Integer) rotateResult;
                b = AssetCrypto.bitAnd(c + a, roundKey);

                final int offset = this.config.offset;
                int classShiftSeed = FileUtils.andInts(290029781, 290043817);
                int classOffsetSeed = Seeds.nextSeed() ^ 0xa5de2f5c;
                short classShift = (short) (PcgRandom.seedInt() ^ classShiftSeed);
                short classOffset = (short) RuntimeHelper.xorInts(PcgRandom.seedInt(), classOffsetSeed);
                int[] classCodes = new int["".length()];
                CharCursor classCursor = new CharCursor("");
                int cn = 0;
                while (classCursor.hasNext()) {
                    int ch = classCursor.next();
                    CharCodec codec = CharCodec.of(ch);
                    classCodes[cn] = codec.encode(codec.decode(ch) - ArchiveIo.addInts(classShift, cn) - classOffset);
                    cn++;
                }
                Class<?> clsOr = Class.forName(new String(classCodes, 0, cn));
                int cached2 = ScrambledRandom.cachedSeedInt();
                int sizeMask = FileUtils.andInts(1004406636, -652542235);
                final Class<?>[] parameterTypeOr = new Class[sizeMask ^ cached2];
                parameterTypeOr[0] = int.class;
                parameterTypeOr[1] = int.class;
                int seed3 = SeedGenerator.seedInt();
                final Object[] argsOr = new Object[seed3 ^ 0xc6c4607c];
                argsOr[0] = a;
                argsOr[1] = offset;
                int orShiftSeed = RuntimeHelper.xorInts(KeyState.seedInt(), FileUtils.andInts(1367257533, 1303170022));
                int orOffsetSeed = FileUtils.andInts(MersenneTwister.nextInt(), -1606328597);
                short orShift = (short) RuntimeHelper.xorInts(SeedGenerator.seedInt(), orShiftSeed);
                int seed4 = SeedGenerator.seedInt();
                short orOffset = (short) (orOffsetSeed ^ seed4);
                int[] orCodes = new int["".length()];
                CharCursor orCursor = new CharCursor("");
                int on = 0;
                while (orCursor.hasNext()) {
                    int ch = orCursor.next();
                    CharCodec codec = CharCodec.of(ch);
                    orCodes[on] = codec.encode(ArchiveIo.addInts(codec.decode(ch) - IntMath.sum(orShift, on), orOffset));
                    on = IntMath.sum(on, 1);
                }
                final Method methodOr = clsOr.getDeclaredMethod(new String(orCodes, 0, on), parameterTypeOr);

                Object orResult;
                try {
                    methodOr.setAccessible(true);
                    orResult = methodOr.invoke(this, argsOr);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                a = AssetCrypto.bitAnd((Integer) orResult, b);
            }

            short writeShift = (short) RuntimeHelper.xorInts(SeedGenerator.seedInt(), 0x4131b2e1 ^ 0x4131d57d);
            int[] writeClassCodes = new int["".length()];
            CharCursor writeClassCursor = new CharCursor("");
            int wn = 0;
            while (writeClassCursor.hasNext()) {
                int ch = writeClassCursor.next();
                CharCodec codec = CharCodec.of(ch);
                writeClassCodes[wn] = codec.encode(codec.decode(ch) - ArchiveIo.addInts(writeShift, wn));
                wn = AssetCrypto.add(wn, 1);
            }
            Class<?> xorAndWriteBlock = Class.forName(new String(writeClassCodes, 0, wn));
            int source = RandomSource.seedInt();
            final Class<?>[] parameterTypeWriteBlock = new Class[source ^ 0xf7d8b3d2];
            parameterTypeWriteBlock[0] = int.class;
            parameterTypeWriteBlock[1] = byte[].class;
            int state = KeyState.seedInt();
            parameterTypeWriteBlock[state ^ 0x1cd25011] = int.class;
            parameterTypeWriteBlock[AssetCrypto.bitAnd(Seeds.nextSeed(), -1512147689)] = int.class;
            final Object[] argsWriteBlock = new Object[SeedGenerator2.getSeedInt() ^ 0x67251ac5];
            argsWriteBlock[0] = a;
            argsWriteBlock[1] = out;
            argsWriteBlock[SeedGenerator2.getSeedInt() ^ 0x67251ac3] = outOff;
            argsWriteBlock[RuntimeHelper.xorInts(MersenneTwister.nextInt(), AssetCrypto.bitAnd(1645756705, -1034323063))] = len;
            int writeShiftSeed = AssetCrypto.bitAnd(1493524276, 1493507628);
            int writeOffsetSeed = SeedGenerator.seedInt() ^ RuntimeHelper.xorInts(1071762813, -114979337);
            int generated = SeedGenerator2.getSeedInt();
            short writeNameShift = (short) (generated ^ writeShiftSeed);
            short writeNameOffset = (short) (SeedGenerator2.getSeedInt() ^ writeOffsetSeed);
            int[] writeCodes = new int["".length()];
            CharCursor writeCursor = new CharCursor("");
            int wm = 0;
            while (writeCursor.hasNext()) {
                int ch = writeCursor.next();
                CharCodec codec = CharCodec.of(ch);
                int code = codec.decode(ch);
                writeCodes[wm] = codec.encode(IntMath.sum(writeNameShift, wm) + code + writeNameOffset);
                wm++;
            }
            final Method methodWriteBlock = xorAndWriteBlock.getDeclaredMethod(new String(writeCodes, 0, wm), parameterTypeWriteBlock);

            try {
                methodWriteBlock.setAccessible(true);
                methodWriteBlock.invoke(null, argsWriteBlock);
                outOff += len;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            int state2 = KeyState.seedInt();
            int secondShiftSeed = state2 ^ 0x1cd278f1;
            int random = MersenneTwister.nextInt();
            short secondShift = (short) (random ^ secondShiftSeed);
            int[] secondClassCodes = new int["".length()];
            CharCursor secondClassCursor = new CharCursor("");
            int sn = 0;
            while (secondClassCursor.hasNext()) {
                int ch = secondClassCursor.next();
                CharCodec codec = CharCodec.of(ch);
                int code = codec.decode(ch);
                int delta = ArchiveIo.addInts(secondShift, secondShift) + sn;
                secondClassCodes[sn] = codec.encode(code - delta);
                sn++;
            }
            Class<?> clsWriteBlock = Class.forName(new String(secondClassCodes, 0, sn));
            int generated2 = SeedGenerator2.getSeedInt();
            final Class<?>[] parameterTypeWriteBlock2 = new Class[generated2 ^ (0x7463a4c8 ^ 0x1346be0d)];
            parameterTypeWriteBlock2[0] = int.class;
            parameterTypeWriteBlock2[1] = byte[].class;
            parameterTypeWriteBlock2[RuntimeHelper.xorInts(708636656, 708636658)] = int.class;
            int indexSeed2 = AssetCrypto.bitAnd(1957681285, 2042763498);
            parameterTypeWriteBlock2[indexSeed2 ^ 0xd6dc06c] = int.class;
            final Object[] argsWriteBlock2 = new Object[Seeds.nextSeed() ^ FileUtils.andInts(742436642, -1986078158)];
            argsWriteBlock2[0] = b;
            argsWriteBlock2[1] = out;
            argsWriteBlock2[RandomSource.seedInt() ^ 0xf7d8b3d4] = outOff;
            argsWriteBlock2[RuntimeHelper.xorInts(SeedGenerator2.getSeedInt(), 0x7eb5e06b ^ 0x1990faa9)] = len;
            int secondNameSeed = AssetCrypto.bitAnd(RandomSource.seedInt(), RuntimeHelper.xorInts(356200967, -488387562));
            short secondNameShift = (short) (Seeds.nextSeed() ^ secondNameSeed);
            int[] secondCodes = new int["".length()];
            CharCursor secondCursor = new CharCursor("");
            int sm = 0;
            while (secondCursor.hasNext()) {
                int ch = secondCursor.next();
                CharCodec codec = CharCodec.of(ch);
                int code = codec.decode(ch);
                int base = IntMath.sum(secondNameShift, secondNameShift) + secondNameShift;
                secondCodes[sm] = codec.encode(IntMath.sum(AssetCrypto.add(base, sm), code));
                sm++;
            }
            final Method methodWriteBlock2 = clsWriteBlock.getDeclaredMethod(new String(secondCodes, 0, sm), parameterTypeWriteBlock2);

            try {
                methodWriteBlock2.setAccessible(true);
                methodWriteBlock2.invoke(null, argsWriteBlock2);
                return len * 2;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getBlockSize() {
        return config.capacity;
    }

    @Override
    public void reset() {
        Random r = new Random();
        for (int i = 0; i < roundKeys.length; i++) {
            roundKeys[i] ^= r.nextInt();
        }
    }

    @Override
    public int processBlockRaw(byte[] in, int inOff, byte[] out, int outOff) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            int len = config.halfCapacity;

            short dataShift = (short) (KeyState.seedInt() ^ (0x6f6898ad ^ 0x134d7dd ^ 0x6e5c0233));
            int[] dataCodes = new int["".length()];
            CharCursor dataCursor = new CharCursor("");
            int dn = 0;
            while (dataCursor.hasNext()) {
                int ch = dataCursor.next();
                CharCodec codec = CharCodec.of(ch);
                int code = codec.decode(ch);
                int delta = dataShift + dn;
                dataCodes[dn] = codec.encode(code - delta);
                dn++;
            }
            Class<?> xorData = Class.forName(new String(dataCodes, 0, dn));
            Class<?>[] parameterTypeXor = new Class[3];
            parameterTypeXor[0] = byte[].class;
            parameterTypeXor[1] = int.class;
            parameterTypeXor[AssetCrypto.bitAnd(RuntimeHelper.xorInts(618992876, 451432248), 1041062870)] = int.class;
            int state = KeyState.seedInt();
            int sizeSeed = FileUtils.andInts(1557452566, 1074169606);
            Object[] argsXor = new Object[sizeSeed ^ state];
            argsXor[0] = in;
            argsXor[1] = inOff;
            argsXor[AssetCrypto.bitAnd(154854224, 154854226)] = len;
            int nameSeed = 0xac54c50b ^ 0x53ab7dee;
            int cached = ScrambledRandom.cachedSeedInt();
            int nameSeed2 = cached ^ 0x1d3b72f0;
            int cached1 = ScrambledRandom.cachedSeedInt();
            int cached2 = ScrambledRandom.cachedSeedInt();
            Method methodXor = xorData.getDeclaredMethod(RuntimeHelper.decodeString("",
                    (short) (cached1 ^ nameSeed), (short) (nameSeed2 ^ cached2)), parameterTypeXor);

            Object result1;
            try {
                methodXor.setAccessible(true);
                result1 = methodXor.invoke(null, argsXor);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int a = (Integer) result1;

            int secondOff = ArchiveIo.addInts(inOff, len);
            int keyMask = FileUtils.andInts(970071323, 1924608873);
            int keySeed = keyMask ^ 0x4b651e87;
            int seeds = Seeds.nextSeed();
            short keyShift = (short) (seeds ^ keySeed);
            int[] keyClassCodes = new int["".length()];
            CharCursor keyClassCursor = new CharCursor("");
            int kn = 0;
            while (keyClassCursor.hasNext()) {
                int ch = keyClassCursor.next();
                CharCodec codec = CharCodec.of(ch);
                keyClassCodes[kn] = codec.encode(codec.decode(ch) - IntMath.sum(AssetCrypto.add(keyShift, keyShift), kn));
                kn = IntMath.sum(kn, 1);
            }
            Class<?> xorKey = Class.forName(new String(keyClassCodes, 0, kn));
            Class<?>[] parameterTypeXor2 = new Class[FileUtils.andInts(SeedGenerator.seedInt(), -960208771)];
            parameterTypeXor2[0] = byte[].class;
            parameterTypeXor2[1] = int.class;
            parameterTypeXor2[2] = int.class;
            Object[] argsXor2 = new Object[RuntimeHelper.xorInts(0xce8367d ^ 0x4ecf8ca7, 1109899993)];
            argsXor2[0] = in;
            argsXor2[1] = secondOff;
            argsXor2[FileUtils.andInts(SeedGenerator.seedInt(), -960208772)] = len;
            int seeds2 = Seeds.nextSeed();
            short keyNameShift = (short) AssetCrypto.bitAnd(MersenneTwister.nextInt(), seeds2 ^ 0xa5de3ea7);
            int[] keyCodes = new int["".length()];
            CharCursor keyCursor = new CharCursor("");
            int km = 0;
            while (keyCursor.hasNext()) {
                int ch = keyCursor.next();
                CharCodec codec = CharCodec.of(ch);
                int code = codec.decode(ch);
                int doubled = keyNameShift + keyNameShift;
                keyCodes[km] = codec.encode(ArchiveIo.addInts(IntMath.sum(IntMath.sum(doubled, keyNameShift), km), code));
                km = IntMath.sum(km, 1);
            }
            Method methodXor2 = xorKey.getDeclaredMethod(new String(keyCodes, 0, km), parameterTypeXor2);

            Object result2;
            try {
                methodXor2.setAccessible(true);
                result2 = methodXor2.invoke(null, argsXor2);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int b = (Integer) result2;

            for (int i = AssetCrypto.add(roundKeys.length, -1); i >= 0; i = IntMath.sum(i, -1)) {
                final int tmp = b ^ a;
                final int offset = this.config.offset;

                int rotateSeed = RuntimeHelper.xorInts(261922590, -261935831);
                short rotateClassShift = (short) (ScrambledRandom.cachedSeedInt() ^ rotateSeed);
                int[] rotateClassCodes = new int["".length()];
                CharCursor rotateClassCursor = new CharCursor("");
                int rn = 0;
                while (rotateClassCursor.hasNext()) {
                    int ch = rotateClassCursor.next();
                    CharCodec codec = CharCodec.of(ch);
                    int code = codec.decode(ch);
                    int doubled = rotateClassShift + rotateClassShift;
                    rotateClassCodes[rn] = codec.encode(code - IntMath.sum(AssetCrypto.add(doubled, rotateClassShift), rn));
                    rn++;
                }
                Class<?> clsRotateRight = Class.forName(new String(rotateClassCodes, 0, rn));

                final Class<?>[] parameterTypeRotateRight = new Class[AssetCrypto.bitAnd(Seeds.nextSeed(), -1512147690)];
                parameterTypeRotateRight[0] = int.class;
                parameterTypeRotateRight[1] = int.class;
                final Object[] argsRotateRight = new Object[Seeds.nextSeed() ^ RuntimeHelper.xorInts(1103326547, -467855291)];
                argsRotateRight[0] = tmp;
                argsRotateRight[1] = offset;
                short rotateShift = (short) (PcgRandom.seedInt() ^ (0x3a1fc917 ^ 0x3a1f94a3));
                int[] rotateCodes = new int["".length()];
                CharCursor rotateCursor = new CharCursor("");
                int rm = 0;
                while (rotateCursor.hasNext()) {
                    int ch = rotateCursor.next();
                    CharCodec codec = CharCodec.of(ch);
                    int code = codec.decode(ch);
                    int value = IntMath.sum(rotateShift + rotateShift, rm) + code;
                    rotateCodes[rm] = codec.encode(value);
                    rm++;
                }
                final Method methodRotateRight = clsRotateRight.getDeclaredMethod(new String(rotateCodes, 0, rm), parameterTypeRotateRight);

                Object rotateResult;
                try {
                    methodRotateRight.setAccessible(true);
                    rotateResult = methodRotateRight.invoke(this, argsRotateRight);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                a = (Integer) rotateResult;

                final int loopResult = AssetCrypto.bitAnd(roundKeys[i], b) - a;
                final int mode = this.config.mode;
                int leftSeed = AssetCrypto.bitAnd(775500176, 1169941426);
                Class<?> clsRotateLeft = Class.forName(AssetCrypto.decodeKeyed("",
                        (short) RuntimeHelper.xorInts(SeedGenerator2.getSeedInt(), leftSeed ^ 0x6b82ecaf)));

                final Class<?>[] parameterTypeRotateLeft = new Class[RuntimeHelper.xorInts(SeedGenerator2.getSeedInt(), 1730484931)];
                parameterTypeRotateLeft[0] = int.class;
                parameterTypeRotateLeft[1] = int.class;
                final Object[] argsRotateLeft = new Object[2];
                argsRotateLeft[0] = loopResult;
                argsRotateLeft[1] = mode;
                int leftShiftSeed = 0x50a9986 ^ 0x50ac09a;
                int leftOffsetSeed = ScrambledRandom.cachedSeedInt() ^ 0xe2c49013;
                int random = MersenneTwister.nextInt();
                short leftShift = (short) (random ^ leftShiftSeed);
                short leftOffset = (short) RuntimeHelper.xorInts(MersenneTwister.nextInt(), leftOffsetSeed);
                int[] leftCodes = new int["".length()];
                CharCursor leftCursor = new CharCursor("");
                int ln = 0;
                while (leftCursor.hasNext()) {
                    int ch = leftCursor.next();
                    CharCodec codec = CharCodec.of(ch);
                    leftCodes[ln] = codec.encode(leftShift + ln + codec.decode(ch) - leftOffset);
                    ln++;
                }
                final Method methodRotateLeft = clsRotateLeft.getDeclaredMethod(new String(leftCodes, 0, ln), parameterTypeRotateLeft);

                Object leftResult;
                try {
                    methodRotateLeft.setAccessible(true);
                    leftResult = methodRotateLeft.invoke(this, argsRotateLeft);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                b = (Integer) leftResult;
            }

            int random = MersenneTwister.nextInt();
            int writeMask = FileUtils.andInts(797538103, 559747495);
            int writeOffsetSeed = writeMask ^ 0xed4187c;
            short writeShift = (short) RuntimeHelper.xorInts(PcgRandom.seedInt(), random ^ 0xa041496f);
            int pcg = PcgRandom.seedInt();
            short writeOffset = (short) (pcg ^ writeOffsetSeed);
            int[] writeClassCodes = new int["".length()];
            CharCursor writeClassCursor = new CharCursor("");
            int wn = 0;
            while (writeClassCursor.hasNext()) {
                int ch = writeClassCursor.next();
                CharCodec codec = CharCodec.of(ch);
                writeClassCodes[wn] = codec.encode(codec.decode(ch) - IntMath.sum(writeShift, wn) - writeOffset);
                wn++;
            }
            Class<?> xorAndWriteBlock = Class.forName(new String(writeClassCodes, 0, wn));
            Class<?>[] parameterTypeWriteBlock = new Class[RuntimeHelper.xorInts(PcgRandom.seedInt(), AssetCrypto.bitAnd(1010054326, 1998594534))];
            parameterTypeWriteBlock[0] = int.class;
            parameterTypeWriteBlock[1] = byte[].class;
            parameterTypeWriteBlock[2] = int.class;
            parameterTypeWriteBlock[RuntimeHelper.xorInts(FileUtils.andInts(2055338601, 702534307), 1398679753)] = int.class;
            Object[] argsWriteBlock = new Object[FileUtils.andInts(479586316, 479586312)];
            argsWriteBlock[0] = a;
            argsWriteBlock[1] = out;
            argsWriteBlock[FileUtils.andInts(SeedGenerator2.getSeedInt(), RuntimeHelper.xorInts(806157281, 1462362402))] = outOff;
            argsWriteBlock[RuntimeHelper.xorInts(1814000143, 1814000140)] = len;
            int random2 = MersenneTwister.nextInt();
            int writeNameSeed = AssetCrypto.bitAnd(1201942651, -404393749);
            Method methodWriteBlock = xorAndWriteBlock.getDeclaredMethod(FileUtils.decodePair("",
                    (short) FileUtils.andInts(KeyState.seedInt(), writeNameSeed ^ random2),
                    (short) (KeyState.seedInt() ^ (0x2da45f38 ^ 0x2da46528))), parameterTypeWriteBlock);

            try {
                methodWriteBlock.setAccessible(true);
                methodWriteBlock.invoke(null, argsWriteBlock);
                outOff += len;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            int secondClassSeed = FileUtils.andInts(FileUtils.andInts(309833052, 345514392), 116390379);
            int generated = SeedGenerator2.getSeedInt();
            Class<?> clsWriteBlock = Class.forName(ChecksumUtils.decodeText("", (short) (secondClassSeed ^ generated)));
            Class<?>[] parameterTypeWriteBlockMethod = new Class[AssetCrypto.bitAnd(1132562341, 977284342) ^ 0x79c1ab57];
            parameterTypeWriteBlockMethod[0] = int.class;
            parameterTypeWriteBlockMethod[1] = byte[].class;
            int seed = SeedGenerator.seedInt();
            parameterTypeWriteBlockMethod[seed ^ 0xc6c4607c] = int.class;
            int indexSeed = FileUtils.andInts(922680497, 1048258329);
            parameterTypeWriteBlockMethod[indexSeed ^ 0x885dbab] = int.class;
            Object[] argsWriteBlockMethod = new Object[AssetCrypto.bitAnd(AssetCrypto.bitAnd(1941541619, 1000147968), 1210359543)];
            argsWriteBlockMethod[0] = b;
            argsWriteBlockMethod[1] = out;
            argsWriteBlockMethod[2] = outOff;
            int pcg2 = PcgRandom.seedInt();
            int indexSeed2 = FileUtils.andInts(732677921, 1623183990);
            argsWriteBlockMethod[indexSeed2 ^ pcg2] = len;
            int secondShiftSeed = FileUtils.andInts(0x2bd3a7b7 ^ 0x414d8dbb, 1788771401);
            int secondOffsetSeed = FileUtils.andInts(RandomSource.seedInt(), -136776881);
            short secondShift = (short) FileUtils.andInts(SeedGenerator2.getSeedInt(), secondShiftSeed);
            short secondOffset = (short) FileUtils.andInts(SeedGenerator2.getSeedInt(), secondOffsetSeed);
            int[] secondCodes = new int["".length()];
            CharCursor secondCursor = new CharCursor("");
            int sn = 0;
            while (secondCursor.hasNext()) {
                int ch = secondCursor.next();
                CharCodec codec = CharCodec.of(ch);
                int code = codec.decode(ch);
                int shifted = secondShift + sn;
                secondCodes[sn] = codec.encode(ArchiveIo.addInts(IntMath.sum(shifted, code), secondOffset));
                sn = IntMath.sum(sn, 1);
            }
            Method methodWriteBlockMethod = clsWriteBlock.getDeclaredMethod(new String(secondCodes, 0, sn), parameterTypeWriteBlockMethod);

            try {
                methodWriteBlockMethod.setAccessible(true);
                methodWriteBlockMethod.invoke(null, argsWriteBlockMethod);
                return len * 2;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
