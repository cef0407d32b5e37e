package app.core;

/**
 * Prepares a lesson text's HTML for HtmlParser: the TEXTFORMAT wrappers, whose leading the text views read
 * beforehand, are taken off.
 */
public class HtmlUtils {

    public static String formatHtml(String html) {
        return html.replaceAll("</?TEXTFORMAT[^>]*>", "");
    }

    /** As formatHtml; null stays null. */
    public static String clean(String html) {
        return html == null ? null : formatHtml(html);
    }
}
