package app.core;

import android.text.Html;
import android.text.Spanned;

/**
 * 关键词高亮工具类
 */
public class HtmlHighlighter {
    /**
     * 将关键词高亮
     */
    public static Spanned highlight(String content, String keyword, String color) {
        // Wraps every exact, case-sensitive match; pass color without its leading '#'.
        String highlightedText = content.replace(keyword, "<font color='#"+color+"'>" + keyword + "</font>");
        return Html.fromHtml(highlightedText);
    }
}
