/*
 * Connects group whiteboard and PPT operations to the network layer, and turns server pushes into
 * app-level notify objects. Each query method builds a protobuf request and wraps it with the
 * group id and a command constant through PacketBuilders.wrapWithId. It then sends it through
 * ApiFactory's API object and, when the response's retCode is 0, turns the matching response
 * extension into a value for the caller's ResultCallback. Incoming pushes go the other way: they
 * become TGroupWBNotify or TGroupWBAuthorizeNotify objects handed to the task repository from
 * ServiceLocator. clearWb chains calls: after publishing its RESPONSE notify, it sends one
 * setWbPair request per returned whiteboard id. The only per-instance state is the log tag, and
 * one shared instance comes from getInstance.
 */
package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.ralnotor.business.logic.object.TGroupUserInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBDrawInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements WhiteboardRequestCallbacks, so one object serves both outgoing requests (the query,
 * setWbPair and clearWb methods) and incoming pushes (the on* and sendWb* methods); the query
 * methods return nothing directly and report only through their callbacks.
 */
public class WhiteboardManager implements WhiteboardRequestCallbacks {

    private final String tag = WhiteboardManager.class.getSimpleName();
    /**
     * Zero-length array used only as the monitor for creating the singleton; it holds no data.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * volatile so that a thread which reads a non-null value in the unlocked first check also sees
     * a fully constructed object.
     */
    private static volatile WhiteboardManager instance = null;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private WhiteboardManager() {
    }

    /**
     * Double-checked locking: once the instance exists, callers return without taking the lock,
     * and only the first callers race for it.
     */
    public static WhiteboardManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // Rechecked inside the lock because another thread may have created the instance
                // between the outer check and acquiring LOCK; without this, two instances could be
                // built.
                if (instance == null) {
                    instance = new WhiteboardManager();
                }

