/*
 * Installs the search feature into the application and tears it down again. After the base
 * install, install registers a config listener, a browser delegate, and two services in
 * ServiceRegistry keyed by InputCallback and MessageSender. stop removes both services and the
 * config listener and clears the config cache. connect starts an asynchronous hot-word fetch,
 * clears the config version and returns the base class's observable without waiting for the fetch.
 * Fetched hot words go first to a repository and then into AppDataCache.
 */
package app.core;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import android.app.Application;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.model.search.HotWordData;
import com.quavivik.ralnotor.model.search.HotWordVo;

public class SearchModule extends DefaultModuleBridge {
    @Override
    public void install(Application application) {
        super.install(application);
        initSearchState();
        initPersonalBrowser();
        initSearchService();
        initSearchRouter();
    }

    /**
     * Search status initialization
     */
    private void initSearchState() {
        SearchConfig.getInstance().registerConfigListener();
    }

    private void initSearchService() {
        long startTime = System.currentTimeMillis();
        // The logged time covers only this registration. Each install creates a new provider, and
        // so a new, empty fragment cache.
        ServiceRegistry.getInstance().register(InputCallback.class, new SearchFragmentProvider());
        Logger.info("CCModuleBridge", String.format("search_service init  use time:[%d]", System.currentTimeMillis() - startTime));
    }

    @Override
    public void stop() {
        super.stop();
        ServiceRegistry.getInstance().unregister(InputCallback.class);
        ServiceRegistry.getInstance().unregister(MessageSender.class);
        SearchConfig.getInstance().unregisterConfigListener();
        // The listener is removed before the cache is cleared.
        SearchConfig.getInstance().removeConfigCache();
    }

    /**
     * Routing initialization
     */
    private void initSearchRouter() {
        long startTime = System.currentTimeMillis();
        ServiceRegistry.getInstance().register(MessageSender.class, new SearchNavigator());
        Logger.info("CCModuleBridge", String.format("search_router init  use time:[%d]", System.currentTimeMillis() - startTime));
    }

    private void initPersonalBrowser() {
        long startTime = System.currentTimeMillis();
        CCBrowserSDK.getInstance().registerBrowserDelegate(new SearchBrowserDelegate());
        Logger.info("CCModuleBridge", String.format("personal_browser init  use time:[%d]", System.currentTimeMillis() - startTime));
    }

    @Override
    public Observable<Boolean> connect(Application application) {
        // The fetch is only started here, so callers cannot wait for hot words through the
        // observable that connect returns.
        loadHotWords();
        SearchConfig.getInstance().clearVersion();
        return super.connect(application);
    }

    private void loadHotWords() {
        // Both the fetch and the save run on RxSchedulers.scheduler(). The Disposable returned by
        // subscribe is not kept, so nothing here can cancel the request.
        Observable.create(new ObservableOnSubscribe<HotWordData>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<HotWordData> emitter) throws Exception {
                ServiceLocator.getInstance().getRecommendRepository().getHotWords(new ResultCallback<HotWordVo>() {
                    @Override
                    public void onSuccess(HotWordVo hotWordVo) {
                        handleHotWords(hotWordVo);
                    }

                    private void handleHotWords(HotWordVo hotWordVo) {
                        // A null response or null data completes without emitting, so the save
                        // step never runs and AppDataCache keeps its previous hot words.
                        if (hotWordVo == null || hotWordVo.getData() == null) {
                            emitter.onComplete();
                        } else {
                            emitter.onNext(hotWordVo.getData());
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        // RxJava ignores onComplete after onError, so a failure reaches only the
                        // error consumer below.
                        emitter.onError(new Throwable());
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(RxSchedulers.scheduler())
                .observeOn(RxSchedulers.scheduler()).subscribe(new Consumer<HotWordData>() {
            @Override
            public void accept(HotWordData hotWordData) throws Exception {
                saveHotWords(hotWordData);
            }

            // The repository is notified before the cache is written; if notifyHotWord throws, the
            // cache write is skipped.
            private void saveHotWords(HotWordData hotWordData) throws Exception {
                ServiceLocator.getInstance().getWalletRepository().notifyHotWord(hotWordData);
                AppDataCache.getInstance().setHotWordData(hotWordData);
            }
        }, new Consumer<Throwable>() {
            // Supplying an error consumer keeps a failed fetch from reaching RxJava's global error
            // handler.
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            private void handleError(Throwable throwable) throws Exception {

            }
        });
    }
}
