/*
 * Wires the evaluate module into the app. install runs five timed setup steps in a fixed order and
 * logs the duration of each one. stop tears the same pieces down, and connect drops the stored
 * rating-review config before delegating to the base bridge. Setup registers a config parser, a
 * URI route module, three service implementations and a rating data provider. It then starts an
 * asynchronous fetch of type-3 rating tags. loadRatingTags is the shared fetch path: it builds a
 * Retrofit service from the configured base URL, runs the request on a fixed thread pool and
 * stores successful results in RatingTagCache.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import android.app.Application;

import com.quavivik.ralnotor.evaluate.model.CCRatingTagVo;
import com.quavivik.ralnotor.http.model.BaseResponseListData;

public class EvaluateInitTask extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        // The base bridge is installed before any module step, and the total time logged
        // afterwards covers all five steps.
        super.install(application);
        long startTime = System.currentTimeMillis();
        initReport(application);
        initConfig();
        initScheme();
        initRouters();
        initRating(application);
        Logger.log("CCModuleBridge", String.format("evaluate initTask.onSyncTask use time:[%d]", System.currentTimeMillis() - startTime));
    }

    @Override
    public Observable<Boolean> connect(Application application) {
        // The config is deleted on every connect, before super.connect runs, so no config stored
        // earlier survives a reconnect.
        RatingReviewTimeManager.getInstance().deleteConfig();
        return super.connect(application);
    }

    @Override
    public void stop() {
        // This reverses install: the rating provider, the cached tags, the scheme module, the three
        // service registrations, the parser, and finally the stored config.
        super.stop();
        RatingDataLoader.instance.setProvider(null);
        RatingTagCache.getInstance().clearTags();
        SchemeRouter2.getInstance().unregisterModule(RatingUriRoutes.class);
        ServiceRegistry.getInstance().unregister(EventReporter.class);
        ServiceRegistry.getInstance().unregister(FragmentRouter.class);
        ServiceRegistry.getInstance().unregister(MediaEventListener.class);
        RatingReviewTimeManager.getInstance().unregisterParser();
        RatingReviewTimeManager.getInstance().deleteConfig();
    }

    private void initRating(Application application) {
        long startTime = System.currentTimeMillis();
        RatingDataLoader.instance.setProvider(new EvaluateRatingImpl(application));
        // Type 3 tags are requested with no follow-up action; the call returns at once and the
        // cache fills only when the response arrives on the pool thread.
        loadRatingTags(3, null);
        Logger.log("CCModuleBridge", String.format("Rating init use time:[%d]", System.currentTimeMillis() - startTime));
    }

    private void initRouters() {
        long startTime = System.currentTimeMillis();
        // Each interface key maps to one implementation, and stop unregisters exactly these three
        // keys.
        ServiceRegistry.getInstance().register(EventReporter.class, new RatingNavigatorImpl());
        ServiceRegistry.getInstance().register(FragmentRouter.class, new RatingEntryImpl());
        ServiceRegistry.getInstance().register(MediaEventListener.class, new RatingCallbackRegistry());
        Logger.log("CCModuleBridge", String.format("evaluate_routers init  use time:[%d]", System.currentTimeMillis() - startTime));
    }

    private void initScheme() {
        long startTime = System.currentTimeMillis();
        SchemeRouter2.getInstance().registerModule(new RatingUriRoutes());
        Logger.log("CCModuleBridge", String.format("valuate_scheme init  use time:[%d]", System.currentTimeMillis() - startTime));
    }

    private void initReport(Application application) {
        long startTime = System.currentTimeMillis();
        PaySdkProxy.getInstance().onExit(application);
        Logger.log("CCModuleBridge", String.format("Report init use time:[%d]", System.currentTimeMillis() - startTime));
    }

    /** The rating tags of the type fetched into the cache; then, if given, runs once the answer or the failure has come. */
    static void loadRatingTags(final int type, final Runnable then) {
        // A new service instance is created on every call, using the base URL read from the
        // "rating_base_url" config entry and the provider's default settings.
        RatingApi2 api = RetrofitServiceFactory.createServiceForUrl(RatingApi2.class,
                ConfigManager.getInstance().getConfig("rating_base_url"),
                ApiConfigHolder.getProvider().getDefault());
        // The tag type is both the request argument and the cache key in putTags.
        api.getRatingTags(type)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // doFinally fires after success, error or disposal, so the follow-up runs
                        // whether or not any tags were stored.
                        if (then != null) {
                            then.run();
                        }
                    }
                })
                .subscribe(new Consumer<BaseResponseListData<CCRatingTagVo>>() {
                    @Override
                    public void accept(BaseResponseListData<CCRatingTagVo> data) throws Exception {
                        // A null or unsuccessful response leaves the cache untouched, keeping
                        // whatever tags it already held for this type.
                        if (data != null && data.isSuccess()) {
                            RatingTagCache.getInstance().putTags(type, data.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void initConfig() {
        // Paired with unregisterParser in stop; together with deleteConfig these bracket the
        // config's lifetime for the module.
        RatingReviewTimeManager.getInstance().registerParser();
    }
}
