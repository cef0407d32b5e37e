package app.core;

import android.content.Context;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;

/**
 * The live class's media (RTC) channel for one group at a time: create the engine, enter and leave
 * the group's channel, mute or pause its streams, and destroy it.
 */
public interface MediaService {

    void initialize(OnMediaCallback callback, OnMediaNotify notify);

    boolean create(Context context, long curGroupId, MediaOptions config);

    void enterChannel(long curGroupId);

    void leaveChannel();

    void destroy();

    void resumeVideo();

    void pauseVideo();

    void muteLocalVideo(boolean mute);

    void muteAllRemoteVideo(boolean mute);

    void muteAllAudio(boolean mute);

    void muteLocalAudio();

    void muteRemoteAudio(boolean mute);

    TGroupVideoProxy getVideoProxy();

    MediaService2 getMedia();

    boolean joinLive(long curGroupId);

    boolean joinLive();

    void setMediaRecovery(boolean recovery);

    boolean getMediaRecovery();
}
