/*
 * Turns ad clicks into actions and holds helpers that the ad views share. In dispatchAction a
 * click code picks the path: open the target in an in-app web view, hand it to the system as a
 * view intent, or download an APK and offer to install it. Depending on the path, it also finishes
 * the inner-page activity and dismisses the splash view. The class also builds ad requests from
 * device and SDK values and caches a merged template with its save time in DspPrefs, reusing it
 * only on the same day of the year. It adds an ad label to a RelativeLayout and parses dimension
 * and date strings. All members are static, and the only state they share is the preferences
 * store.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.X5JSWebViewActivity;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import app.core.AppInstallUtils;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPDefaultEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.quavivik.js.JSEvent;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AdClickHandler {
    /**
     * Number of leading characters of the encoded UUID that generateId keeps; the encoded text
     * must be at least this long, or substring throws.
     */
    private final static int ID_LENGTH = 20;//生成的id长度

    /**
     * Starts a download with no extra listener; the internal listener still shows the start toast
     * and prompts to install when the download finishes.
     */
    public static void downloadApk(final Context context, final String url) {
        downloadApkWithCallback(context, url, null);
    }

    public static void downloadApkWithCallback(final Context context, final String url, final RestVolleyDownload.DownloadListener callback) {
        String page = Uri.parse(url).getQueryParameter("page");
        String fileName = TextUtils.isEmpty(page) ? url : page;
        String fullPath = DspConstants.DSP_DIR + UrlUtils.encodeUrl(fileName);
        RestVolleyDownload.DownloadListener downloadListener = new RestVolleyDownload.DownloadListener() {
            // Total size taken from the first progress event that reports a nonzero total; it
            // stays 0 while the reported totals are 0. If no progress event arrives before
            // success, a non-empty file never matches it and no install prompt is shown.
            private long apkLength = 0;

            @Override
            public void onDownloadStart(String taskId) {
                ToastUtil.show(context, "开始下载");
                if (null != callback) {
                    callback.onDownloadStart(taskId);
                }
            }

            @Override
            public void onDownloadSuccess(String taskId, File file, int attachTag, FileDownloadInfo fileInfo) {
                // Prompts to install only when the file's length equals the total recorded during
                // progress.
                if (apkLength == file.length()) {
                    //提示安装
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                    // The read-permission grant added below lets the installer read this URI on
                    // SDK 24 and later.
                    Uri uri = FileUriUtils.getFileUri(context, file.getPath());
                    promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK allows the start from a context that is not an activity; the start
                    // below uses AppConfig6's context, not the one passed in.
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (SdkVersion.isSdkAtLeast24()){
                        promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    AppConfig6.getInstance().getContext().startActivity(promptInstall);
                }
                if (null != callback) {
                    callback.onDownloadSuccess(taskId, file, attachTag, fileInfo);
                }
            }

            @Override
            public void onDownloadFailure(String taskId, Exception e, int attachTag, FileDownloadInfo fileInfo) {
                // Logs only the message; the callback gets the exception itself.
                Logger.debug(e.getMessage());
                if (null != callback) {
                    callback.onDownloadFailure(taskId, e, attachTag, fileInfo);
                }
            }

            @Override
            public void onDownloadProgress(String taskId, long downloaded, long totalSize, File file, int attachTag,
                                           FileDownloadInfo fileInfo) {
                if(apkLength == 0) {
                    apkLength = totalSize;
                }
                if (null != callback) {
                    callback.onDownloadProgress(taskId, downloaded, totalSize, file, attachTag, fileInfo);
                }
                // Integer percentage, used only for logging: 512 of 2048 bytes gives 51200 / 2048
                // = 25. A totalSize of 0 makes this long division throw ArithmeticException.
                long progress = (downloaded * 100) / totalSize;
                Logger.debug("progress: " + progress);
            }
        };
        RestVolleyDownload.download(context, url, fullPath, downloadListener);
    }
    /**
     * 获取当前时间离给定时间的毫秒数
     *
     * @param date 时间字符串,格式为 yyyy-MM-dd HH:mm
     */
    public static long millisUntil(String date) {
        // Parses with the device's default locale and time zone. A time one hour ahead gives
        // 3600000, and a past time gives a negative value. A string that does not parse gives -1,
        // the same value as a time 1 ms in the past.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date now = new Date();
        long result;
        try {
            result = format.parse(date).getTime() - now.getTime();
        } catch (ParseException e) {
            result = -1;
        }
        return result;
    }

    /**
     * 当前周与给定时间所在周相差的周数
     *
     * @param time 毫秒数
     */
    public static int weeksSince(final long time) {
        // Both instants are moved back to midnight on the first day of their week, so a time in
        // the previous week gives 1, the current week gives 0 and a future week gives a negative
        // count.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        long weekNow = startOfWeek(calendar); // 当前周
        calendar.setTime(new Date(time));
        long weekTarget = startOfWeek(calendar); // 给定时间所在周
        // Rounding absorbs the hour that a daylight-saving change adds to or removes from the gap,
        // so the result stays a whole number of weeks.
        return (int) Math.round((weekNow - weekTarget) / (7 * 24 * 60 * 60 * 1000.0));
    }

    /**
     * Changes the passed Calendar in place and returns midnight at the start of its week, using
     * the locale's first day of the week.
     */
    private static long startOfWeek(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Steps back the number of days since the first day of the week, and +7 keeps the modulo
        // non-negative. With Monday first (2) and a Wednesday (4): (4 - 2 + 7) % 7 = 2 days back.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        return c.getTimeInMillis();
    }

    /**
     * Takes the click code and target URL from the entity's ad data; the entity, its data and its
     * ad must be non-null.
     */
    public static boolean handleClick(Context context, DSPEntity entity, BrowserConfig config, View parent) {
        return dispatchAction(context, entity.getData().getAd().getClick(), entity.getData().getAd().getTargetUrl(), config, parent);
    }

    /**
     * Same as the DSPEntity overload, but the default entity keeps click and target directly on
     * its data.
     */
    public static boolean handleClick(Context context, DSPDefaultEntity entity, BrowserConfig config, View parent) {
        return dispatchAction(context, entity.getData().getClick(), entity.getData().getTargetUrl(), config, parent);
    }

    /**
     * With no browser config and no parent view, click 1 picks the web view by listener count, and
     * nothing can dismiss a splash.
     */
    public static boolean handleAction(Context context, int click, String target) {
        return dispatchAction(context, click, target, null, null);
    }

    /**
     * Returns true when the click was handled. It returns false for codes other than 1 to 4, for
     * code 3 when the target does not split into exactly two parts, when the download dialog is
     * shown, or when an exception is caught.
     */
    private static boolean dispatchAction(Context context, int click, String target, BrowserConfig config, View parent) {
        // Code 1 opens the target in an in-app web view after closing the inner page and the
        // splash.
        if (click == 1) {
            finishInnerPage(context);
            dismissSplash(parent);
            final String url = target;
            if (config == null) {
                // With no config, a listener count of exactly 1 selects the X5 web view, and any
                // other count selects the standard one.
                if (DSPSdk.getListenerCount() == 1) {
                    X5JSWebViewActivity.start(context, url);
                } else {
                    JSWebViewActivity.start(context, url);
                }
            } else {
                // A callback that returns true takes the URL over and no browser opens; the click
                // still counts as handled.
                if (config.callback != null) {
                    boolean shouldOverride = config.callback.shouldOverrideUrl(url);
                    if (!shouldOverride) {
                        openBrowser(context, url, config);
                    }
                } else {
                    openBrowser(context, url, config);
                }
            }
            return true;
        } else if (click == 4) {
            // Code 4 hands the target to whatever activity handles ACTION_VIEW. The inner page and
            // splash close only if startActivity does not throw, but true is returned either way.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                context.startActivity(intent);
                finishInnerPage(context);
                dismissSplash(parent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (click == 3) {
            // target 格式为 "包名|下载地址"
            String[] params = target.split("\\|");
            if (params.length == 2) {
                String packageName = params[0];
                String downloadUrl = params[1];
                try {
                    // An installed package or a missing network ends the click as handled, with no
                    // download and nothing closed.
                    if (AppInstallUtils.isAppInstalled(context, packageName)) {
                        return true;
                    }

                    if(!NetworkUtils3.isNetworkAvailable(context)) {
                        return true;
                    }

                    // Network type 10 starts the download at once; any other type asks the user
                    // first.
                    if(NetworkUtils3.getNetworkType(context) == 10) {
                        downloadApk(context, downloadUrl);
                        finishInnerPage(context);
                        dismissSplash(parent);
                        return true;
                    } else {
                        // The dialog's buttons close the splash and the inner page later; this
                        // path returns false below.
                        showDownloadDialog(context, downloadUrl, parent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        } else if (click == 2) {
            // Code 2 only finishes the inner page and opens nothing.
            finishInnerPage(context);
            return true;
        }
        return false;
    }

    /**
     * Chooses between the X5 and the standard web view activity. Without options, the type of the
     * JS event decides. With options, the options' type decides, and options that do not match the
     * engine for the current listener count are dropped in favour of that count.
     */
    private static void openBrowser(Context context, String url, BrowserConfig config) {
        if (config.options == null) {
            BaseWebBrowserJSEvent event = createJsEvent(config, DSPSdk.getListenerCount());
            // The event's type, not the listener count, picks the activity: an X5WebBrowserJSEvent
            // opens the X5 activity, and anything else opens the standard one.
            if (event != null && event instanceof X5WebBrowserJSEvent) {
                X5JSWebViewActivity.start(context, url, event, config.allowBack, config.debugMode, config.autoLoad, config.listener);
            } else {
                JSWebViewActivity.start(context, url, event, config.allowBack, config.debugMode, config.autoLoad, config.listener);
            }
        } else {
            BaseWebBrowserOptions options = createBrowserOptions(config, DSPSdk.getListenerCount());
            if (options == null) {
                if (DSPSdk.getListenerCount() == 1) {
                    // Mismatched options are replaced by null, and the activity starts with a JS
                    // event built for the engine that the count selects.
                    X5JSWebViewActivity.start(context, url, (JSEvent) createJsEvent(config, 1), (X5WebBrowserOptions) null);
                } else {
                    JSWebViewActivity.start(context, url, (JSEvent) createJsEvent(config, 0), (WebBrowserOptions) null);
                }
            } else {
                if (options instanceof X5WebBrowserOptions) {
                    X5JSWebViewActivity.start(context, url, createJsEvent(config, 1), (X5WebBrowserOptions) options);
                } else {
                    JSWebViewActivity.start(context, url, createJsEvent(config, 0), (WebBrowserOptions) options);
                }
            }
        }
    }

    /**
     * Returns config.jsEvent when it suits the engine, and otherwise a new event for that engine.
     * Type 1 replaces a null or standard event with a new X5 event, and every other type replaces
     * a null or X5 event with a new standard event. Events of any other subclass are returned
     * unchanged, so the result is never null.
     */
    private static BaseWebBrowserJSEvent createJsEvent(BrowserConfig config, int listenerType) {
        BaseWebBrowserJSEvent event = config.jsEvent;
        switch (listenerType) {
            case 1:
                if(event == null || event instanceof WebBrowserJSEvent){
                    return new X5WebBrowserJSEvent();
                }
                return event;
            case 0:
            default:
                if (event == null || event instanceof X5WebBrowserJSEvent){
                    return new WebBrowserJSEvent();
                }
                return event;
        }
    }

    /**
     * Returns config.options only when its class matches the engine (X5 for type 1, standard
     * otherwise); otherwise it returns null, which openBrowser treats as having no options.
     */
    private static BaseWebBrowserOptions createBrowserOptions(BrowserConfig config, int listenerType) {
        if (listenerType == 1) {
            if (config.options != null && config.options instanceof X5WebBrowserOptions) {
                return config.options;
            }
            return null;
        }
        if(config.options != null && config.options instanceof WebBrowserOptions) {
            return config.options;
        }
        return null;
    }

    /**
     * Pauses a splash countdown while the user decides. The dialog cannot be cancelled by back or
     * by an outside touch, so one of the two buttons runs. Both buttons close the splash and the
     * inner page, and only OK starts the download.
     */
    private static void showDownloadDialog(final Context context, final String downloadUrl, final View parent) {
        if (parent instanceof DSPSplashView) {
            ((DSPSplashView) parent).pauseCountDown();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.splash_dialog_msg_download));
        builder.setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk(context, downloadUrl);
                dismissSplash(parent);
                finishInnerPage(context);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissSplash(parent);
                finishInnerPage(context);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Does nothing for null or for any view other than a DSPSplashView.
     */
    private static void dismissSplash(View parent) {
        if (parent != null && parent instanceof DSPSplashView) {
            ((DSPSplashView)parent).dismissSplash();
        }
    }

    /**
     * Does nothing unless the context is the inner-page activity itself.
     */
    private static void finishInnerPage(Context context) {
        if (context instanceof DSPInnerPageActivity) {
            ((DSPInnerPageActivity)context).finish();
        }
    }

    /**
     * Stores the value under tagKey followed by requestId; for example, MERGE_TIME with request
     * "r1" uses the key "merge_timer1". getCachedObject reads the same concatenated key.
     */
    public static void putCachedString(String requestId, String tagKey, String merge_time) {
        DspPrefs.putString2(tagKey + requestId, merge_time);
    }

    /**
     * Returns null when nothing is stored under the key, because the default is an empty string;
     * otherwise JsonUtils3 parses the stored text into classOfT.
     */
    public static <T> T getCachedObject(String requestId, String tagKey, Class<T> classOfT) {
        String value = DspPrefs.getString2(tagKey + requestId, "");

        if (!TextUtils.isEmpty(value)) {
            return JsonUtils3.fromJson(value, classOfT);
        }
        return null;
    }

    /**
     * Encodes a random UUID string with CipherHolder.Encoder and keeps its first ID_LENGTH
     * characters, so each id is 20 characters long.
     */
    public static String generateId() {
        return CipherHolder.Encoder.encode(UUID.randomUUID().toString()).substring(0, ID_LENGTH);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String formatDate(long time) {
        return TimeFormatter.format(time);
    }

    /**
     * Turns null into an empty string; other values go through String.valueOf and then trim, so "
     * 7 " gives "7".
     */
    public static String toTrimmedString(Object input) {
        if (input == null) {
            return "";
        }
        return String.valueOf(input).trim();
    }

    /**
     * Builds an AdRequest from a fresh id, device data from DeviceInfoCache and SDK values from
     * DSPSdk. The generated id goes into the placement id and the device id into the request id.
     * Longitude and latitude go into the bid price and bid floor, each 0 when no location is
     * known. A null extra becomes an empty string.
     */
    @NonNull
    public static AdRequest buildRequest(Context context, String appKey, String extra, String adFormat) {
        String request = AdClickHandler.generateId();
        Location location = DeviceInfoCache.getLocation(context);

        // Writes the new id under "request" plus appKey, overwriting the id saved earlier for the
        // same app key.
        DspPrefs.putString2(DspConstants.REQUEST + appKey, request);

        AdRequest adRequest = new AdRequest();
        adRequest.setRequestId(DeviceInfoCache.getDeviceId(context));
        adRequest.setAppKey(appKey);
        adRequest.setPlacementId(request);
        adRequest.setStartTime(DSPSdk.getStartTime());
        adRequest.setScreenSize(DeviceInfoCache.getScreenSize().toString());
        adRequest.setAdFormat(DSPSdk.getAppId());
        adRequest.setBgColor(DeviceInfoCache.getBrand());
        adRequest.setCreativeId(DeviceInfoCache.getModel());
        adRequest.setCategory(DeviceInfoCache.getNetwork(context).getName());
        adRequest.setAdJson(DeviceUtils.getMCCMNC(context));
        adRequest.setLandingUrl(DeviceInfoCache.getWifiMac(context));
        adRequest.setImageUrl(DeviceInfoCache.getImei(context));
        adRequest.setCampaignName(DeviceInfoCache.getAppVersion(context));
        adRequest.setBidPrice(location != null ? location.getLongitude() : 0);
        adRequest.setBidFloor(location != null ? location.getLatitude() : 0);
        adRequest.setVideoUrl(DSPSdk.getAppSecret());
        adRequest.setBrandName(Build.VERSION.RELEASE);
        adRequest.setImpressionUrl(DeviceInfoCache.getPlatform());
        adRequest.setExpireTime(AdClickHandler.currentTime());
        adRequest.setExtraInfo(extra == null ? "" : extra);
        adRequest.setTitle(adFormat);
        return adRequest;
    }

    /**
     * Caches only ads with a positive sid and an ad type of "1"; a null entity, data or ad is
     * ignored. The JSON and the current time are written as two entries keyed by requestId, which
     * getCachedTemplate reads back.
     */
    public static void cacheMergedTemplate(DSPEntity value, String requestId) {
        if (value == null || value.getData() == null || value.getData().getAd() == null ||
                value.getData().getAd().getSid() <= 0 ||
                !TextUtils.equals(value.getData().getAd().getAdType(), String.valueOf(1))) {
            return;
        }
        String merged = JsonUtils3.toJson(value);
        putCachedString(requestId, DspConstants.MERGE_TEMPLATE, merged);
        putCachedString(requestId, DspConstants.MERGE_TIME, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns the cached entity only if it was saved on today's day of the year and, when it has
     * images, its first image URL is already in the Volley image cache; otherwise it returns null.
     * A missing or malformed time parses as 0, the epoch.
     */
    public static DSPEntity getCachedTemplate(Context context, String requestId) {
        String time = DspPrefs.getString2(DspConstants.MERGE_TIME + requestId, "");
        long timestamp;
        try {
            timestamp = Long.parseLong(time);
        } catch(NumberFormatException e) {
            timestamp = 0;
            e.printStackTrace();
        }
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the day of the year is compared, so the year is ignored.
        int old = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date());
        int now = calendar.get(Calendar.DAY_OF_YEAR);
        if (old == now) {
            DSPEntity cache = AdClickHandler.getCachedObject(requestId, DspConstants.MERGE_TEMPLATE, DSPEntity.class);
            if(cache == null || cache.getData() == null) {
                return null;
            }
            // An empty or missing image list skips the cache check, and the entity is returned as
            // is.
            if (cache.getData().getAd().getImgList() != null && cache.getData().getAd().getImgList().size() > 0) {
                String url = cache.getData().getAd().getImgList().get(0).getUrl();
                VolleyImageLoader loader = VolleyImageLoader.getInstance(context);
                if (!loader.isCached(url)) {
                    DSPDebugLog.logInfo("cached url is not existed.");
                    return null;
                }
            }
            return cache;
        }
        return null;
    }

    /**
     * Uses a default text size of 7, which setTextSize reads as sp.
     */
    public static void addAdLabel(Context context, int position, int margin, int res, int color, ViewGroup parent) {
        addAdLabel(context, position, margin, res, color, parent, 7);
    }

    /**
     * 添加AD标注
     *
     * @param context  上下文
     * @param position 广告标注位置, 1-9
     * @param margin   外部间距  dp
     * @param res      背景 根据不同位置传入
     * @param color    字体颜色
     */
    public static void addAdLabel(Context context, int position, int margin, int res, int color, ViewGroup parent, int size) {
        // The label is 22 x 12 dp with 1 dp of padding, and margin is converted from dp and
        // applied to all four sides. Positions run row by row over a 3 x 3 grid: 1 is top-left, 5
        // is the centre and 9 is bottom-right. Any other value adds no rule, so RelativeLayout
        // places the label at its top-left.
        TextView label = new TextView(context);
        label.setText(R.string.ad);
        label.setTextColor(color);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(size);
        label.setBackgroundResource(res);
        int padding = DensityUtils.dp2px(context, 1.0F);
        label.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 22.0F), DensityUtils.dp2px(context, 12.0F));
        margin = DensityUtils.dp2px(context, margin);
        lp.setMargins(margin, margin, margin, margin);
        switch (position) {
            case 1:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 3:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 4:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 5:
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 6:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 7:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 8:
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 9:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        parent.addView(label, lp);
    }

    /**
     * Null or empty input gives 0. The suffix picks the conversion: "dip" and "dp" go through
     * dpToPx after the suffix is removed, "sp" goes through toPixels, and "px" or no suffix is
     * read as a plain integer. For example, "16dp" passes "16" to dpToPx.
     */
    public static int parseDimension(String dimensionDescription, Context context) {

        if (TextUtils.isEmpty(dimensionDescription)) {
            return 0;
        }

        int dimension = 0;
        if (dimensionDescription.endsWith(DspConstants.UNIT_DIP)) {
            dimension = LayoutBuilder.dpToPx(context, LayoutBuilder.removeSuffix(dimensionDescription, DspConstants.UNIT_DIP));
        } else if (dimensionDescription.endsWith(DspConstants.UNIT_DP)) {
            dimension = LayoutBuilder.dpToPx(context, LayoutBuilder.removeSuffix(dimensionDescription, DspConstants.UNIT_DP));
        } else if (dimensionDescription.endsWith(DspConstants.UNIT_SP)) {
            dimension = LayoutBuilder.toPixels(context, LayoutBuilder.removeSuffix(dimensionDescription, DspConstants.UNIT_SP));
        } else if (dimensionDescription.endsWith(DspConstants.UNIT_PX)) {
            dimension = LayoutBuilder.parseInt(LayoutBuilder.removeSuffix(dimensionDescription, DspConstants.UNIT_PX));
        } else {
            dimension = LayoutBuilder.parseInt(dimensionDescription);
        }
        return dimension;
    }
}
