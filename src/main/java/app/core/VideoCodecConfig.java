/*
 * Mutable holder for five video encoding settings: width, height, bit rate, frame rate and
 * profile. All five are set together in the constructor and can each be changed later through
 * setters. No value is checked, so zero or negative inputs are stored as given. toString lists the
 * fields in constructor order. The units of bitRate and frameRate and the meaning of the profile
 * number are not fixed here and depend on the code that reads them.
 */
package app.core;

/**
 * 视频编码配置
 *
 */

public class VideoCodecConfig {
    private int width;
    private int height;
    private int bitRate;
    private int frameRate;
    /**
     * Integer profile code stored as given; nothing here interprets it.
     */
    private int videoProfile;

    public VideoCodecConfig(int width, int height, int bitRate, int frameRate, int videoProfile) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.videoProfile = videoProfile;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    @Override
    public String toString() {
        return "VideoCodecConfig{" +
                "width=" + width +
                ", height=" + height +
                ", bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                ", videoProfile=" + videoProfile +
                '}';
    }
}
