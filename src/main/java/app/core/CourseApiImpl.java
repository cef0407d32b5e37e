package app.core;

import com.quavivik.pb.PacketBase;

/**
 * CourseApi2 on the tgroup service.
 */
public class CourseApiImpl implements CourseApi2 {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_LIVE_SALE_INFO = 36977;

    private static CourseApiImpl instance = null;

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
    public void sendPacket(PacketBase.IdPacket packet, ResultCallback<PacketBase.TGroupResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(TGROUP_SERVICE_ID, CMD_LIVE_SALE_INFO, packet, callback);
    }
}
