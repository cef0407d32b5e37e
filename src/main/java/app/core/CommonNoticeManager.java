/*
 * Fetches common notices (type 1) from the server or takes them from push notifications, picks
 * one, and hands it on. fetchCommonNotice sends a list request through requestNotices. That
 * request's callback converts the protobuf items with toNoticeVos and returns the list for
 * pickNotice to choose from. onCommonNoticeNotify sends pushed lists through the same conversion
 * and picking in saveNotices, then forwards the pick to the wallet repository. Both paths read and
 * write lastNoticeId, so once a notice has been picked, later picks can only match that same id.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.NoticeInfoVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.notice.PacketNotice;

import java.util.ArrayList;
import java.util.List;

public class CommonNoticeManager implements NoticeService {

    private static final String TAG = CommonNoticeManager.class.getSimpleName();

    private static final int NOTICE_TYPE_COMMON = 1;

    /**
     * -1 means nothing has been picked yet, and in that state pickNotice accepts any common
     * notice. After that it accepts only the notice with this id. fetchCommonNotice sets it on
     * every success; saveNotices sets it only while it is still -1.
     */
    private int lastNoticeId = -1; // 上次通知过的notice id

    private static byte[] lock = new byte[0];
    private static volatile CommonNoticeManager instance = null;
    /**
     * Lazy creation with double-checked locking. The volatile field lets the unlocked first check
     * see a fully built instance, and the second check under the lock stops two racing threads
     * from each creating one.
     */
    public static CommonNoticeManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CommonNoticeManager();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void fetchCommonNotice(DataCallback<NoticeInfoVo> callback) {
        DataCallback<List<NoticeInfoVo>> innerCallback = new DataCallback<List<NoticeInfoVo>>() {
            @Override
            public void onSuccess(List<NoticeInfoVo> notices) {
                // requestNotices already reports an empty list as a failure, so this branch guards
                // against a null or empty list reaching onSuccess some other way.
                if (notices != null && notices.size() != 0) {
                    // Example: for notices [id 3, id 6], both type 1, with lastNoticeId -1 this
                    // picks id 6. With lastNoticeId 3 it picks id 3.
                    NoticeInfoVo noticeInfoVo = pickNotice(notices, lastNoticeId);
                    if (noticeInfoVo != null) {
                        // pickNotice returns only type-1 notices, so noticeIdOf yields the real id
                        // here and never -1.
                        lastNoticeId = noticeIdOf(noticeInfoVo);
                        if (callback != null) {
                            callback.onSuccess(noticeInfoVo);
                        }
                    } else if (callback != null) {
                        callback.onFailure(-400, "data is null");
                    }
                } else {
                    Logger.d(TAG, "notice response is null");
                    if (callback != null) {
                        callback.onFailure(-400, "data is null");
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
        requestNotices(NOTICE_TYPE_COMMON, innerCallback);
    }

    /**
     * 通告拉取
     */
    private void requestNotices(int noticeType, final DataCallback<List<NoticeInfoVo>> callback) {
        ErrorResultCallback resultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast throws ClassCastException if the API returns an object of any other
                // type.
                handleResponse((PacketBase.NoticeResponsePacket) response);
            }

            public void handleResponse(PacketBase.NoticeResponsePacket response) {
                Logger.d(TAG, "common notice response success");
                // A null packet or a missing notice-list extension reports -401. This is kept
                // apart from -400, which means the extension is present but its list is empty.
                if(response == null || !response.hasExtension(PacketNotice.noticeListResponse)) {
                    Logger.e(TAG, "subCmd = 3, extension error");
                    if (callback != null) {
                        callback.onFailure(-401, "extension error");
                    }
                    return;
                }

                PacketNotice.NoticeListResponse body = response.getExtension(PacketNotice.noticeListResponse);
                if(body == null || body.getNoticesList() == null || body.getNoticesList().size() == 0) {
                    Logger.d(TAG, "notice response is null");
                    if (callback != null) {
                        callback.onFailure(-400, "data is null");
                    }
                } else {
                    List<PacketNotice.NoticeItem> noticeLst = body.getNoticesList();
                    // toNoticeVos keeps the list order and maps null items to null entries, which
                    // pickNotice later skips.
                    List<NoticeInfoVo> noticeInfoLst = toNoticeVos(noticeLst);

                    if (callback != null) {
                        callback.onSuccess(noticeInfoLst);
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };

        PacketNotice.NoticeListRequest.Builder builder = PacketNotice.NoticeListRequest.newBuilder();
        builder.setType(noticeType);
        PacketNotice.NoticeListRequest notice = builder.build();
        // The request carries only the notice type. It is wrapped with the notice-list sub-command
        // and sent through the class API, and the result arrives asynchronously in resultCallback.
        PacketBase.NoticeRequestPacket packet = PacketBuilders.buildRequest(PacketNotice.SUB_CMD_NOTICE_LIST, notice);
        ApiFactory.getInstance().getClassApi().request(packet, resultCallback);
    }

    /**
     * 选择符合条件的notice
     *
     * @param lastId    上次通知的ID
     */
    private NoticeInfoVo pickNotice(List<NoticeInfoVo> noticeLst, int lastId) {
        if (noticeLst == null || noticeLst.size() == 0) return null;
        int pickIndex = -1;
        int size = noticeLst.size();
        // The loop never breaks, so the last qualifying element wins. Example: [type 1 id 3, type
        // 2 id 4, type 1 id 6] with lastId -1 gives id 6, with lastId 3 gives id 3, and with
        // lastId 9 gives null.
        for (int i = 0; i < size; ++i) {
            NoticeInfoVo vo = noticeLst.get(i);
            if (vo == null) continue;
            // 过滤其他类型的消息
            if (vo.getType() != NOTICE_TYPE_COMMON) continue;

            if (lastId == -1 || lastId == vo.getId())
                pickIndex = i;
        }
        if (pickIndex != -1) {
            return noticeLst.get(pickIndex);
        }
        return null;
    }

    private List<NoticeInfoVo> toNoticeVos(List<PacketNotice.NoticeItem> packetNotices) {
        // Null or empty input yields null rather than an empty list, and both callers check for
        // that.
        if (packetNotices == null || packetNotices.size() == 0) return null;
        List<NoticeInfoVo> result = new ArrayList<NoticeInfoVo>();
        int size = packetNotices.size();
        for (int i = 0; i < size; ++i) {
            result.add(toNoticeVo(packetNotices.get(i)));
        }
        return result;
    }

    private NoticeInfoVo toNoticeVo(PacketNotice.NoticeItem packetNotice) {
        if(packetNotice == null) return null;
        NoticeInfoVo notice = new NoticeInfoVo();
        notice.setContent(packetNotice.getContent());
        notice.setEndTime(packetNotice.getEndTime());
        notice.setId(packetNotice.getId());
        notice.setMethod(packetNotice.getMethod());
        notice.setStartTime(packetNotice.getStartTime());
        notice.setTitle(packetNotice.getTitle());
        notice.setType(packetNotice.getType());
        notice.setContentEn(packetNotice.getContentEn());
        return notice;
    }

    /**
     * 类型为1或3的通知返回其ID，否则返回-1
     */
    private int noticeIdOf(NoticeInfoVo notice) {
        // Null input or any other type returns -1, the same value lastNoticeId uses for "nothing
        // picked".
        if(notice != null && (notice.getType() == NOTICE_TYPE_COMMON || notice.getType() == 3)) {
            return notice.getId();
        } else {
            return -1;
        }
    }

    @Override
    public void onCommonNoticeNotify(PacketBase.NotifyPacket packet) {
        Logger.d(TAG, "notifyCommonNotice");
        // A packet without the notice-notify extension is dropped with only a log line, and no
        // state changes.
        if(packet == null || !packet.hasExtension(PacketNotice.noticeNotify)) {
            Logger.d(TAG, "notifyGroupLiveViewersCountChange response result is null");
            return;
        }

        PacketNotice.NoticeNotify body = packet.getExtension(PacketNotice.noticeNotify);
        Logger.d(TAG, "notifyMaintenanceNotice");
        if(body == null || body.getNoticesList() == null) {
            return;
        }
        // An empty pushed list converts to null, and saveNotices then returns without doing
        // anything.
        saveNotices(toNoticeVos(body.getNoticesList()));
    }

    /**
     * 保存选中的Notice
     */
    private void saveNotices(List<NoticeInfoVo> noticeLst) {
        if (noticeLst == null || noticeLst.size() == 0) return;
        NoticeInfoVo pickNotice = pickNotice(noticeLst, lastNoticeId);
        if (pickNotice != null) {
            // Once lastNoticeId is set, pickNotice can only return a notice with that id, so no
            // update is needed. The first pushed pick fixes the id for later fetches and pushes.
            if (lastNoticeId == -1) {
                lastNoticeId = pickNotice.getId();
            }
            // The wallet repository is notified on every successful pick, including repeated picks
            // of the same id.
            ServiceLocator.getInstance().getWalletRepository().notifyNotice(pickNotice);
        }
    }
}
