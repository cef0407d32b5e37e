/*
 * Adapts ResponseCallback so that each payment response is logged and checked in one place.
 * onSuccess and onFail forward to the final handleSuccess and handleFailure methods. A transport
 * success whose body status differs from the SUCCESS status is treated as an error and shown as a
 * toast, while a real success reaches the shouldHandleSuccess hook. Subclasses override
 * shouldShowError to suppress toasts and shouldHandleSuccess to act on results; both hooks return
 * true by default.
 */
package app.core;

import com.quavivik.pay.api.constant.ErrorCode;
import com.quavivik.pay.api.model.sdk.BaseResult;

import java.util.Map;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class PayResultCallback<T extends BaseResult> extends ResponseCallback<T> {


    @Override
    public void onSuccess(int statusCode, T resultStructure, Map<String, String> extraHeader,
                          boolean isFromCache, long cacheLastModifyTs, String cacheStaleTime) {

        handleSuccess(statusCode, resultStructure, extraHeader, isFromCache, cacheLastModifyTs, cacheStaleTime);
    }

    @Override
    public void onFail(int statusCode, T resultStructure, Map<String, String> extraHeader,
                       boolean isFromCache, long cacheLastModifyTs, String cacheStaleTime) {
        handleFailure(statusCode, resultStructure, extraHeader, isFromCache, cacheLastModifyTs, cacheStaleTime);
    }

    /**
     * resultStructure must be non-null, because its class name is read before any check. A
     * non-success body status shows a toast of the status and message joined by " | " and returns
     * without reaching shouldHandleSuccess.
     */
    public final void handleSuccess(int statusCode, T resultStructure, Map<String, String> extraHeader,
                                    boolean isFromCache, long cacheLastModifyTs, String cacheStaleTime) {

        Logger.log(resultStructure.getClass().getSimpleName() + " success :" + resultStructure.toString());

        if (resultStructure.getStatus() != ErrorCode.Status.SUCCESS.getStatus()) {

            if (shouldShowError(resultStructure)) {
                ToastUtil.show(AppConfig6.getInstance().getContext(), resultStructure.getStatus() + " | " + resultStructure.getMessage());
            }

            return;
        }

        shouldHandleSuccess(resultStructure);
    }

    /**
     * The toast here is a fixed network-failure text rather than the server message. The status
     * code, body and cache details go only to the log.
     */
    public final void handleFailure(int statusCode, T resultStructure, Map<String, String> extraHeader,
                                    boolean isFromCache, long cacheLastModifyTs, String cacheStaleTime) {

        Logger.log(resultStructure.getClass().getSimpleName() + " failed :" + statusCode + " | " + resultStructure.toString() + " | " + isFromCache + " | " + cacheLastModifyTs + " | " + cacheStaleTime);
        if (shouldShowError(resultStructure)) {
            ToastUtil.show(AppConfig6.getInstance().getContext(), "网路请求失败。");
        }
    }

    protected boolean shouldShowError(T resultStructure) {
        return true;
    }

    protected boolean shouldHandleSuccess(T resultStructure) {
        return true;
    }
}
