/*
 * Loads a recommendation feed's banner list and content list through ServerApi2 and hands the
 * results, as JSONObjects, to a listener on the main thread. fetchData picks the source by refresh
 * status: an initial load merges a network fetch with a cache-only read, a pull refresh uses the
 * network fetch alone, and load more requests only the next content page. buildObservable zips the
 * banner and content results into one object under "t1" and "t2", and the observer from
 * getDataObserver splits them apart again. Request failures travel as ordinary JSON objects
 * flagged with "onFail" rather than as stream errors, so the observer reads that flag to choose a
 * listener method. mPageNumber is shared state: INIT resets it to 1, and otherwise it changes only
 * when a content request succeeds.
 */
package app.core

import android.util.Log
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.discover.core.common.service.CachePolicy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import org.json.JSONException
import org.json.JSONObject

public class RecommendDataController {

    private val TAG = RecommendDataController::class.java.simpleName
    /**
     * Collects the inner zip subscriptions that buildObservable creates each time one of its
     * observables is subscribed.
     */
    private val mDisposable = CompositeDisposable();
    /**
     * Holds the last content page that loaded successfully. LOAD_MORE requests this value plus
     * one, so a failed load more leaves it unchanged and the same page is requested again next
     * time.
     */
    var mPageNumber = 1
    /**
     * Sent with every content request and copied into the first banner of each type "99" item.
     */
    var mLikeTagIds = "";
    /**
     * Every callback is invoked with ?., so while this is null, results are dropped without
     * notice.
     */
    var mIRecommendDataUpdate :IRecommendDataUpdate? = null

    /**
     * Because of observeOn(mainThread()) in fetchData, these methods are called on the Android
     * main thread.
     */
    interface IRecommendDataUpdate {
        fun updateBannerList(jsonObject: JSONObject)
        @Throws(JSONException::class)
        fun updateContentList(jsonObject: JSONObject, hasMore:Boolean)

        @Throws(JSONException::class)
        fun addContentList(jsonObject: JSONObject, hasMore: Boolean)
        fun onLoadMoreContentListError(errorDescJSONObject: JSONObject)
        @Throws(JSONException::class)
        fun onDataError(errorDescJSONObject: JSONObject)
    }


    fun fetchData(refreshStatus: RefreshStatus) {
        when (refreshStatus) {
            RefreshStatus.INIT -> {
                mPageNumber = 1
                // The network and cache streams are merged into one observer, so the listener can
                // receive two banner and content updates, in whichever order they arrive.
                networkObservable().publish{
                    Observable.merge(it, cacheObservable())
                }.observeOn(mainThread()).subscribe(getDataObserver(refreshStatus))

            }
            RefreshStatus.PULL_REFRESH -> {
                // The selector returns the stream unchanged, so this acts like subscribing to
                // networkObservable directly. mPageNumber is not reset here, but a successful
                // content request at default page 1 sets it back to 1.
                networkObservable().publish {
                    it;
                }.observeOn(mainThread()).subscribe (getDataObserver(refreshStatus))
            }
            RefreshStatus.LOAD_MORE -> {
                // Fetches only the content list, from the network. Example: after page 2 has
                // loaded, this requests page 3, and on success mPageNumber becomes 3.
                getContentListObservable(CachePolicy.NET_ONLY, mPageNumber+1).publish{
                    it
                }.observeOn(mainThread()).subscribe(getDataObserver(refreshStatus))
            }
            else -> {
            }
        }

    }


    private fun cacheObservable(): Observable<JSONObject> {

        return buildObservable(CachePolicy.CACHE_ONLY)
    }

    private fun networkObservable(): Observable<JSONObject> {

        return buildObservable(CachePolicy.NET_AND_SAVE_CACHE)
    }

