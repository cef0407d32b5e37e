package app.core;

public class DanmakuTextUtils {

    public static void setText(DanmakuItem item, CharSequence text) {
        item.text = text;
    }
}
