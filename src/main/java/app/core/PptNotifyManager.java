/*
 * Turns group-room traffic for presentation demos, laser pen strokes, whiteboard elements,
 * animation messages, counts and member lists into app objects, and builds the outgoing requests
 * for the same features. Inbound handlers read a protobuf notify, log its fields, build a
 * TGroupPptNotify, TGroupLaserPenNotify, TGroupWhiteBoardNotify or UserInfoPage and pass it to the
 * task repository from ServiceLocator, keyed by group id. Outbound methods build a request, send
 * it through the comment API from ApiFactory, and handle the reply later in an anonymous
 * ErrorResultCallback. The only shared state is the lazily created single instance, so handlers
 * can run in any order.
 */
package app.core;

import android.text.TextUtils;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.ralnotor.business.logic.object.TGroupLaserPenNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWhiteBoardNotify;
import com.quavivik.ralnotor.business.tgroup.ppt.object.DemonstrateVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

public class PptNotifyManager implements RoomRequestCallbacks {
    private static final String TAG = PptNotifyManager.class.getSimpleName();

    /**
     * Marked volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * built object and not a half-published reference.
     */
    private static volatile PptNotifyManager instance = null;
    private PptNotifyManager() {

    }
    /**
     * A zero-length array used only as the monitor for creating the instance.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static PptNotifyManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PptNotifyManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void requestStop(final int groupId) {
        // No fields are set on this builder, so the request carries only the group id given to
        // requestForGroup.
        RoomPackets.PptDemonstrateRequest.Builder builder = RoomPackets.PptDemonstrateRequest.newBuilder();
        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> callback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage ifrsp) {
                // A null reply, or one without the demonstrate extension, is dropped silently:
                // nothing reaches the repository and onFailure is not called.
                if (ifrsp == null || !ifrsp.hasExtension(RoomPackets.PPT_DEMONSTRATE_INFO)) {
                    return;
                }
                RoomPackets.DemonstrateResponse response = ifrsp.getExtension(RoomPackets.PPT_DEMONSTRATE_INFO);
                if (response == null) {
                    return;
                }
                Logger.log("返回PPT演示信息结果：" + "groupId " + groupId);
                Logger.log("response.getRetCode() = " + response.getRetCode());
                Logger.log("response.getJson() = " + response.getJson());
                Logger.log("response.getOperatorId() = " + response.getOperatorId());
                Logger.log("response.getPage() = " + response.getPage());
                // Only return codes 0 and 32769 produce a RESPONSE notify. Any other code, say 5,
                // is logged with the other fields and then ignored.
                if (response.getRetCode() == 0 || response.getRetCode() == 32769) {
                    // The response JSON becomes a DemonstrateVo, and the page number is copied
                    // from the response.
                    DemonstrateVo vo = VoConverter.parseDemonstrateVo(response.getJson());
                    TGroupPptNotify notify = new TGroupPptNotify();
                    notify.setPage(response.getPage());
                    notify.setNotifyType(TGroupPptNotify.NotifyType.RESPONSE);
                    notify.setPage(response.getPage());
                    notify.setDemonstrateInfo(vo);
                    // groupId here is the outer method parameter, captured by the anonymous class
                    // because it is declared final.
                    ServiceLocator.getInstance().getTaskRepository().onPpt(groupId, notify);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                // Failure only records a library event; the code and message are not used, and no
                // notify reaches the repository.
                BiTimeoutWatcher.logCriticalError(BiTimeoutWatcher.newPptLibraryEvent("ppt_list_load_failed"));
            }
        };

        Logger.log("请求PPT演示信息：" + "groupId " + groupId);
        // The callback is built before the send and runs later, when the reply or failure arrives.
        ApiFactory.getInstance().getCommentApi().requestForGroup(groupId, builder.build(), callback);
    }

    @Override
    public void sendDetail(int groupId, RoomPackets.PptStartNotify response) {
        Logger.log("response.getPage() = " + response.getPage());
        Logger.log("response.getJson() = " + response.getJson());
        Logger.log("response.getOperatorId() = " + response.getOperatorId());
        DemonstrateVo vo = VoConverter.parseDemonstrateVo(response.getJson());
        TGroupPptNotify notify = new TGroupPptNotify();
        notify.setPage(response.getPage());
        notify.setNotifyType(TGroupPptNotify.NotifyType.START);
        notify.setDemonstrateInfo(vo);
        ServiceLocator.getInstance().getTaskRepository().onPpt(groupId, notify);
    }

    @Override
    public void sendStatus(int groupId, RoomPackets.PptStopNotify response) {
        Logger.log("response.getJson() = " + response.getJson());
        Logger.log("response.getOperatorId() = " + response.getOperatorId());
        // A stop notice carries no page or demonstration info; its JSON and operator id are only
        // logged.
        TGroupPptNotify notify = new TGroupPptNotify();
        notify.setNotifyType(TGroupPptNotify.NotifyType.STOP);
        ServiceLocator.getInstance().getTaskRepository().onPpt(groupId, notify);
    }

    @Override
    public void sendMemberAction(int groupId, RoomPackets.PptTurnPageNotify response) {
        Logger.log("response.getPage() = " + response.getPage());
        Logger.log("response.getJson() = " + response.getJson());
        Logger.log("response.getOperatorId() = " + response.getOperatorId());
        // A page turn forwards only the new page and the TURN_PAGE type; the JSON is logged but
        // not parsed.
        TGroupPptNotify notify = new TGroupPptNotify();
        notify.setPage(response.getPage());
        notify.setNotifyType(TGroupPptNotify.NotifyType.TURN_PAGE);
        ServiceLocator.getInstance().getTaskRepository().onPpt(groupId, notify);
    }

    @Override
    public void sendExtendedDetail(int groupId, RoomPackets.LaserPenNotify notify) {
        Logger.log("notify.getJson() = " + notify.getJson());
        Logger.log("notify.getPage() = " + notify.getPage());
        // Reads the "laser_pen" string from the notify JSON, with null as the default, so a
        // missing or empty field means nothing is forwarded.
        String json = JsonUtils.getString(notify.getJson(), "laser_pen", null);
        if (!TextUtils.isEmpty(json)) {
            TGroupLaserPenNotify tGroupNotify = new TGroupLaserPenNotify();
            tGroupNotify.setGroupId(groupId);
            tGroupNotify.setPage(notify.getPage());
            // The element id is fixed at -1 and not taken from the packet; the stroke content
            // comes from buildStrokeJson applied to the extracted string.
            tGroupNotify.setElementId(-1);
            tGroupNotify.setContent(VoConverter.buildStrokeJson(json));
            ServiceLocator.getInstance().getTaskRepository().onLaserPenNotify(groupId, tGroupNotify);
        }
    }
    
    @Override
    public void sendPair(int groupId, int value) {
        // The request carries only the given value, and it is sent with a null callback, so no
        // reply or error is seen here.
        RoomPackets.WhiteBoardElementRequest.Builder builder = RoomPackets.WhiteBoardElementRequest.newBuilder();
        builder.setValue(value);
        Logger.log("请求PPT白板元素：" + "groupId " + groupId);
        ApiFactory.getInstance().getCommentApi().send(groupId, builder.build(), null);
    }

    @Override
    public void sendRoomAction(int groupId, RoomPackets.WhiteBoardResultNotify notify) {
        Logger.log("notify.getJson() = " + notify.getJson());
        Logger.log("notify.getPage() = " + notify.getPage());
        Logger.log("notify.getRetCode() = " + notify.getRetCode());
        Logger.log("notify.getElementId() = " + notify.getElementId());
        // Both tests must pass: a nonzero element id and a top-level "type" from 1 to 8 in the
        // notify JSON. An element id of 0, or a type of 9, drops the notice. The whole JSON is
        // forwarded as content, unlike sendInfo, which forwards the nested element.
        if (notify.getElementId() != 0 && isWhiteBoardType(notify.getJson())) {
            TGroupWhiteBoardNotify.NotifyType type = TGroupWhiteBoardNotify.NotifyType.RESPONSE;
            TGroupWhiteBoardNotify boardNotify = new TGroupWhiteBoardNotify();
            boardNotify.setNotifyType(type);
            boardNotify.setGroupId(groupId);
            boardNotify.setPage(notify.getPage());
            boardNotify.setElementId(notify.getElementId());
            boardNotify.setContent(notify.getJson());
            ServiceLocator.getInstance().getTaskRepository().onWhiteBoard(groupId, boardNotify);
        }
    }

    @Override
    public void sendInfo(int groupId, RoomPackets.WhiteBoardAddNotify notify) {
        Logger.log("notify.getJson() = " + notify.getJson());
        Logger.log("notify.getPage() = " + notify.getPage());
        Logger.log("notify.getElementId() = " + notify.getElementId());
        Logger.log("notify.getOperatorId() = " + notify.getOperatorId());
        // Reads the nested "element" string. Its "type" is checked, not the outer JSON's, and that
        // nested string becomes the ADD content.
        String json = JsonUtils.getString(notify.getJson(), "element", null);
        if (isWhiteBoardType(json)) {
            TGroupWhiteBoardNotify boardNotify = new TGroupWhiteBoardNotify();
            boardNotify.setNotifyType(TGroupWhiteBoardNotify.NotifyType.ADD);
            boardNotify.setGroupId(groupId);
            boardNotify.setPage(notify.getPage());
            boardNotify.setElementId(notify.getElementId());
            boardNotify.setContent(json);
            ServiceLocator.getInstance().getTaskRepository().onWhiteBoard(groupId, boardNotify);
        }
    }

    @Override
    public void sendAction(int groupId, RoomPackets.WhiteBoardDelNotify notify) {
        Logger.log("notify.getJson() = " + notify.getJson());
        Logger.log("notify.getPage() = " + notify.getPage());
        Logger.log("notify.getElementId() = " + notify.getElementId());
        Logger.log("notify.getOperatorId() = " + notify.getOperatorId());
        // Deletes are forwarded without the type check used for ADD and RESPONSE, carrying the
        // page and the element id to remove.
        TGroupWhiteBoardNotify boardNotify = new TGroupWhiteBoardNotify();
        boardNotify.setNotifyType(TGroupWhiteBoardNotify.NotifyType.DEL);
        boardNotify.setGroupId(groupId);
        boardNotify.setPage(notify.getPage());
        boardNotify.setElementId(notify.getElementId());
        ServiceLocator.getInstance().getTaskRepository().onWhiteBoard(groupId, boardNotify);
    }

    @Override
    public void sendFlag(int groupId, RoomPackets.WhiteBoardClearNotify notify) {
        Logger.log("notify.getJson() = " + notify.getJson());
        Logger.log("notify.getPage() = " + notify.getPage());
        Logger.log("notify.getOperatorId() = " + notify.getOperatorId());
        // Clear carries only group and page, with no element id, so it acts on the whole page the
        // receiver keeps.
        TGroupWhiteBoardNotify boardNotify = new TGroupWhiteBoardNotify();
        boardNotify.setNotifyType(TGroupWhiteBoardNotify.NotifyType.CLEAR);
        boardNotify.setGroupId(groupId);
        boardNotify.setPage(notify.getPage());
        ServiceLocator.getInstance().getTaskRepository().onWhiteBoard(groupId, boardNotify);
    }
    
    @Override
    public void sendText(int groupId, String msg) {
        // The message text is wrapped in an animation request, which is attached as an extension
        // to a generic Request stamped with the group id.
        PacketTGroup.PptAnimationMsgRequest.Builder builder = PacketTGroup.PptAnimationMsgRequest.newBuilder();
        builder.setMsg(msg);
        PacketBase.Request.Builder responseBuilder = PacketBase.Request.newBuilder();
        responseBuilder.setGroupId(groupId);
        responseBuilder.setExtension(PacketTGroup.pptAnimationMsgRequest, builder.build());
        ApiFactory.getInstance().getCommentApi().submit(responseBuilder.build(), new ErrorResultCallback<PacketBase.Response>() {
            @Override
            public void onSuccess(PacketBase.Response response) {
                // The reply's result is only logged, and nothing is reported to the caller. A
                // missing extension logs null, and a transport failure logs its code.
                PacketTGroup.PptAnimationMsgResponse TGroupResponse = response.getExtension(PacketTGroup.pptAnimationMsgResponse);
                if (TGroupResponse != null) {
                    Logger.log(" requestSendPptAnimationMsg TGroupResponse = " + TGroupResponse.getResult());
                } else {
                    Logger.log(" requestSendPptAnimationMsg TGroupResponse = null");
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger.log(" requestSendPptAnimationMsg TGroupResponse fail = " + code);
            }
        });
    }

    @Override
    public void onError(PacketBase.Notify request) {
        // Reads the animation-message extension from a generic notify. The group id comes from the
        // notify itself, since this handler takes no group parameter.
        PacketTGroup.PptAnimationMsgNotify errorMsg = request.getExtension(PacketTGroup.pptAnimationMsgNotify);
        if (errorMsg != null) {
            Logger.log(" notifyPptAnimationMsg getMsg() :" + errorMsg.getMsg());
            Logger.log(" notifyPptAnimationMsg getOperatorid() :" + errorMsg.getOperatorId());
            TGroupPptNotify notify = new TGroupPptNotify();
            notify.setGroupId(request.getGroupId());
            notify.setNotifyType(TGroupPptNotify.NotifyType.ANIM_MSG);
            // The operator id and message text are paired in an OperatorResult and sent as an
            // ANIM_MSG notify.
            notify.setAnimMsgVo(new OperatorResult(errorMsg.getOperatorId(), errorMsg.getMsg()));
            ServiceLocator.getInstance().getTaskRepository().onPpt(request.getGroupId(), notify);
        }
    }

    @Override
    public void requestCount(int groupId, int type, int num, final ResultCallback<Integer> callback) {
        // Sends num and type in a CountRequest. The caller receives the returned count through
        // onSuccess.
        PacketTGroup.CountRequest.Builder request = PacketTGroup.CountRequest.newBuilder();
        request.setNum(num);
        request.setType(type);
        PacketBase.Request.Builder builder = PacketBase.Request.newBuilder();
        builder.setGroupId(groupId);
        builder.setExtension(PacketTGroup.countRequest, request.build());
        ApiFactory.getInstance().getCommentApi().request(builder.build(), new ErrorResultCallback<PacketBase.Response>() {
            @Override
            public void onSuccess(PacketBase.Response response) {
                PacketTGroup.CountResponse TGroupResponse = response.getExtension(PacketTGroup.countResponse);
                if (TGroupResponse != null) {
                    Logger.log(" requestSendPptAnimationMsg TGroupResponse = " + TGroupResponse.getCount());
                    callback.onSuccess(TGroupResponse.getCount());
                } else {
                    Logger.log(" requestSendPptAnimationMsg TGroupResponse = null");
                    callback.onFailure(-400, "");
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void onTimeout(PacketBase.Notify request) {
        // Reads a user-page extension from the notify. Its operator id goes into the page's total,
        // its user id into the page number and its code into the code, and its JSON is parsed into
        // the items.
        PacketTGroup.UserPageNotify errorMsg = request.getExtension(PacketTGroup.userPageNotify);
        if (errorMsg != null) {
            Logger.log(" notifyPptAnimationMsg getOperatorid() :" + errorMsg.getOperatorId());
            Logger.log(" notifyPptAnimationMsg getUserid() :" + errorMsg.getUserId());
            UserInfoPage page = new UserInfoPage();
            page.setTotal(errorMsg.getOperatorId());
            page.setPage(errorMsg.getUserId());
            page.setCode(errorMsg.getCode());
            page.setItems(VoConverter.parseUserInfoItems(errorMsg.getJson()));
            // Published as a room event for the group id carried in the notify.
            ServiceLocator.getInstance().getTaskRepository().onRoomEvent(request.getGroupId(), page);
        }
    }

    @Override
    public void requestResult(int groupId, final ResultCallback<MemberListPage> callback) {
        // The member-list request has no fields of its own; the group id on the wrapper selects
        // the list.
        PacketTGroup.MemberListRequest.Builder requestBuilder = PacketTGroup.MemberListRequest.newBuilder();
        PacketBase.Request.Builder builder = PacketBase.Request.newBuilder();
        builder.setGroupId(groupId);
        builder.setExtension(PacketTGroup.memberListRequest, requestBuilder.build());
        ApiFactory.getInstance().getCommentApi().fetch(builder.build(), new ErrorResultCallback<PacketBase.Response>() {
            @Override
            public void onSuccess(PacketBase.Response response) {
                PacketTGroup.MemberListResponse TGroupResponse = response.getExtension(PacketTGroup.memberListResponse);
                if (TGroupResponse != null) {
                    // The page is built from the reply's total and the user items parsed from its
                    // JSON.
                    MemberListPage page = new MemberListPage(TGroupResponse.getTotal(), VoConverter.parseUserInfoItems(TGroupResponse.getJson()));
                    callback.onSuccess(page);
                } else {
                    Logger.log(" requestSendPptAnimationMsg TGroupResponse = null");
                    // As in requestCount, a missing extension becomes onFailure(-400, "").
                    callback.onFailure(-400, "");
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Reads the integer "type" with a default of 0, so a missing type fails the check. The range
     * is inclusive: 1 and 8 pass, while 0 and 9 fail.
     */
    private boolean isWhiteBoardType(String content) {
        int type = JsonUtils.getInt(content, "type", 0);
        return type >= 1 && type <= 8;
    }
}
