/*
 * Static helpers for splash ads. requestSplash asks the ad API for a splash entity and reports
 * journal events before and after the response. On success it caches the entity JSON in
 * SplashCache when the entity has a first image URL, then passes the result on to the caller.
 * isShownToday and isCached read that cache back, checking the cache day and whether the first
 * image sits in the Volley image cache. Preloading goes through one lazily created SplashLoader,
 * which fetches the creative list for a splash id, downloads any images not yet cached and reports
 * the combined download results.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPSplashDownloadEntity;
import com.quavivik.dsp.api.entity.bi.BIImageDownloadInfo;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.restvolley.image.ImageLoaderCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class SplashUtils {

    private static final String TAG = "DSPSplashUtils";

    /**
     * Shared loader, created by getLoader on first use. Its map remembers which splash ids have
     * already been preloaded for as long as the loader exists.
     */
    private static SplashLoader loader;

    /**
     * Whether the cached splash entity was saved on the current day of the year.
     */
    public static boolean isShownToday(Context context, String splashId) {
        SplashCache cache = SplashCache.getInstance(splashId);
        long mergeCacheTime = cache.getCacheTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Only day-of-year numbers are compared, not years. For example, day 45 now and a cache
        // saved on day 45 gives true, while a cache saved on day 44 gives false. The context
        // parameter is not read.
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(mergeCacheTime));
        int mergeCacheDay = calendar.get(Calendar.DAY_OF_YEAR);
        return today - mergeCacheDay == 0;
    }

    public static boolean isCached(Context context, String splashId) {
        SplashCache cache = SplashCache.getInstance(splashId);
        // Parses the stored JSON back into an entity and decides based only on its first image
        // URL.
        DSPEntity entity = JsonUtils3.fromJson(cache.getDspEntity(), DSPEntity.class);
        return isImageCached(context, entity);
    }

    public static boolean isImageCached(Context context, DSPEntity entity) {
        return VolleyImageLoader.getInstance(context).isCached(getFirstImageUrl(entity));
    }

    /**
     * Walks data, then ad, then the image list, and returns the first element's URL. The result is
     * "" when any link is null or the list is empty, but the element's own URL may still be null.
     */
    public static String getFirstImageUrl(DSPEntity entity) {
        if (entity != null && entity.getData() != null && entity.getData().getAd() != null
                && entity.getData().getAd().getImgList() != null
                && entity.getData().getAd().getImgList().size() > 0 && entity.getData().getAd().getImgList().get(0) != null) {
            return entity.getData().getAd().getImgList().get(0).getUrl();
        }
        return "";
    }

    public static void requestSplash(final Context context, final String splashId, final String from,
                                     final ResponseCallback<DSPEntity> callback) {
        // Builds the request from the splash id, its SDK extra and the screen size string. The
        // same request object supplies the placement id for every journal entry below.
        final AdRequest request = AdClickHandler.buildRequest(context, splashId, DSPSdk.getExtra(splashId),
                DeviceInfoCache.getScreenSize().toString());
        // The request journal entry is sent before the network call. Any exception while building
        // or reporting it is logged and swallowed, so it never stops the ad request.
        try {
            DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context, IdFormatter.formatId(splashId), request.getPlacementId(), true, -1);
            DSPJournalInfo dspJournalInfo = builder.addExtra("type", "request")
                    .addExtra("from", from)
                    .build();
            DSPJournalReporter.getInstance().reportRequest(context, dspJournalInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "splash event error. req, id=" + splashId);
        }
        DspApi.requestAds(context, request, new ResponseCallback<DSPEntity>() {

            @Override
            public void onSuccess(int statusCode, DSPEntity result, Map<String, String> headers,
                                  boolean isFromCache, long requestTime, String responseString) {
                DSPDebugLog.logDebug(TAG, "request splash, id: " + splashId + ", data success:"
                        + JsonUtils3.toJson(result));
                String imageUrl = getFirstImageUrl(result);
                // Only an entity with a first image URL is cached. A response without one leaves
                // the previously cached entity untouched rather than clearing it.
                if (!TextUtils.isEmpty(imageUrl)) {
                    SplashCache.getInstance(splashId).saveDspEntity(context, JsonUtils3.toJson(result));
                }
                try {
                    DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context, IdFormatter.formatId(splashId), request.getPlacementId(), true, -1);
                    // If the ad info list itself is null, size() throws, but the surrounding catch
                    // turns that into a log line, so the caller's callback below still runs.
                    if (result != null && result.getData() != null && result.getData().getAd() != null
                            && result.getData().getAd().getAdInfoList().size() > 0) {
                        // The first ad info supplies the activity, strategy, creative and
                        // strategy-type ids for the response journal entry, along with the image
                        // URL found above.
                        DSPEntity.DataBean.AD.ADInfo adInfo = result.getData().getAd().getAdInfoList().get(0);
                        builder.setActivityId(adInfo.getActivityId())
                                .setStrategyId(adInfo.getStrategyId())
                                .setCreativeId(adInfo.getCreativeId())
                                .setStrategyType(adInfo.getStrategyType())
                                .setImageUrl(imageUrl);
                    }
                    DSPJournalInfo dspJournalInfo = builder
                            .addExtra("type", "response")
                            .addExtra("status", IdFormatter.formatStatus(statusCode))
                            .addExtra("from", from)
                            .build();
                    DSPJournalReporter.getInstance().reportRequest(context, dspJournalInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "splash event error. rsp success, id=" + splashId);
                }
                // The caller is notified last, so by the time it sees the result the cache update
                // and the journal report have already happened.
                if (callback != null) {
                    callback.onSuccess(statusCode, result, headers, isFromCache, requestTime, responseString);
                }
            }

            @Override
            public void onFail(int statusCode, DSPEntity errorObject, Map<String, String> headers,
                               boolean isFromCache, long requestTime, String responseString) {
                DSPDebugLog.logWarn(TAG, "onSwitchToBackground, request splash, id: " + splashId + ", data fail:"
                        + JsonUtils3.toJson(errorObject));

                try {
                    // getException comes from the response callback. Timeout errors are reported
                    // with the status "timeout", and any other failure with the formatted status
                    // code.
                    String status = getException() instanceof TimeoutError
                            ? "timeout" : IdFormatter.formatStatus(statusCode);
                    DSPJournalInfo dspJournalInfo = new DSPJournalInfo.Builder(context, IdFormatter.formatId(splashId), request.getPlacementId(), true, -1)
                            .addExtra("type", "response")
                            .addExtra("status", status)
                            .addExtra("from", from)
                            .build();
                    DSPJournalReporter.getInstance().reportRequest(context, dspJournalInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "splash event error. rsp fail, id=" + splashId);
                }
                if (callback != null) {
                    // The failure is forwarded unchanged, and the cached entity is not modified on
                    // this path.
                    callback.onFail(statusCode, errorObject, headers, isFromCache, requestTime, responseString);
                }
            }
        });
    }

    public static SplashLoader getLoader() {
        if (loader == null) {
            loader = new SplashLoader();
        }
        return loader;
    }

    /**
     * The generated id serves both as the creative fetch request id and as the id in the
     * image-download journal entry, which links the two.
     */
    private static void downloadSplashImages(Application app, String splashId) {
        final String id = AdClickHandler.generateId();
        DspApi.fetchSplashCreatives(app, id, splashId, new ResponseCallback<DSPSplashDownloadEntity>() {

            @Override
            public void onSuccess(int statusCode, DSPSplashDownloadEntity result, Map<String, String> headers,
                                  boolean isFromCache, long requestTime, String responseString) {
                // A missing result or data ends the flow silently with no report. Because
                // SplashLoader marks the id before calling here, that id is not fetched again by
                // the same loader.
                if (result == null || result.getData() == null) {
                    return;
                }
                final List<DSPSplashDownloadEntity.DataBean.SplashBean> splashs = result.getData().getSplashList();
                if (splashs == null) { //没有开屏广告
                    return;
                }
                // Single-element arrays let the anonymous callback update the counters, since
                // captured locals must be effectively final. All three values are shared across
                // every image result of this batch.
                final int[] processCount = {0};
                final int[] successCount = {0};
                final List<BIImageDownloadInfo> infos = new ArrayList<>();

                List<String> urls = new ArrayList<>();
                for (DSPSplashDownloadEntity.DataBean.SplashBean info : splashs) {
                    urls.add(info.getUrl());
                }
                downloadImages(urls, app, new ImageDownloadCallback(null) {
                    @Override
                    public void onImageResult(boolean successful, int size, int elapsed, Object token) {
                        processCount[0]++;
                        // An elapsed value of -1 marks an image that was already cached (see
                        // downloadImages). It counts as processed but adds no info entry and no
                        // success.
                        if (elapsed >= 0) {
                            infos.add(new BIImageDownloadInfo(successful, String.valueOf(size), String.valueOf(elapsed) + "ms"));
                        }
                        if (successful) {
                            successCount[0]++;
                        }

                        // The summary is reported only when every splash has reported and at least
                        // one image was actually attempted. For example, with 3 splashes where 2
                        // are cached and 1 downloads, processCount reaches 3 and infos has 1
                        // entry, so the report shows allCount 3 and downCount 1. If all 3 were
                        // already cached, infos stays empty and nothing is reported.
                        if (processCount[0] == splashs.size() && infos.size() > 0) {
                            ExtJsonData data = new ExtJsonData();
                            data.put("allCount", splashs.size());
                            data.put("downCount", successCount[0]);
                            data.put("imgs", infos);
                            DSPJournalInfo journalInfo = new DSPJournalInfo.Builder(app, IdFormatter.formatId(splashId), id, true, -1)
                                    .setExtJson(data).build();
                            DSPJournalReporter.getInstance().reportEvent(app, journalInfo, "img");
                        }
                    }
                });
            }

            // A failed creative fetch is ignored. The loader's mark for this id stays set, so no
            // retry follows.
            @Override
            public void onFail(int statusCode, DSPSplashDownloadEntity errorObject, Map<String, String> headers,
                               boolean isFromCache, long requestTime, String responseString) {

            }
        });
    }

    /**
     * Reports through the callback once for each cached URL, immediately and synchronously, with
     * (false, 0, -1). Uncached URLs are loaded and report later, asynchronously, from the
     * listener. A null callback simply suppresses reporting.
     */
    public static void downloadImages(List<String> urls, final Context ctx, final ImageDownloadCallback callback) {
        for (final String url : urls) {
            // Captured per URL, so each image's elapsed time is measured from its own start. The
            // difference is narrowed to an int.
            final long startTime = System.currentTimeMillis();
            if (!VolleyImageLoader.getInstance(ctx).isCached(url)) {
                VolleyImageLoader.getInstance(ctx).load(url, new ImageLoaderCompat.ImageListener() {
                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isimmediate) {
                        // Only a response that carries a bitmap is reported. A response without
                        // one leaves that URL unreported, so the batch counter in
                        // downloadSplashImages waits for a later response.
                        if (response.getBitmap() != null) {
                            Logger.log("vendor:DSP", response.getRequestUrl() + ":=>" + VolleyImageLoader.getInstance(ctx).getCachePath(url));
                            if (callback != null) {
                                callback.report(true, getBitmapSize(response.getBitmap()), (int) (System.currentTimeMillis() - startTime));
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("vendor:DSP", "ERROR::" + error.toString());
                        if (callback != null) {
                            callback.report(false, 0, (int) (System.currentTimeMillis() - startTime));
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.report(false, 0, -1);
                }
            }
        }
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // From KitKat on, the allocation size is used, which can be larger than the pixel byte
        // count when a bitmap reuses a bigger buffer. Older versions fall back to getByteCount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        return bitmap.getByteCount();
    }


    public static class SplashLoader {

        /**
         * Keyed by splash id, despite the field name. A value of true means the id's preload has
         * already started.
         */
        private ConcurrentHashMap<String, Boolean> requestedUrls;

        SplashLoader() {
            this.requestedUrls = new ConcurrentHashMap<>();
        }

        public void preload(String splashId) {
            Boolean flag = this.requestedUrls.get(splashId);
            // In sequential calls each splash id triggers at most one download per loader. The
            // mark is set before downloading and is never removed, even if the fetch fails.
            if (flag != null && Boolean.valueOf(flag.booleanValue())) {
                return;
            }
            this.requestedUrls.put(splashId, Boolean.valueOf(true));
            Application app = AppConfig6.getInstance().getApplication();
            downloadSplashImages(app, splashId);
        }
    }

    /**
     * Holds an opaque token, fixed at construction, that is passed back unchanged to every
     * onImageResult. report is final, so subclasses implement only onImageResult.
     */
    public abstract static class ImageDownloadCallback {

        private Object token;

        protected ImageDownloadCallback(Object token) {
            this.token = token;
        }

        public final void report(boolean successful, int size, int elapsed) {
            onImageResult(successful, size, elapsed, this.token);
        }

        public abstract void onImageResult(boolean successful, int size, int elapsed, Object token);
    }
}
