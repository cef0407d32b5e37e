package app.core;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 古代表情
 */
@SuppressWarnings("ALL")
public final class AncientEmoticonResource {
    private static String emoticonPrefix = "\u0001/";
    @NotNull
    private static String liveEmojiTag = "live_emoji_";
    private static String ccTag = "cc";
    private static String hhTag = "hh";
    private static String zzTag = "zz";

    private static final ArrayList<Emoticon> ccEmoticons = new ArrayList<Emoticon>();
    private static final ArrayList<Emoticon> hhEmoticons = new ArrayList<Emoticon>();
    private static final ArrayList<Emoticon> zzEmoticons = new ArrayList<Emoticon>();
    private static final ArrayList<Emoticon> allAncientEmoticons = new ArrayList<Emoticon>();

    private static final String[] ccEmoticonChars = {
            "wx", "nn", "by", "zc", "hb", "da", "bi", "jd", "bb", "lh", "ym", "kn", "mm", "lb", "rz", "bz",
            "fk", "zm", "qz", "hq", "xh", "ch", "fd", "nl", "bd", "sh", "kf", "yw", "zj", "nh", "qi", "fh",
            "jl", "bs", "jj", "yt", "qq", "ee", "kx", "gg", "ot", "ty", "fl", "xx", "el", "dc", "sx", "ws",
            "ll", "qy", "me", "sj", "jx", "sk", "yh", "am", "ld", "br", "gm", "sl", "fn", "ja", "kb", "kk",
            "so", "yq", "zq", "ba"
    };

    private static final String[] hhEmoticonChars = {
            "zh", "cz", "gd", "jy", "ys", "bl", "kb", "gz", "yl", "tj", "yw", "hx", "xy", "wy", "tx", "tq",
            "dj", "zd", "ss", "sd", "jx", "sq", "kl", "lk", "js", "fw", "sx", "jb", "ay", "bs", "xs", "cf",
            "zk", "oo", "sb", "bo", "hm", "cs", "cj", "cg", "yy", "dy", "gm", "fq", "fl", "by", "jh", "sh",
            "tz", "jt", "hl", "fp", "gg", "xi", "nt", "ji", "hu", "ja", "jj", "kq", "lb", "cx", "qq", "su",
            "to", "ws", "yt", "zj", "zz", "zu", "gl", "zo"
    };

    private static final String[] zzEmoticonChars = {
            "sh", "ds", "pd", "dd", "dx", "mm", "zh", "aj", "bt", "lb", "cd", "hq", "dt", "ce", "hx", "jx",
            "kz", "wl", "lh", "rd", "nn", "my", "wa", "qs", "dj", "zq", "xs", "bd", "bz", "sx", "qj", "wg",
            "rs", "lt", "xz", "wf", "ml", "ey", "lg", "dl", "tx", "xj", "zj", "bx", "cq", "ph", "fh", "gw",
            "gg", "ha", "bs", "du", "ot", "pp", "xd", "ry", "sq", "lj", "do", "bl", "ee", "jn", "ft"
    };

    public AncientEmoticonResource() {
    }

    @NotNull
    public static String getEmoticonPrefix() {
        return emoticonPrefix;
    }

    @NotNull
    public static String getLiveEmojiTag() {
        return liveEmojiTag;
    }

    @NotNull
    public static String getCcTag() {
        return ccTag;
    }

    @NotNull
    public static String getHhTag() {
        return hhTag;
    }

    @NotNull
    public static String getZzTag() {
        return zzTag;
    }

    @NotNull
    public static ArrayList<Emoticon> getCcEmoticons() {
        return ccEmoticons;
    }

    @NotNull
    public static String[] getCcEmoticonChars() {
        return ccEmoticonChars;
    }

    @NotNull
    public static ArrayList<Emoticon> getHhEmoticons() {
        return hhEmoticons;
    }

    @NotNull
    public static String[] getHhEmoticonChars() {
        return hhEmoticonChars;
    }

    @NotNull
    public static ArrayList<Emoticon> getZzEmoticons() {
        return zzEmoticons;
    }

