/*
 * Turns plain text into a styled Spanned by HTML-escaping it, wrapping each non-overlapping
 * keyword match in a font tag of the given hex color, and parsing the result with Html.fromHtml.
 */
package app.core;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 关键词高亮工具类
 */
public class HtmlHighlighter {
    /**
     * 将关键词高亮
     */
    public static Spanned highlight(String content, String keyword, String color) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int i;
        // An empty keyword skips the loop, since indexOf would keep matching at from without ever
        // advancing.
        while (!keyword.isEmpty() && (i = content.indexOf(keyword, from)) >= 0) {
            sb.append(TextUtils.htmlEncode(content.substring(from, i)))
                    .append("<font color='#").append(color).append("'>")
                    .append(TextUtils.htmlEncode(keyword)).append("</font>");
            // Searching resumes after the whole match, so in "aaa" with keyword "aa" only the
            // first two letters are highlighted.
            from = i + keyword.length();
        }
        sb.append(TextUtils.htmlEncode(content.substring(from)));
        String highlightedText = sb.toString();
        return Html.fromHtml(highlightedText);
    }
}
