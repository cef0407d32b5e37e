/*
 * Forwards account events to every registered module and reports back when they finish. Each
 * register method picks a lifecycle type. buildTypeObservable turns that type into one stream per
 * module (connect, start, initialize or checkReady) and zips them on the fixed pool.
 * dispatchLifecycle observes the result on the main thread and calls the callback once, on
 * completion or on error. An optional LifecycleHandler from ServiceRegistry is notified alongside,
 * and the session and kick-out paths log out and then log back in unless the handler's
 * isDismissible returns false.
 */
package app.core;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import android.app.Application;

import com.quavivik.ralnotor.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 将账号生命周期事件分发给已注册的模块。
 */
public class ModuleLifecycle implements AccountListeners {

    /**
     * These codes only choose which module method buildTypeObservable calls; any other value
     * produces no streams.
     */
    private static final int TYPE_INIT = 4;
    private static final int TYPE_EXIT = 3;
    private static final int TYPE_ENTER = 2;
    private static final int TYPE_RESTORE = 1;

    /**
     * Replaced by the constructor argument. The map is held by reference, not copied, so
     * registrations made later through ModuleManager are seen here.
     */
    private LinkedHashMap<Class<? extends ModuleBridge>, ModuleBridge> modules = new LinkedHashMap<>();

    public ModuleLifecycle(LinkedHashMap<Class<? extends ModuleBridge>, ModuleBridge> modules) {
        this.modules = modules;
    }

    @Override
    public void registerLoginListener(final Application application, final LoginListener listener) {
        // onLogin fires on the main thread once all modules finish or one fails. The handler's
        // onAttach below runs right away without waiting.
        dispatchLifecycle(application, TYPE_RESTORE, new Callback() {
            @Override
            public void onDone() {
                listener.onLogin();
            }
        });
        LifecycleHandler handler = ServiceRegistry.getInstance().get(LifecycleHandler.class);
        if (handler != null) {
            handler.onAttach(application);
        }
    }

    @Override
    public void registerLogoutListener(final Application application, final LogoutListener listener) {
        // The logout dispatch runs each module's start, and the handler's onOpenGroup is called at
        // once without waiting for it.
        dispatchLifecycle(application, TYPE_ENTER, new Callback() {
            @Override
            public void onDone() {
                listener.onLogout();
            }
        });
        LifecycleHandler handler = ServiceRegistry.getInstance().get(LifecycleHandler.class);
        if (handler != null) {
            handler.onOpenGroup(application);
        }
    }

