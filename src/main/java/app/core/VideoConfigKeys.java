/*
 * String keys for a video configuration entry and its width, height, bit rate and frame rate.
 */
package app.core;

public class VideoConfigKeys {
    public static final String KEY_VIDEO = "config_video";
    public static final String KEY_WIDTH = "config_video_width";
    public static final String KEY_HEIGHT = "config_video_height";
    public static final String KEY_BIT_RATE = "config_video_bit_rate";
    public static final String KEY_FRAME_RATE = "config_video_frame_rate";
}
