/*
 * Holds one fully opaque ARGB color constant whose top byte FF is the alpha.
 */
package app.core;

public class GroupColorConstants {
    public static final int COLOR_GROUP_MASK = 0xFFCF03C2;
}
