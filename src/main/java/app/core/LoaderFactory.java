package app.core;

public class LoaderFactory {

    /** The loader of XML danmaku documents. */
    public static final String DEFAULT_TAG = "xml";

    public static DanmakuLoader create(String tag) {
        return DEFAULT_TAG.equalsIgnoreCase(tag) ? new DanmakuLoader() : null;
    }
}
