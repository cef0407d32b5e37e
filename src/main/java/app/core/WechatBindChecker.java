/*
 * Checks whether the signed-in account has bound and followed WeChat. It calls
 * WechatApi.checkBindWechat with the user id from AccountLoginManager, then passes the two flags
 * to a two-argument callback or invokes the failure callback on error. The last successful model
 * is kept on the instance, so checkCacheBindWechat can answer without a new request.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import com.quavivik.ralnotor.wxapi.service.remote.WXBindModel;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class WechatBindChecker implements BindChecker {
    /**
     * Null until a request succeeds; it is never cleared here, so it holds the latest successful
     * result for the life of this instance.
     */
    private WXBindModel mLastResult;

    @Override
    public void checkBindWechat(@NotNull Activity activity, @NotNull Function2<? super Boolean, ? super Boolean, Unit> callback, @NotNull Function0<Unit> failCallBack) {
        WechatApi api = RetrofitServiceFactory.createAuthenticatedService(WechatApi.class);
        AccountLoginManager load = AccountLoginManager.getInstance();
        Disposable disposable = ResponseTransformsKt.transform(api.checkBindWechat(load.getUserId())).subscribe(new Consumer<WXBindModel>() {

            @Override
            public void accept(WXBindModel model) {
                Log.d("CCWXServiceImpl", "" + model);
                // Stored before the callback runs, so a cache check made from inside the callback
                // already sees it.
                mLastResult = model;
                callback.invoke(model.isBind(), model.isFollowed());
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Log.d("CCWXServiceImpl", "" + t.getMessage());
                failCallBack.invoke();
            }
        });
        ResponseTransformsKt.bind(disposable, activity);
    }

    @Override
    public void checkCacheBindWechat(@NotNull Activity activity, @NotNull Function2<? super Boolean, ? super Boolean, Unit> callback, @NotNull Function0<Unit> failCallBack) {
        // With no cached model this falls back to a network check with the same callbacks;
        // otherwise it answers at once on the caller's thread and never calls failCallBack.
        if (mLastResult == null) {
            checkBindWechat(activity, callback, failCallBack);
        } else {
            WXBindModel wxBindModel = mLastResult;
            if (wxBindModel != null) {
                callback.invoke(wxBindModel.isBind(), wxBindModel.isFollowed());
            }
        }
    }

}
