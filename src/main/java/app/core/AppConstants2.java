/*
 * Groups int and long codes into nested interfaces, each of which is a separate namespace of
 * VALUE_n names; the file holds no methods or state, only constants for other code to read.
 * Interface fields are implicitly public static final, and these are compile-time constants, so
 * callers inline the values and must be recompiled after any change. Every nested interface reuses
 * the names VALUE_1, VALUE_2 and so on, so a reference must be qualified:
 * AppConstants2.ModeCodes.VALUE_1 is 0, while AppConstants2.VALUE_1 is 0x100.
 */
package app.core;

/**
 * A class that implements AppConstants2 sees the four top-level VALUE_n without qualification, but
 * it still needs the nested interface's name as a prefix for the rest.
 */
public interface AppConstants2 {
    /**
     * 0x100 is 256. VALUE_2 and VALUE_3 are both 0x200 (512), and VALUE_4 is 0x40 (64), so every
     * top-level entry is a single bit.
     */
    static int VALUE_1 = 0x100;
    static int VALUE_2 = 0x200;
    static int VALUE_3 = 0x200;
    static int VALUE_4 = 0x40;

    /**
     * Holds 0 through 3, each exactly once, declared in the order 0, 2, 3, 1, so the VALUE_n
     * suffix does not follow numeric order.
     */
    public interface ModeCodes {
        static int VALUE_1 = 0;
        static int VALUE_2 = 2;
        static int VALUE_3 = 3;
        static int VALUE_4 = 1;
    }

    /**
     * Holds 0, 1 and 2, each once; VALUE_3 is the zero entry, which is also the value an int field
     * carries before it is assigned.
     */
    public interface RoleCodes {
        static int VALUE_1 = 1;
        static int VALUE_2 = 2;
        static int VALUE_3 = 0;
    }

    /**
     * VALUE_1 is an int, so 0x80000000 here is Integer.MIN_VALUE (-2147483648), and widening it to
     * long keeps it negative. The L-suffixed VALUE_2 and VALUE_6 are positive longs, 2147483651
     * and 2147483649.
     */
    public interface LongMaskCodes {
        static int VALUE_1 = 0x80000000;
        static long VALUE_2 = 0x80000003L;
        static int VALUE_3 = 0;
        static int VALUE_4 = 2;
        static int VALUE_5 = 1;
        static long VALUE_6 = 0x80000001L;
    }

    /**
     * Covers 0 through 5 with no gap and no repeat; VALUE_4 is 0 and VALUE_6 is 5, the largest.
     */
    public interface StateCodes {
        static int VALUE_1 = 2;
        static int VALUE_2 = 1;
        static int VALUE_3 = 4;
        static int VALUE_4 = 0;
        static int VALUE_5 = 3;
        static int VALUE_6 = 5;
    }

    /**
     * Each value equals its suffix minus one: 0, 1, 2.
     */
    public interface TypeCodes {
        static int VALUE_1 = 0;
        static int VALUE_2 = 1;
        static int VALUE_3 = 2;
    }

    /**
     * VALUE_1 is 1 and VALUE_2 is 0, the reverse of the suffix order.
     */
    public interface ToggleCodes {
        static int VALUE_1 = 1;
        static int VALUE_2 = 0;
    }

    /**
     * Eleven distinct values between 0 and 12; 6 and 11 do not appear among them.
     */
    public interface MessageCodes {
        static int VALUE_1 = 7;
        static int VALUE_2 = 8;
        static int VALUE_3 = 10;
        static int VALUE_4 = 0;
        static int VALUE_5 = 12;
        static int VALUE_6 = 4;
        static int VALUE_7 = 1;
        static int VALUE_8 = 2;
        static int VALUE_9 = 3;
        static int VALUE_10 = 9;
        static int VALUE_11 = 5;
    }

    /**
     * Holds 0 through 3, each once.
     */
    public interface LevelCodes {
        static int VALUE_1 = 2;
        static int VALUE_2 = 3;
        static int VALUE_3 = 0;
        static int VALUE_4 = 1;
    }