    @NotNull
    public static String[] getZzEmoticonChars() {
        return zzEmoticonChars;
    }

    @NotNull
    public static ArrayList<Emoticon> getAllAncientEmoticons() {
        return allAncientEmoticons;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private String getEmoticonPrefix() {
            return AncientEmoticonResource.getEmoticonPrefix();
        }

        @NotNull
        public String getLiveEmojiTag() {
            return AncientEmoticonResource.getLiveEmojiTag();
        }

        private String getCcTag() {
            return AncientEmoticonResource.getCcTag();
        }

        private String getHhTag() {
            return AncientEmoticonResource.getHhTag();
        }

        private String getZzTag() {
            return AncientEmoticonResource.getZzTag();
        }

        private ArrayList<Emoticon> getCcEmoticons() {
            return AncientEmoticonResource.getCcEmoticons();
        }

        private ArrayList<Emoticon> getHhEmoticons() {
            return AncientEmoticonResource.getHhEmoticons();
        }

        private ArrayList<Emoticon> getZzEmoticons() {
            return AncientEmoticonResource.getZzEmoticons();
        }

        private ArrayList<Emoticon> getAllAncientEmoticons() {
            return AncientEmoticonResource.getAllAncientEmoticons();
        }

        private String[] getCcEmoticonChars() {
            return AncientEmoticonResource.getCcEmoticonChars();
        }

        private String[] getHhEmoticonChars() {
            return AncientEmoticonResource.getHhEmoticonChars();
        }

        private String[] getZzEmoticonChars() {
            return AncientEmoticonResource.getZzEmoticonChars();
        }

        private ArrayList<Emoticon> buildCcEmoticons() {
            if (getCcEmoticons().size() == 0) {
                int length = getCcEmoticonChars().length;
                List<String> chars = new ArrayList<String>();
                for (int i = 0; i <= length - 1; i++) {
                    chars.add(getCcEmoticonChars()[i]);
                }
                for (String ch : chars) {
                    getCcEmoticons().add(new Emoticon(getEmoticonPrefix() + getCcTag() + ch, getLiveEmojiTag() + getCcTag() + ch));
                }
            }

            return getCcEmoticons();
        }

        private ArrayList<Emoticon> buildHhEmoticons() {
            if (getHhEmoticons().size() == 0) {
                int length = getHhEmoticonChars().length;
                List<String> chars = new ArrayList<String>();
                for (int i = 0; i <= length - 1; i++) {
                    chars.add(getHhEmoticonChars()[i]);
                }
                for (String ch : chars) {
                    getHhEmoticons().add(new Emoticon(getEmoticonPrefix() + getHhTag() + ch, getLiveEmojiTag() + getHhTag() + ch));
                }
            }

            return getHhEmoticons();
        }

        private ArrayList<Emoticon> buildZzEmoticons() {
            if (getZzEmoticons().size() == 0) {
                int length = getZzEmoticonChars().length;
                List<String> chars = new ArrayList<String>();
                for (int i = 0; i <= length - 1; i++) {
                    chars.add(getZzEmoticonChars()[i]);
                }
                for (String ch : chars) {
                    getZzEmoticons().add(new Emoticon(getEmoticonPrefix() + getZzTag() + ch, getLiveEmojiTag() + getZzTag() + ch));
                }
            }

            return getZzEmoticons();
        }

        @NotNull
        public ArrayList<Emoticon> getAllEmoticons() {
            if (getAllAncientEmoticons().size() == 0) {
                getAllAncientEmoticons().addAll(buildCcEmoticons());
                getAllAncientEmoticons().addAll(buildHhEmoticons());
                getAllAncientEmoticons().addAll(buildZzEmoticons());
            }

            return getAllAncientEmoticons();
        }

        public boolean isLastCharactersAncientEmoticon(@NotNull String inputStr) {
            if (inputStr.length() < 6) return false;

            String strCode = inputStr.substring(inputStr.length() - 6);

            for (Emoticon emoticon : getAllEmoticons()) {
                if (strCode.equals(emoticon.getCode())) return true;
            }

            return false;

        }

        private Companion() {
        }
    }
}
