package app.core;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.pb.legality.PacketLegality;
import com.quavivik.pb.publicaccount.PacketPublicAccount;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.pb.user.PacketUser;
import com.quavivik.pb.widget.PacketWidget;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

/**
 * Hands each pushed packet to the service that handles its notify: the packet's body case picks
 * the kind of notify, the extension it carries picks the handler. Packets without a known notify
 * are dropped.
 */
public class ReportManager implements ReportService {

    private static final String TAG = "ReportManager";

    private static volatile ReportManager instance = null;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void dispatch(int cmd, int subCmd, PacketBase.Packet packet) {
        if (packet == null) {
            return;
        }
        ServiceLocator locator = ServiceLocator.getInstance();
        if (packet.hasExtension(PacketTGroup.FILM_PLAY_STATUS_EXT)) {
            locator.getVideoProxy().handleVideoPacket(packet);
        } else if (packet.hasExtension(PacketTGroup.RELAY_URL_STATUS_EXT)) {
            locator.getVideoProxy().handleRelayPacket(packet);
        } else if (packet.hasExtension(PacketTGroup.START_RELAY_EXT)) {
            locator.getVideoProxy().startRelayVideo(packet);
        } else if (packet.hasExtension(PacketTGroup.STOP_RELAY_EXT)) {
            locator.getVideoProxy().stopRelayVideo(packet);
        } else if (packet.hasExtension(PacketTGroup.FILM_START_EXT)) {
            // the media video the teacher plays and its stop, to the media video's listeners (MediaVideoFragment)
            PacketTGroup.FilmStartNotify start = packet.getExtension(PacketTGroup.FILM_START_EXT);
            locator.getPersonRepository().sendValue(CommandChannel.CODE_TEN, filmPlayer(start.getOperatorId(), start.getUserInfo()));
        } else if (packet.hasExtension(PacketTGroup.FILM_STOP_EXT)) {
            locator.getPersonRepository().sendValue(CommandChannel.CODE_ELEVEN,
                    filmPlayer(packet.getExtension(PacketTGroup.FILM_STOP_EXT).getOperatorId(), null));
        }
        switch (packet.getBodyCase()) {
            case USERINFO_NOTIFY:
                locator.getFollowRepository().handleSyncPacket(packet.getUserinfoNotify());
                break;
            case BUDDY_NOTIFY:
                dispatchBuddyNotify(packet.getBuddyNotify());
                break;
            case TGROUP_NOTIFY:
                PacketBase.TGroupNotify tgroupNotify = packet.getTgroupNotify();
                if (tgroupNotify.hasExtension(PacketTGroup.tgroupLiveSaleUserNotify)) {
                    locator.getMessageRepository().onError(tgroupNotify);
                } else if (tgroupNotify.hasExtension(PacketTGroup.tgroupLiveSaleDetailNotify)) {
                    locator.getMessageRepository().onFailure(tgroupNotify);
                } else if (tgroupNotify.hasExtension(PacketTGroup.tgroupLiveSaleMemberNotify)) {
                    locator.getMessageRepository().onTimeout(tgroupNotify);
                }
                break;
            case LEGALITY_NOTIFY:
                if (packet.getLegalityNotify().hasExtension(PacketLegality.legalityResultNotify)) {
                    locator.getRefundRepository().onError(packet.getLegalityNotify());
                }
                break;
            case WIDGET_NOTIFY:
                dispatchNotify(packet.getWidgetNotify());
                break;
            case NOTICE_NOTIFY:
                dispatchNotify(packet.getNoticeNotify());
                break;
            case PUBLIC_ACCOUNT_NOTIFY:
                dispatchNotify(packet.getPublicAccountNotify());
                break;
            default:
                Logger.d(TAG, "no handler for packet " + cmd + "/" + subCmd + " body " + packet.getBodyCase());
                break;
        }
    }

    /** The media video's player as its fragment reads it: the operator, and the player's names when given. */
    private static TGroupMediaUserVo filmPlayer(int operatorId, PacketTGroup.UserInfo user) {
        TGroupMediaUserVo player = new TGroupMediaUserVo();
        player.setOperateId(operatorId);
        if (user != null) {
            player.setUid(user.getUid());
            player.setAcc(user.getAcc());
            player.setNick(user.getNick());
            player.setGnick(user.getGnick());
            player.setIdentity(user.getIdentity());
        }
        return player;
    }

    private void dispatchBuddyNotify(PacketBase.BuddyNotify notify) {
        BuddyService buddyService = ServiceLocator.getInstance().getFollowRepository();
        if (notify.hasExtension(PacketBuddy.callFollowerNtf)) {
            buddyService.handleResponsePacket(notify);
        } else if (notify.hasExtension(PacketBuddy.programNtf)) {
            buddyService.handleUpdatePacket(notify);
        } else if (notify.hasExtension(PacketBuddy.programmeStartNtf)) {
            buddyService.handleUserPacket(notify);
        } else if (notify.hasExtension(PacketBuddy.voiceHeardNtf)) {
            buddyService.handleIncomingPacket(notify);
        } else if (notify.hasExtension(PacketBuddy.remarkNtf)) {
            buddyService.handleMessagePacket(notify);
        } else if (notify.hasExtension(PacketBuddy.followStateNtf)) {
            buddyService.handleFollowPacket(notify);
        } else if (notify.hasExtension(PacketBuddy.followChangeNtf)) {
            buddyService.handleBuddyPacket(notify);
        } else if (notify.hasExtension(PacketBuddy.newFollowerNtf)) {
            buddyService.handleNewFollowerPacket(notify);
        } else if (notify.hasExtension(PacketBuddy.readSyncNtf)) {
            buddyService.handleRecallPacket(notify);
        } else if (notify.hasExtension(PacketBuddy.recallNtf)) {
            buddyService.handleDeferredPacket(notify);
        }
    }

    /**
     * Widget, notice and official-account notifies share one message type; the extension tells
     * whose it is.
     */
    private void dispatchNotify(PacketBase.Notify notify) {
        ServiceLocator locator = ServiceLocator.getInstance();
        if (notify.hasExtension(PacketWidget.widgetEndNotify)) {
            locator.getInviteRepository().onFailure(notify);
        } else if (notify.hasExtension(PacketWidget.widgetDataNotify)) {
            locator.getInviteRepository().onTimeout(notify);
        } else if (notify.hasExtension(PacketWidget.widgetUserOfflineNotify)) {
            locator.getInviteRepository().onError(notify);
        } else if (notify.hasExtension(PacketWidget.widgetStartNotify)) {
            locator.getInviteRepository().onCancel(notify);
        } else if (notify.hasExtension(PacketTGroup.pptAnimationMsgNotify)) {
            locator.getSocialRepository().onError(notify);
        } else if (notify.hasExtension(PacketTGroup.userPageNotify)) {
            locator.getSocialRepository().onTimeout(notify);
        } else if (notify.hasExtension(PacketPublicAccount.disturbSettingNotify)) {
            locator.getNoticeRepository().handleDisturbSettingNotify(notify);
        } else if (notify.hasExtension(PacketPublicAccount.messageResponseNotify)) {
            locator.getNoticeRepository().handleMessageResponseNotify(notify);
        }
    }
}