    /**
     * Holds 0 through 4, each once; VALUE_5 is the zero entry.
     */
    public interface OrderCodes {
        static int VALUE_1 = 3;
        static int VALUE_2 = 1;
        static int VALUE_3 = 2;
        static int VALUE_4 = 4;
        static int VALUE_5 = 0;
    }

    /**
     * Holds the same values as LevelCodes under different suffixes. For example, 2 is VALUE_1 in
     * both, but 0 is VALUE_2 here and VALUE_3 there.
     */
    public interface PhaseCodes {
        static int VALUE_1 = 2;
        static int VALUE_2 = 0;
        static int VALUE_3 = 3;
        static int VALUE_4 = 1;
    }

    /**
     * Every non-zero value is a distinct power of two (1, 2, 4, 8, 16, 32, 64), so the values
     * combine with | and are tested with &. For example, VALUE_4 | VALUE_5 is 3, and 3 & VALUE_8
     * is 0 because 4 is not among the bits of 3. VALUE_6 is 0, so any & test against it is always
     * 0.
     */
    public interface ConnectionFlags {
        static int VALUE_1 = 32;
        static int VALUE_2 = 16;
        static int VALUE_3 = 64;
        static int VALUE_4 = 1;
        static int VALUE_5 = 2;
        static int VALUE_6 = 0;
        static int VALUE_7 = 8;
        static int VALUE_8 = 4;
    }

    /**
     * 1, 2, 4 and 8 are single bits and VALUE_2 is 0, so any OR of these values stays within 0 to
     * 15.
     */
    public interface AlignCodes {
        static int VALUE_1 = 2;
        static int VALUE_2 = 0;
        static int VALUE_3 = 8;
        static int VALUE_4 = 4;
        static int VALUE_5 = 1;
    }

    /**
     * Holds 0 through 4, each once.
     */
    public interface SizeCodes {
        static int VALUE_1 = 4;
        static int VALUE_2 = 1;
        static int VALUE_3 = 3;
        static int VALUE_4 = 2;
        static int VALUE_5 = 0;
    }

    /**
     * 0 and 1, matching the suffix minus one.
     */
    public interface ScaleCodes {
        static int VALUE_1 = 0;
        static int VALUE_2 = 1;
    }

    /**
     * Holds 0, 1 and 2 in reverse suffix order.
     */
    public interface DirectionCodes {
        static int VALUE_1 = 2;
        static int VALUE_2 = 1;
        static int VALUE_3 = 0;
    }

    /**
     * Apart from VALUE_2 and VALUE_7 (which is 0), every entry is a single bit: each power of two
     * from 1 to 65536, plus 262144.
     */
    public interface WindowFlags {
        static int VALUE_1 = 64;
        /**
         * 393215 is 0x5FFFF, which is exactly the OR of all the single-bit entries in this
         * interface: 0x1FFFF (1 through 65536) plus 0x40000 (262144). Masking a value with it
         * clears any bit outside this set.
         */
        static int VALUE_2 = 393215;
        static int VALUE_3 = 256;
        static int VALUE_4 = 128;
        static int VALUE_5 = 2;
        static int VALUE_6 = 8192;
        static int VALUE_7 = 0;
        static int VALUE_8 = 1024;
        static int VALUE_9 = 1;
        static int VALUE_10 = 4;
        static int VALUE_11 = 512;
        static int VALUE_12 = 4096;
        static int VALUE_13 = 8;
        static int VALUE_14 = 2048;
        static int VALUE_15 = 262144;
        static int VALUE_16 = 16384;
        static int VALUE_17 = 16;
        static int VALUE_18 = 65536;
        static int VALUE_19 = 32;
        static int VALUE_20 = 32768;
    }

