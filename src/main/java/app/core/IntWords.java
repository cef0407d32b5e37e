package app.core;

public class IntWords {
    /** Extract the lower 16 bits. */
    public static int lowWord(int word32) {
        return (word32) & 0xFFFF;
    }

    /** Extract the higher 16 bits. */
    public static int highWord(int word32) {
        // Masking after the arithmetic shift drops the sign bits, for example 0xFFFF0001 gives
        // 0xFFFF, not -1.
        return (word32 >> 16) & 0xFFFF;
    }

    /** Combine 16-bit high and low words into one 32-bit word. */
    public static int combineWords(int hiWord, int loWord) {
        // loWord is masked so its upper bits cannot spill into the high half, for example (0x12,
        // 0x3456) gives 0x00123456.
        return (hiWord << 16) | (loWord & 0xFFFF);
    }
}
