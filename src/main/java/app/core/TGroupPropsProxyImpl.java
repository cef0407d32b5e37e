/*
 * Connects reward and flower (gift) operations to three kinds of transport: protobuf requests sent
 * through the report API, server pushes handed to the task repository, and JSON queries made
 * through the sign API. For protobuf requests, a callback reads the flower payload from an
 * extension of the returned TGroupMessage and reports to the caller's listener, which is wrapped
 * by adaptResultListener. For pushes, converter methods copy the set protobuf fields into VOs, and
 * the VOs go to the task repository keyed by course or request id. For JSON queries, the response
 * string is parsed into a BaseResponseVo, and its data string is parsed again into the target VO.
 * The only shared state is the lazily created singleton and the log tag.
 */
package app.core;

import android.text.TextUtils;

import ccnative.pb.im.base.CCNativeBase;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerIncResVo;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerPresentVo;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupRecvResVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsDataVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsSimpleVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.RewardUserListVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.TGroupGiftNtfVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoStatisticsVo;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.UserInfoItem;
import com.quavivik.ralnotor.model.business.UserInfoItem2;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 道具交互相关API请求操作
 */
public class TGroupPropsProxyImpl implements RewardRequestCallbacks {

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object.
     */
    private static volatile TGroupPropsProxyImpl instance = null;

    /**
     * Log tag used by the JSON handlers and by the gift-notification handler.
     */
    private final String tag;