    private  fun  getDataObserver(refreshStatus: RefreshStatus) : DisposableObserver<JSONObject>{

        return object: DisposableObserver<JSONObject>() {

            override  fun onNext(t: JSONObject) {
                Log.d(TAG, "getDataObserver onNext")
                try {
                    when (refreshStatus) {
                        // These statuses receive the zipped object from buildObservable, with the
                        // banner result under "t1" and the content result under "t2".
                        RefreshStatus.INIT, RefreshStatus.PULL_REFRESH -> {
                            var bannerJsonObject =  t.optJSONObject("t1")
                            var contentJsonObject = t.optJSONObject("t2")

                            // If a key is absent, optJSONObject returns null and has() throws. The
                            // catch below then reports it through onDataError.
                            var isBannerSucceed = !bannerJsonObject.has("onFail");
                            var isContentSucceed = !contentJsonObject.has("onFail");
                            if (!isBannerSucceed || !isContentSucceed) {
                                Log.d(TAG, "getDataObserver onNext fail")
                                // When both requests fail, the banner's error object is the one
                                // reported.
                                mIRecommendDataUpdate?.onDataError(if (isBannerSucceed) contentJsonObject else bannerJsonObject)
                                return

                            }

                            mIRecommendDataUpdate?.updateBannerList(bannerJsonObject)
                            // hasMore comes from data.morePage. If "data" is missing, this throws
                            // and the error is reported through onDataError.
                            mIRecommendDataUpdate?.updateContentList(
                                contentJsonObject,  contentJsonObject.optJSONObject("data").optBoolean("morePage"))

                        }
                        else -> {

                            // LOAD_MORE receives the bare content response rather than a zipped
                            // object, so the flag is checked on t itself.
                            if (!t.has("onFail")) {
                                mIRecommendDataUpdate?.addContentList(t, t.optJSONObject("data").optBoolean("morePage"))
                            } else {
                                Log.d(TAG, "getDataObserver onNext fail")
                                mIRecommendDataUpdate?.onLoadMoreContentListError(t)
                            }
                        }
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                    // Parse errors and exceptions thrown by the listener end up here. The
                    // cachePolicy field is always set to NET_AND_SAVE_CACHE, even when the
                    // emission came from the cache read.
                    val errorJsonObject = JSONObject()
                    errorJsonObject.put("onFail", true)
                    errorJsonObject.put("message", e.message)
                    errorJsonObject.put("cachePolicy", CachePolicy.NET_AND_SAVE_CACHE.ordinal)
                    if (refreshStatus == RefreshStatus.LOAD_MORE) {
                        mIRecommendDataUpdate?.onLoadMoreContentListError(errorJsonObject)
                    } else {
                        mIRecommendDataUpdate?.onDataError(errorJsonObject)
                    }
                }
            }

            /**
             * Request failures reach onNext as objects flagged with "onFail", so this method does
             * nothing.
             */
            override fun onError(e: Throwable) {
            }
            override fun onComplete() {
                Log.d(TAG, "getDataObserver onComplete")
            }
        }
    }

    private fun buildObservable(cachePolicy: CachePolicy) : Observable<JSONObject>{

        // Each subscription starts both requests. Each inner observable emits once and then
        // completes, so zip emits a single combined object and then completes.
        return Observable.create<JSONObject>(){ emitter ->

            mDisposable.add(
                Observable.zip(getBannerListObservable(cachePolicy), getContentListObservable(cachePolicy),
                    BiFunction<JSONObject, JSONObject, JSONObject> { t1, t2 ->
                        var fusionJsonObject = JSONObject()
                        fusionJsonObject.put("t1", t1)
                        fusionJsonObject.put("t2", t2)
                        fusionJsonObject
                    }).subscribe(
                    { t-> // onNext
                        emitter.onNext(t)
                    },{ t->
                        emitter.onError(t)
                    }, { // onComplete
                        emitter.onComplete()
                    })
            )
        }
    }

    /**
     * Defaults to page 1, which is the page buildObservable uses for initial loads and pull
     * refreshes.
     */
    private fun getContentListObservable(cachePolicy: CachePolicy, pageNumber : Int = 1) : Observable<JSONObject>{
        return Observable.create<JSONObject>(){ emitter ->

            ServerApi2.apiContentList(cachePolicy, mLikeTagIds ,pageNumber = pageNumber, object: DataCallback<JSONObject> {
                override fun onSuccess(result: JSONObject, fromCache: Boolean) {
                    // The page number is stored only on success, so a failed request leaves the
                    // stored page unchanged.
                    mPageNumber = pageNumber
                    emitter.onNext(result)
                    emitter.onComplete()
                }

                // The failure is emitted as a value instead of an error, so zip can still pair it
                // with the banner result and the observer can read "action" and "httpCode".
                override fun onFailure(code: Int?, message: String?) {
                    var errorJsonObject = JSONObject()
                    errorJsonObject.put("onFail", true)
                    errorJsonObject.put("action", "getContentList")
                    errorJsonObject.put("httpCode", code)
                    errorJsonObject.put("message", message)
                    errorJsonObject.put("cachePolicy", cachePolicy.ordinal)
                    emitter.onNext(errorJsonObject)
                    emitter.onComplete()
                }

            })
        }
    }

    private fun getBannerListObservable(cachePolicy: CachePolicy) : Observable<JSONObject>{
        return Observable.create<JSONObject>(){ emitter ->
            ServerApi2.getApiBannerList(cachePolicy, object: DataCallback<JSONObject> {
                override fun onSuccess(result: JSONObject, fromCache: Boolean) {
                    Log.d(TAG, "getBannerList onSuccess fromCache: "+ fromCache + " cachePolicy: " + cachePolicy)
                    try {
                        // If "data" or "items" is missing, the chain throws and the empty catch
                        // below ignores it, so the result is passed on without the extra field.
                        var items =  result.optJSONObject("data").optJSONArray("items")
                        items.let {
                            // When the array is empty, the range 0..-1 is empty and the loop does
                            // not run.
                            for (i in 0 .. (items.length()-1)) {
                                var itemObject = items.get(i) as JSONObject
                                // The type is compared as the string "99". Only the first entry of
                                // that item's bannerList receives the extra field.
                                if (itemObject.optString("type") == "99") {
                                    var bannerObject = itemObject.optJSONArray("bannerList").get(0) as JSONObject
                                    bannerObject.put("likeTagIds", mLikeTagIds) // 给 Banner 增加一个字段 "likeTagIds"
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                    // Emitted whether or not the banners were annotated, so a parse problem never
                    // blocks the zip.
                    emitter.onNext(result)
                    emitter.onComplete()
                }

                // This mirrors the content failure path, with "getBannerList" as the action, so
                // the observer can tell which request failed.
                override fun onFailure(code: Int?, message: String?) {
                    var errorJsonObject = JSONObject()
                    errorJsonObject.put("onFail", true)
                    errorJsonObject.put("action", "getBannerList")
                    errorJsonObject.put("httpCode", code)
                    errorJsonObject.put("message", message)
                    errorJsonObject.put("cachePolicy", cachePolicy.ordinal)
                    emitter.onNext(errorJsonObject)
                    emitter.onComplete()
                }
            })
        }
    }
}
