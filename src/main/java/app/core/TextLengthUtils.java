/*
 * Measures display width in full-width units: a character above code 255 fills a whole unit, and
 * two other characters share one.
 */
package app.core;

/**
 * 计算字符串长度的工具类
 */
public class TextLengthUtils {

    /**
     * 获取展示字符串的长度：码值大于 255 的字符记 2，其余字符记 1，
     * 返回总和除以 2 的结果；null 或空串返回 0
     */
    public static int getDisplayLength(String text) {
        if (text == null||text.length()==0) return 0;

        int length = 0;
        char[] chars = text.toCharArray();
        for (char c : chars) {
            length += c> 255 ? 2 : 1;
         }
        // Halves round down, so "a" gives 0.
        return length / 2;
    }
}