    /**
     * Apart from VALUE_11 (0), VALUE_12 and VALUE_14, every entry is a single bit, covering each
     * power of two from 1 to 33554432 except 2097152.
     */
    public interface ViewFlags {
        static int VALUE_1 = 32;
        static int VALUE_2 = 65536;
        static int VALUE_3 = 256;
        static int VALUE_4 = 4194304;
        static int VALUE_5 = 128;
        static int VALUE_6 = 524288;
        static int VALUE_7 = 1048576;
        static int VALUE_8 = 16777216;
        static int VALUE_9 = 8388608;
        static int VALUE_10 = 33554432;
        static int VALUE_11 = 0;
        /**
         * 13369600 is the OR of VALUE_9 (8388608), VALUE_4 (4194304), VALUE_6 (524288), VALUE_23
         * (262144) and VALUE_3 (256), so it is a combined mask rather than one flag.
         */
        static int VALUE_12 = 13369600;
        static int VALUE_13 = 8192;
        /**
         * 65011711 is 0x3DFFFFF, which has every bit from 0 to 25 set except bit 21. That makes it
         * the OR of all single-bit entries in this interface, so x & VALUE_14 keeps only the bits
         * defined here.
         */
        static int VALUE_14 = 65011711;
        static int VALUE_15 = 8;
        static int VALUE_16 = 1024;
        static int VALUE_17 = 1;
        static int VALUE_18 = 2;
        static int VALUE_19 = 512;
        static int VALUE_20 = 2048;
        static int VALUE_21 = 4;
        static int VALUE_22 = 4096;
        static int VALUE_23 = 262144;
        static int VALUE_24 = 16384;
        static int VALUE_25 = 64;
        static int VALUE_26 = 32768;
        static int VALUE_27 = 16;
        static int VALUE_28 = 131072;
    }

    /**
     * Holds 0 through 3, each once.
     */
    public interface SourceCodes {
        static int VALUE_1 = 0;
        static int VALUE_2 = 1;
        static int VALUE_3 = 3;
        static int VALUE_4 = 2;
    }

    /**
     * Mixes int and long fields; the long fields are written as int hex literals, and that
     * determines their sign.
     */
    public interface ErrorCodes {
        /**
         * The literal has no L suffix, so 0x80000000 is the int -2147483648, and widening
         * sign-extends it. The field therefore holds -2147483648L, not 2147483648.
         */
        static long VALUE_1 = 0x80000000;
        /**
         * For the same reason this holds -2147483647L, so comparing it with LongMaskCodes.VALUE_6
         * (0x80000001L, positive) gives false.
         */
        static long VALUE_2 = 0x80000001;
        static int VALUE_3 = 2;
        static int VALUE_4 = 0;
        /**
         * 0x80000007 sign-extends the same way and gives -2147483641L.
         */
        static long VALUE_5 = 0x80000007;
        static int VALUE_6 = 1;
        static int VALUE_7 = 4;
    }

    /**
     * Holds the single bits 1, 2, 4, 8 and 16 and the value 0, plus two long fields that come from
     * int literals and are therefore negative.
     */
    public interface FormatCodes {
        static int VALUE_1 = 8;
        /**
         * Holds -2147483648L, the same value as ErrorCodes.VALUE_1, because the int literal is
         * sign-extended.
         */
        static long VALUE_2 = 0x80000000;
        static int VALUE_3 = 16;
        static int VALUE_4 = 4;
        static int VALUE_5 = 0;
        /**
         * 0x8000000d is the int -2147483635, so the field stores -2147483635L.
         */
        static long VALUE_6 = 0x8000000d;
        static int VALUE_7 = 2;
        static int VALUE_8 = 1;
    }

    /**
     * Holds 0 through 2, each once.
     */
    public interface ResultCodes {
        static int VALUE_1 = 1;
        static int VALUE_2 = 2;
        static int VALUE_3 = 0;
    }

    /**
     * Each value equals its suffix minus one: 0, 1, 2.
     */
    public interface PhaseIds {
        static int VALUE_1 = 0;
        static int VALUE_2 = 1;
        static int VALUE_3 = 2;
    }

    /**
     * The non-zero entries are the ten single bits 1 through 512, and VALUE_9 is 0, so any OR of
     * them fits in 10 bits and is at most 1023.
     */
    public interface AccessFlags {
        static int VALUE_1 = 32;
        static int VALUE_2 = 256;
        static int VALUE_3 = 64;
        static int VALUE_4 = 4;
        static int VALUE_5 = 512;
        static int VALUE_6 = 2;
        static int VALUE_7 = 8;
        static int VALUE_8 = 1;
        static int VALUE_9 = 0;
        static int VALUE_10 = 16;
        static int VALUE_11 = 128;
    }

