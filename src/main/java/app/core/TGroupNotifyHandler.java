/*
 * Bridges group hand-raise, microphone and video features to the media API and to the task
 * repository. Outgoing requests are built as request messages, sent through ApiFactory's media API
 * with an ErrorResultCallback, and the callback unpacks the response extension into a value or
 * error code for the caller's ResultListener. Incoming notifications arrive either as JSON strings
 * or as packet extensions; they are turned into value objects and pushed to ServiceLocator's task
 * repository under the group id. Video lists are assembled by buildUserList, which joins per-item
 * data with the user records carried in the same packet, matching them by uid. The only state is
 * the lazily created shared instance returned by getInstance.
 */
package app.core;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.ralnotor.business.logic.object.TGroupVideoNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupActiveUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandDownNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandUpNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.model.business.group.TGroupUsersVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.ArrayList;
import java.util.List;

/**
 *group相关协议接口
 */
public class TGroupNotifyHandler implements TGroupEventListener
{
    /**
     * Tag passed to every Logger.debug call here, taken from the simple class name.
     */
    private static final String logTag = TGroupNotifyHandler.class.getSimpleName();
    /**
     * Zero-length array used only as the monitor for creating the shared instance; its contents
     * are never read.
     */
    static private byte[] lock = new byte[0];
    /**
     * 单例对象
     */
    private static volatile TGroupNotifyHandler instance = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private TGroupNotifyHandler()
    {
    }

    public static TGroupNotifyHandler getInstance()
    {
        // This first check runs without locking so calls after creation skip the monitor; the
        // field is volatile, so a thread that reads a non-null value also sees the constructed
        // object.
        if (instance == null)
        {
            synchronized (lock)
            {
                // Re-checked under the lock: two threads can both pass the first check, and only
                // the first to enter creates the object while the second returns the same one.
                if (instance == null)
                {
                    instance = new TGroupNotifyHandler();
                }

                return instance;
            }
        }
        else
        {
            return instance;
        }
    }

