package app.core;

/**
 * Build-time constants; DEBUG is a false constant, so code guarded by it compiles out.
 */
public final class ActionBuildConfig {
   public static final boolean DEBUG = false;
   public static final String VERSION_NAME = "1.0";
   public static final String APPLICATION_ID = "com.example.action";
   public static final String BUILD_TYPE = "release";
   public static final String FLAVOR = "";
   public static final int VERSION_CODE = 1;
}
