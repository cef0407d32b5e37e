/*
 * Declares the video operations for a group, addressed by an int id, without implementing them.
 * Most fetch and check methods return nothing and deliver their result through a ResultCallback
 * typed to the value: Integer counts and states, Boolean permissions, or a TGroup value object.
 * getVideoStatus and createVideoView are the only members that return their result directly. Four
 * methods take a raw PacketBase.Packet for handling. VideoType chooses which of three video
 * sources startVideo and bindVideoView act on.
 */
package com.quavivik.ralnotor.business.logic;

import android.content.Context;
import android.view.View;

import com.quavivik.ralnotor.business.logic.object.SpeakChangeNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoUsableTimeVo;
import com.quavivik.pb.PacketBase;

import app.core.ResultCallback;
import app.core.TGroupProto;

public interface TGroupVideoProxy
{
    /**
     * The caller supplies the parameters as a TGroupProto.VideoParam together with the same int id
     * the other methods use.
     */
    void requestVideoParam(int id, TGroupProto.VideoParam param);
    
    void startVideo(VideoType type, int id);
    
    /**
     * Takes a View, which can come from createVideoView, and attaches it to the video picked by
     * type and id.
     */
    void bindVideoView(VideoType type, int id, View view);
    
    View createVideoView(Context context);
    
    /**
     * The only lookup keyed by a user id rather than a group id, and the only status read that
     * returns an int at once instead of through a callback.
     */
    int getVideoStatus(int userId);
    
    void fetchVideoState(int id, ResultCallback<Integer> callback);
    
    void fetchRecordCount(int id, ResultCallback<Integer> callback);
    
    void fetchRecordInfo(int id, ResultCallback<TGroupRecordInfo> callback);
    
    void fetchRecordStart(int id, ResultCallback<Integer> callback);
    
    void fetchUserCount(int id, ResultCallback<Integer> callback);
    
    void fetchMediaUserList(int id, ResultCallback<TGroupMediaUserVo> callback);
    
    void fetchMediaUserById(int id, ResultCallback<TGroupMediaUserVo> callback);
    
    void fetchMediaUser(int id, ResultCallback<TGroupMediaUserVo> callback);
    
    void fetchRelayCount(int id, ResultCallback<Integer> callback);
    
    void fetchRelayVideo(int id, ResultCallback<TGroupRelayVideoVo> callback);
    
    void fetchSpeakPermission(int id, ResultCallback<Boolean> callback);
    
    void fetchUsableTime(int id, ResultCallback<TGroupVideoUsableTimeVo> callback);
    
    void checkPermission(int id, ResultCallback<Boolean> callback);
    
    /**
     * Each of the four packet methods takes the whole PacketBase.Packet, so any field extraction
     * is left to the implementation.
     */
    void handleVideoPacket(PacketBase.Packet packet);
    
    void startRelayVideo(PacketBase.Packet packet);
    
    void stopRelayVideo(PacketBase.Packet packet);
    
    void handleRelayPacket(PacketBase.Packet packet);
    
    /**
     * Builds a SpeakChangeNotify from a String; its fields carry the Gson keys operate_type,
     * userid and speak_type.
     */
    SpeakChangeNotify findSpeakChange(String content);
    
    /**
     * The constant names are lower case, so name() and valueOf(String) use exactly real_time,
     * desktop and file.
     */
    public enum VideoType
    {
        real_time, 
        desktop, 
        file;
    }
}
