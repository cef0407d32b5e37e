/*
 * Holds fixed emoticon settings: the assets folder and config file name, group ids, the cap on
 * recent emoticons, favourite result codes and a one-character marker string. All values are set
 * in the static initializer and read through static getters. The nested Companion exposes the same
 * values through instance methods that forward to those getters. Reading through the shared
 * Companion instance or through the static getters therefore gives identical results.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
public final class EmoticonConstants {
    /**
     * Favourite success code 0, read through getTcpStatusCodeFavoriteSuccess. The failure fields
     * below hold 1 and 2.
     */
    private static final int TCP_STATUS_CODE_FAVORITE_SUCCESS;
    public static final Companion Companion;
    @NotNull
    private static String ASSETS_FOLDER;
    @NotNull
    private static String EMOTICON_CONFIG;
    @NotNull
    private static final String EMOTION_SPECIAL_CHAR;
    @NotNull
    private static String EMOTICON_GROUP_ID_CC;
    @NotNull
    private static String EMOTICON_GROUP_ID_CUSTIOM_EMOJ;
    @NotNull
    private static String EMOTICON_GROUP_ID_FAVORITE;
    @NotNull
    private static String EMOTICON_GROUP_ID_RECENT;
    /**
     * Cap of 100 for recent emoticons. This class only stores the number, so any trimming is left
     * to callers of getEmoticonRecentMaxCount.
     */
    private static int EMOTICON_RECENT_MAX_COUNT;
    private static int TCP_STATUS_CODE_FAVORITE_FAIL;
    private static int TCP_STATUS_CODE_FAVORITE_FAIL_MAX_COUNT;

    static {
        // Group ids are the strings "001", "002", "003" and "005". Compare them as strings, since
        // "005" and "5" are not equal.
        EMOTICON_GROUP_ID_FAVORITE = "003";
        EMOTICON_GROUP_ID_CUSTIOM_EMOJ = "002";
        EMOTICON_GROUP_ID_RECENT = "005";
        ASSETS_FOLDER = "emoticons";
        EMOTICON_CONFIG = "emoticon_config.json";
        TCP_STATUS_CODE_FAVORITE_FAIL_MAX_COUNT = 2;
        EMOTICON_GROUP_ID_CC = "001";
        TCP_STATUS_CODE_FAVORITE_FAIL = 1;
        EMOTICON_RECENT_MAX_COUNT = 100;
        TCP_STATUS_CODE_FAVORITE_SUCCESS = 0;
        // Companion is created with a null marker argument, which its public constructor ignores
        // before delegating to the private one.
        Companion = new Companion(null);
        ASSETS_FOLDER = "emoticons";
        EMOTICON_CONFIG = "emoticon_config.json";
        // Character.toChars(1) yields a one-char array for code point 1, so EMOTION_SPECIAL_CHAR
        // is a string of length 1 and not the digit "1".
        char[] toChars = Character.toChars(1);
        EMOTION_SPECIAL_CHAR = new String(toChars);
        EMOTICON_GROUP_ID_CC = "001";
        EMOTICON_GROUP_ID_CUSTIOM_EMOJ = "002";
        EMOTICON_GROUP_ID_FAVORITE = "003";
        EMOTICON_GROUP_ID_RECENT = "005";
        EMOTICON_RECENT_MAX_COUNT = 100;
        TCP_STATUS_CODE_FAVORITE_FAIL = 1;
        TCP_STATUS_CODE_FAVORITE_FAIL_MAX_COUNT = 2;
    }

    public static final int getTcpStatusCodeFavoriteFail() {
        return TCP_STATUS_CODE_FAVORITE_FAIL;
    }

    @NotNull
    public static final String getEmoticonGroupIdRecent() {
        return EMOTICON_GROUP_ID_RECENT;
    }

    public static final int getEmoticonRecentMaxCount() {
        return EMOTICON_RECENT_MAX_COUNT;
    }

    @NotNull
    public static final String getAssetsFolder() {
        return ASSETS_FOLDER;
    }

    @NotNull
    public static final String getEmoticonGroupIdCustomEmoji() {
        return EMOTICON_GROUP_ID_CUSTIOM_EMOJ;
    }

    public static final int getTcpStatusCodeFavoriteFailMaxCount() {
        return TCP_STATUS_CODE_FAVORITE_FAIL_MAX_COUNT;
    }

    @NotNull
    public static final String getEmotionSpecialChar() {
        return EMOTION_SPECIAL_CHAR;
    }

    @NotNull
    public static final String getEmoticonGroupIdCc() {
        return EMOTICON_GROUP_ID_CC;
    }

    @NotNull
    public static final String getEmoticonConfig() {
        return EMOTICON_CONFIG;
    }

    public static final int getTcpStatusCodeFavoriteSuccess() {
        return TCP_STATUS_CODE_FAVORITE_SUCCESS;
    }

    @NotNull
    public static final String getEmoticonGroupIdFavorite() {
        return EMOTICON_GROUP_ID_FAVORITE;
    }
    /**
     * Holds no state. Each getter forwards to the matching static getter of the outer class.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker parameter is never read. It only separates this public constructor from the
         * private no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final String getASSETS_FOLDER() {
            return EmoticonConstants.getAssetsFolder();
        }

        @NotNull
        public final String getEMOTICON_CONFIG() {
            return EmoticonConstants.getEmoticonConfig();
        }

        @NotNull
        public final String getEMOTION_SPECIAL_CHAR() {
            return EmoticonConstants.getEmotionSpecialChar();
        }

        @NotNull
        public final String getEMOTICON_GROUP_ID_CC() {
            return EmoticonConstants.getEmoticonGroupIdCc();
        }

        @NotNull
        public final String getEMOTICON_GROUP_ID_CUSTIOM_EMOJ() {
            return EmoticonConstants.getEmoticonGroupIdCustomEmoji();
        }

        @NotNull
        public final String getEMOTICON_GROUP_ID_FAVORITE() {
            return EmoticonConstants.getEmoticonGroupIdFavorite();
        }

        @NotNull
        public final String getEMOTICON_GROUP_ID_RECENT() {
            return EmoticonConstants.getEmoticonGroupIdRecent();
        }

        public final int getEMOTICON_RECENT_MAX_COUNT() {
            return EmoticonConstants.getEmoticonRecentMaxCount();
        }

        public final int getTCP_STATUS_CODE_FAVORITE_SUCCESS() {
            return EmoticonConstants.getTcpStatusCodeFavoriteSuccess();
        }

        public final int getTCP_STATUS_CODE_FAVORITE_FAIL() {
            return EmoticonConstants.getTcpStatusCodeFavoriteFail();
        }

        public final int getTCP_STATUS_CODE_FAVORITE_FAIL_MAX_COUNT() {
            return EmoticonConstants.getTcpStatusCodeFavoriteFailMaxCount();
        }
    }
}
