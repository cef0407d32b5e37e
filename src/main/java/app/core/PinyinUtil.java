package app.core;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text in pinyin (pinyin4j), for sorting and searching names: Chinese characters become
 * their pinyin in lower case without tones, other letters in lower case too, so a search in
 * lower case finds "English" and "Club".
 */
public class PinyinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinUtil() {
    }

    /** The text in pinyin, e.g. "学习Abc" gives "xuexiabc"; null gives "". */
    public static String toPinyin(String text) {
        return convert(text, false);
    }

    /** The first letters of the pinyin of the text's Chinese characters, e.g. "学习abc" gives "xxabc"; null gives "". */
    public static String toPinyinInitials(String text) {
        return convert(text, true);
    }

    /** The text's length with each Chinese character counted twice, e.g. "学习ab" gives 6; null gives 0. */
    public static int countLength(CharSequence text) {
        int length = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            length += Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN ? 2 : 1;
        }
        return length;
    }

    /** Whether the text holds a Chinese character. */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /**
     * The length of a text as the input limits count it: a Chinese character (U+4E00 to U+9FA5)
     * counts one, any other character half, so "ab学" is 2.
     */
    public static float getTextLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            units += c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
        }
        return units / 2f;
    }

    private static String convert(String text, boolean initialsOnly) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (pinyins == null || pinyins.length == 0) {
                builder.append(Character.toLowerCase(c));
            } else {
                builder.append(initialsOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
            }
        }
        return builder.toString();
    }
}