    /**
     * 0 and 1, matching the suffix minus one.
     */
    public interface SwitchCodes {
        static int VALUE_1 = 0;
        static int VALUE_2 = 1;
    }

    /**
     * The sixteen values are 0 through 15, each exactly once, so every code fits in 4 bits and can
     * index a 16-entry array.
     */
    public interface KeyCodes {
        static int VALUE_1 = 5;
        static int VALUE_2 = 6;
        static int VALUE_3 = 9;
        static int VALUE_4 = 2;
        static int VALUE_5 = 10;
        static int VALUE_6 = 1;
        static int VALUE_7 = 13;
        static int VALUE_8 = 3;
        static int VALUE_9 = 4;
        static int VALUE_10 = 14;
        static int VALUE_11 = 11;
        static int VALUE_12 = 0;
        static int VALUE_13 = 12;
        static int VALUE_14 = 15;
        static int VALUE_15 = 8;
        static int VALUE_16 = 7;
    }

    /**
     * Holds 0, 1, 2 and 4; 3 does not appear.
     */
    public interface ChannelCodes {
        static int VALUE_1 = 0;
        static int VALUE_2 = 2;
        static int VALUE_3 = 4;
        static int VALUE_4 = 1;
    }

    /**
     * Apart from VALUE_120 and VALUE_123, every value is non-negative and at most 129. The values
     * are declared in no numeric order, so find a code by its value rather than by its suffix.
     */
    public interface CodecCodes {
        static int VALUE_1 = 59;
        static int VALUE_2 = 9;
        static int VALUE_3 = 63;
        static int VALUE_4 = 64;
        static int VALUE_5 = 18;
        static int VALUE_6 = 62;
        static int VALUE_7 = 5;
        static int VALUE_8 = 60;
        static int VALUE_9 = 61;
        static int VALUE_10 = 23;
        static int VALUE_11 = 69;
        static int VALUE_12 = 6;
        static int VALUE_13 = 65;
        static int VALUE_14 = 66;
        static int VALUE_15 = 24;
        static int VALUE_16 = 67;
        static int VALUE_17 = 22;
        static int VALUE_18 = 68;
        static int VALUE_19 = 20;
        static int VALUE_20 = 71;
        static int VALUE_21 = 21;
        static int VALUE_22 = 70;
        static int VALUE_23 = 25;
        static int VALUE_24 = 74;
        static int VALUE_25 = 3;
        static int VALUE_26 = 72;
        static int VALUE_27 = 73;
        static int VALUE_28 = 75;
        static int VALUE_29 = 26;
        static int VALUE_30 = 27;
        static int VALUE_31 = 14;
        static int VALUE_32 = 28;
        static int VALUE_33 = 2;
        static int VALUE_34 = 76;
        static int VALUE_35 = 77;
        static int VALUE_36 = 79;
        static int VALUE_37 = 29;
        static int VALUE_38 = 32;
        static int VALUE_39 = 12;
        static int VALUE_40 = 33;
        static int VALUE_41 = 30;
        static int VALUE_42 = 78;
        static int VALUE_43 = 31;
        static int VALUE_44 = 4;
        static int VALUE_45 = 34;
        static int VALUE_46 = 36;
        static int VALUE_47 = 81;
        static int VALUE_48 = 0;
        static int VALUE_49 = 38;
        static int VALUE_50 = 37;
        static int VALUE_51 = 84;
        static int VALUE_52 = 11;
        static int VALUE_53 = 35;
        static int VALUE_54 = 83;
        static int VALUE_55 = 13;
        static int VALUE_56 = 80;
        static int VALUE_57 = 82;
        static int VALUE_58 = 39;
        static int VALUE_59 = 88;
        static int VALUE_60 = 86;
        static int VALUE_61 = 42;
        static int VALUE_62 = 85;
        static int VALUE_63 = 89;
        static int VALUE_64 = 87;
        static int VALUE_65 = 94;
        static int VALUE_66 = 92;
        static int VALUE_67 = 1;
        static int VALUE_68 = 44;
        static int VALUE_69 = 43;
        static int VALUE_70 = 40;
        static int VALUE_71 = 91;
        static int VALUE_72 = 93;
        static int VALUE_73 = 90;
        static int VALUE_74 = 97;
        static int VALUE_75 = 10;
        static int VALUE_76 = 15;
        static int VALUE_77 = 98;
        static int VALUE_78 = 99;
        static int VALUE_79 = 17;
        static int VALUE_80 = 96;
        static int VALUE_81 = 41;
        static int VALUE_82 = 95;
        static int VALUE_83 = 7;
        static int VALUE_84 = 16;
        static int VALUE_85 = 105;
        static int VALUE_86 = 104;
        static int VALUE_87 = 100;
        static int VALUE_88 = 106;
        static int VALUE_89 = 102;
        static int VALUE_90 = 112;
        static int VALUE_91 = 107;
        static int VALUE_92 = 111;
        static int VALUE_93 = 108;
        static int VALUE_94 = 110;
        static int VALUE_95 = 113;
        static int VALUE_96 = 8;
        static int VALUE_97 = 114;
        static int VALUE_98 = 117;
        static int VALUE_99 = 115;
        static int VALUE_100 = 45;
        static int VALUE_101 = 49;
        static int VALUE_102 = 19;
        static int VALUE_103 = 47;
        static int VALUE_104 = 46;
        static int VALUE_105 = 116;
        static int VALUE_106 = 48;
        static int VALUE_107 = 119;
        static int VALUE_108 = 120;
        static int VALUE_109 = 118;
        static int VALUE_110 = 121;
        static int VALUE_111 = 122;
        static int VALUE_112 = 54;
        static int VALUE_113 = 127;
        static int VALUE_114 = 123;
        static int VALUE_115 = 124;
        static int VALUE_116 = 51;
        static int VALUE_117 = 125;
        static int VALUE_118 = 52;
        static int VALUE_119 = 126;
        /**
         * 0x3ff is 1023, the largest value that fits in 10 bits.
         */
        static int VALUE_120 = 0x3ff;
        static int VALUE_121 = 50;
        static int VALUE_122 = 53;
        /**
         * 0x400 is 1024, one more than VALUE_120 and the smallest value that needs 11 bits.
         */
        static int VALUE_123 = 0x400;
        static int VALUE_124 = 55;
        static int VALUE_125 = 128;
        static int VALUE_126 = 57;
        static int VALUE_127 = 129;
        static int VALUE_128 = 56;
        static int VALUE_129 = 58;
    }

