/*
 * Plugs the live module into the app's module lifecycle through DefaultModuleBridge hooks. install
 * registers providers, the scheme handler, routers, message routes, the group kernel and media
 * callbacks in one pass. disconnect resets stored messages, loads history and registers notify
 * actions and the browser delegate. connect refreshes device data, plus the user level and white
 * list for a logged-in user. initialize and checkReady tear down a flow that is still displayed.
 * stop removes the browser, scheme and LessonNavigator registrations. AppState, ServiceLocator and
 * ServiceRegistry singletons carry state between the hooks.
 */
package app.core;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import android.app.Application;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.live.notify.action.GroupIllegalNotifyAction;
import com.quavivik.ralnotor.live.notify.action.GroupInviteVideoNotifyAction;
import com.quavivik.ralnotor.live.notify.action.GroupMicUpMeRequestNotifyAction;
import com.quavivik.ralnotor.module.live.FlowNotifyImpl;
import com.quavivik.ralnotor.module.live.GroupKernelResponseImpl;
import com.quavivik.ralnotor.module.live.MediaCallbackImpl;

/**
 * Startup task for the live module. install runs synchronously; each other hook returns an
 * Observable that emits a single true and then completes.
 */
public class LiveInitTask extends DefaultModuleBridge
{
	private static final String TAG = LiveInitTask.class.getSimpleName();

	@Override
	public void install(final Application app)
	{
		// The base install runs before any live registration.
		super.install(app);

		long beginTime = System.currentTimeMillis();
		// Providers come first. registerProviders reads the LiveNotifyHandler already held by
		// ServiceRegistry, so that handler must be registered before install runs.
		registerProviders();
		initOtherModule(app);
		initScheme();
		initRouters();
		initMessageRoutes();
		initGroupKernel(app);
		initMediaCallback(app);
		Logger.i("CCModuleBridge", String.format("live initTask.onSyncTask use time:[%d]", (System.currentTimeMillis() - beginTime)));
	}

	@Override
	public Observable<Boolean> disconnect(final Application app)
	{
		// Nothing runs until subscription. Any exception from the five steps is caught and only
		// logged, and true is still emitted afterwards, so a subscriber cannot tell a partial
		// failure from success.
		return Observable.create(new ObservableOnSubscribe<Boolean>()
		{
			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception
			{
				long beginTime = System.currentTimeMillis();
				Logger.i("CCModuleBridge", "live initTask.onAsyncTask start");
				try
				{
					// Messages left sending are marked failed first, then those left uploading.
					ServiceLocator.getInstance().getLiveRepository().resetMessages();
					ServiceLocator.getInstance().getLiveRepository().clearAllMessages();
					// History is loaded only after the stored messages have been reset and
					// cleared.
					AppState.getInstance().loadHistory();
					initGlobalNotify(app);
					initBrowser();
				}
				catch (Exception e1)
				{
					Logger.i("CCLiveModuleBridge onAsyncInit Exception");
					e1.printStackTrace();
				}
				Logger.i("CCModuleBridge", String.format("live initTask.onAsyncTask use time:[%d]", (System.currentTimeMillis() - beginTime)));
				e.onNext(true);
				e.onComplete();
			}
		});
	}

	@Override
	public Observable<Boolean> connect(Application app)
	{
		// Counts are cleared immediately when connect is called, not when the returned Observable
		// is subscribed.
		AppState.getInstance().clearCounts();
		Observable<Boolean> obs = null;
		// The login check happens at call time. If the login state changes before subscription,
		// the branch already chosen still runs.
		if (AccountLoginManager.getInstance().isLoggedIn())
		{
			obs = createLoginSubscription();
		}
		else
		{
			obs = createVisitorSubscription();
		}
		// observeOn only moves delivery of results to the main thread. The subscribe body runs on
		// whatever thread subscribes, because no subscribeOn is applied.
		obs = obs.observeOn(RxSchedulers.mainThread());
		return obs;
	}

