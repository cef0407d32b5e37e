/*
 * Describes media settings for a session. The nested parameter groups (video, mobile video,
 * desktop, voice, address and a log-upload flag) are read from JSON under snake_case keys through
 * Gson annotations. A mask of bit flags and a code are kept in plain public fields. mergeMediaInfo
 * overlays a second MediaInfo onto this one group by group, so partial updates add to settings
 * already held. Every class involved implements Serializable, so a whole MediaInfo can be
 * serialized with standard Java serialization.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


@Keep
public class MediaInfo implements Serializable
{
    /**
     * The flags are single bits (1, 2, 4, 8, 32, 64) and are combined with OR and tested with AND.
     * For example, mask 3 means voice and video, and (3 & MASK_DESKTOP) is 0. No constant here
     * uses bit 16.
     */
    public static final int MASK_VOICE = 1;
    public static final int MASK_VIDEO = 2;
    public static final int MASK_DESKTOP = 4;
    public static final int MASK_ADD = 8;
    public static final int MASK_AGORA = 32;
    public static final int MASK_VIDEO_MOBILE = 64;
    /**
     * code and mask are public and have no Gson annotations, unlike the parameter fields. A Gson
     * set to use only exposed fields neither reads nor writes them, and mergeMediaInfo never
     * copies them.
     */
    public int code;
    public int mask;
    @Expose
    @SerializedName("video_para")
    private VideoParameter videoParameter;
    /**
     * Uses the same VideoParameter class as video_para, so both hold the same five values under
     * the same JSON keys.
     */
    @Expose
    @SerializedName("video_para_m")
    private VideoParameter videoMobileParameter;
    @Expose
    @SerializedName("desktop_para")
    private DesktopParameter desktopParameter;
    @Expose
    @SerializedName("voice_para")
    private VoiceParameter voiceParameter;
    @Expose
    @SerializedName("media_addr")
    private MediaAddress address;
    /**
     * The key agora_para is mapped onto a LogUploadParameter, which holds just the int read from
     * log_upload.
     */
    @Expose
    @SerializedName("agora_para")
    private LogUploadParameter agoraParameter;
    
    public MediaAddress getAddress() {
        return this.address;
    }
    
    public void setAddress(final MediaAddress address) {
        this.address = address;
    }
    
    public DesktopParameter getDesktopParameter() {
        return this.desktopParameter;
    }
    
    public void setDesktopParameter(final DesktopParameter desktopParameter) {
        this.desktopParameter = desktopParameter;
    }
    
    public VideoParameter getVideoParameter() {
        return this.videoParameter;
    }
    
    public void setVideoParameter(final VideoParameter videoParameter) {
        this.videoParameter = videoParameter;
    }
    
    public VoiceParameter getVoiceParameter() {
        return this.voiceParameter;
    }
    
    public void setVoiceParameter(final VoiceParameter voiceParameter) {
        this.voiceParameter = voiceParameter;
    }
    
    public LogUploadParameter getAgoraParameter() {
        return this.agoraParameter;
    }
    
    public void setAgoraParameter(final LogUploadParameter agoraParameter) {
        this.agoraParameter = agoraParameter;
    }
    
    public VideoParameter getVideoMobileParameter() {
        return this.videoMobileParameter;
    }
    
    public void setVideoMobileParameter(final VideoParameter videoMobileParameter) {
        this.videoMobileParameter = videoMobileParameter;
    }
    
    /**
     * Copies every non-null parameter of the given info into this one.
     */
    public void mergeMediaInfo(final MediaInfo info) {
        // Each group is copied only when the source has it, so a missing group leaves this one's
        // value in place. For example, if this holds video A and info holds only voice B, the
        // result has video A and voice B. The copied objects are the same instances as in info, so
        // later changes made through either MediaInfo show in both. A null info throws
        // NullPointerException.
        if (info.getAddress() != null) {
            this.address = info.getAddress();
        }
        if (info.getVideoParameter() != null) {
            this.videoParameter = info.getVideoParameter();
        }
        if (info.getDesktopParameter() != null) {
            this.desktopParameter = info.getDesktopParameter();
        }
        if (info.getVoiceParameter() != null) {
            this.voiceParameter = info.getVoiceParameter();
        }
        if (info.getVideoMobileParameter() != null) {
            this.videoMobileParameter = info.getVideoMobileParameter();
        }
        if (info.getAgoraParameter() != null) {
            this.agoraParameter = info.getAgoraParameter();
        }
    }
    
    /**
     * Holds a single int read from the JSON key log_upload.
     */
    public static class LogUploadParameter implements Serializable
    {
        @Expose
        @SerializedName("log_upload")
        private int upload;
        
        public int getUpload() {
            return this.upload;
        }
        
        public void setUpload(final int upload) {
            this.upload = upload;
        }
    }
    
    /**
     * Holds a single int read from the JSON key fidelity.
     */
    public static class VoiceParameter implements Serializable
    {
        @Expose
        @SerializedName("fidelity")
        private int fidelity;
        
        public int getFidelity() {
            return this.fidelity;
        }
        
        public void setFidelity(final int fidelity) {
            this.fidelity = fidelity;
        }
    }
    
    /**
     * Uses the same five JSON keys as DesktopParameter, but its accessors end in 2, so code moving
     * between the two classes has to change its calls. Gson maps fields, so the accessor names do
     * not affect parsing.
     */
    public static class VideoParameter implements Serializable
    {
        @Expose
        @SerializedName("bit_rate")
        private int bitRate;
        @Expose
        @SerializedName("frame_rate")
        private int frameRate;
        @Expose
        @SerializedName("codec_index")
        private int codecIndex;
        @Expose
        @SerializedName("resolution_x")
        private int resolutionX;
        @Expose
        @SerializedName("resolution_y")
        private int resolutionY;
        
        public int getBitRate2() {
            return this.bitRate;
        }
        
        public void setBitRate2(final int bitRate) {
            this.bitRate = bitRate;
        }
        
        public int getCodecIndex2() {
            return this.codecIndex;
        }
        
        public void setCodecIndex2(final int codecIndex) {
            this.codecIndex = codecIndex;
        }
        
        public int getFrameRate2() {
            return this.frameRate;
        }
        
        public void setFrameRate2(final int frameRate) {
            this.frameRate = frameRate;
        }
        
        public int getResolutionX2() {
            return this.resolutionX;
        }
        
        public void setResolutionX2(final int resolutionX) {
            this.resolutionX = resolutionX;
        }
        
        public int getResolutionY2() {
            return this.resolutionY;
        }
        
        public void setResolutionY2(final int resolutionY) {
            this.resolutionY = resolutionY;
        }
        
        @Override
        public String toString() {
            // Lists the fields in the order bitRate, codecIndex, frameRate, resolutionX,
            // resolutionY, which differs from the declaration order.
            return "VideoParameter{bitRate=" + this.bitRate + ", codecIndex=" + this.codecIndex + ", frameRate=" + this.frameRate + ", resolutionX=" + this.resolutionX + ", resolutionY=" + this.resolutionY + '}';
        }
    }
    
    /**
     * Has the same keys and field types as VideoParameter but is a separate class, so the two are
     * not assignable to each other.
     */
    public static class DesktopParameter implements Serializable
    {
        @Expose
        @SerializedName("bit_rate")
        private int bitRate;
        @Expose
        @SerializedName("frame_rate")
        private int frameRate;
        @Expose
        @SerializedName("codec_index")
        private int codecIndex;
        @Expose
        @SerializedName("resolution_x")
        private int resolutionX;
        @Expose
        @SerializedName("resolution_y")
        private int resolutionY;
        
        public int getBitRate() {
            return this.bitRate;
        }
        
        public void setBitRate(final int bitRate) {
            this.bitRate = bitRate;
        }
        
        public int getCodecIndex() {
            return this.codecIndex;
        }
        
        public void setCodecIndex(final int codecIndex) {
            this.codecIndex = codecIndex;
        }
        
        public int getFrameRate() {
            return this.frameRate;
        }
        
        public void setFrameRate(final int frameRate) {
            this.frameRate = frameRate;
        }
        
        public int getResolutionX() {
            return this.resolutionX;
        }
        
        public void setResolutionX(final int resolutionX) {
            this.resolutionX = resolutionX;
        }
        
        public int getResolutionY() {
            return this.resolutionY;
        }
        
        public void setResolutionY(final int resolutionY) {
            this.resolutionY = resolutionY;
        }
    }
    
    /**
     * Groups the address fields read from JSON. The ip is held as a long, and the channel key and
     * name are Strings that read null when absent.
     */
    public static class MediaAddress implements Serializable
    {
        @Expose
        @SerializedName("idc")
        private int idc;
        @Expose
        @SerializedName("ip")
        private long ip;
        @Expose
        @SerializedName("mediachannel")
        private int mediachannel;
        @Expose
        @SerializedName("port")
        private int port;
        @Expose
        @SerializedName("channelkey")
        private String channelkey;
        @Expose
        @SerializedName("channelname")
        private String channelname;
        
        public int getIdc() {
            return this.idc;
        }
        
        public void setIdc(final int idc) {
            this.idc = idc;
        }
        
        public long getIp() {
            return this.ip;
        }
        
        public void setIp(final long ip) {
            this.ip = ip;
        }
        
        public int getMediachannel() {
            return this.mediachannel;
        }
        
        public void setMediachannel(final int mediachannel) {
            this.mediachannel = mediachannel;
        }
        
        public int getPort() {
            return this.port;
        }
        
        public void setPort(final int port) {
            this.port = port;
        }
        
        public String getChannelkey() {
            return this.channelkey;
        }
        
        public void setChannelkey(final String channelkey) {
            this.channelkey = channelkey;
        }
        
        public String getChannelname() {
            return this.channelname;
        }
        
        public void setChannelname(final String channelname) {
            this.channelname = channelname;
        }
    }
}
