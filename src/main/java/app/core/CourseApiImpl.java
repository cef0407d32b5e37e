package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

/**
 * CourseApi2 on the tgroup service. The service answers only TGroupMessages, so the IdPacket rides in one, as the
 * group channels send theirs, and its TGroupResponse comes back in the reply.
 */
public class CourseApiImpl implements CourseApi2 {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_LIVE_SALE_INFO = 36977;

    private static volatile CourseApiImpl instance = null;

    private CourseApiImpl() {
    }

    public static CourseApiImpl getInstance() {
        if (instance == null) {
            synchronized (CourseApiImpl.class) {
                if (instance == null) {
                    instance = new CourseApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendPacket(PacketBase.IdPacket packet, final ResultCallback<PacketBase.TGroupResponse> callback) {
        ResultCallback<CCNativeTGroupBase.TGroupMessage> answer = new ResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage reply) {
                callback.onSuccess(reply == null ? null : reply.getExtension(PacketTGroup.tgroupResponse));
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        };
        HJActionSessionManager.getInstance().sendGroupRequest(TGROUP_SERVICE_ID, CMD_LIVE_SALE_INFO, PacketTGroup.idPacket,
                packet, packet.getMsgId(), answer);
    }
}
