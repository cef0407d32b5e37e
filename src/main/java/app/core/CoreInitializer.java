/*
 * Wires up the core module's services across the lifecycle hooks it overrides from
 * DefaultModuleBridge. install runs synchronously and sets up pickers, environment, scheme routing
 * and config, image loaders, browser and pay SDK. disconnect returns an Observable that does
 * further setup only when subscribed: session manager, permission registry, push listener, share
 * keys and notify actions. connect reloads scheme config and returns a registered-user or visitor
 * Observable, chosen by the login state at call time. start clears cached user data before
 * delegating, and stop undoes what install registered. Many steps log their own elapsed
 * milliseconds under one tag.
 */
package app.core;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.protobuf.MessageLite;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.core.imagepick.imageloader.UILImageLoader;
import com.quavivik.ralnotor.core.notify.action.AlertDialogNotifyAction;
import com.quavivik.ralnotor.core.notify.action.SingleDialogNotifyAction;
import com.quavivik.ralnotor.mmpkit.CCMMPResourceType;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserDotStatusVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.pb.PacketBase;

import java.util.List;

public class CoreInitializer extends DefaultModuleBridge {
    /**
     * Handed to ImagePicker2.init during install, and userSession becomes the PhotoPicker result
     * callback there.
     */
    private StyleOptions appConfig;
    private RectBounds userSession;

    public CoreInitializer(StyleOptions appConfig, RectBounds userSession) {
        this.appConfig = appConfig;
        this.userSession = userSession;
    }

