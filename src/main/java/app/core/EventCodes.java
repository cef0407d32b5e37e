/*
 * Shared integer constants and two string keys.
 */
package app.core;

public class EventCodes
{
    /**
     * Names are grouped by value, and many share one value. All twelve CODE_1 names equal 1, so a
     * switch can use only one of them per case, and a received value cannot tell them apart.
     */
    public static final int CODE_1_A = 1;
    public static final int CODE_1_B = 1;
    public static final int CODE_1_C = 1;
    public static final int CODE_1_D = 1;
    public static final int CODE_1_E = 1;
    public static final int CODE_1_F = 1;
    public static final int CODE_1_G = 1;
    public static final int CODE_1_H = 1;
    public static final int CODE_1_I = 1;
    public static final int CODE_1_J = 1;
    public static final int CODE_1_K = 1;
    public static final int CODE_1_L = 1;
    public static final int CODE_2_A = 2;
    public static final int CODE_2_B = 2;
    public static final int CODE_2_C = 2;
    public static final int CODE_2_D = 2;
    public static final int CODE_2_E = 2;
    public static final int CODE_2_F = 2;
    public static final int CODE_2_G = 2;
    public static final int CODE_3_A = 3;
    public static final int CODE_3_B = 3;
    public static final int CODE_3_C = 3;
    public static final int CODE_4_B = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6_A = 6;
    public static final int CODE_6_B = 6;
    /**
     * The eleven CODE_0 names all equal 0, which is the int default, so an int field that was
     * never set compares equal to each of them.
     */
    public static final int CODE_0_A = 0;
    public static final int CODE_0_B = 0;
    public static final int CODE_0_C = 0;
    public static final int CODE_0_D = 0;
    public static final int CODE_0_E = 0;
    public static final int CODE_0_F = 0;
    public static final int CODE_0_G = 0;
    public static final int CODE_0_H = 0;
    public static final int CODE_0_I = 0;
    public static final int CODE_0_J = 0;
    public static final int CODE_0_K = 0;
    public static final int CODE_NEG1_A = -1;
    public static final int CODE_NEG1_B = -1;
    public static final int CODE_NEG1_C = -1;
    public static final int CODE_NEG1_D = -1;
    public static final int CODE_300 = 300;
    public static final int CODE_32897 = 32897;
    public static final int CODE_18 = 18;
    public static final int CODE_20 = 20;
    /**
     * CODE_4 has the same value as CODE_4_B.
     */
    public static final int CODE_4 = 4;
    public static final String localCachePicPrefixKey = "local_cache_pic_prefix";
    /**
     * This key is not final, unlike the other members, so any code can reassign it at run time and
     * every reader sees the new value.
     */
    public static String extraMicOnKey = "extra_mic_on";
}
