/*
 * Fetches the user's schedule dot status from the program API's getConfig call, caches it in
 * AppDataCache and announces a SCHEDULE red dot through the wallet repository. The callback-style
 * request is wrapped in Observable.create, so it starts on the RxSchedulers io scheduler and its
 * result is handled on the ExecutorManager fixed pool. Errors and completion are swallowed, and
 * the subscription is not kept, so a call cannot be cancelled.
 */
package app.core;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.Observable;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.UserDotStatusVo;

public class UserDotStatusManager implements LoginUserInfoProxy {

    private static byte[] LOCK = new byte[0];
    private static volatile UserDotStatusManager INSTANCE = null;
    private static final String TAG = "LoginUserInfoProxyImpl";

    private UserDotStatusManager() {}

    /**
     * Same double-checked locking on LOCK with a volatile field as in RatingManager.
     */
    public static UserDotStatusManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new UserDotStatusManager();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    @Override
    public void loadScheduleDotStatus(final String userId) {
        Observable
                .create(new ObservableOnSubscribe<UserDotStatusVo>() {                         // 获取红点
                    @Override
                    public void subscribe(final ObservableEmitter<UserDotStatusVo> emitter) throws Exception {
                        ApiFactory.getInstance().getProgramApi().getConfig(userId, new ErrorResultCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // The emitter is checked first so a reply after disposal is
                                // dropped. An unparsable envelope and an empty data string both
                                // become RxException(-400, "data is null").
                                if (!emitter.isDisposed()) {
                                    BaseResponseVo responseVo = VoConverter.parseBaseResponse(result);
                                    if (responseVo == null) {
                                        emitter.onError(new RxException(-400, "data is null"));
                                        return;
                                    }
                                    if (responseVo.isSuccess()) {
                                        String data = responseVo.getData();
                                        if (TextUtils.isEmpty(data)) {
                                            emitter.onError(new RxException(-400, "data is null"));
                                        } else {
                                            UserDotStatusVo userDotStatus = JsonUtils.fromJson(data, new TypeToken<UserDotStatusVo>(){}.getType());
                                            emitter.onNext(userDotStatus);
                                            emitter.onComplete();
                                        }
                                    } else {
                                        // A parsed but unsuccessful envelope puts the server's
                                        // status and message into the error, which the subscriber
                                        // below ignores.
                                        emitter.onError(new RxException(responseVo.getStatus(), responseVo.getMessage()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Integer code, String msg) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new RxException(code, msg));
                                }
                                // Logged whether or not the emitter was still live.
                                Logger.d(TAG, "getScheduleDotStatus failure:" + code);
                            }
                        });
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(ExecutorManager.getFixedPoolScheduler())
                .subscribe(new Consumer<UserDotStatusVo>() {
                    @Override
                    public void accept(UserDotStatusVo result) throws Exception {
                        // A reply whose showDot is null is dropped with no cache write and no
                        // notification.
                        if (result != null && result.getShowDot() != null) {
                            // equals is exact and case-sensitive: "true" gives true, while "TRUE"
                            // or "1" gives false.
                            result.setShowDot(result.getShowDot().equals("true"));
                            AppDataCache.getInstance().setUserDotStatus(result);

                            // The notification goes out whether showDot ended up true or false;
                            // the RedDotVo carries only its type, so the value itself is held only
                            // in the cache.
                            RedDotVo redDotVo = new RedDotVo();
                            redDotVo.setType(RedDotVo.TYPE.SCHEDULE);
                            ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors end the stream silently, with nothing cached and nothing notified.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Ignore
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Ignore
                    }
                });
    }
}
