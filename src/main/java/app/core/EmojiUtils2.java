package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.quavivik.ralnotor.business.message.vo.ChatEmojiVO;

import java.util.ArrayList;

import kotlin.Pair;

public class EmojiUtils2 {
    public static final String CODE_CC = "cc";
    public static final String CODE_HH = "hh";
    public static final String CODE_ZZ = "zz";

    public static final String RES_PREFIX = "live_emoji_";
    public static final String EMOJI_MARK = "\u0001/";

    private static final String[] CC_CODES = {
            "wx", "nn", "by", "zc", "hb", "da", "bi", "jd", "bb", "lh",
            "ym", "kn", "mm", "lb", "rz", "bz", "fk", "zm", "qz", "hq",
            "xh", "ch", "fd", "nl", "bd", "sh", "kf", "yw", "zj", "nh",
            "qi", "fh", "jl", "bs", "jj", "yt", "qq", "ee", "kx", "gg",
            "ot", "ty", "fl", "xx", "el", "dc", "sx", "ws", "ll", "qy",
            "me", "sj", "jx", "sk", "yh", "am", "ld", "br", "gm", "sl",
            "fn", "ja", "kb", "kk", "so", "yq", "zq", "ba"};

    private static final String[] HH_CODES = {
            "zh", "cz", "gd", "jy", "ys", "bl", "kb", "gz", "yl", "tj",
            "yw", "hx", "xy", "wy", "tx", "tq", "dj", "zd", "ss", "sd",
            "jx", "sq", "kl", "lk", "js", "fw", "sx", "jb", "ay", "bs",
            "xs", "cf", "zk", "oo", "sb", "bo", "hm", "cs", "cj", "cg",
            "yy", "dy", "gm", "fq", "fl", "by", "jh", "sh", "tz", "jt",
            "hl", "fp", "gg", "xi", "nt", "ji", "hu", "ja", "jj", "kq",
            "lb", "cx", "qq", "su", "to", "ws", "yt", "zj", "zz", "zu",
            "gl", "zo"};

    private static final String[] ZZ_CODES = {
            "sh", "ds", "pd", "dd", "dx", "mm", "zh", "aj", "bt", "lb",
            "cd", "hq", "dt", "ce", "hx", "jx", "kz", "wl", "lh", "rd",
            "nn", "my", "wa", "qs", "dj", "zq", "xs", "bd", "bz", "sx",
            "qj", "wg", "rs", "lt", "xz", "wf", "ml", "ey", "lg", "dl",
            "tx", "xj", "zj", "bx", "cq", "ph", "fh", "gw", "gg", "ha",
            "bs", "du", "ot", "pp", "xd", "ry", "sq", "lj", "do", "bl",
            "ee", "jn", "ft"};

    private static final ArrayList<ChatEmojiVO> ccEmojis = new ArrayList<ChatEmojiVO>();
    private static final ArrayList<ChatEmojiVO> hhEmojis = new ArrayList<ChatEmojiVO>();
    private static final ArrayList<ChatEmojiVO> zzEmojis = new ArrayList<ChatEmojiVO>();

    /**
     * 获取CC表情List
     */
    public static ArrayList<ChatEmojiVO> getCcEmojis() {
        if (ccEmojis.size() == 0) {
            int length = CC_CODES.length;
            ChatEmojiVO emoji = null;
            String code = null;
            for (int i = 0; i < length; i++) {
                code = CC_CODES[i];
                emoji = new ChatEmojiVO(EMOJI_MARK + CODE_CC + code, RES_PREFIX + CODE_CC
                        + code);
                ccEmojis.add(emoji);
            }
        }
        return ccEmojis;
    }

    /**
     * 获取HH表情List
     */
    public static ArrayList<ChatEmojiVO> getHhEmojis() {
        if (hhEmojis.size() == 0) {
            int length = HH_CODES.length;
            ChatEmojiVO emoji = null;
            String code = null;
            for (int i = 0; i < length; i++) {
                code = HH_CODES[i];
                emoji = new ChatEmojiVO(EMOJI_MARK + CODE_HH + code, RES_PREFIX + CODE_HH
                        + code);
                hhEmojis.add(emoji);
            }
        }
        return hhEmojis;
    }

