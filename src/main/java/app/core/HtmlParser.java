package app.core;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.quavivik.htmlparse.spans.FontFamilySpan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a lesson text's HTML (the lesson editor's text format) into styled text: FONT gives the face (FACE, from the
 * font cache), the size in design pixels scaled to the screen (SIZE or font-size) and the colour (COLOR); B, I and
 * U give bold, italic and underline; a paragraph (P, or d as the players rename it) ends in a line break, and so do the
 * registered tags (br, and those given to registerTag). Entities are decoded; other tags are dropped with their
 * text kept.
 */
public class HtmlParser {
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][\\w-]*)([^>]*?)(/?)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
    private static final Pattern ENTITY = Pattern.compile("&(#x?[0-9a-fA-F]+|[a-zA-Z]+);");

    private final Set<String> lineBreakTags = new HashSet<String>();
    private final FontCache fontCache = new FontCache();

    public HtmlParser() {
        lineBreakTags.add("br");
    }

    /** The fonts that FACE names, downloaded ones registered with their files. */
    public FontCache getFontCache() {
        return fontCache;
    }

    public void registerTag(String tag) {
        lineBreakTags.add(tag.toLowerCase(Locale.US));
    }

    public Spannable parse(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        List<Open> open = new ArrayList<Open>();
        Matcher tag = TAG.matcher(html);
        int at = 0;
        while (tag.find()) {
            text.append(decode(html.substring(at, tag.start())));
            at = tag.end();
            String name = tag.group(2).toLowerCase(Locale.US);
            boolean closing = tag.group(1).length() > 0;
            if (lineBreakTags.contains(name)) {
                if (!closing) {
                    text.append('\n');
                }
            } else if (!closing) {
                if (tag.group(4).length() == 0) {
                    open.add(new Open(name, tag.group(3), text.length()));
                }
            } else {
                for (int i = open.size() - 1; i >= 0; i--) {
                    if (open.get(i).name.equals(name)) {
                        close(open.remove(i), text);
                        break;
                    }
                }
            }
        }
        text.append(decode(html.substring(at)));
        for (int i = open.size() - 1; i >= 0; i--) {
            close(open.get(i), text);
        }
        return text;
    }

    private void close(Open element, SpannableStringBuilder text) {
        int start = element.start;
        int end = text.length();
        String name = element.name;
        if (("p".equals(name) || "d".equals(name)) && end > 0 && text.charAt(end - 1) != '\n') {
            text.append('\n');
        }
        if (start == end) {
            return;
        }
        if ("b".equals(name) || "strong".equals(name) || "i".equals(name) || "em".equals(name)) {
            FontFamilySpan style = new FontFamilySpan(new FontFamily("default", Typeface.DEFAULT));
            style.setBold("b".equals(name) || "strong".equals(name));
            style.setItalic("i".equals(name) || "em".equals(name));
            text.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("u".equals(name)) {
            text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("font".equals(name)) {
            Matcher attribute = ATTRIBUTE.matcher(element.attributes);
            while (attribute.find()) {
                String key = attribute.group(1).toLowerCase(Locale.US);
                String value = attribute.group(2).replaceAll("^[\"']|[\"']$", "").trim();
                if ("face".equals(key) && value.length() > 0) {
                    text.setSpan(new FontFamilySpan(fontCache.getFont(value)), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (("size".equals(key) || "font-size".equals(key)) && value.matches("\\d+(\\.\\d+)?(px)?")) {
                    float size = Float.parseFloat(value.replace("px", ""));
                    text.setSpan(new ScaledSizeSpan(Math.round(size * DisplayScaler.getScale())), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("color".equals(key)) {
                    try {
                        text.setSpan(new ForegroundColorSpan(Color.parseColor(value)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                        // an unknown colour leaves the text's own colour
                    }
                }
            }
        }
    }

    private static String decode(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        StringBuffer out = new StringBuffer();
        Matcher entity = ENTITY.matcher(text);
        while (entity.find()) {
            String name = entity.group(1);
            String value;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                value = fromCodePoint(Integer.parseInt(name.substring(2), 16));
            } else if (name.startsWith("#")) {
                value = fromCodePoint(Integer.parseInt(name.substring(1)));
            } else if ("lt".equals(name)) {
                value = "<";
            } else if ("gt".equals(name)) {
                value = ">";
            } else if ("amp".equals(name)) {
                value = "&";
            } else if ("quot".equals(name)) {
                value = "\"";
            } else if ("apos".equals(name)) {
                value = "'";
            } else if ("nbsp".equals(name)) {
                value = "\u00a0";
            } else {
                value = entity.group();
            }
            entity.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        entity.appendTail(out);
        return out.toString();
    }

    private static String fromCodePoint(int codePoint) {
        return Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint))
                : String.valueOf((char) codePoint);
    }

    private static class Open {
        final String name;
        final String attributes;
        final int start;

        Open(String name, String attributes, int start) {
            this.name = name;
            this.attributes = attributes;
            this.start = start;
        }
    }
}
