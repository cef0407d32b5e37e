/*
 * One compile-time String constant, inlined into classes that reference it.
 */
package app.core;

public class VideoConstants {
	
	public static final String KEY_VIDEO_ID = "video_id";
}