    /**
     * 获取ZZ表情List
     */
    public static ArrayList<ChatEmojiVO> getZzEmojis() {
        if (zzEmojis.size() == 0) {
            int length = ZZ_CODES.length;
            ChatEmojiVO emoji = null;
            String code = null;
            for (int i = 0; i < length; i++) {
                code = ZZ_CODES[i];
                emoji = new ChatEmojiVO(EMOJI_MARK + CODE_ZZ + code, RES_PREFIX + CODE_ZZ + code);
                zzEmojis.add(emoji);
            }
        }
        return zzEmojis;
    }

    /**
     * 判断一个字符串后跟的是否是表情图
     *
     * @return true-如果后跟是表情图
     */
    public static boolean hasEmojiSuffix(String msgText) {
        if (msgText.length() < 6)
            return false;

        int pos = msgText.length() - 6;
        String suffix = msgText.substring(pos);

        return EmoticonResourceUtils.Companion.matchSuffix(suffix).getFirst();
    }

    /**
     * 判断字符串是不是表情符
     *
     * @param emojiCode 表情code
     * @return 若是表情返回true
     */
    public static boolean isEmojiText(String emojiCode) {
        return EmoticonResourceUtils.Companion.isEmoji(emojiCode);
    }

    /**
     * 创建一个Emoji表情文本
     */
    public static SpannableString createEmojiSpan(Context context, String mark) {
        String key = mark.replace(EMOJI_MARK, RES_PREFIX);
        int res = context.getResources().getIdentifier(key, "drawable",
                context.getPackageName());
        // 获得bitmap
        Bitmap bitmap_tmp = BitmapFactory.decodeResource(context.getResources(),
                res);
        if (bitmap_tmp == null) {
            return new SpannableString(mark);
        }
        // 获得宽高
        int bitmap_height = bitmap_tmp.getHeight();
        int bitmap_width = bitmap_tmp.getWidth();
        Matrix matrix = new Matrix();
        Bitmap bitmap = Bitmap.createBitmap(bitmap_tmp, 0, 0, bitmap_width, bitmap_height,
                matrix, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spanString = new SpannableString(mark);
        spanString.setSpan(imageSpan, 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /***
     * 根据EmojiCode获取Emoji标签展示文本(表情不折叠)
     */
    public static SpannableStringBuilder buildEmojiText(Context context, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        if (!TextUtils.isEmpty(text)) {
            spannableStringBuilder = EmoticonResourceUtils.Companion.buildSpannable(context, text, text.length(), false);
        }

        return spannableStringBuilder;


    }


    public static SpannableStringBuilder buildEmojiTextLimited(Context context, String text, int lengthLimit) {
        return EmoticonResourceUtils.Companion.buildSpannable(context, text, lengthLimit, true);

    }

    /**
     * 根据EmojiCode获取Emoji文本*
     */
    public static String toEmojiString(String content, Context context, boolean isFlat) {
        String emojiString;
        emojiString = EmoticonResourceUtils.Companion.buildText(context, content, isFlat);
        return emojiString;
    }

    /**
     * 根据Emoji文本获取EmojiCode*
     */
    public static String wrapInBrackets(String emojiText) {
        return "[" + EmoticonResourceUtils.Companion.getEmojiCode(emojiText) + "]";
    }

    /**
     * 直接将表情Code转换为Spannable
     *
     * @return Spannable格式的Emoji文本
     */
    public static SpannableStringBuilder buildEmojiTextFromString(String text, Context context) {
        SpannableStringBuilder sb;
        sb = EmoticonResourceUtils.Companion.buildSpannableText(context, text);
        return sb;
    }

    /**
     * 解析出表情Code*
     *
     * @return String[0] 是Emoji前的文本，String[1]是Emoji标签
     */
    public static String[] splitEmojiPair(String emojiText) {
        Pair splitResult = EmoticonResourceUtils.Companion.splitPair(emojiText);
        return new String[]{splitResult.getSecond() + "", (String) splitResult.getFirst()};
    }

    public static int getEmojiResId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
    }
}
