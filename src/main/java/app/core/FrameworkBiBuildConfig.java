package app.core;

public final class FrameworkBiBuildConfig {
	
	public static final String flavor = "";
	public static final String buildType = "release";
	public static final boolean debuggable = false;
	public static final String versionName = "1.0";
	public static final int versionCode = 1;
	public static final String biPackage = "com.quavivik.framework.bi";

}
