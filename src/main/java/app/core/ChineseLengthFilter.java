/*
 * Caps an EditText by weighted length: each character in U+4E00–U+9FA5 counts 2 and every other
 * char counts 1. filter weighs the text that will be kept plus the incoming text. If the total
 * fits, the input is accepted unchanged. Otherwise the longest prefix of the input that still fits
 * is accepted, or nothing once the kept text alone reaches the limit.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseLengthFilter implements InputFilter {
    int maxLength;

    public ChineseLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Recompiled on every countChineseChars call; each match adds 1 on top of the plain length.
     */
    String chinesePattern = "[\\u4e00-\\u9fa5]"; //汉字的unicode

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Weighted length of the current text that is kept and of the new input. For example, "ab"
        // plus one such character counts as 4.
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int oldLength = kept.length() + countChineseChars(kept);//返回char长度
        String input = source.subSequence(start, end).toString();
        int replaceLength = input.length() + countChineseChars(input);
        // Returning source accepts the input as is; returning "" rejects it.
        if (oldLength + replaceLength > maxLength) {//substitute limit
            if (oldLength < maxLength) {
                int endIndex = 0;
                int replaceLengthTmp = 0;
                // Grows the prefix one char at a time. With maxLength 5, kept "ab" (2) and input
                // "中文x": the prefix "中" weighs 2+2=4, so the loop goes on; "中文" weighs 2+4=6>5, so
                // endIndex steps back to 1 and "中" is returned.
                while (oldLength + replaceLengthTmp < maxLength) {
                    endIndex++;
                    CharSequence cs = source.subSequence(start, start + endIndex);
                    replaceLengthTmp = cs.toString().length() + countChineseChars(cs.toString());
                    if (oldLength + replaceLengthTmp > maxLength) {
                        endIndex--;
                        break;
                    }
                }
                return endIndex == 0 ? "" : (source.subSequence(start, start + endIndex)).toString();
            }
            // The kept text already fills the limit, so no input is accepted.
            return "";
        }
        return source;
    }

    private int countChineseChars(String str) {
        int chineseCount = 0;
        Pattern pattern = Pattern.compile(chinesePattern);
        Matcher matcher = pattern.matcher(str);

        while (matcher.find()) {
            chineseCount++;
        }
        return chineseCount;
    }


}
