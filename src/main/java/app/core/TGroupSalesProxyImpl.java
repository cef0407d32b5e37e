/*
 * Fetches and assembles live-sale data for group chats and routes sale notifications to the task
 * repository. Two calls through the recommend API return JSON strings that are parsed into a
 * BaseResponseVo and then into a SalesDetailVo or a boolean; querySalesInfo sends a protobuf
 * request over the course API and converts the reply into a SalesInfo. Three notify handlers each
 * read a different TGroup notify extension, wrap a SalesInfo in a TGroupLiveSaleNotifyVo tagged
 * with its own live-sale type, and pass it to onLiveSale for the notify's group. buildSalesInfo is
 * the shared converter from packet fields to SalesInfo.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.business.logic.object.SalesInfo;
import com.quavivik.ralnotor.business.logic.object.SalesUserInfo;
import com.quavivik.ralnotor.business.sales.object.SalesDetailVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupLiveSaleNotifyVo;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.UserInfoItem;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.ArrayList;
import java.util.List;

public class TGroupSalesProxyImpl implements SalesRequestCallbacks{
    /**
     * Created lazily with double-checked locking on the class object; volatile publishes the
     * finished instance.
     */
    private static volatile TGroupSalesProxyImpl instance = null;
    private final String logTag = "TGroupPropsProxyImpl";

    public static TGroupSalesProxyImpl getInstance() {
        if (instance == null) {
            synchronized (TGroupSalesProxyImpl.class) {
                if (instance == null) {
                    instance = new TGroupSalesProxyImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void querySalesDetail(String sessionId, long userId, final ResultCallback<SalesDetailVo> callback) {

        ApiFactory.getInstance().getRecommendApi().getBalance(sessionId, userId, new ErrorResultCallback<String>() {

            @Override
            public void onFailure(Integer code, String message) {

                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(String response) {

                parseResponse(response);
            }

            public void parseResponse(String response) {

                // A null result from parseBaseResponse is reported with code -3, the same code
                // used when the data fails to convert.
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null) {
                    Logger.d(logTag, "result == null");
                    callback.onFailure(-3, "json convert error");
                    return;
                }

                String jsonData;

                // Failure codes: a non-success status forwards the server's own status and
                // message. -400 means success with empty data. -3 means the response or data did
                // not convert to SalesDetailVo.
                if (result.isSuccess()) {

                    jsonData = result.getData();

                    if(!TextUtils.isEmpty(jsonData)){

                        SalesDetailVo salesDetailVo = JsonUtils.fromJson(jsonData, SalesDetailVo.class);
                        if (salesDetailVo != null) {
                            callback.onSuccess(salesDetailVo);
                        } else {
                            callback.onFailure(-3, "json convert error");
                        }
                    }else{
                        callback.onFailure(-400, "data is empty");
                    }
                } else {
                    callback.onFailure(result.getStatus(), result.getMessage());
                }
            }
        });
    }

    @Override
    public void checkSalesStatus(String userToken, long groupId, final ResultCallback<Boolean> callback) {

        ApiFactory.getInstance().getRecommendApi().withdrawBalance(userToken, groupId, new ErrorResultCallback<String>() {

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {

                if (callback != null)
                    callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String response) {

                parseResponse(response);
            }

            public void parseResponse(String response) {

                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null) {
                    Logger.d(logTag, "result == null");
                    if (callback != null) {
                        callback.onFailure(-3, "json convert error");
                    }
                    return;
                }

                String jsonData;

                if (result.isSuccess()) {

                    jsonData = result.getData();

                    if(!TextUtils.isEmpty(jsonData)){

                        // Reads the "success" field from the data JSON, with Boolean false
                        // supplied as the default value.
                        Boolean succ = JsonUtils.getValue(jsonData, "success", Boolean.valueOf(false));
                        if (callback != null) {
                            callback.onSuccess(succ);
                        }
                    }else{
                        if (callback != null) {
                            // -400 marks a successful status whose data string is null or empty,
                            // matching querySalesDetail.
                            callback.onFailure(-400, "data is empty");
                        }
                    }
                } else {

                    if (callback != null) {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                }
            }

        });
    }

    @Override
    public void querySalesInfo(int mSeq, final ResultCallback<SalesInfo> callback) {

        // Adapter from the packet callback to the caller's SalesInfo callback; its own onFailure
        // null-checks and forwards, so handlePacket can reuse it.
        ResultCallback<PacketBase.TGroupResponse> packetCallback2 = new ResultCallback<PacketBase.TGroupResponse>() {

            @Override
            public void onFailure(Integer code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onSuccess(PacketBase.TGroupResponse response) {

                handlePacket(response);
            }

            public void handlePacket(PacketBase.TGroupResponse response) {
                Logger.i("请求直播售卖信息");

                if (response == null) {
                    // A null response becomes failure code -1 with an empty message, routed
                    // through this adapter's onFailure.
                    onFailure(-1, "");

                } else {

                    PacketTGroup.TGroupLiveSaleInfoRsp ext = response.getExtension(PacketTGroup.tgroupLiveSaleInfoRsp);
                    //如果解析失败则
                    if (ext == null) {
                        if (callback != null) {

                            // A missing sale-info extension is reported using the
                            // SCMD_TGROUP_LIVE_SALE_INFO_RSP command number as the error code.
                            callback.onFailure(PacketTGroup.TGroupCommand.SCMD_TGROUP_LIVE_SALE_INFO_RSP.getNumber(), "TGroupLiveSaleInfoRsp extension error");
                        }
                        return;
                    }

                    //直播实例编号
                    long salesId = ext.getLiveSaleId();
                    //直播实例主持人信息
                    String salesUserInfoJson = ext.getSalesUserInfo();

                    int operatorId = ext.getOperatorId();
                    //直播详细信息
                    String liveSaleDetailJson = ext.getSalesDetail();
                    int liveSaleType = ext.getLiveSaleType();
                    //干事信息
                    List<PacketTGroup.TGroupLiveSaleUser> dutys = ext.getUserList();

                    // This path passes the host user JSON, id, operator, users, detail and type
                    // from the response, so every field that buildSalesInfo sets can be filled.
                    SalesInfo salesInfo = buildSalesInfo(salesUserInfoJson, salesId, operatorId, dutys, liveSaleDetailJson, liveSaleType);

                    if (callback != null) {

                        callback.onSuccess(salesInfo);
                    }
                }
            }
        };

        // The request body carries no fields; mSeq goes into the IdPacket wrapper instead.
        PacketTGroup.TGroupLiveSaleInfoReq.Builder builder = PacketTGroup.TGroupLiveSaleInfoReq.newBuilder();

        PacketBase.IdPacket pack = PacketBuilders.wrapWithId(mSeq, PacketTGroup.tgroupLiveSaleInfoReq, builder.build());

        ApiFactory.getInstance().getCourseApi().sendPacket(pack, packetCallback2);
    }

    @Override
    public void onError(PacketBase.TGroupNotify response) {

        // A null notify is logged and ignored before any extension is read.
        if (response == null) {
            Logger.e(logTag, "notify == null");
            return;
        }

        PacketTGroup.TGroupLiveSaleUserNotify resultInfo = response.getExtension(PacketTGroup.tgroupLiveSaleUserNotify);
        if (resultInfo != null) {

            TGroupLiveSaleNotifyVo messageVo = new TGroupLiveSaleNotifyVo();
            messageVo.setGroupId(response.getGroupId());
            // Sale-user notifies are tagged with live-sale type 3; the detail and member handlers
            // below use 1 and 2.
            messageVo.setLiveSaleType(3);

            // Only the host user info is filled here; id, operator, users and detail are left
            // unset.
            SalesInfo salesInfo = new SalesInfo();

            String userInfoJson = resultInfo.getSalesUserInfo();

            // An empty JSON string leaves the user info unset instead of being parsed.
            if(!TextUtils.isEmpty(userInfoJson)){

                salesInfo.setSalesUserInfo(JsonUtils.fromJson(resultInfo.getSalesUserInfo(), SalesUserInfo.class));
            }

            messageVo.setSalesInfo(salesInfo);

            ServiceLocator.getInstance().getTaskRepository().onLiveSale(response.getGroupId(), messageVo);
        }
    }

    @Override
    public void onFailure(PacketBase.TGroupNotify response) {

        PacketTGroup.TGroupLiveSaleDetailNotify resultInfo = response.getExtension(PacketTGroup.tgroupLiveSaleDetailNotify);
        if(resultInfo != null){

            TGroupLiveSaleNotifyVo liveSaleNotifyVo = new TGroupLiveSaleNotifyVo();
            liveSaleNotifyVo.setGroupId(response.getGroupId());
            liveSaleNotifyVo.setLiveSaleType(1);

            // An empty user JSON is passed, so this SalesInfo gets no host user info; id,
            // operator, users, detail and type come from the notify.
            SalesInfo salesInfo = buildSalesInfo("", resultInfo.getLiveSaleId(), resultInfo.getOperatorId(), resultInfo.getUserList(), resultInfo.getSalesDetail(), resultInfo.getLiveSaleType());

            liveSaleNotifyVo.setSalesInfo(salesInfo);

            ServiceLocator.getInstance().getTaskRepository().onLiveSale(response.getGroupId(), liveSaleNotifyVo);
        }
    }

    @Override
    public void onTimeout(PacketBase.TGroupNotify response) {

        PacketTGroup.TGroupLiveSaleMemberNotify resultInfo = response.getExtension(PacketTGroup.tgroupLiveSaleMemberNotify);
        if(resultInfo != null){

            TGroupLiveSaleNotifyVo liveSaleNotifyVo = new TGroupLiveSaleNotifyVo();
            liveSaleNotifyVo.setGroupId(response.getGroupId());
            liveSaleNotifyVo.setLiveSaleType(2);

            // Only the operator id and user list are taken from the member notify; id and type are
            // passed as 0 and detail as empty, which skips detail parsing.
            SalesInfo salesInfo = buildSalesInfo("", 0, resultInfo.getOperatorId(), resultInfo.getUserList(), "", 0);

            liveSaleNotifyVo.setSalesInfo(salesInfo);

            ServiceLocator.getInstance().getTaskRepository().onLiveSale(response.getGroupId(), liveSaleNotifyVo);

        }
    }

    /**
     * Builds a SalesInfo from packet fields; JSON strings are parsed only when non-empty, and
     * dutys must be non-null because its size is read directly.
     */
    private SalesInfo buildSalesInfo(String salesUsersJson, long salesId, int operatorId, List<PacketTGroup.TGroupLiveSaleUser> dutys,
                                           String salesDetailJson, int liveTyle){

        //主持人信息
        SalesInfo salesInfo = new SalesInfo();

        if(!TextUtils.isEmpty(salesUsersJson)){

            salesInfo.setSalesUserInfo(JsonUtils.fromJson(salesUsersJson, SalesUserInfo.class));
        }

        //直播实例编号
        salesInfo.setLiveSaleId(salesId);
        salesInfo.setOperatorId(operatorId);
        //直播类型
        salesInfo.setLiveSaleType(liveTyle);

        //干事信息
        int dutysSize = dutys.size();

        List<UserInfoItem> userInfoItems = new ArrayList<UserInfoItem>();
        UserInfoItem userInfoItem = null;

        PacketTGroup.TGroupLiveSaleUser user = null;
        // Each TGroupLiveSaleUser is copied into a new UserInfoItem with user id, account, group
        // nick and identity; for example two users in dutys give a two-item list in the same
        // order.
        for (int i = 0; i < dutysSize; i++) {

            user = dutys.get(i);

            userInfoItem = new UserInfoItem();
            userInfoItem.setUserId(user.getUserId());
            userInfoItem.setAccount(user.getAccount());
            userInfoItem.setGNick(user.getGNick());
            userInfoItem.setIdentity(user.getIdentity());
            userInfoItem.setNick(userInfoItem.getNick());

            userInfoItems.add(userInfoItem);
        }

        //如果存在明细,则解析处理
        if(!TextUtils.isEmpty(salesDetailJson)){

            salesInfo.setSalesDetailVo(JsonUtils.fromJson(salesDetailJson, SalesDetailVo.class));
        }

        // An empty user list is not set, so SalesInfo keeps whatever user list it already holds
        // rather than receiving an empty one.
        if(userInfoItems.size() > 0)
            salesInfo.setUerInfoItems(userInfoItems);

        return salesInfo;
    }

}
