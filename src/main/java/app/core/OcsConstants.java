/*
 * Shared constants: two version codes, the online and offline type tags, the component package
 * name and the screenshot file name.
 */
package app.core;

/**
 * <br/>类说明:常量
 */
public class OcsConstants {
	public static final long SOURCE_VERSION_CODE = 2112001L;
	/** 点播 */
	public static final String TYPE_ONLINE = "online";
	public static final long LEGACY_VERSION_CODE = 2012L;
	/** 组件包名 */
	public static final String PACKAGE_NAME = "com.quavivik.ocs";

	public static final String SCREENSHOT_FILE_NAME = "courseware_screenshot.jpg";

	/** 下载 */
	public static final String TYPE_OFFLINE = "offline";

}