    /**
     * Holds 1, 2 and 3; no entry is 0, so an int field left at its default matches none of them.
     */
    public interface SignalCodes {
        static int VALUE_1 = 2;
        static int VALUE_2 = 3;
        static int VALUE_3 = 1;
    }

    /**
     * Holds 0 through 3, each once.
     */
    public interface ResponseCodes {
        static int VALUE_1 = 1;
        static int VALUE_2 = 3;
        static int VALUE_3 = 0;
        static int VALUE_4 = 2;
    }

    /**
     * Holds 0, 1, 2 and 5; 3 and 4 do not appear.
     */
    public interface FrameCodes {
        static int VALUE_1 = 5;
        static int VALUE_2 = 1;
        static int VALUE_3 = 0;
        static int VALUE_4 = 2;
    }

    /**
     * Holds 0, 1 and 2; VALUE_2 and VALUE_3 are swapped relative to suffix order.
     */
    public interface ParseCodes {
        static int VALUE_1 = 0;
        static int VALUE_2 = 2;
        static int VALUE_3 = 1;
    }

    /**
     * VALUE_1 is 1 and VALUE_2 is 0.
     */
    public interface EventCodes {
        static int VALUE_1 = 1;
        static int VALUE_2 = 0;
    }

    /**
     * Holds 0 through 3 plus VALUE_5, which is -1 and the only negative entry, so a test such as
     * code >= 0 separates it from the rest.
     */
    public interface StatusCodes {
        static int VALUE_1 = 2;
        static int VALUE_2 = 3;
        static int VALUE_3 = 0;
        static int VALUE_4 = 1;
        static int VALUE_5 = -1;
    }

