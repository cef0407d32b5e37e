package app.core;

public class SchemePrefix {
    /**
     * Stitching Scheme Prefix
     */
    public static String buildPrefix() {
        StringBuilder sb = new StringBuilder();
        sb.append(SchemeConstants2.SCHEME);
        sb.append(SchemeConstants2.SCHEME_SEPARATOR);
        sb.append(SchemeConstants2.HOST);
        sb.append(SchemeConstants2.PATH_SEPARATOR);
        return sb.toString();
    }
}
