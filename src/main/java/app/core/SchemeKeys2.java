/*
 * Query keys and the scheme name that OpenLamarSchemeHandler reads from openLamar links.
 */
package app.core;

public class SchemeKeys2 {

    /** 打开lamar页面的scheme */
    public static final String SCHEME_OPEN_LAMAR = "openLamar";
    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_MODULE = "module";
    public static final String KEY_PARAMS = "params";

}
