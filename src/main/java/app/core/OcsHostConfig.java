/*
 * Holds the base URLs of the course, image, media, editor and grading hosts as static fields,
 * starting with the release values. refresh() reads the current environment and, only when it
 * differs from the last one seen, rewrites all five fields through one of the apply methods. Those
 * methods share one pattern: the image and media host come from preferences stored under an
 * environment-specific key, with a built-in default. setHost() overrides the image and media host
 * and saves it under the current environment's key, so later apply calls for that environment read
 * it back.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;

public class OcsHostConfig {

    private final static String BETA_SUFFIX = "beta";
    private final static String ALPHA_SUFFIX = "alpha";
    private final static String RELEASE_SUFFIX = "release";

    private final static String KEY_PREFIX = "ocs_host_";

    /**
     * Null until the first refresh(). It is the change guard in refresh() and picks the preference
     * key in setHost().
     */
    private static HJEnvironment currentEnv;

    public static String coursewareHost = "https://lessons.api.example";

    public static String imageHost = "https://media.files.example";

    public static String mediaHost = "https://media.files.example";

    public static String editorHost = "https://authoring.files.example";

    public static String evaluateHost = "https://grading.api.example";

    public static void refresh() {
        HJEnvironment env = AppConfig6.getInstance().getEnvironment();
        // This is a reference comparison; when the environment is unchanged nothing is reloaded,
        // even if the stored preference has changed.
        if (currentEnv == env) {
            return;
        }
        currentEnv = env;
        // An environment matching none of the three branches still becomes currentEnv, but every
        // host keeps its previous value.
        if (HJEnvironment.ENV_BETA.equals(env)) {
            applyBeta();
        } else if (HJEnvironment.ENV_ALPHA.equals(env)) {
            applyAlpha();
        } else if (HJEnvironment.ENV_RELEASE.equals(env)) {
            applyRelease();
        }
    }

    private static void applyRelease() {
        // The key here is "ocs_host_release", so a host saved by setHost() in the release
        // environment replaces the default.
        String oss = PreferenceUtils.getString3(KEY_PREFIX + RELEASE_SUFFIX, "https://media.files.example");
        coursewareHost = "https://lessons.api.example";
        imageHost = oss;
        mediaHost = oss;
        editorHost = "https://authoring.files.example";
        evaluateHost="https://grading.api.example";
    }

    private static void applyBeta() {
        String oss = PreferenceUtils.getString3(KEY_PREFIX + BETA_SUFFIX, "http://stage-media.files.example");
        coursewareHost = "http://stage-lessons.api.example";
        imageHost = oss;
        mediaHost = oss;
        editorHost = "http://stage-authoring.files.example";
        evaluateHost="https://stage-grading.api.example";
    }

    private static void applyAlpha() {
        String oss = PreferenceUtils.getString3(KEY_PREFIX + ALPHA_SUFFIX, "http://test-media.files.example");
        coursewareHost = "http://test-lessons.api.example";
        imageHost = oss;
        mediaHost = oss;
        editorHost = "http://test-authoring.files.example";
        evaluateHost="https://test-grading.api.example";
    }

    public static void setHost(String host) {
        // Only mediaHost is checked; a host equal to it is neither applied nor saved again.
        if (mediaHost.equals(host)) {
            return;
        }
        imageHost = host;
        mediaHost = host;
        String key;
        if (HJEnvironment.ENV_BETA.equals(currentEnv)) {
            key = KEY_PREFIX + BETA_SUFFIX;
        } else if (HJEnvironment.ENV_ALPHA.equals(currentEnv)) {
            key = KEY_PREFIX + ALPHA_SUFFIX;
        } else {
            key = KEY_PREFIX + RELEASE_SUFFIX;
        }
        PreferenceUtils.putString3(key, host);
    }
}
