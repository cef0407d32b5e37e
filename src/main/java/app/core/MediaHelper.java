package app.core;

import com.google.protobuf.MessageLite;
import com.quavivik.pb.user.PacketUser;

/**
 * Takes the user service's pushes (PacketDispatcher hands it mainCmd 5) and gives each packet to
 * the user info service's handler for its type; other messages are dropped.
 */
public class MediaHelper implements ProtoMessageHandler {

    private static volatile MediaHelper instance = null;

    private MediaHelper() {
    }

    public static MediaHelper getInstance() {
        if (instance == null) {
            synchronized (MediaHelper.class) {
                if (instance == null) {
                    instance = new MediaHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public <T extends MessageLite> void dispatch(int mainCmd, int subCmd, T content) {
        UserInfoManager userInfoManager = ServiceLocator.getInstance().getVideoRepository();
        if (content instanceof PacketUser.UserPacket) {
            userInfoManager.onUserPacket((PacketUser.UserPacket) content);
        } else if (content instanceof PacketUser.UserInfoPacket) {
            userInfoManager.onUserInfoPacket((PacketUser.UserInfoPacket) content);
        } else if (content instanceof FlowerCountPacket.SettingPacket) {
            userInfoManager.onSettingPacket((FlowerCountPacket.SettingPacket) content);
        } else if (content instanceof FlowerCountPacket.GroupMuteResponse) {
            userInfoManager.onRecentPacket((FlowerCountPacket.GroupMuteResponse) content);
        }
    }
}
