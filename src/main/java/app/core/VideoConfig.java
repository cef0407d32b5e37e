/*
 * Flag read by the broadcast controller. When it is false, the controller neither enables nor
 * mutes local video.
 */
package app.core;

public class VideoConfig {
    public boolean enabled = true;
}