    @Override
    public void registerSessionListener(final Application application, final SessionListener listener) {
        ConnectivityHelper connectivity = ConnectivityHelper.with(application);
        // When online, the restart waits for the user to act on the notified action; when offline
        // it restarts at once and onSessionEnd is never called.
        if (connectivity.isConnected()) {
            LabeledAction action = new LabeledAction(
                    application.getString(R.string.cc_core_logout_msg),
                    application.getString(R.string.cc_core_re_login),
                    application.getString(R.string.cc_pubres_action_cancel),
                    new BaseAction.ActionCallback() {
                        @Override
                        public void onStart() {
                            // onSessionEnd fires when the action starts; the restart only follows
                            // onSuccess.
                            super.onStart();
                            listener.onSessionEnd();
                        }


                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            // The listener's onSessionStart fires once the initialize dispatch
                            // inside restartSession ends.
                            restartSession(application, new Callback() {
                                @Override
                                public void onDone() {
                                    listener.onSessionStart();
                                }
                            });
                        }
                    }
            );

            // The action is handed to the wallet repository's notifyLabeledAction, which is how it
            // reaches the user.
            ServiceLocator.getInstance().getWalletRepository().notifyLabeledAction(action);
        } else {
            restartSession(application, new Callback() {
                @Override
                public void onDone() {
                    listener.onSessionStart();
                }
            });
        }
    }


    @Override
    public void registerCallback(final Application application, int type, final DoneCallback callback) {
        // The type argument only reaches showKickOutDialog; the dispatch always uses TYPE_INIT, so
        // the modules run checkReady.
        dispatchLifecycle(application, TYPE_INIT, new Callback() {
            @Override
            public void onDone() {
                callback.onDone();
            }
        });

        // Re-login after logout defaults to on. Only a registered handler's isDismissible can
        // turn it off.
        boolean reconnect = true;
        LifecycleHandler handler = ServiceRegistry.getInstance().get(LifecycleHandler.class);
        if (handler != null) {
            handler.showKickOutDialog(application, type);
            reconnect = handler.isDismissible();
        }

        // A final copy is needed because reconnect is reassigned, and the anonymous Action can
        // only capture an effectively final local.
        final boolean shouldReconnect = reconnect;
        // Logout starts without waiting for the checkReady dispatch, which runs on the pool.
        AccountLoginManager.getInstance().logout(application, new Action() {
            @Override
            public void run() {
                if(shouldReconnect) {
                    AccountLoginManager.getInstance().loginAndReconnect(application, true, null);
                }
            }
        });
    }

    /**
     * The handler gets onDetach then onOpenGroup before isDismissible is read. Modules then run
     * initialize, logout follows, and re-login happens if allowed.
     */
    private void restartSession(final Application application, final Callback callback) {
        boolean reconnect = true;
        LifecycleHandler handler = ServiceRegistry.getInstance().get(LifecycleHandler.class);
        if (handler != null) {
            handler.onDetach(application);
            handler.onOpenGroup(application);
            reconnect = handler.isDismissible();
        }
        // dispatchLifecycle returns as soon as it subscribes, so the logout below does not wait
        // for the modules' initialize streams.
        dispatchLifecycle(application, TYPE_EXIT, callback);
        final boolean shouldReconnect = reconnect;
        AccountLoginManager.getInstance().logout(application, new Action() {
            @Override
            public void run() {
                if(shouldReconnect) {
                    AccountLoginManager.getInstance().loginAndReconnect(application, true, null);
                }
            }
        });
    }

    /**
     * The callback runs once, on complete or on error, so callers cannot tell failure from
     * success, and onNext only logs. For example, two modules that each emit one value give one
     * zipped onNext, then onComplete and onDone.
     */
    private void dispatchLifecycle(Application application, final int type, final Callback callback) {
        buildTypeObservable(application, type).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(@NonNull Boolean value) throws Exception {
                Logger.debug("CCModuleBridge", "onNext: type = " + type);
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(@NonNull Throwable t) throws Exception {
                Logger.debug("CCModuleBridge", "onError: type = " + type + ", message = " + t.getMessage());
                if (callback != null) {
                    callback.onDone();
                }
            }
        }, new io.reactivex.functions.Action() {

            @Override
            public void run() throws Exception {
                Logger.debug("CCModuleBridge", "onComplete: type = " + type);
                if (callback != null) {
                    callback.onDone();
                }
            }

        });
    }

    private Observable<Boolean> buildTypeObservable(Application application, int type) {
        List<Observable<Boolean>> observables = new ArrayList<Observable<Boolean>>();
        // A null registry and null entries are both skipped.
        if (modules != null) {
            for (ModuleBridge module : modules.values()) {
                if (module != null) {
                    switch (type) {
                        case TYPE_RESTORE:
                            observables.add(module.connect(application));
                            break;
                        case TYPE_ENTER:
                            observables.add(module.start(application));
                            break;
                        case TYPE_EXIT:
                            observables.add(module.initialize(application));
                            break;
                        case TYPE_INIT:
                            observables.add(module.checkReady(application));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // With no streams, an empty Observable completes at once, so the callback still fires.
        if (observables.size() == 0) {
            return Observable.empty();
        }
        // zip emits as many TRUE values as the shortest stream has items and ends when any stream
        // ends or fails, so streams of 2 and 1 items give one TRUE. The results array is ignored.
        return Observable.zip(observables, results -> Boolean.TRUE).subscribeOn(ExecutorManager.getFixedPoolScheduler());
    }

    /**
     * Completion hook; dispatchLifecycle accepts null for it.
     */
    interface Callback {
        void onDone();
    }
}
