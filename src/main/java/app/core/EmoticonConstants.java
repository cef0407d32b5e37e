package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 2}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/quavivik/ralnotor/emoticon/core/EmoticonConstants;", "", "()V", "Companion", "ralnotor_emoticon_core_release"}, k = 1, mv = {1, 1, 9})
public final class EmoticonConstants {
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
    private static int EMOTICON_RECENT_MAX_COUNT;
    private static int TCP_STATUS_CODE_FAVORITE_FAIL;
    private static int TCP_STATUS_CODE_FAVORITE_FAIL_MAX_COUNT;

    static {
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
        Companion = new Companion(null);
        ASSETS_FOLDER = "emoticons";
        EMOTICON_CONFIG = "emoticon_config.json";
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

    @Metadata(bv = {1, 0, 2}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\r\n\u0002\u0010\b\n\u0002\b\u000b\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0014\u0010\u000f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\u0012X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0013\u0010\u0014R\u0011\u0010\u0015\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0006R\u0014\u0010\u0017\u001a\u00020\u0012X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0014R\u0014\u0010\u0019\u001a\u00020\u0012X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0014R\u0014\u0010\u001b\u001a\u00020\u0012X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0014\u00a8\u0006\u001d"}, d2 = {"Lcom/quavivik/ralnotor/emoticon/core/EmoticonConstants$Companion;", "", "()V", "ASSETS_FOLDER", "", "getASSETS_FOLDER", "()Ljava/lang/String;", "EMOTICON_CONFIG", "getEMOTICON_CONFIG", "EMOTICON_GROUP_ID_CC", "getEMOTICON_GROUP_ID_CC", "EMOTICON_GROUP_ID_CUSTIOM_EMOJ", "getEMOTICON_GROUP_ID_CUSTIOM_EMOJ", "EMOTICON_GROUP_ID_FAVORITE", "getEMOTICON_GROUP_ID_FAVORITE", "EMOTICON_GROUP_ID_RECENT", "getEMOTICON_GROUP_ID_RECENT", "EMOTICON_RECENT_MAX_COUNT", "", "getEMOTICON_RECENT_MAX_COUNT", "()I", "EMOTION_SPECIAL_CHAR", "getEMOTION_SPECIAL_CHAR", "TCP_STATUS_CODE_FAVORITE_FAIL", "getTCP_STATUS_CODE_FAVORITE_FAIL", "TCP_STATUS_CODE_FAVORITE_FAIL_MAX_COUNT", "getTCP_STATUS_CODE_FAVORITE_FAIL_MAX_COUNT", "TCP_STATUS_CODE_FAVORITE_SUCCESS", "getTCP_STATUS_CODE_FAVORITE_SUCCESS", "ralnotor_emoticon_core_release"}, k = 1, mv = {1, 1, 9})
    public static final class Companion {
        private Companion() {
        }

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
