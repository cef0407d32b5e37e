/*
 * Collects fixed sizes, timeouts and request paths for live features.
 */
package app.core;

public class LiveEndpoints
{
	public static final int THUMBNAIL_SIZE = 400;
	public static final int MAX_HEIGHT_PX = 1080;
	/**
	 * 30 * 1000 gives 30000 ms, the same span as TIMEOUT_SECONDS.
	 */
	public static final int REQUEST_TIMEOUT_MS = 30 * 1000;
	public static final String UPLOAD_VIDEO_PATH = "/file/v1/upload_image?type=video";
	public static final String IDENTIFY_PATH = "mbiz/identify";
	public static final String VERIFY_PATH = "m/biz/verify/";
	public static final String GROUP_ST_PATH = "ct/inner/groupst?";
	/**
	 * With THUMBNAIL_SIZE it formats to "?imageMogr2/thumbnail/400x/format/jpg/quality/50".
	 */
	public static final String THUMBNAIL_QUERY_FORMAT = "?imageMogr2/thumbnail/%sx/format/jpg/quality/50";
	public static final int TIMEOUT_SECONDS = 30;
	public static final String STATISTICS_LIVE_PATH = "m/statistics/live/%s";
	/**
	 * %d requires an integral propsId; any other type fails when the string is formatted.
	 */
	public static final String PAY_PATH_FORMAT = "app/pay/?videoId=%s&propsId=%d";
}
