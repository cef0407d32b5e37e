package app.core;

import com.quavivik.ralnotor.business.tgroup.object.TGroupActiveUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo;
import com.quavivik.pb.PacketBase;
import java.util.List;

public interface TGroupEventListener {

    void getHandList(int groupId, ResultListener<TGroupHandListVo> listener);

    void requestHandStatus(int groupId, int ret, ResultListener<Integer> listener);

    void requestHandUpState(int groupId, ResultListener<Integer> listener);

    void onHandUpNotify(int groupId, TGroupHandProto.HandUpNotify notify);

    void onHandDownNotify(int groupId, TGroupHandProto.HandDownNotify notify);

    void onHandDownCleared(int groupId, TGroupHandProto.HandDownClearNotify notify);

    void getMicList(int groupId, ResultListener<TGroupMicListVo> listener);

    void requestMicState(int groupId, ResultListener<Integer> listener);

    void requestMicCount(int groupId, ResultListener<Integer> listener);

    void addOtherToMic(int groupId, int userId, ResultListener<Integer> listener);

    void removeOtherFromMic(int groupId, int userId, ResultListener<Integer> listener);

    void onMicUp(int groupId, TGroupMicProto.MicUpNotify notify);

    void onMicDown(int groupId, TGroupMicProto.MicDownNotify notify);

    void onInviteMic(int groupId, TGroupMicProto.MicInviteNotify notify);

    void onOtherMicUp(int groupId, TGroupMicProto.OtherMicUpNotify notify);

    void onOtherMicDown(int groupId, TGroupMicProto.OtherMicDownNotify notify);

    void onMicMove(int groupId, TGroupMicProto.MicMoveNotify notify);

    void onMicClear(int groupId, TGroupMicProto.MicClearNotify notify);

    void onMicTimeout(int groupId, TGroupMicProto.MicTimeoutNotify notify);

    void onMicChange(int groupId, TGroupMicProto.MicChangeNotify notify);

    void getVideoList(int groupId, ResultListener<TGroupVideoListVo> listener);

    void getActiveUserList(int groupId, ResultListener<List<TGroupActiveUserVo>> listener);

    void requestVideoStatus(int groupId, int isUser, ResultListener<Integer> listener);

    void requestVideoFlag(int groupId, int isUser, ResultListener<Integer> listener);

    void requestVideoSwitch(int groupId, int status, ResultListener<Integer> listener);

    void requestVideoCount(int groupId, ResultListener<Integer> listener);

    void requestVideoUserState(int groupId, ResultListener<Integer> listener);

    void onMultipleVideoListReset(PacketBase.NotifyPacket packet);

    void onMultipleVideoAdded(PacketBase.NotifyPacket packet);

    void onMultipleVideoRemovedByOther(PacketBase.NotifyPacket packet);

    void onMultipleVideoRemovedBySelf(PacketBase.NotifyPacket packet);

    void requestMoveOtherVideoOff(int groupId, int isUser, ResultListener<Integer> listener);

    /**
     * Invites the user in the group onto video; the listener gets the server's result code.
     */
    void invite(int groupId, int userId, ResultListener<Integer> listener);

    /**
     * The invited user's answer to an invitation onto video; it goes with the group's requests.
     */
    default void replyVideoInvite(int groupId, int replyType, ResultCallback<Integer> callback) {
        ServiceLocator.getInstance().getDeviceRepository().replyVideoInvite(groupId, replyType, callback);
    }

    /**
     * Withdraws a pending video invitation of the user; the listener gets the result code.
     */
    void cancelInvite(int groupId, int userId, ResultListener<Integer> listener);


    /**
     * Takes the logged-in user off the group's mic; the callback gets the server's result code.
     */
    void closeMic(int groupId, ResultCallback<Integer> callback);

    /**
     * Switches the logged-in user's video in the group off; the callback gets the result.
     */
    void closeVideo(int groupId, ResultCallback<Integer> callback);
}