    /**
     * Holds 0 through 7, each once, plus VALUE_5.
     */
    public interface ColorCodes {
        static int VALUE_1 = 7;
        static int VALUE_2 = 5;
        static int VALUE_3 = 2;
        static int VALUE_4 = 0;
        /**
         * 0xff is 255, eight bits all set, so x & VALUE_5 keeps only the low 8 bits of x.
         */
        static int VALUE_5 = 0xff;
        static int VALUE_6 = 3;
        static int VALUE_7 = 1;
        static int VALUE_8 = 6;
        static int VALUE_9 = 4;
    }

    /**
     * Holds 0 through 3, each once.
     */
    public interface BufferCodes {
        static int VALUE_1 = 1;
        static int VALUE_2 = 3;
        static int VALUE_3 = 0;
        static int VALUE_4 = 2;
    }

    /**
     * Holds 0 through 4, each once.
     */
    public interface NetworkCodes {
        static int VALUE_1 = 4;
        static int VALUE_2 = 0;
        static int VALUE_3 = 1;
        static int VALUE_4 = 2;
        static int VALUE_5 = 3;
    }

    /**
     * VALUE_1 is 1 and VALUE_2 is 0.
     */
    public interface FlagPairCodes {
        static int VALUE_1 = 1;
        static int VALUE_2 = 0;
    }