    /**
     * Blocks the calling thread until every step returns. super.install runs before the timer
     * starts, so the cost logged at the end excludes it.
     */
    @Override
    public void install(final Application application) {
        super.install(application);
        long start = System.currentTimeMillis();
        ImagePicker2.getInstance().init(appConfig, new UILImageLoader());
        PhotoPicker.getInstance().setResultCallback(userSession);
        PhotoPicker.getInstance().setCropper(new ChatEventListener());
        String sdkName = ModuleManager.getInstance().getSdkName();
        AppEnvironment.getInstance().init(application, sdkName);
        refreshUnreadCount();
        initSchemeConfig();
        initMmpConfig(application);

        // Configuration is fetched only when the package name differs, ignoring case, from the one
        // hard-coded here; builds with that package skip the fetch.
        if (!"com.example.chatapp".equalsIgnoreCase(application.getPackageName())) {
            ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
        }
        initSchemes();
        initRouters();
        initImageLoaders(application);
        initBrowser(application);
        initPaySdk(application);

        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("core initTask.onSyncTask use time:[%d]", cost));
    }

    /**
     * Asks the MMP resource manager to check for an update of the "mmp_config" resource of CONFIG
     * type; this step logs no timing.
     */
    private void initMmpConfig(Application application) {
        CCMMPResourceManager.getInstance().checkUpdate2(application, "mmp_config", CCMMPResourceType.CONFIG);
    }

    /**
     * Returns a cold Observable: nothing runs until subscription, and each subscription repeats
     * the whole setup on the subscriber's thread, since no scheduler is applied. An exception from
     * any step is caught and logged, which skips the steps after it, yet the stream still emits
     * true and completes, so the value is true either way.
     */
    @Override
    public Observable<Boolean> disconnect(final Application application) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                long start = System.currentTimeMillis();
                Logger.info("CCModuleBridge", "core initTask.onAsyncTask start");
                try {
                    start = System.currentTimeMillis();
                    // Channel, SDK name, version code, version name and device id are all read
                    // from ModuleManager; the duration of this init is logged separately at error
                    // level.
                    HJActionSessionManager.getInstance().init(application, ModuleManager.getInstance().getChannel(), ModuleManager.getInstance().getSdkName(), ModuleManager.getInstance().getVersionCode(), ModuleManager.getInstance().getSdkVersionName(), ModuleManager.getInstance().getDeviceId());
                    long timeDiff = System.currentTimeMillis() - start;
                    Logger.error("CCModuleBridge", "taskTime." + "HJActionSession.init" + " = " + timeDiff);

                    // The timer is reset here, so the final logged cost covers only the steps from
                    // this point on and not the session init above.
                    start = System.currentTimeMillis();
                    initAop(application);
                    initNotificationListener();
                    initShareSdk(application);
                    initNotifyActions(application);
                    ServiceLocator.getInstance().getLoginRepository().load();
                } catch (Exception e) {
                    Logger.info("CCCoreModuleBridge onAsyncInit Exception");
                    e.printStackTrace();
                }
                long cost = System.currentTimeMillis() - start;
                Logger.info("CCModuleBridge", String.format("core initTask.onAsyncTask use time:[%d]", cost));

                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    /**
     * Clears the current scheme matching config and loads it again before branching. Login state
     * is read once, at call time, so logging in or out after connect returns does not change which
     * Observable was chosen.
     */
    @Override
    public Observable<Boolean> connect(Application application) {
        SchemeMatchingConfig.getInstance().removeConfig();
        ConfigLoader.getInstance().load();
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            return createRegisterObservable(application);
        } else {
            return createVisitorObservable(application);
        }
    }

    /**
     * Drops the cached like tags and the pending-sync flag before the base start runs.
     */
    @Override
    public Observable<Boolean> start(Application application) {
        AppDataCache.getInstance().setUserLikeTags((UserLikeTagsVo) null);
        AppDataCache.getInstance().setPendingSync(false);
        return super.start(application);
    }

    /**
     * The base stop runs first. Then the scheme module and router services set up by initSchemes
     * and initRouters are removed, the browser SDK is destroyed, and the listener from
     * initSchemeConfig is unregistered. ConfigLoader is released and then loaded again, so this
     * call leaves it loaded.
     */
    @Override
    public void stop() {
        super.stop();
        SchemeRouter2.getInstance().unregisterModule(WebSchemeHandlers.class);
        SchemeRouter2.getInstance().reset();
        CCBrowserSDK.getInstance().destroy();
        ServiceRegistry.getInstance().unregister(ImagePicker.class);
        ServiceRegistry.getInstance().unregister(ShareHelper.class);
        ServiceRegistry.getInstance().clear();
        SchemeMatchingConfig.getInstance().unregisterConfigListener();
        SchemeMatchingConfig.getInstance().removeConfig();
        ConfigLoader.getInstance().release();
        ConfigLoader.getInstance().load();
    }

    /**
     * Reports the page to BIReport with the register id when logged in, otherwise with the
     * anonymous id, each turned to a string by String.valueOf. Visitors also have the cached full
     * focus cleared. Called from install and from both subscription hooks.
     */
    private void refreshUnreadCount() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            String registerId = String.valueOf(CcAccountStore.getInstance().getRegisterId());
            BIReport.INSTANCE.reportPage(registerId);
        } else {
            String vId = String.valueOf(CcAccountStore.getInstance().getAnonymousId());
            BIReport.INSTANCE.reportPage(vId);
            AppDataCache.getInstance().setFullFocus(null);
        }
    }

    private void initAop(Application application) {
        long start = System.currentTimeMillis();
        PermissionRegistry.init(application);
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("aop init use time:[%d]", cost));
    }

    /**
     * Each of the three loaders is initialized under its own name, so header, chat and slide
     * images go through separate loaders.
     */
    private void initImageLoaders(Application application) {
        long start = System.currentTimeMillis();
        ImageLoaderHelper.getHeadLoader().init(application, "headpic");
        ImageLoaderHelper.getChatLoader().init(application, "chatpic");
        ImageLoaderHelper.getPptLoader().init(application, "pptpic");
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("imageLoader init  use time:[%d]", cost));

    }

    private void initBrowser(Application application) {
        long start = System.currentTimeMillis();
        CCBrowserSDK.getInstance().init(application);
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("browser init  use time:[%d]", cost));

    }

    private void initShareSdk(Application application) {
        long start = System.currentTimeMillis();
        ShareHelper2.initSocialKeys(application);
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("shareSDK init  use time:[%d]", cost));

    }

    private void initPaySdk(Application application) {
        long start = System.currentTimeMillis();
        PaySdkProxy.getInstance().init(application);
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("PaySDK init  use time:[%d]", cost));
    }

    /**
     * Routes each kind of pushed data to its own repository: messages with command and sub-command
     * go to the topic repository, payloads to the chat repository, and packets to the report
     * repository. The repositories are looked up on each callback rather than captured once.
     */
    private void initNotificationListener() {
        long start = System.currentTimeMillis();
        HJActionSessionManager.getInstance().setPushListener(new PacketListener() {
            @Override
            public <T extends MessageLite> void onMessage(int cmd, int subCmd, T message) {
                ServiceLocator.getInstance().getTopicRepository().dispatch(cmd, subCmd, message);
            }

            @Override
            public <T extends Packet> void onPayload(T payload) {
                ServiceLocator.getInstance().getChatRepository().dispatch(payload);
            }

            @Override
            public <T extends PacketBase.Packet> void onPacket(int cmd, int subCmd, T packet) {
                ServiceLocator.getInstance().getReportRepository().dispatch(cmd, subCmd, packet);
            }
        });
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("notificationListener init  use time:[%d]", cost));
    }

    /**
     * Binds the ImagePicker and ShareHelper service keys to their implementations; stop removes
     * both keys again.
     */
    private void initRouters() {
        final long start = System.currentTimeMillis();
        ServiceRegistry.getInstance().register(ImagePicker.class, new ActivityRouterImpl());
        ServiceRegistry.getInstance().register(ShareHelper.class, new DialogPresenter());
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("Routers init  use time:[%d]", cost));
    }

    private void initSchemes() {
        final long start = System.currentTimeMillis();
        SchemeRouter2.getInstance().setFallbackListener(new SchemeFallbackListener() {
            @Override
            public void onUnhandledLink(Context context, String url, String title) {
                CCBrowserSDK.getInstance().startWebActivity(context, url, title);
                ActivityTransitions.exitToLeftAnim((Activity) context);
            }
        });
        SchemeRouter2.getInstance().setLinkResolver(new SchemeConverter());
        SchemeRouter2.getInstance().registerModule(new WebSchemeHandlers());
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("scheme init  use time:[%d]", cost));

    }

    /**
     * The manager is initialized before the single and alert dialog actions are registered, each
     * keyed by its own class.
     */
    private void initNotifyActions(Application application) {
        long start = System.currentTimeMillis();
        NotifyActionManager.getInstance().init(application);
        NotifyActionManager.getInstance().register(SingleDialogNotifyAction.class, new SingleDialogNotifyAction(application));
        NotifyActionManager.getInstance().register(AlertDialogNotifyAction.class, new AlertDialogNotifyAction(application));
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("notifyAction init  use time:[%d]", cost));

    }

    /**
     * Builds the Observable for a registered user. The doOnSubscribe hook runs when a subscriber
     * attaches, before the create body, and its exceptions are logged and swallowed. The body then
     * loads the login cache, starts the flagged fetch, handles the first-use and migration flags,
     * and refreshes buddies before emitting true. observeOn moves only delivery to the main
     * thread; the body runs on the subscribing thread.
     */
    private Observable<Boolean> createRegisterObservable(final Application application) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                long start = System.currentTimeMillis();
                ServiceLocator.getInstance().getLoginRepository().load();
                Logger.info("CCModuleBridge", "core onLogin.register.loadCache");

                // The first-use flag is stored per user id and defaults to true, so a user with no
                // stored value counts as first use. It is final so the async callback sees the
                // value read here.
                final boolean isFirstUse = PreferenceHelper.getInstance(application)
                        .getBooleanFrom(String.valueOf(AccountLoginManager.getInstance().getUserId()), "is_first_use_delete_conversation", true);
                // The flag is cleared only when the fetch succeeds with a true result. A failure
                // or a false result leaves it true, so the next connect repeats the fetch with
                // isFirstUse set.
                ServiceLocator.getInstance().getVideoRepository().fetchFlagged(isFirstUse, new DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Boolean) data);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {

                    }

                    public void handleResult(Boolean isSuccess) {
                        if (isSuccess) {
                            if (isFirstUse) {
                                PreferenceHelper.getInstance(application)
                                        .putBooleanTo(String.valueOf(AccountLoginManager.getInstance().getUserId()), "is_first_use_delete_conversation", false);
                            }
                        }
                    }
                });

                // a user's first use also takes the messages that the followed study accounts already hold
                if (isFirstUse) {
                    ServiceLocator.getInstance().getNoticeRepository().fetchFirstUseMessages();
                }

                // Also per user id. The flag is cleared right after the migration request is
                // issued, without waiting for its callback, so later connects for this user skip
                // the migration whatever that request returns.
                boolean isFirstMigrate = PreferenceHelper.getInstance(application).getBooleanFrom(String.valueOf(AccountLoginManager.getInstance().getUserId()),
                        "is_first_migrate_invite_group", true);
                if (isFirstMigrate) {
                    migrateInviteGroupMessages();
                    PreferenceHelper.getInstance(application).putBooleanTo(String.valueOf(AccountLoginManager.getInstance().getUserId()), "is_first_migrate_invite_group", false);
                }

                ServiceLocator.getInstance().getFollowRepository().handleGroupPacket();
                ServiceLocator.getInstance().getFollowRepository().syncBuddies();
                ServiceLocator.getInstance().getFollowRepository().refreshBuddies();

                long cost = System.currentTimeMillis() - start;
                Logger.info("CCModuleBridge", String.format("core onLogin.register.subscribe use time:[%d]", cost));
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                doOnSubscribe(disposable);
            }

            // Head info is fetched for the current user id with the fixed arguments 0, true and
            // null. updateWebLogin runs after the cost is logged, so its time is not counted, and
            // an exception from an earlier step skips it.
            public void doOnSubscribe(@NonNull Disposable disposable) throws Exception {
                try {
                    long start = System.currentTimeMillis();
                    ServiceLocator.getInstance().getCouponRepository().fetchHeadInfo(AccountLoginManager.getInstance().getUserId(), 0, true, null);
                    refreshRedDots();
                    refreshUnreadCount();
                    long cost = System.currentTimeMillis() - start;
                    Logger.info("CCModuleBridge", String.format("core onLogin.register.doOnSubscribe use time:[%d]", cost));

                    updateWebLogin();
                } catch (Exception e) {
                    Logger.error("CCModuleBridge", "createRegisterObservable doOnSubscribe error message=" + e.getMessage());
                }
            }
        }).observeOn(RxSchedulers.mainThread());
    }

    /**
     * Builds the Observable for a visitor. It follows the registered flow but without the
     * first-use message fetch, the invite-group migration and the buddy steps. Its hook skips the
     * head info fetch and updates the web login state first.
     */
    private Observable<Boolean> createVisitorObservable(final Application application) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                long start = System.currentTimeMillis();
                ServiceLocator.getInstance().getLoginRepository().load();
                Logger.info("CCModuleBridge", "core onLogin.visitor.loadCache");

                final boolean isFirstUse = PreferenceHelper.getInstance(application)
                        .getBooleanFrom(String.valueOf(AccountLoginManager.getInstance().getUserId()), "is_first_use_delete_conversation", true);
                ServiceLocator.getInstance().getVideoRepository().fetchFlagged(isFirstUse, new DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Boolean) data);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {

                    }

                    public void handleResult(Boolean isSuccess) {
                        if (isSuccess) {
                            if (isFirstUse) {
                                PreferenceHelper.getInstance(application)
                                        .putBooleanTo(String.valueOf(AccountLoginManager.getInstance().getUserId()), "is_first_use_delete_conversation", false);
                            }
                        }
                    }
                });

                long cost = System.currentTimeMillis() - start;
                Logger.info("CCModuleBridge", String.format("core onLogin.visitor.subscribe use time:[%d]", cost));
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                doOnSubscribe(disposable);
            }

            public void doOnSubscribe(@NonNull Disposable disposable) throws Exception {
                try {
                    long start = System.currentTimeMillis();
                    updateWebLogin();
                    refreshRedDots();
                    refreshUnreadCount();
                    long cost = System.currentTimeMillis() - start;
                    Logger.info("CCModuleBridge", String.format("core onLogin.visitor.doOnSubscribe use time:[%d]", cost));
                } catch (Exception e) {
                    Logger.error("CCModuleBridge", "createRegisterObservable doOnSubscribe error message=" + e.getMessage());
                }
            }
        }).observeOn(RxSchedulers.mainThread());

    }

    /**
     * Brings the web browser's account state in line with the current login state.
     */
    private void updateWebLogin() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            WebBrowserAccountHelper.instance().onLogin();
        } else {
            WebBrowserAccountHelper.instance().onLogout();
        }
    }

    /**
     * Registers the scheme config listener before initializing the config loader; stop later
     * unregisters the listener and releases the loader.
     */
    private void initSchemeConfig() {
        long start = System.currentTimeMillis();
        SchemeMatchingConfig.getInstance().registerConfigListener();
        ConfigLoader.getInstance().init();
        long cost = System.currentTimeMillis() - start;
        Logger.info("CCModuleBridge", String.format("core schemeConfig init use time:[%d]", cost));

    }

    /**
     * Fetches one-join messages. When the result is non-null and non-empty, it saves a single
     * group conversation in the OneJoinToMyGroup category with a fixed subject id. The unread
     * count is the current buddy count, not the number of messages: with 3 messages and a buddy
     * count of 5, the saved conversation shows 5 unread. A failure or an empty list saves nothing.
     */
    private void migrateInviteGroupMessages() {
        ServiceLocator.getInstance().getLiveRepository().fetchOneJoinMessages(new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                handleMessages((List<MessageVo>) data);
            }

            @Override
            public void onFailure(Integer code, String message) {
            }

            public void handleMessages(List<MessageVo> list) {
                if (list != null && list.size() > 0) {
                    int count = ServiceLocator.getInstance().getFollowRepository().getBuddyCount();
                    ConversationVo vo = new ConversationVo();
                    vo.setCategory(MessageVo.CATEGORY.OneJoinToMyGroup);
                    vo.setSubjectDomain(MessageVo.DOMAIN.Group);
                    vo.setSubjectId(4097L);
                    vo.setUnreadMessageCount(count);
                    ServiceLocator.getInstance().getOrderRepository().saveConversation(vo);
                }
            }
        });
    }

    private void refreshRedDots() {
        refreshRedDotStatus();
    }

    /**
     * Logged-in users load the schedule dot status with their access token. For visitors, the
     * cached dot status is switched off and stored back, and a SCHEDULE red dot is sent through
     * the wallet repository. The cached status must not be null on that path.
     */
    private void refreshRedDotStatus() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            String token = CcAccountStore.getInstance().getAccessToken();
            ServiceLocator.getInstance().getUserRepository().loadScheduleDotStatus(token);

        } else {
            UserDotStatusVo vo = AppDataCache.getInstance().getUserDotStatus();
            vo.setShowDot(false);
            AppDataCache.getInstance().setUserDotStatus(vo);
            RedDotVo dotVo = new RedDotVo();
            dotVo.setType(RedDotVo.TYPE.SCHEDULE);
            ServiceLocator.getInstance().getWalletRepository().notifyRedDot(dotVo);
        }
    }
}
