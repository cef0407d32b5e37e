/*
 * Runs the steps needed before a live session opens for a group, shows a loading dialog while they
 * run, and reports the outcome to a callback. start stores the callback in a static field and
 * launches the activity with the group id. onCreate then subscribes to a chain that checks the
 * network, then login, then looks up the group's devices and opens the group. Completion calls
 * onSuccess and finishes; a CCLiveEngineException destroys the engine, passes its code to
 * onFailure and finishes. The back key is swallowed, and onDestroy disposes the chain and clears
 * the callback.
 */
package com.quavivik.ralnotor.live.engine.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.engine.exception.CCLiveEngineException;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.AccountLoginManager;
import app.core.ActionCallbacks;
import app.core.DialogHelper;
import app.core.LessonNavigator;
import app.core.LiveEngineManager;
import app.core.LiveEnterCallback;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.reactivestreams.Subscription;

public class LoadEngineActivity extends AbstractActivity {

    public final static String EXTRA_GROUP_ID = "extra_group_id";

    /**
     * Static, so each start call replaces the callback of any earlier one; onDestroy sets it back
     * to null.
     */
    private static LiveEnterCallback engineCallback;

    public static void start(Context ctx, long groupId, LiveEnterCallback callback) {
        engineCallback = callback;
        Intent intent = new Intent(ctx, LoadEngineActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        ctx.startActivity(intent);
    }

    private CompositeDisposable disposables = new CompositeDisposable();

    /** The woven bodies that its closures (LoadEngineBundleTask, LoadEngineTask) call. */
    public static void onCreateWithAspect(LoadEngineActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Forwards to the instance's own onCreate, so layout setup and the chain start run for
        // that activity.
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewAdvice(LoadEngineActivity activity, LoadEngineActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_load_engine);
        // A missing extra yields -1, which is passed on as the group id.
        startLive(getIntent().getLongExtra(EXTRA_GROUP_ID, -1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels the chain; the isDisposed checks inside the steps then keep late login
        // or device results from opening a group or signalling errors.
        disposables.dispose();
        disposables = null;
        engineCallback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming back keeps the activity open until the chain finishes it; other keys take
            // the default path.
            case KeyEvent.KEYCODE_BACK:
                //拦截返回事件
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startLive(long groupId) {
        //依次检查网络、登录并进入群组
        Disposable disposable = Maybe.concat(checkNetwork(), checkLogin(), enterGroup(this, groupId))
        .doOnSubscribe(new Consumer() {
            // Concat subscribes to each step only after the previous one ends, so login is not
            // asked while offline and the group is entered only after login; an error in any step
            // skips the rest.
            @Override
            public void accept(@NonNull Object object) throws Exception {
                // Concatenating Maybes yields a Flowable, so the subscribe hook receives a
                // Subscription; the dialog is shown before the first step runs.
                handleStart((Subscription) object);
            }

            public void handleStart(@NonNull final Subscription disposable) throws Exception {
                showLoading();
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
            // observeOn moves these handlers to the main thread, where they touch dialogs and
            // finish. Each step emits true and those values are ignored; only the error and
            // completion handlers decide the outcome.
            @Override
            public void accept(@NonNull Object object) throws Exception {
                handleResult((Boolean) object);
            }

            public void handleResult(@NonNull final Boolean result) throws Exception {
            }
        }, new Consumer() {
            @Override
            public void accept(@NonNull Object object) throws Exception {
                handleError((Throwable) object);
            }

            // Only a CCLiveEngineException ends the activity; any other throwable just hides the
            // dialog, and the activity stays open without a callback call.
            public void handleError(@NonNull final Throwable throwable) throws Exception {
                Logger.info(TAG, "Action startLive failed. " + " throwable = " + throwable.getMessage());
                hideLoading();
                if (throwable instanceof CCLiveEngineException) {
                    // The engine is torn down with the Application context before the failure code
                    // is reported and the activity closes.
                    LiveEngineManager.getInstance().destroyEngine(LoadEngineActivity.this.getApplication());
                    engineCallback.onFailure(((CCLiveEngineException)throwable).getErrorCode());
                    finish();
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // Runs once all three steps have completed.
                Logger.info(TAG, "Action startLive success.");
                hideLoading();
                engineCallback.onSuccess();
                finish();
            }
        });
        disposables.add(disposable);
    }

    private Maybe<Boolean> checkNetwork() {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull MaybeEmitter<Boolean> emitter) throws Exception {
                boolean isConnected = NetworkUtils.isNetworkConnected(LoadEngineActivity.this);
                if (!isConnected) {
                    // 1：网络不可用
                    emitter.onError(new CCLiveEngineException(1));
                } else {
                    emitter.onSuccess(true);
                    emitter.onComplete();
                }
            }
        });
    }

    private Maybe<Boolean> checkLogin() {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final MaybeEmitter<Boolean> emitter) throws Exception {
                // A signed-in user goes on at once: login always opens the login page (its privacy
                // step goes on to it), so it is asked only of a user who is not signed in.
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    emitter.onSuccess(true);
                    emitter.onComplete();
                    return;
                }
                // A login that succeeds goes on to entering the group; so does a cancelled one.
                AccountLoginManager.getInstance().login(LoadEngineActivity.this, false, new ActionCallbacks.EmptyActionCallbacks() {
                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        emitter.onSuccess(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (!emitter.isDisposed()) {
                            // 2：登录失败
                            emitter.onError(new CCLiveEngineException(2));
                        }
                    }
                });
            }
        });
    }

    private Maybe<Boolean> enterGroup(final Context ctx, final long groupId) {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final MaybeEmitter<Boolean> emitter) throws Exception {
                ResultListener<Integer> listener = new ResultListener<Integer>() {
                    @Override
                    public void onSuccess(Integer roleType) {
                        // Role type 2 ends the chain with code 3 and 18 with code 6; any other
                        // role opens the group and succeeds.
                        if (roleType == 2) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new CCLiveEngineException(3));
                            }
                        } else if (roleType == 18) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new CCLiveEngineException(6));
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                                // When no LessonNavigator is registered the group is not opened,
                                // yet the step still succeeds and onSuccess is reported.
                                if (navigator != null) {
                                    navigator.openGroup(ctx, groupId);
                                }
                                emitter.onSuccess(true);
                                emitter.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        if (!emitter.isDisposed()) {
                            // A failed device lookup ends the chain with code 4.
                            emitter.onError(new CCLiveEngineException(4));
                        }
                    }
                };

                // The long group id is narrowed to int, so ids outside int range wrap; the default
                // -1 stays -1.
                ServiceLocator.getInstance().getDeviceRepository().getDeviceList((int)groupId, ObserverWrappers.adaptResultListener(listener));
            }
        });
    }

    private Dialog loadingDialog = null;

    private void showLoading() {
        Logger.info(TAG, "show loading dialog");
        // The dialog is created once and reused, and show is skipped if it is already visible.
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.showLoadingDialog(LoadEngineActivity.this, getString(R.string.live_engine_init_text), false);
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    private void hideLoading() {
        Logger.info(TAG, "hide loading dialog");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the field lets a later showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    private static final String TAG = LoadEngineActivity.class.getSimpleName();
}
