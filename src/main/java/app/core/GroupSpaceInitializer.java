/*
 * Connects the group space module to the app. install registers a browser delegate, a fragment
 * navigator, a media service, an article edit router and a scheme router module. connect, when a
 * user is logged in, fetches the assignment hot-spot state in the background, saves two per-user
 * red-dot flags to preferences, then posts an assignment red-dot event. stop unregisters the
 * navigator, the edit router, the scheme module and the browser delegate, and clears any pending
 * request.
 */
package app.core;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import android.app.Application;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentHotSpotVo;
import com.quavivik.common.preference.PreferenceHelper;

public class GroupSpaceInitializer extends DefaultModuleBridge {

    /**
     * Holds the red-dot request subscription so stop can cancel it. clear, unlike dispose, leaves
     * the container usable for a later connect.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void install(Application app) {
        super.install(app);

        initPersonalBrowser();
        initGroupSpaceService();
        initGroupSpaceRouter();
        initGroupSpaceScheme();
    }

    @Override
    public Observable<Boolean> connect(Application app) {

        // The fetch is skipped when no user is logged in, since the saved flags are stored under
        // the current user id.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            loadAssignmentRedDot(app);
        }

        return super.connect(app);
    }

    @Override
    public void stop() {
        super.stop();
        ServiceRegistry.getInstance().unregister(FragmentNavigator.class);
        ServiceRegistry.getInstance().unregister(ArticleEditRouter.class);
        SchemeRouter2.getInstance().unregisterModule(SpaceSchemeRouter.class);
        CCBrowserSDK.getInstance().unregisterBrowserDelegate(AssignmentBrowserDelegate.class);
        disposables.clear();
    }

    /**
     * Each init step measures and logs its own registration time in milliseconds.
     */
    private void initGroupSpaceService() {
        long start = System.currentTimeMillis();
        ServiceRegistry.getInstance().register(FragmentNavigator.class, new GroupZoneProvider());
        Logger.d("CCModuleBridge", String.format("group_space_service init  use time:[%d]", System.currentTimeMillis() - start));
        ServiceManager.instance.register(IMediaService.class, new RichTextEditorMediaServiceImpl());

    }

    private void initGroupSpaceRouter() {
        long start = System.currentTimeMillis();
        ServiceRegistry.getInstance().register(ArticleEditRouter.class, new GroupSpaceRouter());
        Logger.d("CCModuleBridge", String.format("group_space_router init  use time:[%d]", System.currentTimeMillis() - start));
    }

    private void initGroupSpaceScheme() {
        long start = System.currentTimeMillis();
        SchemeRouter2.getInstance().registerModule(new SpaceSchemeRouter());
        Logger.d("CCModuleBridge", String.format("group_space_scheme init  use time:[%d]", System.currentTimeMillis() - start));
    }

    private void initPersonalBrowser() {
        long start = System.currentTimeMillis();

        CCBrowserSDK.getInstance().registerBrowserDelegate(new AssignmentBrowserDelegate());

        Logger.d("CCModuleBridge", String.format("personal_browser init  use time:[%d]", System.currentTimeMillis() - start));
    }


    private void loadAssignmentRedDot(final Application application) {
        try {
            // A new service is built on each call against the configured base URL with the shared
            // HTTP client. An exception thrown while building or subscribing is caught below and
            // only printed, so the saved flags are left unchanged.
            AssignmentApi assignmentApi = RetrofitServiceFactory.createServiceForUrl(AssignmentApi.class, ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getProvider().getHttpClient());
            // The request runs on the fixed pool scheduler, the response is mapped by
            // SingleResponseMapper, and the result is handled on the main thread.
            disposables.add(assignmentApi.getHotSpot(1)
                    .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                    .map(new SingleResponseMapper<AssignmentHotSpotVo>())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new Consumer<AssignmentHotSpotVo>() {
                        @Override
                        public void accept(AssignmentHotSpotVo hotSpotVo) throws Exception {
                            onHotSpotLoaded(hotSpotVo);
                        }

                        public void onHotSpotLoaded(AssignmentHotSpotVo hotSpotVo) throws Exception {
                            if (hotSpotVo != null) {
                                // A status of 1 turns a flag on. For example, manage status 1 with
                                // task status 0 saves true and false; a null result saves both as
                                // false.
                                saveAssignmentRedDot(application, hotSpotVo.getManageTaskStatus() == 1, hotSpotVo.getTaskStatus() == 1);
                            } else {
                                saveAssignmentRedDot(application, false, false);
                            }
                        }
                    }, new RemoteConsumer() {
                        // A request failure also saves both flags as false, so a stale red dot
                        // from an earlier load is cleared.
                        @Override
                        public void onFail(int code, String message) {
                            saveAssignmentRedDot(application, false, false);
                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes both flags under a preference group named by the current user id, then sends a
     * red-dot event of assignment type through the wallet repository; the event carries only its
     * type, not the flag values.
     */
    private void saveAssignmentRedDot(Application application, boolean assignmentRed, boolean myselfRed) {
        Logger.d("CCGroupSpaceModuleBridge", "assignmentManagerRed = " + assignmentRed);
        Logger.d("CCGroupSpaceModuleBridge", "myAssignmentRed = " + myselfRed);

        PreferenceHelper.getInstance(application).putBooleanTo(String.valueOf(AccountLoginManager.getInstance().getUserId()), "key_assignment_manage_task_hot", assignmentRed);
        PreferenceHelper.getInstance(application).putBooleanTo(String.valueOf(AccountLoginManager.getInstance().getUserId()), "key_assignment_myself_task_hot", myselfRed);
        RedDotVo sendBean = new RedDotVo();
        sendBean.setType(RedDotVo.TYPE.ASSIGNMENT);

        ServiceLocator.getInstance().getWalletRepository().notifyRedDot(sendBean);

    }
}