    /**
     * Mixes the small values 0 through 19, each once, with 0xfffe, 0xffff and entries between
     * 0x8000 and 0x808e. Every value fits in 16 unsigned bits, so each one survives a cast to char
     * unchanged.
     */
    public interface UnicodeRangeCodes {
        static int VALUE_1 = 0x8084;
        static int VALUE_2 = 0x808a;
        static int VALUE_3 = 0x8024;
        static int VALUE_4 = 0x8087;
        static int VALUE_5 = 7;
        static int VALUE_6 = 0x8089;
        static int VALUE_7 = 0x8088;
        static int VALUE_8 = 0x808b;
        static int VALUE_9 = 0x802c;
        static int VALUE_10 = 0x8029;
        static int VALUE_11 = 17;
        static int VALUE_12 = 0x8028;
        static int VALUE_13 = 5;
        /**
         * 0xfffe is 65534, one below VALUE_22.
         */
        static int VALUE_14 = 0xfffe;
        static int VALUE_15 = 0x808c;
        static int VALUE_16 = 0x808d;
        static int VALUE_17 = 0x802a;
        static int VALUE_18 = 0x802b;
        /**
         * 0x8000 is 32768, bit 15 alone and the lowest of the 0x80xx entries.
         */
        static int VALUE_19 = 0x8000;
        static int VALUE_20 = 0x8031;
        static int VALUE_21 = 6;
        /**
         * 0xffff is 65535, the largest 16-bit unsigned value and the same as Character.MAX_VALUE.
         */
        static int VALUE_22 = 0xffff;
        static int VALUE_23 = 0x808e;
        static int VALUE_24 = 0x8030;
        static int VALUE_25 = 0x802f;
        static int VALUE_26 = 0x8001;
        static int VALUE_27 = 0x802e;
        static int VALUE_28 = 0x8004;
        static int VALUE_29 = 0x802d;
        static int VALUE_30 = 0x8003;
        static int VALUE_31 = 0x8035;
        static int VALUE_32 = 0x8002;
        static int VALUE_33 = 0x8033;
        static int VALUE_34 = 0x8006;
        static int VALUE_35 = 0x8034;
        static int VALUE_36 = 1;
        static int VALUE_37 = 0x8032;
        static int VALUE_38 = 0x8036;
        static int VALUE_39 = 0x8039;
        static int VALUE_40 = 0x8008;
        static int VALUE_41 = 0x8007;
        static int VALUE_42 = 11;
        static int VALUE_43 = 0x8009;
        static int VALUE_44 = 4;
        static int VALUE_45 = 0x8037;
        static int VALUE_46 = 0x8038;
        static int VALUE_47 = 0x803a;
        static int VALUE_48 = 0x8005;
        static int VALUE_49 = 0x800e;
        static int VALUE_50 = 10;
        static int VALUE_51 = 0x800d;
        static int VALUE_52 = 0x800a;
        static int VALUE_53 = 0x8040;
        static int VALUE_54 = 0x800b;
        static int VALUE_55 = 3;
        static int VALUE_56 = 0x800c;
        static int VALUE_57 = 0x8013;
        static int VALUE_58 = 0x8041;
        static int VALUE_59 = 2;
        static int VALUE_60 = 0x8010;
        static int VALUE_61 = 0x8011;
        static int VALUE_62 = 0x8045;
        static int VALUE_63 = 12;
        static int VALUE_64 = 0x8012;
        static int VALUE_65 = 0x8042;
        static int VALUE_66 = 13;
        static int VALUE_67 = 0x8043;
        static int VALUE_68 = 0x8044;
        static int VALUE_69 = 0x800f;
        static int VALUE_70 = 0x8050;
        static int VALUE_71 = 0x8046;
        static int VALUE_72 = 0x8016;
        static int VALUE_73 = 0x8048;
        static int VALUE_74 = 0x8047;
        static int VALUE_75 = 0x8049;
        static int VALUE_76 = 0x805c;
        static int VALUE_77 = 0x805e;
        static int VALUE_78 = 0;
        static int VALUE_79 = 0x8015;
        static int VALUE_80 = 0x8018;
        static int VALUE_81 = 0x8014;
        static int VALUE_82 = 0x805a;
        static int VALUE_83 = 0x805d;
        static int VALUE_84 = 0x805b;
        static int VALUE_85 = 0x8063;
        static int VALUE_86 = 14;
        static int VALUE_87 = 15;
        static int VALUE_88 = 0x8061;
        static int VALUE_89 = 0x8060;
        static int VALUE_90 = 16;
        static int VALUE_91 = 0x805f;
        static int VALUE_92 = 0x8017;
        static int VALUE_93 = 0x8062;
        static int VALUE_94 = 8;
        static int VALUE_95 = 18;
        static int VALUE_96 = 0x8068;
        static int VALUE_97 = 0x8067;
        static int VALUE_98 = 0x8065;
        static int VALUE_99 = 0x8064;
        static int VALUE_100 = 0x8066;
        static int VALUE_101 = 0x806b;
        static int VALUE_102 = 0x8069;
        static int VALUE_103 = 0x806c;
        static int VALUE_104 = 0x806d;
        static int VALUE_105 = 0x806a;
        static int VALUE_106 = 0x806e;
        static int VALUE_107 = 9;
        static int VALUE_108 = 0x806f;
        static int VALUE_109 = 0x8072;
        static int VALUE_110 = 0x8070;
        static int VALUE_111 = 0x801b;
        static int VALUE_112 = 0x8019;
        static int VALUE_113 = 19;
        static int VALUE_114 = 0x801a;
        static int VALUE_115 = 0x801d;
        static int VALUE_116 = 0x8071;
        static int VALUE_117 = 0x801c;
        static int VALUE_118 = 0x8074;
        static int VALUE_119 = 0x8076;
        static int VALUE_120 = 0x8077;
        static int VALUE_121 = 0x8073;
        static int VALUE_122 = 0x8075;
        static int VALUE_123 = 0x8021;
        static int VALUE_124 = 0x807a;
        static int VALUE_125 = 0x8078;
        static int VALUE_126 = 0x807b;
        static int VALUE_127 = 0x8020;
        static int VALUE_128 = 0x8079;
        static int VALUE_129 = 0x801e;
        static int VALUE_130 = 0x807c;
        static int VALUE_131 = 0x807f;
        static int VALUE_132 = 0x801f;
        static int VALUE_133 = 0x8081;
        static int VALUE_134 = 0x8022;
        static int VALUE_135 = 0x807d;
        static int VALUE_136 = 0x8025;
        static int VALUE_137 = 0x8080;
        static int VALUE_138 = 0x8023;
        static int VALUE_139 = 0x807e;
        static int VALUE_140 = 0x8086;
        static int VALUE_141 = 0x8083;
        static int VALUE_142 = 0x8026;
        static int VALUE_143 = 0x8085;
        static int VALUE_144 = 0x8027;
        static int VALUE_145 = 0x8082;
    }

}
