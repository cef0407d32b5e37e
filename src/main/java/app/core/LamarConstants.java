/*
 * Shared names: the default asset bundle, the bundle file suffix and the log tag.
 */
package app.core;

public class LamarConstants {
	public static final String DEFAULT_BUNDLE_NAME = "index.android";
	public static final String BUNDLE_SUFFIX = ".bundle";
	public static final String LOG_TAG = "Lamar_Log";
}