	@Override
	public Observable<Boolean> initialize(Application app)
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>()
		{

			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception
			{
				// Unlike checkReady, this hook releases media whenever a flow is displayed, with
				// no flag check.
				releaseMediaIfNeeded();

				e.onNext(true);
				e.onComplete();
			}
		}).observeOn(RxSchedulers.mainThread());
	}

	@Override
	public Observable<Boolean> checkReady(Application app)
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>()
		{

			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception
			{
				// Media is released here only while the AppState flag is set; otherwise the hook
				// just emits true.
				if( AppState.getInstance().isFlagE() )
				{
					releaseMediaIfNeeded();
				}

				e.onNext(true);
				e.onComplete();
			}
		}).observeOn(RxSchedulers.mainThread());
	}

	@Override
	public void stop()
	{
		// Base teardown runs first. The three unregistrations then remove the browser delegate,
		// scheme handler and LessonNavigator router added in disconnect and install.
		super.stop();
		CCBrowserSDK.getInstance().unregisterBrowserDelegate(LiveBrowserDelegate.class);
		SchemeRouter2.getInstance().unregisterModule(PushSchemeHandler.class);
		ServiceRegistry.getInstance().unregister(LessonNavigator.class);
		ChatEmoticonConfig.restChatEmoticonConfig();
	}

	private void registerProviders()
	{
		AppEnvironment.getInstance().setEnvConfig(new ModuleRouteHandler());
		AppEnvironment.getInstance().setApiConfig(new NotificationRelay(ServiceRegistry.getInstance().get(LiveNotifyHandler.class)));
	}

	private void initGlobalNotify(Application application)
	{
		long beginTime = System.currentTimeMillis();
		// Each action is registered under its own class as the key.
		NotifyActionManager.getInstance().register(GroupIllegalNotifyAction.class, new GroupIllegalNotifyAction(application));
		NotifyActionManager.getInstance().register(GroupInviteVideoNotifyAction.class, new GroupInviteVideoNotifyAction(application));
		NotifyActionManager.getInstance().register(GroupMicUpMeRequestNotifyAction.class, new GroupMicUpMeRequestNotifyAction(application));
		Logger.i("CCModuleBridge", String.format("globalNotifyAction init  use time:[%d]", (System.currentTimeMillis() - beginTime)));
	}

	private void initBrowser()
	{
		long beginTime = System.currentTimeMillis();
		CCBrowserSDK.getInstance().registerBrowserDelegate(new LiveBrowserDelegate());
		Logger.i("CCModuleBridge", String.format("browser init  use time:[%d]", (System.currentTimeMillis() - beginTime)));
	}

	private void initScheme()
	{
		long beginTime = System.currentTimeMillis();
		SchemeRouter2.getInstance().registerModule(new PushSchemeHandler());
		Logger.i("CCModuleBridge", String.format("scheme init  use time:[%d]", (System.currentTimeMillis() - beginTime)));
	}

	private void initRouters()
	{
		long beginTime = System.currentTimeMillis();
		// The router is registered under the LessonNavigator key, which stop later removes.
		ServiceRegistry.getInstance().register(LessonNavigator.class, new GroupRouter());
		Logger.i("CCModuleBridge", String.format("Routers init  use time:[%d]", (System.currentTimeMillis() - beginTime)));
	}

	private void initOtherModule(Application application)
	{
		long beginTime = System.currentTimeMillis();
		ChatEmoticonConfig.getSharedChatEmoticonConfig().setupEmoticon(application);
		Logger.i("CCModuleBridge", String.format("ralnotor_other use time:[%d]", (System.currentTimeMillis() - beginTime)));
	}

	private Observable<Boolean> createLoginSubscription()
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>()
		{

			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception
			{
				long beginTime = System.currentTimeMillis();
				// For a logged-in user, marks are cleared before device data is refreshed; the
				// visitor path skips this step.
				AppState.getInstance().clearMarks();
				ServiceLocator.getInstance().getDeviceRepository().refresh();

				// The stream completes without waiting for this callback. The user's privilege
				// (VIP) level is asked for; the headset mode and speaker-mode notice are applied
				// whenever onSuccess arrives.
				ServiceLocator.getInstance().getVideoRepository().fetchUserLevel(AccountLoginManager.getInstance().getUserId(), new ResultCallback<Integer>()
				{

					@Override
					public void onSuccess(Integer data)
					{
						applyLoginState(data);
					}

					// A failure leaves the headset mode unchanged and sends no notice.
					@Override
					public void onFailure(Integer resultCode, String message)
					{
					}

					// Only a state of exactly 1 enables the flags. Any other value turns off
					// headset mode for the current user, and the settings screen hears the new mode.
					public void applyLoginState(Integer vipState)
					{
						// The user id is read again when the callback arrives. If the account has
						// changed since the request, the result is stored for the new user. For
						// example, a state of 1 stores headset mode true and notifies true; a
						// state of 2 stores false and notifies false.
						int userId = AccountLoginManager.getInstance().getUserId();
						PreferenceStore.getInstance().setHeadsetMode(userId, vipState.intValue() == 1);
						ServiceLocator.getInstance().getWalletRepository().notifyToggle(vipState.intValue() == 1);
					}
				});
				ServiceLocator.getInstance().getBannerRepository().refreshWhiteList();
				Logger.i("CCModuleBridge", String.format("live onLogin.register.subscribe use time:[%d]", (System.currentTimeMillis() - beginTime)));
				// True is emitted right after the level and white-list requests are started, not
				// after they finish.
				e.onNext(true);
				e.onComplete();
			}

		});
	}

	private Observable<Boolean> createVisitorSubscription()
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>()
		{

			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception
			{
				long beginTime = System.currentTimeMillis();
				// A visitor only gets the device refresh; no user level or white list is
				// requested.
				ServiceLocator.getInstance().getDeviceRepository().refresh();
				Logger.i("CCModuleBridge", String.format("live onLogin.visitor.subscribe use time:[%d]", (System.currentTimeMillis() - beginTime)));
				e.onNext(true);
				e.onComplete();
			}
		});

	}

	private void initMessageRoutes()
	{
		ServiceRegistry.getInstance().register(PlayerCallbacks.class, new LiveEventDispatcher());
	}

	// Tears down media and flow only while a flow is still shown
	private void releaseMediaIfNeeded()
	{
		// Only when flowDisplaying reports true for the argument 0L are media and flow torn down,
		// media first.
		if( FlowServiceImpl.INSTANCE.flowDisplaying(0L) )
		{
			MediaServiceImpl.INSTANCE.destroy();
			FlowServiceImpl.INSTANCE.destroyFlow();
		}
	}

	private void initGroupKernel(Application application)
	{
		// The four observers are passed in a fixed order to the group service.
		GroupServiceImpl.instance.initializeWithObserver(new GroupKernelNotifyImpl()
				, new GroupKernelResponseImpl(application)
				, new GroupRequestCallbackImpl()
				,new FlowNotifyImpl(application));
	}

	private void initMediaCallback(Application application)
	{
		MediaServiceImpl.INSTANCE.initialize(new MediaCallbackImpl(application), new MediaNotifyImpl());
	}

}