    /**
     * Sends an empty hand-list request for the group; on success the handListResponse extension's
     * JSON data is parsed into a TGroupHandListVo. If that extension is null, neither listener
     * callback runs. The listener may be null, so every call on it is guarded.
     */
    @Override
    public void getHandList(final int groupId, final ResultListener<TGroupHandListVo> listener)
    {
        TGroupHandProto.HandListRequest.Builder builder = TGroupHandProto.HandListRequest.newBuilder();

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> responseCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                TGroupHandProto.HandListResponse result = response.getExtension(TGroupHandProto.handListResponse);
                if (result != null) {
                    // Whatever JsonUtils.fromJson returns is handed to the listener unchecked.
                    TGroupHandListVo vo = JsonUtils.fromJson(result.getData(), TGroupHandListVo.class);
                    if (listener != null) {
                        listener.onSuccess(vo);
                    }
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        ApiFactory.getInstance().getMediaApi().requestHandList(groupId, builder.build(),responseCallback);
    }

    /**
     * The ret argument is sent as the request's status field; on success the listener receives the
     * server's retCode rather than the status it sent.
     */
    @Override
    public void requestHandStatus(final int groupId, int ret, final ResultListener<Integer> listener)
    {
        TGroupHandProto.HandStatusRequest.Builder builder = TGroupHandProto.HandStatusRequest.newBuilder();
        builder.setStatus(ret);

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> responseCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                TGroupHandProto.HandStatusResponse result = response.getExtension(TGroupHandProto.handStatusResponse);
                if (result != null) {
                    // This local ret holds the response's retCode and is separate from the ret
                    // argument placed into the request.
                    int ret = result.getRetCode();
                    if (listener != null) {
                        listener.onSuccess(ret);
                    }

                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        ApiFactory.getInstance().getMediaApi().requestHandStatus(groupId,builder.build(),responseCallback);
    }

    /**
     * Sends an empty request and delivers the response's state field; a null extension leaves the
     * listener uncalled.
     */
    @Override
    public void requestHandUpState(final int groupId, final ResultListener<Integer> listener)
    {
        TGroupHandProto.HandUpStateRequest.Builder builder = TGroupHandProto.HandUpStateRequest.newBuilder();
        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> responseCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                TGroupHandProto.HandUpStateResponse result = response.getExtension(TGroupHandProto.handUpStateResponse);
                if (result != null) {
                    int ret = result.getState();
                    if (listener != null) {
                        listener.onSuccess(ret);
                    }
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        ApiFactory.getInstance().getMediaApi().requestHandUpState(groupId, builder.build(), responseCallback);
    }

    /**
     * Parses the hand-up JSON and passes the object to the task repository's onHandDown together
     * with the group id.
     */
    @Override
    public void onHandUpNotify(int groupId, TGroupHandProto.HandUpNotify notify)
    {
        TGroupHandUpNotifyVo vo = JsonUtils.fromJson(notify.getData(), TGroupHandUpNotifyVo.class);
        ServiceLocator.getInstance().getTaskRepository().onHandDown(groupId, vo);
    }

    @Override
    public void onHandDownNotify(int groupId, TGroupHandProto.HandDownNotify notify)
    {
        // Parses the hand-down JSON and forwards it under the group id.
        TGroupHandDownNotifyVo vo = JsonUtils.fromJson(notify.getData(), TGroupHandDownNotifyVo.class);
        ServiceLocator.getInstance().getTaskRepository().onHandDown(groupId, vo);
    }

    @Override
    public void onHandDownCleared(int groupId, TGroupHandProto.HandDownClearNotify notify)
    {
        // The clear notice's content is not read; null is forwarded, and the cast fixes the static
        // type of that null so the call is matched against the onHandDown signature taking a
        // TGroupHandDownNotifyVo.
        ServiceLocator.getInstance().getTaskRepository().onHandDown(groupId, (TGroupHandDownNotifyVo) null);
    }

    /**
     * Same flow as getHandList: empty request, micListResponse JSON parsed into a TGroupMicListVo,
     * and no callback at all when the extension is null.
     */
    @Override
    public void getMicList(final int groupId, final ResultListener<TGroupMicListVo> listener)
    {
        TGroupMicProto.MicListRequest.Builder builder = TGroupMicProto.MicListRequest.newBuilder();
        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> responseCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                TGroupMicProto.MicListResponse result = response.getExtension(TGroupMicProto.micListResponse);
                if (result != null) {
                    TGroupMicListVo vo = JsonUtils.fromJson(result.getData(), TGroupMicListVo.class);
                    if (listener != null) {
                        listener.onSuccess(vo);
                    }
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        ApiFactory.getInstance().getMediaApi().requestMicList(groupId, builder.build(), responseCallback);
    }

    /**
     * Delivers the state field of micStateResponse; a null extension produces no callback.
     */
    @Override
    public void requestMicState(final int groupId, final ResultListener<Integer> listener)
    {
        TGroupMicProto.MicStateRequest.Builder builder = TGroupMicProto.MicStateRequest.newBuilder();
        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> responseCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                TGroupMicProto.MicStateResponse result = response.getExtension(TGroupMicProto.micStateResponse);
                if (result != null) {
                    int ret = result.getState();
                    if (listener != null) {
                        listener.onSuccess(ret);
                    }
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };
        ApiFactory.getInstance().getMediaApi().requestMicState(groupId, builder.build(), responseCallback);
    }

    /**
     * Delivers the count field of micCountResponse; a null extension produces no callback.
     */
    @Override
    public void requestMicCount(final int groupId, final ResultListener<Integer> listener)
    {
        TGroupMicProto.MicCountRequest.Builder builder = TGroupMicProto.MicCountRequest.newBuilder();
        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> responseCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                TGroupMicProto.MicCountResponse result = response.getExtension(TGroupMicProto.micCountResponse);
                if (result != null) {
                    int ret = result.getCount();
                    if (listener != null) {
                        listener.onSuccess(ret);
                    }
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        ApiFactory.getInstance().getMediaApi().requestMicCount(groupId, builder.build(), responseCallback);
    }

    /**
     * Asks the server to put userId on the microphone. Unlike the list and state queries, a null
     * response extension is turned into onFailure with code 1001 and an empty message, so a
     * successful transport always yields one listener call.
     */
    @Override
    public void addOtherToMic(final int groupId, int userId, final ResultListener<Integer> listener)
    {
        Logger.debug(logTag, "micAddOther");

        TGroupMicProto.MicAddOtherRequest.Builder builder = TGroupMicProto.MicAddOtherRequest.newBuilder();
        builder.setUserId(userId);

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> responseCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response)
            {
                TGroupMicProto.MicAddOtherResponse retStatus = response.getExtension(TGroupMicProto.micAddOtherResponse);
                if (retStatus == null) {
                    Logger.debug(logTag, String.format("micAddOther onFailure: response = null"));
                    if (listener != null) {
                        listener.onFailure(1001, "");
                    }

                    return;
                }

                // The retCode is delivered through onSuccess whatever its value, so the caller
                // must inspect it to tell acceptance from refusal.
                Logger.debug(logTag, String.format("micAddOther onSuccess: response.getRetCode() = %d", retStatus.getRetCode()));
                if (listener != null) {
                    listener.onSuccess(retStatus.getRetCode());
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg)
            {
                Logger.debug(logTag, String.format("micAddOther onFailure: result = %d, resultMsg = %s", result, resultMsg));
                if (listener != null) {
                    listener.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getMediaApi().requestMicAddOther(groupId, builder.build(),  responseCallback);
    }

    /**
     * Mirror of addOtherToMic for taking userId off the microphone, with the same code-1001
     * handling for a missing extension; closeMic calls it with the logged-in user's id.
     */
    @Override
    public void removeOtherFromMic(final int groupId, int userId, final ResultListener<Integer> listener)
    {
        Logger.debug(logTag, "micDelOther");

        TGroupMicProto.MicDelOtherRequest.Builder builder = TGroupMicProto.MicDelOtherRequest.newBuilder();
        builder.setUserId(userId);

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> responseCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response)
            {
                TGroupMicProto.MicDelOtherResponse result = response.getExtension(TGroupMicProto.micDelOtherResponse);
                if (result == null) {
                    Logger.debug(logTag, String.format("micDelOther onFailure: response = null"));
                    if (listener != null) {
                        listener.onFailure(1001, "");
                    }

                    return;
                }

                Logger.debug(logTag, String.format("micDelOther onSuccess: response.getRetCode() = %d", result.getRetCode()));
                if (listener != null) {
                    listener.onSuccess(result.getRetCode());
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg)
            {
                Logger.debug(logTag, String.format("micDelOther onFailure: result = %d, resultMsg = %s", result, resultMsg));
                if (listener != null) {
                    listener.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getMediaApi().requestMicDelOther(groupId, builder.build(), responseCallback);
    }

    /**
     * Both operator and user are set from the notice's userId. A null parse result is still
     * forwarded to onMicList, so the repository has to accept null.
     */
    @Override
    public void onMicUp(int groupId, TGroupMicProto.MicUpNotify notify)
    {
        TGroupMicListVo vo = parseMicList(notify.getData());
        if (vo != null) {
            vo.setType(TGroupMicListVo.Type.micUp);
            vo.setUserId(notify.getUserId());
            vo.setOperatorId(notify.getUserId());
        }

        ServiceLocator.getInstance().getTaskRepository().onMicList(groupId, vo);
    }

    /**
     * As onMicUp, operator and user both come from the notice's userId; the order of the two
     * setters does not matter.
     */
    @Override
    public void onMicDown(int groupId, TGroupMicProto.MicDownNotify notify)
    {
        TGroupMicListVo vo = parseMicList(notify.getData());
        if (vo != null) {
            vo.setType(TGroupMicListVo.Type.micDown);
            vo.setOperatorId(notify.getUserId());
            vo.setUserId(notify.getUserId());
        }

        ServiceLocator.getInstance().getTaskRepository().onMicList(groupId, vo);
    }

    /**
     * Builds a fresh notice object holding the group id and, when found, the operator. The
     * operator is located by scanning the users JSON for the first uid equal to operatorId; if
     * that JSON parses to null or no uid matches, the operator stays unset and the object is
     * forwarded anyway.
     */
    @Override
    public void onInviteMic(int groupId, TGroupMicProto.MicInviteNotify notify)
    {
        TGroupInviteMicNotifyVo vo = new TGroupInviteMicNotifyVo();
        vo.setGroupId(groupId);

        TGroupUsersVo usersVo = JsonUtils.fromJson(notify.getUsers(), TGroupUsersVo.class);
        if (usersVo != null) {
            for (TGroupUserVo userVo : usersVo.getUserVoList()) {
                if (userVo.getUid() == notify.getOperatorId()) {
                    vo.setOperatorUserVo(userVo);
                    break;
                }
            }
        }

        ServiceLocator.getInstance().getTaskRepository().onInviteMic(groupId, vo);
    }

    /**
     * Single point where every mic notification turns its JSON into a TGroupMicListVo; callers
     * check the result for null before setting fields on it.
     */
    private TGroupMicListVo parseMicList(String json)
    {
        return JsonUtils.fromJson(json, TGroupMicListVo.class);
    }

    /**
     * Operator and affected user come from separate fields of the notice, so one user may act on
     * another.
     */
    @Override
    public void onOtherMicUp(int groupId, TGroupMicProto.OtherMicUpNotify notify)
    {
        TGroupMicListVo vo = parseMicList(notify.getData());
        if (vo != null) {
            vo.setType(TGroupMicListVo.Type.otherUp);
            vo.setOperatorId(notify.getOperatorId());
            vo.setUserId(notify.getUserId());
        }

        ServiceLocator.getInstance().getTaskRepository().onMicList(groupId, vo);
    }

    @Override
    public void onOtherMicDown(int groupId, TGroupMicProto.OtherMicDownNotify notify)
    {
        TGroupMicListVo vo = parseMicList(notify.getData());
        if (vo != null) {
            vo.setType(TGroupMicListVo.Type.otherDown);
            vo.setOperatorId(notify.getOperatorId());
            vo.setUserId(notify.getUserId());
        }

        ServiceLocator.getInstance().getTaskRepository().onMicList(groupId, vo);
    }

    /**
     * Same shape as onOtherMicUp, tagged as a move.
     */
    @Override
    public void onMicMove(int groupId, TGroupMicProto.MicMoveNotify notify)
    {
        TGroupMicListVo vo = parseMicList(notify.getData());
        if (vo != null) {
            vo.setType(TGroupMicListVo.Type.move);
            vo.setOperatorId(notify.getOperatorId());
            vo.setUserId(notify.getUserId());
        }

        ServiceLocator.getInstance().getTaskRepository().onMicList(groupId, vo);
    }

    /**
     * Only the operator id is set; the user id stays as parsed from the JSON.
     */
    @Override
    public void onMicClear(int groupId, TGroupMicProto.MicClearNotify notify)
    {
        TGroupMicListVo vo = parseMicList(notify.getData());
        if (vo != null) {
            vo.setType(TGroupMicListVo.Type.clear);
            vo.setOperatorId(notify.getOperatorId());
        }

        ServiceLocator.getInstance().getTaskRepository().onMicList(groupId, vo);
    }

    /**
     * Only the user id is set; no operator id is read from the notice.
     */
    @Override
    public void onMicTimeout(int groupId, TGroupMicProto.MicTimeoutNotify notify)
    {
        TGroupMicListVo vo = parseMicList(notify.getData());
        if (vo != null) {
            vo.setType(TGroupMicListVo.Type.timeout);
            vo.setUserId(notify.getUserId());
        }

        ServiceLocator.getInstance().getTaskRepository().onMicList(groupId, vo);
    }

    /**
     * Only the type is set; any ids come from the parsed JSON alone.
     */
    @Override
    public void onMicChange(int groupId, TGroupMicProto.MicChangeNotify notify)
    {
        TGroupMicListVo vo = parseMicList(notify.getData());
        if (vo != null) {
            vo.setType(TGroupMicListVo.Type.change);
        }

        ServiceLocator.getInstance().getTaskRepository().onMicList(groupId, vo);
    }

    /**
     * Uses the packet-based protocol: the request is wrapped with the group id through
     * PacketBuilders.wrapWithId and the answer arrives as a ResponsePacket carrying
     * videoListResponse.
     */
    @Override
    public void getVideoList(int groupId, @NonNull final ResultListener<TGroupVideoListVo> listener)
    {
        Logger.debug(logTag, "getVideoList request");
        ErrorResultCallback<PacketBase.ResponsePacket> responseCallback = new ErrorResultCallback<PacketBase.ResponsePacket>() {
            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                Logger.debug(logTag, "getVideoList response");
                // A null packet or a missing extension is only logged; the listener gets neither
                // success nor failure.
                if (packet == null || !packet.hasExtension(PacketTGroup.videoListResponse)) {
                    Logger.debug(logTag, "getVideoList response is null");
                    return ;
                }

                PacketTGroup.VideoListResponse extension = packet.getExtension(PacketTGroup.videoListResponse);

                // A non-zero result is reported as onFailure with that same result code and an
                // empty message; only zero proceeds to build the list.
                if (extension.getResult() != 0) {
                    if (listener != null) {
                        listener.onFailure(extension.getResult(), "");
                    }
                    return;
                }

                List<PacketTGroup.VideoListResponse.VideoItem> frames = extension.getVideoList();
                List<PacketTGroup.UserInfo> items = extension.getUserInfoList();
                // Each VideoItem becomes a TGroupMediaUserVo holding the item's status;
                // buildUserList then sets the uid from the item and copies the matching user
                // record's fields onto it.
                List<TGroupMediaUserVo> mapList = buildUserList(items, frames, new ListMapper<PacketTGroup.VideoListResponse.VideoItem, TGroupMediaUserVo>() {
                    @Override
                    public TGroupMediaUserVo map(PacketTGroup.VideoListResponse.VideoItem item) {
                        TGroupMediaUserVo userVo = new TGroupMediaUserVo();
                        userVo.setStatus(item.getStatus());
                        return userVo;
                    }

                    @Override
                    public int idOf(PacketTGroup.VideoListResponse.VideoItem item) {
                        return item.getUid();
                    }
                });

                // Called without a null check, relying on the @NonNull contract of the parameter.
                listener.onSuccess(new TGroupVideoListVo(mapList));
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        // The request has no fields set; the group id travels only in the wrapping IdPacket.
        PacketTGroup.VideoListRequest.Builder builder = PacketTGroup.VideoListRequest.newBuilder();
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.videoListRequest, builder.build());

        ApiFactory.getInstance().getMediaApi().requestVideoList(packet, responseCallback);
    }

    /**
     * Returns one object per entry of items, in the same order. For each item the mapper first
     * creates the object, then supplies its uid; the uid is set, and if a member with that uid
     * exists its uid, acc, gnick, nick and identity are copied over. Example: members with uids 7
     * and 9 and items with ids 9 and 12 give two objects, the first with uid 9 and member 9's
     * names, the second with uid 12 and only the mapper's own fields.
     */
    private <T, R extends TGroupUserVo> List<R> buildUserList(List<PacketTGroup.UserInfo> members, List<T> items, ListMapper<T, R> mapper)
    {
        // Members are indexed by int uid; if two members share a uid, the later one replaces the
        // earlier in the map.
        SparseArray<PacketTGroup.UserInfo> memberMap = new SparseArray<>();
        for (PacketTGroup.UserInfo member : members) {
            memberMap.put(member.getUid(), member);
        }

        List<R> userList = new ArrayList<>(items.size());
        for (T frame : items) {
            R videoVo = mapper.map(frame);
            int userId = mapper.idOf(frame);

            // The uid is set before the lookup so items without a member record still carry their
            // id; a found member sets the same value again.
            videoVo.setUid(userId);
            PacketTGroup.UserInfo member = memberMap.get(userId);
            if (member != null) {
                videoVo.setUid(member.getUid());
                videoVo.setAcc(member.getAcc());
                videoVo.setGnick(member.getGnick());
                videoVo.setNick(member.getNick());
                videoVo.setIdentity(member.getIdentity());
            }
            userList.add(videoVo);
        }
        memberMap.clear();

        return userList;
    }

    /**
     * The response is a plain Packet whose tgroup response holds activeUserListResponse. Each uid
     * becomes a TGroupActiveUserVo with inviteVideo set to true, then joined with user info
     * through buildUserList. The listener is called without a null check.
     */
    @Override
    public void getActiveUserList(final int groupId, final ResultListener<List<TGroupActiveUserVo>> listener)
    {
        ErrorResultCallback<PacketBase.Packet> responseCallback = new ErrorResultCallback<PacketBase.Packet>()
        {
            @Override
            public void onSuccess(PacketBase.Packet packet) {
                PacketTGroup.ActiveUserListResponse extension = packet.getTgroupResponse().getExtension(PacketTGroup.activeUserListResponse);

                List<Integer> uids = extension.getUidList();
                List<TGroupActiveUserVo> users = buildUserList(extension.getUserInfoList(), uids, new ListMapper<Integer, TGroupActiveUserVo>() {
                    @Override
                    public int idOf(Integer item) {
                        return item;
                    }

                    @Override
                    public TGroupActiveUserVo map(Integer item) {
                        TGroupActiveUserVo activeUser = new TGroupActiveUserVo();
                        activeUser.setInviteVideo(true);

                        return activeUser;
                    }
                });

                listener.onSuccess(users);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                listener.onFailure(code, msg);
            }
        };

        ApiFactory.getInstance().getMediaApi().requestActiveUserList(groupId, responseCallback);
    }

    /**
     * Group id and isUser go straight to the media API; the listener receives the status of
     * videoStatusResponse and must be non-null.
     */
    @Override
    public void requestVideoStatus(int groupId, int isUser, final ResultListener<Integer> listener)
    {
        ErrorResultCallback<PacketBase.Packet> responseCallback = new ErrorResultCallback<PacketBase.Packet>() {
            @Override
            public void onSuccess(PacketBase.Packet packet) {
                PacketTGroup.VideoStatusResponse extension = packet.getTgroupResponse().getExtension(PacketTGroup.videoStatusResponse);
                listener.onSuccess(extension.getStatus());
            }

            @Override
            public void onFailure(Integer code, String msg) {
                listener.onFailure(code, msg);
            }
        };

        ApiFactory.getInstance().getMediaApi().requestVideoStatus(groupId, isUser, responseCallback);
    }

    /**
     * Reads the same videoStatusResponse extension as requestVideoStatus; only the media API call
     * differs.
     */
    @Override
    public void requestVideoFlag(int groupId, int isUser, final ResultListener<Integer> listener)
    {
        ErrorResultCallback<PacketBase.Packet> responseCallback = new ErrorResultCallback<PacketBase.Packet>() {
            @Override
            public void onSuccess(PacketBase.Packet packet) {
                PacketTGroup.VideoStatusResponse extension = packet.getTgroupResponse().getExtension(PacketTGroup.videoStatusResponse);
                listener.onSuccess(extension.getStatus());
                }

            @Override
            public void onFailure(Integer code, String msg) {
                listener.onFailure(code, msg);
            }
        };
        ApiFactory.getInstance().getMediaApi().requestVideoFlag(groupId, isUser, responseCallback);
    }

    /**
     * Forwards the requested status and delivers the response's result code; closeVideo calls this
     * with status 0.
     */
    @Override
    public void requestVideoSwitch(int groupId, int status, final ResultListener<Integer> listener)
    {
        ErrorResultCallback<PacketBase.Packet> responseCallback = new ErrorResultCallback<PacketBase.Packet>() {
            @Override
            public void onSuccess(PacketBase.Packet packet) {
                PacketTGroup.VideoSwitchResponse extension = packet.getTgroupResponse().getExtension(PacketTGroup.videoSwitchResponse);
                if (listener != null) {
                    listener.onSuccess(extension.getResult());
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        ApiFactory.getInstance().getMediaApi().requestVideoSwitch(groupId, status, responseCallback);
    }

    /**
     * Delivers the count of videoCountResponse; the listener is used without a null check.
     */
    @Override
    public void requestVideoCount(int groupId, final ResultListener<Integer> listener)
    {
        ErrorResultCallback<PacketBase.Packet> responseCallback = new ErrorResultCallback<PacketBase.Packet>() {
            @Override
            public void onSuccess(PacketBase.Packet packet) {
                PacketTGroup.VideoCountResponse extension = packet.getTgroupResponse().getExtension(PacketTGroup.videoCountResponse);
                listener.onSuccess(extension.getCount());
                }

            @Override
            public void onFailure(Integer code, String msg) {
                listener.onFailure(code, msg);
                }
        };

        ApiFactory.getInstance().getMediaApi().requestVideoCount(groupId, responseCallback);
    }

    /**
     * The callback is built only when a listener is given; otherwise null is passed to the media
     * API and no result reaches this code.
     */
    @Override
    public void requestVideoUserState(int groupId, final ResultListener<Integer> listener)
    {
        ErrorResultCallback<PacketBase.Packet> responseCallback = null;
        if (listener != null) {
            responseCallback = new ErrorResultCallback<PacketBase.Packet>() {
                @Override
                public void onSuccess(PacketBase.Packet packet) {
                    PacketTGroup.VideoUserStateResponse extension = packet.getTgroupResponse().getExtension(PacketTGroup.videoUserStateResponse);
                    listener.onSuccess(extension.getState());
                    }

                @Override
                public void onFailure(Integer code, String msg) {
                    listener.onFailure(code, msg);
                    }
            };
        }

        ApiFactory.getInstance().getMediaApi().requestVideoUserState(groupId, responseCallback);
    }

    /**
     * Replaces the whole video list: items are joined with user info as in getVideoList and sent
     * to the repository as a VIDEO_RESET notice for the packet's group id.
     */
    @Override
    public void onMultipleVideoListReset(PacketBase.NotifyPacket packet)
    {
        Logger.debug(logTag, "notifyMultipleVideoListResetNotify");
        if (packet == null || !packet.hasExtension(PacketTGroup.videoListResetNotify)) {
            Logger.debug(logTag, "notifyMultipleVideoListResetNotify response result is null");
            return ;
        }

        PacketTGroup.VideoListResetNotify extension = packet.getExtension(PacketTGroup.videoListResetNotify);
        // A second guard after hasExtension; a null extension ends the handler without notifying
        // the repository.
        if (extension == null) return ;

        List<PacketTGroup.VideoListResetNotify.VideoItem> statusList = extension.getVideoList();
        List<PacketTGroup.UserInfo> memberList = extension.getUserInfoList();

        List<TGroupMediaUserVo> userList = buildUserList(memberList, statusList, new ListMapper<PacketTGroup.VideoListResetNotify.VideoItem, TGroupMediaUserVo>() {
            @Override
            public TGroupMediaUserVo map(PacketTGroup.VideoListResetNotify.VideoItem item) {
                TGroupMediaUserVo userVo = new TGroupMediaUserVo();
                userVo.setStatus(item.getStatus());
                return userVo;
            }

            @Override
            public int idOf(PacketTGroup.VideoListResetNotify.VideoItem item) {
                return item.getUid();
            }
        });

        // The list is wrapped so the notice carries the full replacement set rather than a single
        // user.
        TGroupVideoListVo videoList = new TGroupVideoListVo(userList);

        TGroupVideoNotify notify = new TGroupVideoNotify();
        notify.setNotifyType(TGroupVideoNotify.NotifyType.VIDEO_RESET);
        notify.setVideoListVo(videoList);

        ServiceLocator.getInstance().getTaskRepository().onVideoNotify(packet.getGroupId(), notify);
    }

    /**
     * The notice names one uid, which is placed in a one-element list so buildUserList can attach
     * its user record. Because that list always has exactly one element, the get(0) further down
     * always finds an object, even when no member matches.
     */
    @Override
    public void onMultipleVideoAdded(PacketBase.NotifyPacket packet)
    {
        Logger.debug(logTag, "notifyAddMultipleVideo");
        if (packet == null || !packet.hasExtension(PacketTGroup.videoAddNotify)) {
            Logger.debug(logTag, "notifyAddMultipleVideo response result is null");
            return ;
        }

        PacketTGroup.VideoAddNotify extension = packet.getExtension(PacketTGroup.videoAddNotify);
        if (extension == null) return ;

        Logger.debug(logTag, "notifyAddMultipleVideo:" + extension.getUid());
        List<Integer> frameList = new ArrayList<>();
        frameList.add(extension.getUid());
        List<TGroupMediaUserVo> userList = buildUserList(extension.getUserInfoList(), frameList, new ListMapper<Integer, TGroupMediaUserVo>() {
            @Override
            public TGroupMediaUserVo map(Integer item) {
                return new TGroupMediaUserVo();
            }

            @Override
            public int idOf(Integer item) {
                return item;
            }
        });

        TGroupVideoListVo videoList = new TGroupVideoListVo(userList);

        TGroupVideoNotify notify = new TGroupVideoNotify();
        // The single joined user is both the notice's user and the only entry of its video list,
        // tagged VIDEO_ON.
        notify.setUserVo(userList.get(0));
        notify.setNotifyType(TGroupVideoNotify.NotifyType.VIDEO_ON);
        notify.setVideoListVo(videoList);
        ServiceLocator.getInstance().getTaskRepository().onVideoNotify(packet.getGroupId(), notify);
    }

    /**
     * All user records in the notice are indexed by uid, then the operator and the affected user
     * are picked by their ids. Either lookup returns null when its id is absent, and that null is
     * stored in the notice. No video list is attached; the notice is only tagged VIDEO_OFF.
     */
    @Override
    public void onMultipleVideoRemovedByOther(PacketBase.NotifyPacket packet)
    {
        Logger.debug(logTag, "notifyDelMultipleByOtherVideo");
        if (packet == null || !packet.hasExtension(PacketTGroup.videoDelByOtherNotify)) {
            Logger.debug(logTag, "notifyDelMultipleByOtherVideo response result is null");
            return ;
        }

        PacketTGroup.VideoDelByOtherNotify extension = packet.getExtension(PacketTGroup.videoDelByOtherNotify);
        if (extension == null) return ;

        Logger.debug(logTag, "notifyDelMultipleByOtherVideo:" + extension.getUid());
        SparseArray<TGroupMediaUserVo> memberMap = new SparseArray<>();
        if (extension.getUserInfoList() != null) {
            for (PacketTGroup.UserInfo member : extension.getUserInfoList()) {
                TGroupMediaUserVo userVo = new TGroupMediaUserVo();
                userVo.setUid(member.getUid());
                userVo.setAcc(member.getAcc());
                userVo.setGnick(member.getGnick());
                userVo.setNick(member.getNick());
                userVo.setIdentity(member.getIdentity());
                // Keyed by uid, so a later record with the same uid replaces an earlier one.
                memberMap.put(userVo.getUid(), userVo);
            }
        }

        TGroupVideoNotify notify = new TGroupVideoNotify();
        notify.setOperator(memberMap.get(extension.getOperatorId()));
        notify.setUserVo(memberMap.get(extension.getUid()));
        notify.setNotifyType(TGroupVideoNotify.NotifyType.VIDEO_OFF);
        ServiceLocator.getInstance().getTaskRepository().onVideoNotify(packet.getGroupId(), notify);
    }

    /**
     * Same indexing as the removal-by-other handler, but the single uid fills both operator and
     * user with the same object, which is null when that uid has no record.
     */
    @Override
    public void onMultipleVideoRemovedBySelf(PacketBase.NotifyPacket packet)
    {
        Logger.debug(logTag, "notifyDelMultipleBySelfVideo");
        if (packet == null || !packet.hasExtension(PacketTGroup.videoDelBySelfNotify)) {
            Logger.debug(logTag, "notifyDelMultipleBySelfVideo response result is null");
            return ;
        }

        PacketTGroup.VideoDelBySelfNotify extension = packet.getExtension(PacketTGroup.videoDelBySelfNotify);
        if (extension == null) return ;

        Logger.debug(logTag, "notifyDelMultipleBySelfVideo:" + extension.getUid());
        SparseArray<TGroupMediaUserVo> memberMap = new SparseArray<>();
        if (extension.getUserInfoList() != null) {
            for (PacketTGroup.UserInfo member : extension.getUserInfoList()) {
                TGroupMediaUserVo userVo = new TGroupMediaUserVo();
                userVo.setUid(member.getUid());
                userVo.setAcc(member.getAcc());
                userVo.setGnick(member.getGnick());
                userVo.setNick(member.getNick());
                userVo.setIdentity(member.getIdentity());
                memberMap.put(userVo.getUid(), userVo);
            }
        }

        TGroupVideoNotify notify = new TGroupVideoNotify();
        notify.setOperator(memberMap.get(extension.getUid()));
        // Reuses the operator object, so user and operator are the same instance.
        notify.setUserVo(notify.getOperator());
        notify.setNotifyType(TGroupVideoNotify.NotifyType.VIDEO_OFF);
        ServiceLocator.getInstance().getTaskRepository().onVideoNotify(packet.getGroupId(), notify);
    }

    /**
     * The isUser argument is placed in the request's userId field and wrapped with the group id. A
     * null packet or missing extension is only logged, with no listener call; otherwise the
     * response's retCode is delivered through onSuccess.
     */
    @Override
    public void requestMoveOtherVideoOff(int groupId, int isUser, final ResultListener<Integer> listener)
    {
        Logger.debug(logTag, "requestMoveOtherVideoOff request");
        ErrorResultCallback<PacketBase.ResponsePacket> responseCallback = new ErrorResultCallback<PacketBase.ResponsePacket>() {
            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                Logger.debug(logTag, "requestMoveOtherVideoOff response success");
                if (packet == null || !packet.hasExtension(PacketTGroup.moveVideoOffResponse)) {
                    Logger.debug(logTag, "requestMoveOtherVideoOff response is null");
                    return ;
                }
                PacketTGroup.MoveVideoOffResponse extension = packet.getExtension(PacketTGroup.moveVideoOffResponse);
                Logger.debug(logTag, "requestMoveOtherVideoOff: userId:" + extension.getUserId());
                if (listener != null) {
                    listener.onSuccess(extension.getRetCode());
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                Logger.debug(logTag, "requestMoveOtherVideoOff response failure");
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        PacketTGroup.MoveVideoOffRequest.Builder builder = PacketTGroup.MoveVideoOffRequest.newBuilder();
        builder.setUserId(isUser);
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.moveVideoOffRequest, builder.build());
        ApiFactory.getInstance().getMediaApi().requestMoveOtherVideoOff(packet, responseCallback);
    }

    @Override
    public void invite(int groupId, int userId, ResultListener<Integer> listener)
    {
        // Sends the invitation with cancel set to false.
        requestInviteVideo(groupId, userId, false, listener);
    }

    @Override
    public void cancelInvite(int groupId, int userId, ResultListener<Integer> listener)
    {
        // Same request as invite with cancel set to true.
        requestInviteVideo(groupId, userId, true, listener);
    }

    /**
     * Sends the invitation, or its withdrawal, as requestMoveOtherVideoOff sends its request; a
     * missing extension is reported as code 1001, as in addOtherToMic.
     */
    private void requestInviteVideo(int groupId, int userId, final boolean cancel, final ResultListener<Integer> listener)
    {
        Logger.debug(logTag, "requestInviteVideo cancel:" + cancel);
        ErrorResultCallback<PacketBase.ResponsePacket> responseCallback = new ErrorResultCallback<PacketBase.ResponsePacket>() {
            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                if (packet == null || !packet.hasExtension(PacketTGroup.inviteVideoResponse)) {
                    if (listener != null) {
                        listener.onFailure(1001, "");
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(packet.getExtension(PacketTGroup.inviteVideoResponse).getRetCode());
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };

        // The same request type carries both the invitation and its withdrawal, told apart only by
        // the cancel flag.
        PacketTGroup.InviteVideoRequest request = PacketTGroup.InviteVideoRequest.newBuilder().setUserId(userId).setCancel(cancel).build();
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.inviteVideoRequest, request);
        ApiFactory.getInstance().getMediaApi().requestInviteVideo(packet, responseCallback);
    }

    /**
     * Copies uid, acc, gnick, nick and identity of each record into a new TGroupUserVo, keeping
     * order. A null list gives null, and an empty list gives an empty list.
     */
    private List<TGroupUserVo> toUserVoList(List<PacketTGroup.UserInfo> members)
    {
        List<TGroupUserVo> result = null;
        if (members != null) {
            result = new ArrayList<>();
            for (PacketTGroup.UserInfo userInfo : members) {
                TGroupUserVo userVo = new TGroupUserVo();
                userVo.setUid(userInfo.getUid());
                userVo.setAcc(userInfo.getAcc());
                userVo.setGnick(userInfo.getGnick());
                userVo.setNick(userInfo.getNick());
                userVo.setIdentity(userInfo.getIdentity());

                result.add(userVo);
            }
        }

        return result;
    }

    /**
     * Contract used by buildUserList: map creates the result object holding per-item fields, and
     * idOf returns the uid used to find the user record. buildUserList calls map before idOf and
     * sets the uid itself afterwards, so map need not set it.
     */
    public interface ListMapper<T, R> {
        public int idOf(T item);

        public R map(T item);
    }

    @Override
    public void closeMic(int groupId, ResultCallback<Integer> callback) {
        // Takes the logged-in user off the microphone by passing AccountLoginManager's user id to
        // removeOtherFromMic.
        removeOtherFromMic(groupId, AccountLoginManager.getInstance().getUserId(), toListener(callback));
    }

    @Override
    public void closeVideo(int groupId, ResultCallback<Integer> callback) {
        // Asks for video status 0 through requestVideoSwitch.
        requestVideoSwitch(groupId, 0, toListener(callback));
    }

    /**
     * Adapts a ResultCallback to a ResultListener by forwarding both outcomes unchanged; the
     * callback must be non-null because each forwarded call uses it directly.
     */
    private static ResultListener<Integer> toListener(final ResultCallback<Integer> callback) {
        return new ResultListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                callback.onFailure(code, msg);
            }
        };
    }
}
