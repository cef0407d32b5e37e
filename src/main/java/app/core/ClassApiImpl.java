package app.core;

import com.quavivik.pb.PacketBase;

/**
 * ClassApi on the notice service.
 */
public class ClassApiImpl implements ClassApi {

    private static final int NOTICE_SERVICE_ID = 17;

    private static final int CMD_NOTICE_LIST = 1;

    private static volatile ClassApiImpl instance = null;

    private ClassApiImpl() {
    }

    public static ClassApiImpl getInstance() {
        if (instance == null) {
            synchronized (ClassApiImpl.class) {
                if (instance == null) {
                    instance = new ClassApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void request(PacketBase.NoticeRequestPacket packet, ResponseCallback<PacketBase.NoticeResponsePacket> callback) {
        HttpHelper.sendProtoRequest(NOTICE_SERVICE_ID, CMD_NOTICE_LIST, packet, callback);
    }
}