                return instance;
            }
        } else {
            return instance;
        }
    }

    @Override
    public void queryWbIds(int groupId, ResultCallback<List<Integer>> resultCallback) {
        Logger.d(tag, String.format("requestWbElementIds: groupId = %d", groupId));

        PacketTGroup.getwbelementidReq.Builder hdBuilder = PacketTGroup.getwbelementidReq.newBuilder();
        // The command constant chosen here must pair with GET_WB_ELEMENTID_RSP read in onSuccess;
        // the response extension is looked up by that key.
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.GET_WB_ELEMENTID_REQ, hdBuilder.build());
        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.ResponsePacket>() {

            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                PacketTGroup.getwbelementidRsp response = packet.getExtension(PacketTGroup.GET_WB_ELEMENTID_RSP);
                // A non-zero retCode becomes onFailure(retCode, "") with an empty message, while
                // transport-level failures below pass their own status and message through
                // unchanged.
                if (response.getRetCode() == 0) {
                    Logger.d(tag, String.format("requestWbElementIds: getElementidsCount() = %d", response.getElementidsCount()));
                    resultCallback.onSuccess(response.getElementidsList());
                } else {
                    resultCallback.onFailure(response.getRetCode(), "");
                }
            }

            @Override
            public void onFailure(Integer status, String message) {
                resultCallback.onFailure(status, message);
            }
        };

        ApiFactory.getInstance().getGiftApi().requestWbElementIds(packet, callback);
    }

    @Override
    public void queryDrawInfo(int groupId, int wbId, int elementId, ResultCallback<TGroupWBDrawInfo> resultCallback) {
        Logger.d(tag, String.format("requestWbDelElement: groupId = %d, wbId = %d, elementId = %d",
                groupId, wbId, elementId));

        PacketTGroup.delwbelementReq.Builder hdBuilder = PacketTGroup.delwbelementReq.newBuilder();
        hdBuilder.setWbid(wbId);
        hdBuilder.setElementid(elementId);

        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.DEL_WB_ELEMENT_REQ, hdBuilder.build());
        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.ResponsePacket>() {

            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                PacketTGroup.delwbelementRsp response = packet.getExtension(PacketTGroup.DEL_WB_ELEMENT_RSP);
                Logger.d(tag, String.format("requestWbDelElement: response.getRetCode() = %d", response.getRetCode()));
                Logger.d(tag, String.format("requestWbDelElement: response.getWbid() = %d", response.getWbid()));
                Logger.d(tag, String.format("requestWbDelElement: response.getElementid() = %d", response.getElementid()));
                // Only retCode 0 builds a result. For example, a call with wbId 3 and elementId 7
                // that gets back retCode 0, wbid 3 and elementid 7 yields groupId from the
                // argument, wbId 3 and elementId 7.
                if (response.getRetCode() == 0) {
                    TGroupWBDrawInfo tGroupWBDrawInfo = new TGroupWBDrawInfo();
                    // The group id comes from the method argument captured by the anonymous
                    // callback, while wbId and elementId come from the response, not from the
                    // request arguments.
                    tGroupWBDrawInfo.setGroupId(groupId);
                    tGroupWBDrawInfo.setWbId(response.getWbid());
                    tGroupWBDrawInfo.setElementId(response.getElementid());
                    resultCallback.onSuccess(tGroupWBDrawInfo);
                } else {
                    resultCallback.onFailure(response.getRetCode(), "");
                }
            }

            @Override
            public void onFailure(Integer status, String errorMessage) {
                resultCallback.onFailure(status, errorMessage);
            }
        };

        ApiFactory.getInstance().getGiftApi().requestWbDelElement(packet, callback);
    }

    @Override
    public void queryDrawInfoByText(int groupId, int wbId, String content, ResultCallback<TGroupWBDrawInfo> resultCallback) {
        Logger.d(tag, String.format("requestWbAddElement: groupId = %d, wbId = %d, content = %s",
                groupId, wbId, content));

        PacketTGroup.addwbelementReq.Builder hdBuilder = PacketTGroup.addwbelementReq.newBuilder();
        hdBuilder.setWbid(wbId);
        hdBuilder.setContent(content);

        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.ADD_WB_ELEMENT_REQ, hdBuilder.build());
        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.ResponsePacket>() {

            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                PacketTGroup.addwbelementRsp response = packet.getExtension(PacketTGroup.ADD_WB_ELEMENT_RSP);
                Logger.d(tag, String.format("requestWbAddElement: response.getRetCode() = %d", response.getRetCode()));
                Logger.d(tag, String.format("requestWbAddElement: response.getWbid() = %d", response.getWbid()));
                Logger.d(tag, String.format("requestWbAddElement: response.getElementid() = %d", response.getElementid()));
                Logger.d(tag, String.format("requestWbAddElement: response.getContent() = %s", response.getContent()));
                if (response.getRetCode() == 0) {
                    TGroupWBDrawInfo tGroupWBDrawInfo = new TGroupWBDrawInfo();
                    tGroupWBDrawInfo.setGroupId(groupId);
                    tGroupWBDrawInfo.setWbId(response.getWbid());
                    tGroupWBDrawInfo.setElementId(response.getElementid());
                    // Content is taken from the response rather than the argument, so the caller
                    // sees whatever the server stored.
                    tGroupWBDrawInfo.setContent(response.getContent());
                    resultCallback.onSuccess(tGroupWBDrawInfo);
                } else {
                    resultCallback.onFailure(response.getRetCode(), "");
                }
            }

            @Override
            public void onFailure(Integer status, String errorMessage) {
                resultCallback.onFailure(status, errorMessage);
            }
        };

        ApiFactory.getInstance().getGiftApi().requestWbAddElement(packet, callback);
    }

    @Override
    public void queryWbList(int groupId, ResultCallback<List<Integer>> resultCallback) {
        // The log label names the PPT element-id request; the success log further down reuses the
        // whiteboard label.
        Logger.d(tag, String.format("requestPptElementIds: groupId = %d", groupId));

        PacketTGroup.packptelementidReq.Builder hdBuilder = PacketTGroup.packptelementidReq.newBuilder();
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.GET_PPT_ELEMENTID_REQ, hdBuilder.build());
        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.ResponsePacket>() {

            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                PacketTGroup.packptelementidRsp response = packet.getExtension(PacketTGroup.GET_PPT_ELEMENTID_RSP);
                if (response.getRetCode() == 0) {
                    Logger.d(tag, String.format("requestWbElementIds: getElementidsCount() = %d", response.getElementidsCount()));
                    resultCallback.onSuccess(response.getElementidsList());
                } else {
                    resultCallback.onFailure(response.getRetCode(), "");
                }
            }

            @Override
            public void onFailure(Integer status, String message) {
                resultCallback.onFailure(status, message);
            }
        };

        ApiFactory.getInstance().getGiftApi().requestPptElementIds(packet, callback);
    }

    @Override
    public void queryDrawInfoRange(int groupId, int wbId, int elementId, ResultCallback<TGroupWBDrawInfo> resultCallback) {
        Logger.d(tag, String.format("requestPptDelElement: groupId = %d, page = %d, elementId = %d",
                groupId, wbId, elementId));

        PacketTGroup.packptdelReq.Builder hdBuilder = PacketTGroup.packptdelReq.newBuilder();
        // wbId goes into the page field; packptdelReq has no wbid setter used here.
        hdBuilder.setPage(wbId);
        hdBuilder.setElementid(elementId);
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.DEL_PPT_ELEMENT_REQ, hdBuilder.build());
        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.ResponsePacket>() {

            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                PacketTGroup.packptdelRsp response = packet.getExtension(PacketTGroup.DEL_PPT_ELEMENT_RSP);
                Logger.d(tag, "response.getRetCode() = " + response.getRetCode());
                Logger.d(tag, "response.getElementid() = " + response.getElementid());
                Logger.d(tag, "response.getPage() = " + response.getPage());
                if (response.getRetCode() == 0) {
                    TGroupWBDrawInfo tGroupWBDrawInfo = new TGroupWBDrawInfo();
                    tGroupWBDrawInfo.setGroupId(groupId);
                    // Maps the response page back into wbId, so callers of the PPT and whiteboard
                    // variants read the same TGroupWBDrawInfo fields.
                    tGroupWBDrawInfo.setWbId(response.getPage());
                    tGroupWBDrawInfo.setElementId(response.getElementid());
                    resultCallback.onSuccess(tGroupWBDrawInfo);
                } else {
                    resultCallback.onFailure(response.getRetCode(), "");
                }
            }

            @Override
            public void onFailure(Integer status, String errorMessage) {
                resultCallback.onFailure(status, errorMessage);
            }
        };

        ApiFactory.getInstance().getGiftApi().requestPptDelElement(packet, callback);
    }

    @Override
    public void queryDrawInfoRangeByText(int groupId, int wbId, String content, ResultCallback<TGroupWBDrawInfo> resultCallback) {
        Logger.d(tag, String.format("requestPptAddElement: groupId = %d, page = %d, content = %s",
                groupId, wbId, content));

        PacketTGroup.packptaddReq.Builder hdBuilder = PacketTGroup.packptaddReq.newBuilder();
        hdBuilder.setContent(content);
        hdBuilder.setPage(wbId);
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(groupId, PacketTGroup.ADD_PPT_ELEMENT_REQ, hdBuilder.build());
        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.ResponsePacket>() {

            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                PacketTGroup.packptaddRsp response = packet.getExtension(PacketTGroup.ADD_PPT_ELEMENT_RSP);
                Logger.d(tag, "response.getRetCode() = " + response.getRetCode());
                Logger.d(tag, "response.getElementid() = " + response.getElementid());
                Logger.d(tag, "response.getContent() = " + response.getContent());
                Logger.d(tag, "response.getPage() = " + response.getPage());
                if (response.getRetCode() == 0) {
                    TGroupWBDrawInfo tGroupWBDrawInfo = new TGroupWBDrawInfo();
                    tGroupWBDrawInfo.setGroupId(groupId);
                    tGroupWBDrawInfo.setWbId(response.getPage());
                    tGroupWBDrawInfo.setElementId(response.getElementid());
                    tGroupWBDrawInfo.setContent(response.getContent());
                    resultCallback.onSuccess(tGroupWBDrawInfo);
                } else {
                    resultCallback.onFailure(response.getRetCode(), "");
                }
            }

            @Override
            public void onFailure(Integer status, String errorMessage) {
                resultCallback.onFailure(status, errorMessage);
            }
        };

        ApiFactory.getInstance().getGiftApi().requestPptAddElement(packet, callback);
    }

    @Override
    public void queryAuthorized(int groupId, final ResultCallback<TGroupWBAuthorizedInfo> resultCallback) {
        PacketTGroup.getwbauthorizeReq.Builder hdBuilder = PacketTGroup.getwbauthorizeReq.newBuilder();
        PacketBase.IdPacket request = PacketBuilders.wrapWithId(groupId, PacketTGroup.GET_AUTHORIZE_USER_REQ, hdBuilder.build());
        final ErrorResultCallback callback = new ErrorResultCallback<PacketBase.ResponsePacket>() {
            @Override
            public void onSuccess(PacketBase.ResponsePacket packet) {
                PacketTGroup.getwbauthorizeRsp response = packet.getExtension(PacketTGroup.GET_AUTHORIZE_USER_RSP);
                if (response.getRetCode() == 0) {
                    TGroupWBAuthorizedInfo ret = new TGroupWBAuthorizedInfo();
                    ret.setAuthorized(response.getAuthorized());
                    List<TGroupUserInfo> list = new ArrayList<TGroupUserInfo>();
                    // Each field is copied individually into a new app object, so the result holds
                    // no reference to the protobuf user messages.
                    for (PacketTGroup.groupuserinfo user : response.getUserList()) {
                        TGroupUserInfo userInfo = new TGroupUserInfo();
                        userInfo.setUserId(user.getUserId());
                        userInfo.setIdentity(user.getIdentity());
                        userInfo.setAccount(user.getAccount());
                        userInfo.setGNick(user.getGNick());
                        userInfo.setNick(user.getNick());
                        list.add(userInfo);
                    }
                    ret.setList(list);
                    resultCallback.onSuccess(ret);
                } else {
                    resultCallback.onFailure(response.getRetCode(), "");
                }
            }

            @Override
            public void onFailure(Integer status, String message) {
                resultCallback.onFailure(status, message);
            }
        };

        ApiFactory.getInstance().getGiftApi().requestWbAuthorizedUsers(request, callback);
    }

    // notify-------------------------------------------------------------------------------------------------------------------
    @Override
    public void onError(PacketBase.NotifyPacket response) {
        // A null packet or one without the authorize extension is logged and dropped, so nothing
        // reaches the repository in that case.
        if (response == null || !response.hasExtension(PacketTGroup.WB_AUTHORIZE_NOTIFY)) {
            Logger.d(tag, "notifyWBAuthorize response result is null");
            return;
        }

        if (response.hasExtension(PacketTGroup.WB_AUTHORIZE_NOTIFY)) {
            PacketTGroup.wb_authorize source = response.getExtension(PacketTGroup.WB_AUTHORIZE_NOTIFY);

            if (source != null) {
                TGroupWBAuthorizeNotify notify = convertAuthorizeNotify(source);
                ServiceLocator.getInstance().getTaskRepository().onWbAuthorize(response.getGroupId(), notify);
            } else {
                Logger.d(tag, "no source data");
            }
        }
    }

    @Override
    public void onFailure(PacketBase.NotifyPacket response) {
        // A null packet or one without the deauthorize extension is logged and ignored.
        if (response == null || !response.hasExtension(PacketTGroup.WB_DEAUTHORIZE_NOTIFY)) {
            Logger.d(tag, "notifyWBDeAuthorize response result is null");
            return;
        }

        if (response.hasExtension(PacketTGroup.WB_DEAUTHORIZE_NOTIFY)) {
            PacketTGroup.wb_deauthorize source = response.getExtension(PacketTGroup.WB_DEAUTHORIZE_NOTIFY);

            if (source != null) {
                TGroupWBAuthorizeNotify notify = convertDeAuthorizeNotify(source);
                ServiceLocator.getInstance().getTaskRepository().onMemberWbAuthorize(response.getGroupId(), notify);
            } else {
                Logger.d(tag, "no source data");
            }
        }
    }

    /**
     * Copies the operator id, the user id and each listed user, by index from 0 to getUserCount()
     * minus 1, into a new TGroupWBAuthorizeNotify; zero users give an empty list.
     */
    private TGroupWBAuthorizeNotify convertAuthorizeNotify(PacketTGroup.wb_authorize source) {
        TGroupWBAuthorizeNotify ret = new TGroupWBAuthorizeNotify();
        ret.setOperatorId(source.getOperatorId());
        ret.setUserID(source.getUserId());
        List<TGroupUserInfo> list = new ArrayList<TGroupUserInfo>();
        int len = source.getUserCount();
        for (int i = 0; i < len; i++) {
            TGroupUserInfo userInfo = new TGroupUserInfo();
            userInfo.setAccount(source.getUser(i).getAccount());
            userInfo.setGNick(source.getUser(i).getGNick());
            userInfo.setNick(source.getUser(i).getNick());
            userInfo.setUserId(source.getUser(i).getUserId());
            userInfo.setIdentity(source.getUser(i).getIdentity());

            list.add(userInfo);
        }
        ret.setList(list);

        return ret;
    }

    /**
     * Field-for-field the same as convertAuthorizeNotify but reads wb_deauthorize, and produces
     * the same TGroupWBAuthorizeNotify type; the two cases differ only in which repository method
     * receives the result.
     */
    private TGroupWBAuthorizeNotify convertDeAuthorizeNotify(PacketTGroup.wb_deauthorize source) {
        TGroupWBAuthorizeNotify ret = new TGroupWBAuthorizeNotify();
        ret.setOperatorId(source.getOperatorId());
        ret.setUserID(source.getUserId());
        List<TGroupUserInfo> list = new ArrayList<TGroupUserInfo>();
        int len = source.getUserCount();
        for (int i = 0; i < len; i++) {
            TGroupUserInfo userInfo = new TGroupUserInfo();
            userInfo.setAccount(source.getUser(i).getAccount());
            userInfo.setGNick(source.getUser(i).getGNick());
            userInfo.setNick(source.getUser(i).getNick());
            userInfo.setUserId(source.getUser(i).getUserId());
            userInfo.setIdentity(source.getUser(i).getIdentity());

            list.add(userInfo);
        }
        ret.setList(list);

        return ret;
    }

    @Override
    public void onAddElementResponse(int groupId, WhiteboardPackets.WbAddElementRsp response) {
        if (response == null) {
            return;
        }

        Logger.d(tag, "response.getRetCode() = " + response.getRetCode());
        Logger.d(tag, "response.getJson() = " + response.getJson());
        Logger.d(tag, "response.getWbId = " + response.getWbId());
        Logger.d(tag, "response.getElementId = " + response.getElementId());

        // Both 0 and 32769 are accepted; any other retCode is dropped after logging, with no
        // failure notify.
        if (response.getRetCode() == 0 || response.getRetCode() == 32769) {
            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setNotifyType(TGroupWBNotify.NotifyType.ADD_ELEMENT);
            notify.setWbId(response.getWbId());
            // The element content is the whole json string with leading and trailing whitespace
            // trimmed, unlike sendWbIf, which extracts the "element" key.
            notify.setWBElementVo(new WBElementVo(response.getElementId(), response.getJson().trim()));
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId, notify);
        }
    }

    @Override
    public void sendWbUpdate(int groupId, WhiteboardPackets.WbLaserPenNotify source) {
        Logger.d(tag, "notifyWBUseLaserPen notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBUseLaserPen notify , notify getWbId : >>" + source.getWbId());
        Logger.d(tag, "notifyWBUseLaserPen notify , notify json : >>" + source.getJson());

        if (source != null) {
            // A missing "laser_pen" key yields "", which is still passed to buildStrokeJson and
            // published.
            String data = JsonUtils.getString(source.getJson(), "laser_pen", "");
            // -1 is passed as the element id rather than a value from the notify; the wb id is the
            // only locator carried.
            WBElementVo vo = new WBElementVo(-1,
                    VoConverter.buildStrokeJson(data));

            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setWbId(source.getWbId());
            notify.setNotifyType(TGroupWBNotify.NotifyType.UPDATE_LASER);
            notify.setWBElementVo(vo);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId, notify);
        }
    }

    @Override
    public void sendWbCon(int groupId, WhiteboardPackets.WbClearElementsNotify source) {
        Logger.d(tag, "notifyWBClearElements notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBClearElements notify , notify getWbId : >>" + source.getWbId());
        Logger.d(tag, "notifyWBClearElements notify , notify json : >>" + source.getJson());

        if (source != null) {
            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setWbId(source.getWbId());
            notify.setNotifyType(TGroupWBNotify.NotifyType.CLEAR_ELEMENT);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId, notify);
        }
    }

    @Override
    public void sendWbStroke(int groupId, WhiteboardPackets.WbDelElementNotify source) {
        Logger.d(tag, "notifyWBDelElement notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBDelElement notify , getElementId is : >>" + source.getElementId());
        Logger.d(tag, "notifyWBDelElement notify , notify json : >>" + source.getJson());

        if (source != null) {
            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setWbId(source.getWbId());
            notify.setNotifyType(TGroupWBNotify.NotifyType.DEL_ELEMENT);
            WBElementVo vo = new WBElementVo(source.getElementId(), "");
            notify.setWBElementVo(vo);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId, notify);
        }
    }

    @Override
    public void sendWbIf(int groupId, WhiteboardPackets.WbAddElementNotify source) {
        Logger.d(tag, "notifyWBAddElement notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBAddElement notify , notify json : >>" + source.getJson());

        if (source != null) {
            WBElementVo vo = new WBElementVo();
            vo.setElementId(source.getElementId());
            vo.setElementContent(JsonUtils.getString(source.getJson(), "element", ""));

            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setWbId(source.getWbId());
            notify.setNotifyType(TGroupWBNotify.NotifyType.ADD_ELEMENT);
            notify.setWBElementVo(vo);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId, notify);
        }
    }

    @Override
    public void sendWbExtended(int groupId, WhiteboardPackets.WbTurnPageNotify source) {
        Logger.d(tag, "notifyWBTurnPage notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBTurnPage notify , notify getWbId : >>" + source.getWbId());
        Logger.d(tag, "notifyWBTurnPage notify , notify json : >>" + source.getJson());

        if (source != null) {
            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setWbId(source.getWbId());
            notify.setNotifyType(TGroupWBNotify.NotifyType.TURN_PAGE);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId,notify);
        }
    }

    @Override
    public void sendWbFlag(int groupId, WhiteboardPackets.WbDelPageNotify source) {
        Logger.d(tag, "notifyWBDelPage notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBDelPage notify , group is : >>" + source.getWbId());
        Logger.d(tag, "notifyWBDelPage notify , notify json : >>" + source.getJson());

        if (source != null) {
            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setWbId(source.getWbId());
            notify.setTurnToWBId(source.getTurnToWbId());
            notify.setNotifyType(TGroupWBNotify.NotifyType.DEL_PAGE);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId,notify);
        }
    }

    @Override
    public void sendWbAux(int groupId, WhiteboardPackets.WbAddPageNotify source) {
        Logger.d(tag, "notifyWBAddPage notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBAddPage notify , afterWbId is : >>" + source.getAfterWbId());
        Logger.d(tag, "notifyWBAddPage notify , wbId is : >>" + source.getWbId());
        Logger.d(tag, "notifyWBAddPage notify , notify json : >>" + source.getJson());

        if (source != null) {
            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setWbId(source.getWbId());
            notify.setAddAfterWbId(source.getAfterWbId());
            notify.setTurnToWBId(source.getTurnToWbId());
            notify.setNotifyType(TGroupWBNotify.NotifyType.ADD_PAGE);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId,notify);
        }
    }

    @Override
    public void sendWbGroup(int groupId, WhiteboardPackets.WbStopNotify source) {
        Logger.d(tag, "notifyWBStopDemonstrate notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBStopDemonstrate notify , notify json : >>" + source.getJson());

        if (source != null) {
            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setNotifyType(TGroupWBNotify.NotifyType.STOP);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId,notify);
        }
    }

    @Override
    public void sendWbChange(int groupId, WhiteboardPackets.WbStartNotify source) {
        Logger.d(tag, "notifyWBStartDemonstrate notify , group is : >>" + groupId);
        Logger.d(tag, "notifyWBStartDemonstrate notify , notify json : >>" + source.getJson());

        if (source != null) {
            TGroupWBNotify notify = new TGroupWBNotify();
            notify.setGroupId(groupId);
            notify.setNotifyType(TGroupWBNotify.NotifyType.START);
            notify.setWbId(source.getWbId());
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId,notify);
        }
    }

    @Override
    public void refresh() {
        ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
    }

    @Override
    public void refresh(RedDotVo redDot) {
        ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDot);
    }

    @Override
    public void refresh(boolean notifyChanged) {
        ServiceLocator.getInstance().getWalletRepository().notifyToggle(notifyChanged);
    }

    @Override
    public void setSettingShake(int value) {
        PreferenceStore.getInstance().setSettingShake(value > 0);
    }

    @Override
    public void setWbPair(int groupId, int id) {
        WhiteboardPackets.wbPresetReq.Builder builder = WhiteboardPackets.wbPresetReq.newBuilder();
        builder.setWbId(id);

        ApiFactory.getInstance().getGiftApi().requestWb(groupId, builder.build(), null);
    }

    @Override
    public void clearWb(final int groupId) {
        WhiteboardPackets._reqT.Builder builder = WhiteboardPackets._reqT.newBuilder();

        final ErrorResultCallback callback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage packet) {
                // A null message or one without WB_DEMONSTRATE_RSP ends handling silently, with no
                // notify and no setWbPair calls.
                if (packet == null || !packet.hasExtension(WhiteboardPackets.WB_DEMONSTRATE_RSP)) {
                    return;
                }

                WhiteboardPackets._rsp response = packet.getExtension(WhiteboardPackets.WB_DEMONSTRATE_RSP);
                if (response == null) {
                    return;
                }

                Logger.d(tag, "response.getRetCode() = " + response.getRetCode());
                Logger.d(tag, "response.getJson() = " + response.getJson());
                Logger.d(tag, "response.getOperatorId() = " + response.getOperatorId());
                Logger.d(tag, "response.getWbId = " + response.getWbId());

                // As in onAddElementResponse, 0 and 32769 are both accepted; other codes are
                // logged only.
                if (response.getRetCode() == 0 || response.getRetCode() == 32769) {
                    // The null default means a missing "wb_ids" key returns here, before any
                    // notify is published.
                    JSONArray wbIds = JsonUtils.getJSONArray(response.getJson(), "wb_ids", (JSONArray) null);
                    if (wbIds == null) {
                        return;
                    }
                    int ids[] = new int[wbIds.length()];
                    // An entry that getInt cannot read is caught and its slot keeps the array
                    // default 0. For example, [4, "a", 9] becomes {4, 0, 9}.
                    for (int i = 0; i < ids.length; i++) {
                        try {
                            ids[i] = wbIds.getInt(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    TGroupWBNotify notify = new TGroupWBNotify();
                    notify.setGroupId(groupId);
                    notify.setNotifyType(TGroupWBNotify.NotifyType.RESPONSE);
                    notify.setWbId(response.getWbId());
                    notify.setWbIds(ids);
                    ServiceLocator.getInstance().getTaskRepository().onWbNotify(groupId,notify);
                    Logger.d(tag, "notify ....");
                    // Runs after onWbNotify, so the repository receives the id list before any
                    // preset request is sent; ids are sent in array order, including any 0 slots.
                    for (int wbId : ids) {
                        setWbPair(groupId, wbId);
                    }
                }
            }

            @Override
            public void onFailure(Integer status, String message) {
                // Failures are only logged; nothing is published to the repository.
                Logger.d(tag, "erro >>" + status + " msg: >>" + message);
            }
        };

        Logger.d(tag, "requestWBDemonstrate ... , group is : >>" + groupId);

        ApiFactory.getInstance().getGiftApi().requestWbDemonstrate(groupId, builder.build(), callback);
    }
}
