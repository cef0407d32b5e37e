package com.quavivik.ralnotor.cloudrtc;

/**
 * What the RTC service reports about the channel: joins and leaves, users, first frames, volumes, statistics,
 * warnings and errors.
 */
public interface CloudRtcHandler {

    void onError(int err);

    void onWarning(int warn);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    void onLeaveChannel(RtcStats stats);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstLocalVideoFrame(int width, int height, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);

    void onUserMuteVideo(int uid, boolean muted);

    void onAudioVolumeIndication(AudioVolume[] speakers, int totalVolume, int reportVad);

    void onRtcStats(RtcStats stats);

    void onLastmileQuality(int quality);

    /**
     * One speaker's volume, 0 to 255.
     */
    class AudioVolume {
        private final int uid;
        private final int volume;

        public AudioVolume(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }

        public int getUid() {
            return uid;
        }

        public int getVolume() {
            return volume;
        }
    }

    /**
     * The call's statistics since joining: duration in seconds, bytes sent and received, bit rates in kbit/s,
     * users in the channel and CPU use in percent.
     */
    class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int txKBitRate;
        public int rxKBitRate;
        public int txAudioKBitRate;
        public int txVideoKBitRate;
        public int rxVideoKBitRate;
        public int users;
        public double cpuTotalUsage;
        public double cpuAppUsage;
    }
}