    public TGroupPropsProxyImpl() {
        tag = "TGroupPropsProxyImpl";
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static RewardRequestCallbacks getInstance() {
        if (instance == null) {
            // The lock is taken on the class object named here, so any other code synchronizing on
            // that same class object contends with this block.
            synchronized (ReportApiImpl.class) {
                if (instance == null) {
                    instance = new TGroupPropsProxyImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void requestCount(int courseId, int userId) {
        // The request body carries only the user id; the course id goes to the send call instead.
        FlowerPacket.FlowerCountRequest.Builder builder = FlowerPacket.FlowerCountRequest.newBuilder();
        builder.setUserId(userId);
        // No callback is passed, so any reply to this request is not handled here.
        ApiFactory.getInstance().getReportApi().sendCountRequest(courseId, builder.build(), null);
    }

    @Override
    public void queryRewardTotal(int userId, final ResultCallback<Integer> listener) {
        // The inner handlers report to this wrapped callback, never to the raw listener.
        final ResultCallback callback = ObserverWrappers.adaptResultListener(listener);
        ApiFactory.getInstance().getOrderApi().requestFlowerCount(new ErrorResultCallback() {
            @Override
            public void onSuccess(Object flowerCountResponse) {
                // The cast assumes the order API delivers a FlowerCountResponse; any other object
                // type throws ClassCastException here.
                handleCountResponse((FlowerCountPacket.FlowerCountResponse) flowerCountResponse);
            }

            public void handleCountResponse(FlowerCountPacket.FlowerCountResponse flowerCountResponse) {
                if (flowerCountResponse != null) {
                    // The caller receives the count before the repository is told about it.
                    callback.onSuccess(flowerCountResponse.getCount());
                    // Observers of the flower state get only whether flowers exist. For example, a
                    // count of 3 gives true and a count of 0 gives false.
                    ServiceLocator.getInstance().getTaskRepository().getFlowerState()
                            .notifyObservers(flowerCountResponse.getCount() > 0);
                } else {
                    // A null response is reported using the numeric value of the flower-count
                    // command id as the status.
                    callback.onFailure(CCNativeBase.UserInfoCommandID.CID_USERINFO_REQ_FLOWER_COUNT.getNumber(), "request result is null!");
                }
            }

            @Override
            public void onFailure(Integer status, String errorMsg) {
                callback.onFailure(status, errorMsg);
            }
        });
    }

    @Override
    public void queryRecvResult(int courseId, int userId, final ResultCallback<TGroupRecvResVo> listener) {
        final ResultCallback callback = ObserverWrappers.adaptResultListener(listener);

        // Only the user id goes into the body; the course id is passed separately to
        // sendRecvRequest.
        FlowerPacket.FlowerRequest.Builder builder = FlowerPacket.FlowerRequest.newBuilder();
        builder.setUserId(userId);
        ApiFactory.getInstance().getReportApi().sendRecvRequest(courseId, builder.build(), new ErrorResultCallback() {
            @Override
            public void onSuccess(Object pbReqResult) {
                handleRecvResponse((CCNativeTGroupBase.TGroupMessage) pbReqResult);
            }

            public void handleRecvResponse(CCNativeTGroupBase.TGroupMessage req) {
                // The flower result is not the message itself but an extension on the
                // TGroupMessage.
                FlowerPacket.FlowerRecvResponse result = req.getExtension(FlowerPacket.recvResponseExtension);
                if (result == null) {
                    Logger.logError("subCmd =: " + CCNativeTGroupBase.TGroupSubCmd.SCMD_TGRP_FLOWER_RECV_RES +
                            ", TGroupFlowerRecvResponse extension error");
                    // The failure status is the numeric value of the receive-result sub-command.
                    callback.onFailure(CCNativeTGroupBase.TGroupSubCmd.SCMD_TGRP_FLOWER_RECV_RES.getNumber(), "TGroupFlowerRecvResponse extension error");
                    return;
                }
                // Because result is non-null at this point, the converter returns a VO. Fields not
                // set in the packet keep the VO's defaults.
                TGroupRecvResVo bean = convertRecvResponse(result);
                callback.onSuccess(bean);
            }

            @Override
            public void onFailure(Integer status, String errorMsg) {
                callback.onFailure(status, errorMsg);
            }
        });
    }

    @Override
    public void sendRewardItem(int courseId, FlowerPacket.FlowerRecvNotify bodyNtf) {
        // Push path with no caller listener. A null notification converts to null, and that null
        // is still handed to onRecvRes.
        TGroupRecvResVo bean = convertRecvNotify(bodyNtf);
        ServiceLocator.getInstance().getTaskRepository().onRecvRes(courseId, bean);
    }

    @Override
    public void sendRewardAction(int courseId, FlowerPacket.FlowerIncResponse bodyResp) {
        // Same push pattern as sendRewardItem: the converted increment result goes to onFlowerBase
        // for this course.
        TGroupFlowerIncResVo bean = convertIncResponse(bodyResp);
        ServiceLocator.getInstance().getTaskRepository().onFlowerBase(courseId, bean);
    }

    @Override
    public void requestRewardCount(int courseId, int operateUserId, int count, final ResultCallback<Integer> listener) {
        final ResultCallback callback = ObserverWrappers.adaptResultListener(listener);

        FlowerPacket.FlowerPresentRequest.Builder builder =
                FlowerPacket.FlowerPresentRequest.newBuilder();
        // The operating user's id is written into the request's user id field, and the count is
        // written alongside it.
        builder.setUserId(operateUserId);
        builder.setCount(count);
        ErrorResultCallback listenerWrapper = new ErrorResultCallback() {
            @Override
            public void onSuccess(final Object pbReqResult) {
                handlePresentResponse((CCNativeTGroupBase.TGroupMessage) pbReqResult);
            }

            public void handlePresentResponse(CCNativeTGroupBase.TGroupMessage req) {
                FlowerPacket.FlowerPresentResponse result = req.getExtension(FlowerPacket.presentResponseExtension);
                if (result == null) {
                    // A missing extension is reported with this fixed status and message instead
                    // of reaching the retCode check.
                    Logger.logError("subCmd =: 33799, TGroupFlowerPResponseentResponse extension error");
                    callback.onFailure(33799, "TGroupFlowerPResponseentResponse extension error");
                    return;
                }
                int retCode = result.getRetCode();
                // A return code of 0 is success, and the caller receives 0 as the value. Any other
                // code, for example 5, goes to onFailure with status 5 and an empty message.
                if (0 == retCode) {
                    callback.onSuccess(retCode);
                } else {
                    callback.onFailure(retCode, "");
                }
            }

            @Override
            public void onFailure(Integer status, String errorMsg) {
                callback.onFailure(status, errorMsg);
            }
        };
        // The response is delivered through listenerWrapper, which checks both the extension and
        // the return code.
        ApiFactory.getInstance().getReportApi().sendFlowerRequest(courseId, builder.build(), listenerWrapper);
    }

    @Override
    public void sendRewardNotice(int courseId, FlowerPacket.FlowerPresentNotify bodyNtf) {
        // The conversion also fills presenter and receiver user info from the notification's JSON
        // before the VO reaches onFlowerPresent.
        TGroupFlowerPresentVo vo = convertPresentNotify(bodyNtf);
        ServiceLocator.getInstance().getTaskRepository().onFlowerPresent(courseId, vo);
    }

    @Override
    public void queryProps(final ResultCallback<List<PropsVo>> listener) {
        // The account-info call of the sign API is used here to fetch props. Its success value is
        // a JSON string, and the listener is called directly, without adaptResultListener.
        ApiFactory.getInstance().getSignApi().getAccountInfo(new ErrorResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleProps((String) result);
            }

            public void handleProps(String resp) {
                // The data field of the parsed BaseResponseVo is itself a JSON string, which is
                // parsed a second time below.
                BaseResponseVo result = VoConverter.parseBaseResponse(resp);
                // If the body cannot be parsed into a BaseResponseVo, the listener gets -3. The
                // same holds for every JSON query in this class.
                if (result == null) {
                    Logger.logInfo(tag, "result == null");
                    listener.onFailure(-3, "json convert error");
                    return;
                }
                // There are three failure outcomes. An unsuccessful envelope passes on the
                // server's status and message, empty data gives -400, and data that does not parse
                // gives -3.
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        PropsDataVo dataVo = JsonUtils.fromJson(data, PropsDataVo.class);
                        if (dataVo != null) {
                            // Only the props list is passed on, not the PropsDataVo that wraps it.
                            // The list may be null if the data lacked it.
                            listener.onSuccess(dataVo.getPropsList());
                        } else {
                            listener.onFailure(-3, "json convert error");
                        }
                    }
                } else {
                    listener.onFailure(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String errorMsg) {
                listener.onFailure(statusCode, errorMsg);
            }
        });
    }

    @Override
    public void queryVideoReward(String videoId, String rid, final ResultCallback<VideoRewordInfoVo> listener) {
        // bindAccount is called with the video id and rid, and the data string is parsed into a
        // VideoRewordInfoVo using the same envelope checks as queryProps.
        ApiFactory.getInstance().getSignApi().bindAccount(videoId, rid, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleVideoReward((String) result);
            }

            public void handleVideoReward(String resp) {
                BaseResponseVo result = VoConverter.parseBaseResponse(resp);
                if (result == null) {
                    Logger.logInfo(tag, "result == null");
                    listener.onFailure(-3, "json convert error");
                    return;
                }
                // Unlike queryProps, a successful parse passes the whole VO to the listener.
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        VideoRewordInfoVo dataVo = JsonUtils.fromJson(data, VideoRewordInfoVo.class);
                        if (dataVo != null) {
                            listener.onSuccess(dataVo);
                        } else {
                            listener.onFailure(-3, "json convert error");
                        }
                    }
                } else {
                    listener.onFailure(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String errorMsg) {
                listener.onFailure(statusCode, errorMsg);
            }
        });
    }

    @Override
    public void queryVideoStatistics(String videoId, String rid, final ResultCallback<VideoStatisticsVo> listener) {
        // unbindAccount with the same two ids supplies the statistics JSON, which is checked the
        // same way as in queryVideoReward.
        ApiFactory.getInstance().getSignApi().unbindAccount(videoId, rid, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleVideoStatistics((String) result);
            }

            public void handleVideoStatistics(String resp) {
                BaseResponseVo result = VoConverter.parseBaseResponse(resp);
                if (result == null) {
                    Logger.logInfo(tag, "result == null");
                    listener.onFailure(-3, "json convert error");
                    return;
                }
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        VideoStatisticsVo dataVo = JsonUtils.fromJson(data, VideoStatisticsVo.class);
                        if (dataVo != null) {
                            listener.onSuccess(dataVo);
                        } else {
                            listener.onFailure(-3, "json convert error");
                        }
                    }
                } else {
                    listener.onFailure(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String errorMsg) {
                listener.onFailure(statusCode, errorMsg);
            }
        });
    }

    @Override
    public void queryRewardUsers(String videoId, String rid, final ResultCallback<RewardUserListVo> listener) {
        // verifyAccount with the same two ids supplies the reward user list, which is checked the
        // same way as in queryVideoReward.
        ApiFactory.getInstance().getSignApi().verifyAccount(videoId, rid, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleRewardUsers((String) result);
            }

            public void handleRewardUsers(String resp) {
                BaseResponseVo result = VoConverter.parseBaseResponse(resp);
                if (result == null) {
                    Logger.logInfo(tag, "result == null");
                    listener.onFailure(-3, "json convert error");
                    return;
                }
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        RewardUserListVo dataVo = JsonUtils.fromJson(data, RewardUserListVo.class);
                        if (dataVo != null) {
                            listener.onSuccess(dataVo);
                        } else {
                            listener.onFailure(-3, "json convert error");
                        }
                    }
                } else {
                    listener.onFailure(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String errorMsg) {
                listener.onFailure(statusCode, errorMsg);
            }
        });
    }

    @Override
    public void onError(PacketBase.GiftNotify request) {
        Logger.logInfo(tag, "notifyReceiveGift");
        if (request != null && request.hasExtension(PacketTGroup.giftNotifyExtension)) {
            PacketTGroup.GiftNotifyExtension result = request.getExtension(PacketTGroup.giftNotifyExtension);
            if (result != null) {
                // These two logs print the presenter id and the user id list.
                Logger.logInfo(tag, "notifyVideoStatusChanged: result.getStatus() = " + result.getPresenterUserId());
                Logger.logInfo(tag, "notifyVideoStatusChanged: result.getUserid() = " + result.getUserIdList());
                // The scalar gift fields are copied first, because the user matching below
                // compares against the receiver and presenter ids read from result.
                TGroupGiftNtfVo vo = new TGroupGiftNtfVo();
                vo.setReceiverUserId(result.getReceiverUserId());
                vo.setPresenterUserId(result.getPresenterUserId());
                vo.setGiftId(result.getGiftId());
                vo.setGiftNum(result.getGiftNum());
                vo.setGiftInfo(result.getGiftInfo());
                // result.getUserid 包含所有的用户信息
                List<UserInfoItem> layerInfoItem = VoConverter.toUserInfoItems(result.getUserIdList());
                // Each converted user is matched by id. One user who is both receiver and
                // presenter fills both fields. If ids repeat, the last matching item wins. If the
                // list is null or empty, user info is left unset.
                if (layerInfoItem != null && layerInfoItem.size() > 0) {
                    vo.setUserInfoItems(layerInfoItem);
                    for (UserInfoItem item : layerInfoItem) {
                        if (item.getUserId() == result.getReceiverUserId()) {
                            vo.setReceiverUserInfo(item);
                        }
                        if (item.getUserId() == result.getPresenterUserId()) {
                            vo.setPresenterUserInfo(item);
                        }
                    }
                }
                // giftInfo包含的道具的信息
                vo.setPropsSimpleVo(JsonUtils.fromJson(vo.getGiftInfo(), PropsSimpleVo.class));
                // The same VO is delivered twice under the request id, first to onGiftNtf and then
                // to onGift.
                ServiceLocator.getInstance().getTaskRepository().onGiftNtf(request.getRequestId(), vo);
                ServiceLocator.getInstance().getTaskRepository().onGift(request.getRequestId(), vo);
            }
        } else {
            Logger.logInfo(tag, "notifyReceiveGift response result is null");
        }
    }

    @Override
    public void payOrder(String layerId, String rid, String itemId, final ResultCallback<PayOrderParamVo> listener) {
        // bindAccountFull takes the layer id, rid and item id, and the result goes through the
        // same envelope checks as the video queries before being parsed into PayOrderParamVo.
        ApiFactory.getInstance().getSignApi().bindAccountFull(layerId, rid, itemId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handlePayOrder((String) result);
            }

            public void handlePayOrder(String resp) {
                BaseResponseVo result = VoConverter.parseBaseResponse(resp);
                if (result == null) {
                    Logger.logInfo(tag, "result == null");
                    listener.onFailure(-3, "json convert error");
                    return;
                }
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        PayOrderParamVo dataVo = JsonUtils.fromJson(data, PayOrderParamVo.class);
                        if (dataVo != null) {
                            listener.onSuccess(dataVo);
                        } else {
                            listener.onFailure(-3, "json convert error");
                        }
                    }
                } else {
                    listener.onFailure(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String errorMsg) {
                listener.onFailure(statusCode, errorMsg);
            }
        });
    }

    /**
     * Returns null for a null body. Otherwise each field is copied only if the packet has it set,
     * so absent fields keep the VO's defaults rather than protobuf defaults.
     */
    private TGroupRecvResVo convertRecvResponse(FlowerPacket.FlowerRecvResponse body) {
        if (body == null) {
            return null;
        }
        TGroupRecvResVo bean = new TGroupRecvResVo();
        if (body.hasRetCode()) {
            bean.setRetCode(body.getRetCode());
        }
        if (body.hasUserId()) {
            bean.setUserId(body.getUserId());
        }
        if (body.hasRecvFlower()) {
            bean.setRecvFlower(body.getRecvFlower());
        }
        if (body.hasJson()) {
            bean.setJson(body.getJson());
        }
        return bean;
    }

    /**
     * Like convertRecvResponse, except that the notification has no return code to copy.
     */
    private TGroupRecvResVo convertRecvNotify(FlowerPacket.FlowerRecvNotify body) {
        if (body == null) {
            return null;
        }
        TGroupRecvResVo bean = new TGroupRecvResVo();
        if (body.hasUserId()) {
            bean.setUserId(body.getUserId());
        }
        if (body.hasRecvFlower()) {
            bean.setRecvFlower(body.getRecvFlower());
        }
        if (body.hasJson()) {
            bean.setJson(body.getJson());
        }
        return bean;
    }

    /**
     * Copies the return code, the flower total and the sent-flower count, each only when it is
     * present in the response.
     */
    private TGroupFlowerIncResVo convertIncResponse(FlowerPacket.FlowerIncResponse body) {
        if (body == null) {
            return null;
        }
        TGroupFlowerIncResVo bean = new TGroupFlowerIncResVo();
        if (body.hasRetCode()) {
            bean.setRetCode(body.getRetCode());
        }
        if (body.hasFlower()) {
            bean.setFlower(body.getFlower());
        }
        if (body.hasSendFlower()) {
            bean.setSendFlower(body.getSendFlower());
        }
        return bean;
    }

    /**
     * The ids must be copied before the JSON block, because the user-matching loop compares
     * against the VO's operateUserId and userId. Without them, matches would be made against
     * default values.
     */
    private TGroupFlowerPresentVo convertPresentNotify(FlowerPacket.FlowerPresentNotify body) {
        if (body == null) {
            return null;
        }
        TGroupFlowerPresentVo vo = new TGroupFlowerPresentVo();
        if (body.hasOperateUserId()) {
            vo.setOperateUserId(body.getOperateUserId());
        }
        if (body.hasUserId()) {
            vo.setUserId(body.getUserId());
        }
        if (body.hasFlower()) {
            vo.setFlower(body.getFlower());
        }
        if (body.hasRecvFlower()) {
            vo.setRecvFlower(body.getRecvFlower());
        }
        if (body.hasJson()) {
            vo.setJson(body.getJson());
            // The users field is read from the JSON as a raw string, with null when it is absent,
            // and then parsed separately as a list.
            String users = JsonUtils.getString(body.getJson(), "users", (String) null);
            if (!TextUtils.isEmpty(users)) {
                // The anonymous TypeToken subclass keeps the generic element type, so the list is
                // parsed as UserInfoItem2 objects.
                Type type = new TypeToken<List<UserInfoItem2>>() {
                }.getType();
                List<UserInfoItem2> users2 = JsonUtils.fromJsonType(users, type);
                if (users2 != null && users2.size() > 0) {
                    vo.setUserBaseInfoVo2List(users2);
                    for (UserInfoItem2 item : users2) {
                        // The operator maps to presenter info and the target user maps to receiver
                        // info. One item can fill both, and for repeated uids the last match wins.
                        if (item.getUid() == vo.getOperateUserId()) {
                            vo.setPresenterUserInfo(item);
                        }
                        if (item.getUid() == vo.getUserId()) {
                            vo.setReceiverUserInfo(item);
                        }
                    }
                }
            }
        }
        return vo;
    }
}
