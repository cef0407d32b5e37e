/*
 * Sends two requests through the shared API service and hands the results on asynchronously.
 * refreshWhiteList asks over the packet channel for an evaluate-time threshold and stores the
 * returned value as the retry count in AppState, only logging when data is missing or the call
 * fails. loadWhiteList calls the status endpoint with a client id and a version id, then parses
 * the reply envelope. It returns a WhiteListVo to the caller, or a coded failure.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.WhiteListVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.misc.PacketMisc;

public class WhiteListServiceImpl implements WhiteListService {

    private static final String logTag = WhiteListServiceImpl.class.getSimpleName();

    private static byte[] instanceLock = new byte[0];

    private static volatile WhiteListServiceImpl instance = null;

    private WhiteListServiceImpl() {
    }

    /**
     * Lazy singleton with double-checked locking; instanceLock only serializes the first creation.
     */
    public static WhiteListServiceImpl getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WhiteListServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void refreshWhiteList() {
        Logger.d(logTag, "getEvaluateTimeThreshold .......");
        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.MiscResponse>() {
            @Override
            public void onSuccess(PacketBase.MiscResponse rsp) {
                handleResponse(rsp);
            }

            public void handleResponse(PacketBase.MiscResponse response) {
                Logger.d(logTag, "getEvaluateTimeThreshold response");
                // The threshold is applied only when the response carries the
                // evaluateTimeThresholdRsp extension; otherwise the retry count stays unchanged.
                if (null != response && response.hasExtension(PacketMisc.evaluateTimeThresholdRsp)) {
                    PacketMisc.EvaluateTimeThresholdRsp item = response.getExtension(PacketMisc.evaluateTimeThresholdRsp);
                    if (null != item) {
                        int count = item.getThreshold();
                        Logger.d(logTag, "getEvaluateTimeThresholdAndStartCount:" + count);
                        AppState.getInstance().setRetryCount(count);
                    } else {
                        Logger.d(logTag, " MiscEvaluateTimeThresholdRsp is null");
                    }
                } else {
                    Logger.d(logTag, "getEvaluateTimeThreshold response is null");
                }
            }

            @Override
            public void onFailure(Integer integer, String message) {
                // Failure is only logged, so the previous retry count remains in effect.
                Logger.d(logTag, "getEvaluateTimeThresholdAndStartCount failed!!! -> result : " + integer + "; resultMsg :" + message);
            }
        };
        // build request
        PacketMisc.EvaluateTimeThresholdReq.Builder req = PacketMisc.EvaluateTimeThresholdReq.newBuilder();
        // The request has no fields set; it is wrapped under the evaluateTimeThresholdReq
        // extension key.
        PacketBase.MiscRequest request = PacketBuilders.buildRequest(PacketMisc.evaluateTimeThresholdReq, req.build());
        ApiFactory.getInstance().getApiService().sendPacket(request, callback);
    }

    @Override
    public void loadWhiteList(String clientId, int versionId, final ResultCallback<WhiteListVo> callback) {
        // callback is invoked without a null check on every path, so callers must pass one.
        ApiFactory.getInstance().getApiService().requestWithStatus(clientId, versionId, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                BaseResponseVo baseResponseVo = VoConverter.parseBaseResponse(data);
                // A reply that parses to null and a success with empty data both map to code -400,
                // while a non-success envelope passes its own status and message through.
                if (baseResponseVo == null) {
                    Logger.d(logTag, "result == null");
                    callback.onFailure(-400, "data is null");
                } else if (baseResponseVo.isSuccess()) {
                    String dataStr = baseResponseVo.getData();
                    if (TextUtils.isEmpty(dataStr)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        // Successful data is decoded from JSON straight into WhiteListVo.
                        callback.onSuccess(JsonUtils.fromJson(dataStr, WhiteListVo.class));
                    }
                } else {
                    callback.onFailure(baseResponseVo.getStatus(), baseResponseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                // Transport failures forward the code and message unchanged.
                callback.onFailure(code, message);
            }
        });
    }
}
