package app.core;

public class SchemeKeys extends SchemeConstants2 {

    public static final String KEY_WEBV = "webv";

    // query parameter of an "action" link
    public static final String KEY_SCHEME = "scheme";

    public static final String KEY_ACTION = "action";
}
