package app.core;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.SearchHistoryVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the logged-in user's groups (and the cards of groups he is not in) in memory, filled from the group store at login
 * (CacheManagerImpl.load) and written through to the store on each update; the group service reads its groups here. The push channel's
 * messages carry nothing the app reads; they are logged.
 */
public class ProgramStoreImpl implements ProgramStore {

    private static final String TAG = "ProgramStoreImpl";

    /** Command id of the group message receipt on the tgroup service (12). */
    private static final int GROUP_MESSAGE_ACK_CMD_ID = 37017;

    private static volatile ProgramStoreImpl instance = null;

    private final Map<Long, GroupVo> groups = new ConcurrentHashMap<>();

    private ProgramStoreImpl() {
    }

    public static ProgramStoreImpl getInstance() {
        if (instance == null) {
            synchronized (ProgramStoreImpl.class) {
                if (instance == null) {
                    instance = new ProgramStoreImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the groups in memory by those the group store holds for the logged-in user; a group that memory held
     * takes the stored copy in and keeps what the store has no column for (the engine type), as updateGroup does.
     */
    public void loadGroups() {
        Map<Long, GroupVo> kept = new HashMap<>(groups);
        groups.clear();
        List<GroupVo> stored = StoreProvider.getNoticeStore().getAllGroups();
        if (stored != null) {
            for (GroupVo group : stored) {
                GroupVo before = kept.get(group.getGroupId());
                if (before != null) {
                    before.updateGroup(group);
                    group = before;
                }
                groups.put(group.getGroupId(), group);
            }
        }
    }

    @Override
    public void handle(PushMessages.PushQRequest request) {
        Logger.d(TAG, "push request");
    }

    @Override
    public void handle(PushMessages.PushIndication indication) {
        Logger.d(TAG, "push indication");
    }

    @Override
    public void handle(PushMessages.AuthRequest request) {
        Logger.d(TAG, "push auth");
    }

    @Override
    public void handle(PushMessages.CheckAliveResponse response) {
        Logger.d(TAG, "push check alive");
    }

    @Override
    public void handle(PushMessages.PushSuccessIndication indication) {
        Logger.d(TAG, "push success");
    }

    @Override
    public void handle(PushMessages.EchoPing ping) {
        Logger.d(TAG, "push ping");
    }

    @Override
    public void handle(PushMessages.EchoPong pong) {
        Logger.d(TAG, "push pong");
    }

    @Override
    public void handle(PushMessages.OfflineMessagesResponse response) {
        Logger.d(TAG, "push offline messages");
    }

    @Override
    public void sendGroupMessageAck(int groupId, int serverMsgId) {
        PacketTGroup.GroupMessageAckRequest ack = PacketTGroup.GroupMessageAckRequest.newBuilder()
                .setGroupId(groupId).setServerMsgId(serverMsgId).build();
        HttpHelper.sendPacketBodyRequest(12, GROUP_MESSAGE_ACK_CMD_ID,
                PacketBase.Packet.BodyCase.TGROUP_REQUEST,
                PacketBuilders.buildRequest(PacketTGroup.groupMessageAckRequest, ack),
                PacketBase.Packet.BodyCase.TGROUP_RESPONSE,
                new ResponseCallback<PacketBase.TGroupResponse>() {
                    @Override
                    public void onSuccess(PacketBase.TGroupResponse response) {
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        Logger.error(TAG, "group message ack failed: " + errorCode + " " + errorMessage);
                    }
                });
    }

    @Override
    public void updateGroup(GroupVo group) {
        if (group == null) {
            return;
        }
        // a newer copy merges into the group kept (the store keeps no engine type, the memory does)
        GroupVo kept = groups.get(group.getGroupId());
        if (kept != null && kept != group) {
            kept.updateGroup(group);
            group = kept;
        }
        StoreProvider.getNoticeStore().addGroups(Collections.singletonList(group));
        groups.put(group.getGroupId(), group);
        // the screen that lists the user's groups rebinds (NotifyHub's reload callback), as after the login's load
        ServiceLocator.getInstance().getWalletRepository().notifyReload();
    }

    /** Sets a stored group's notify status (-1 muted, 1 notified) and saves it. */
    @Override
    public void updateGroupNotify(int notifyStatus, long groupId) {
        GroupVo group = getGroup(groupId);
        if (group != null) {
            group.setNotifyStatus(notifyStatus);
            updateGroup(group);
        }
    }

    @Override
    public List<GroupVo> getGroups() {
        return new ArrayList<>(groups.values());
    }

    @Override
    public List<GroupVo> getGroupList() {
        // the user's groups list (contacts, send to): the groups kept here also hold cards of groups he is not in
        List<GroupVo> joined = new ArrayList<>();
        for (GroupVo group : groups.values()) {
            if (ServiceLocator.getInstance().getDeviceRepository().isMember(group.getGroupId())) {
                joined.add(group);
            }
        }
        return joined;
    }

    @Override
    public GroupVo getGroup(long groupId) {
        GroupVo group = groups.get(groupId);
        return group != null ? group : StoreProvider.getNoticeStore().findGroup(groupId);
    }

    @Override
    public List<SearchHistoryVo> queryHistory(String keyword, int limit) {
        return ServiceLocator.getInstance().getAccountRepository().getHistoryByKeyword(keyword, limit);
    }
}
