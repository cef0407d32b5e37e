/*
 * Shows a page holding one ad image that was fetched through DspApi. The static requestAndShow
 * requests the ad and tells the options listener whether it succeeded. It then preloads the first
 * image, and only if the options' PreloadCallback reports isReady does it start this activity,
 * passing the id, image URL, entity and a cache key for the options as extras. onCreate is handed
 * to PermissionAspect, and onCreateBody reads those extras, binds the views and shows the ad,
 * while the root view stays hidden until the image bitmap arrives. Show, close and click events go
 * to DSPJournalReporter, and the cached options entry is removed in onDestroy.
 */
package com.quavivik.dsp.views.innerpage;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.restvolley.image.ImageLoaderCompat;

import java.util.List;
import java.util.Map;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.core.AdClickHandler;
import app.core.DSPJournalReporter;
import app.core.DSPSdk;
import app.core.DSPSize;
import app.core.DSPDebugLog;
import app.core.DensityUtils;
import app.core.DeviceInfoCache;
import app.core.DspApi;
import app.core.DspPrefs;
import app.core.VolleyImageLoader;
import app.core.InnerPageOptionsCache;
import app.core.InnerPageViewTask;
import app.core.InnerPageStartTask;
import app.core.JsonUtils3;
import app.core.Logger;
import app.core.DSPActionListener;
import app.core.PermissionAspect;
import com.quavivik.restvolley.webapi.ResponseCallback;
import app.core.SplashToken;

/**
 * Implements DSPActionListener so that onAction starts a fresh ad request, whose response is shown
 * with listener callbacks enabled.
 */
public class DSPInnerPageActivity extends Activity implements DSPActionListener {

    /**
     * Intent extra keys written by startInnerPage and read back in onCreateBody; if the id, URL or
     * entity is missing, the activity finishes at once.
     */
    public static final String EXTRA_DSP_ID = "intent_extra_dsp_id";
    public static final String EXTRA_DSP_URL = "intent_extra_dsp_url";
    public static final String EXTRA_DSP_ENTITY = "intent_extra_dsp_entity";
    /**
     * The options object itself never travels in the intent; only the key it was saved under in
     * InnerPageOptionsCache does.
     */
    public static final String EXTRA_DSP_OPTION_KEY = "intent_extra_dsp_option_key";
    private ImageView adImageView;
    /**
     * The activity itself, used as the Context for image loading, ad requests and journal reports.
     */
    private Context context = this;
    /**
     * Last record built by reportAdImpression or reportCachedAd; the click listener reports
     * whatever is stored here, which is still null if a click comes before any report was built.
     */
    private DSPJournalInfo journalInfo;
    private RelativeLayout innerView;
    private ViewGroup adView;
    private String dspId;
    private String dspUrl;
    private DSPEntity dspEntity;
    private View rootView;
    private ImageView closeButton;
    private String optionKey;
    /**
     * Looked up from InnerPageOptionsCache by key and replaced by a default instance when absent,
     * so later reads of its listener and close type need no null check on the options object.
     */
    private DSPInnerPageOptions options;
    /**
     * Upper bound in pixels on the displayed image width; loadAdImage applies it together with the
     * screen-width limit.
     */
    public static final int MAX_AD_WIDTH = 800;
    /**
     * AspectJ static join point parts, created once by initJoinPoints and used to build the
     * runtime join points in onCreate and onCreateBody.
     */
    private static JoinPoint.StaticPart setContentViewPart;
    private static JoinPoint.StaticPart onCreatePart;

    static {
        // Has to run before any onCreate, because both parts are read there.
        initJoinPoints();
    }

    /**
     * Does not run the creation logic itself: it wraps the activity, the bundle and the join point
     * in an InnerPageStartTask closure and hands it to PermissionAspect, which is where
     * onCreateBody is reached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new InnerPageStartTask(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow never returns; it rethrows any throwable unchanged, checked or not, and
            // the throw keyword only keeps the method's flow complete.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holds the real creation logic and is static so the closure can call it with the activity as
     * an argument. The order is required: super.onCreate and requestWindowFeature must come before
     * the content view is set, and findViewById in bindViews only works after that.
     */
    public static final void onCreateBody(DSPInnerPageActivity dspInnerPageActivity, Bundle bundle, JoinPoint joinPoint) throws Throwable {
        dspInnerPageActivity.superOnCreate(bundle);
        dspInnerPageActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPart, dspInnerPageActivity, dspInnerPageActivity, Conversions.intObject(R.layout.dsp_layout_innerpage));
        // setContentView is not called directly; it goes through FingerRootViewAspect with an
        // InnerPageViewTask closure that ends in setContentViewBody.
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new InnerPageViewTask(new Object[]{dspInnerPageActivity, dspInnerPageActivity, Conversions.intObject(R.layout.dsp_layout_innerpage), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        if (dspInnerPageActivity.getIntent() != null) {
            dspInnerPageActivity.dspId = dspInnerPageActivity.getIntent().getStringExtra(EXTRA_DSP_ID);
            dspInnerPageActivity.dspUrl = dspInnerPageActivity.getIntent().getStringExtra(EXTRA_DSP_URL);
            dspInnerPageActivity.dspEntity = (DSPEntity) dspInnerPageActivity.getIntent().getSerializableExtra(EXTRA_DSP_ENTITY);
            dspInnerPageActivity.optionKey = dspInnerPageActivity.getIntent().getStringExtra(EXTRA_DSP_OPTION_KEY);
            dspInnerPageActivity.options = InnerPageOptionsCache.getInstance().get(dspInnerPageActivity.optionKey);
        }
        // The id, image URL and entity are required, but the options may be absent; with any
        // required extra missing, the page closes without showing anything.
        if (TextUtils.isEmpty(dspInnerPageActivity.dspId) || TextUtils.isEmpty(dspInnerPageActivity.dspUrl) || dspInnerPageActivity.dspEntity == null) {
            dspInnerPageActivity.finish();
            return;
        }
        // A missing cache entry falls back to the defaults: a top-right close button, no listener
        // and no show condition.
        if (dspInnerPageActivity.options == null) {
            dspInnerPageActivity.options = new DSPInnerPageOptions();
        }
        dspInnerPageActivity.bindViews();
        // needCallback is false because requestAndShow has already sent the listener onSuccess for
        // this ad.
        dspInnerPageActivity.showAd(dspInnerPageActivity.dspEntity, false);
    }

    // Target of the advised setContentView call.
    public static final void setContentViewBody(DSPInnerPageActivity caller, DSPInnerPageActivity callMethod, int layoutResID, JoinPoint joinPoint) {
        callMethod.setContentView(layoutResID);
    }

    /**
     * Hides the root view until loadAdImage has a bitmap, so no empty frame is shown; the close
     * button is set up here, before any image loads.
     */
    private void bindViews() {
        rootView = findViewById(R.id.root_view);
        adImageView = (ImageView) findViewById(R.id.ad_big_bg);
        innerView = (RelativeLayout) findViewById(R.id.inner_view);
        adView = (RelativeLayout) findViewById(R.id.adView);
        closeButton = (ImageView) findViewById(R.id.ad_cancel);
        rootView.setVisibility(View.GONE);
        setupCloseButton();

    }

    /**
     * Places the close button relative to the ad image by adding RelativeLayout rules to its
     * existing layout params. BOTTOM centres it 20dp below the image with 6dp padding on every
     * side. TOP_RIGHT, or any other value, pins it to the image's top-right corner with 18dp
     * padding on the left and bottom and 2dp on the top and right.
     */
    private void setupCloseButton() {
        DSPInnerPageOptions.CloseType closeType = options.getCloseType();
        // The params object is changed in place rather than replaced.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        switch (closeType) {
            case BOTTOM:
                closeButton.setPadding(DensityUtils.dip2px(this, 6), DensityUtils.dip2px(this, 6), DensityUtils.dip2px(this, 6), DensityUtils.dip2px(this, 6));
                params.setMargins(0, DensityUtils.dip2px(this, 20), 0, 0);
                params.addRule(RelativeLayout.BELOW, R.id.ad_big_bg);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                closeButton.setImageResource(R.drawable.dsp_inner_page_close2);
                break;
            case TOP_RIGHT:
            default:
                closeButton.setPadding(DensityUtils.dip2px(this, 18), DensityUtils.dip2px(this, 2), DensityUtils.dip2px(this, 2), DensityUtils.dip2px(this, 18));
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ad_big_bg);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_big_bg);
                closeButton.setImageResource(R.drawable.dsp_inner_page_close);
                break;
        }
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the close only when the entity has at least one image, using the first
                // image's resource id; the page finishes either way.
                if (dspEntity != null &&
                        dspEntity.getData() != null &&
                        dspEntity.getData().getAd() != null &&
                        dspEntity.getData().getAd().getImgList() != null &&
                        dspEntity.getData().getAd().getImgList().size() > 0) {
                    reportAdImpression(dspEntity.getData(), dspId, dspEntity.getData().getAd().getImgList().get(0).getResourceID());
                }
                finish();
            }
        });

    }

    /**
     * Requests a new ad for the same dspId while the page is open. A non-null response is shown
     * with needCallback true, so the listener hears onSuccess or onFailure again. A null response
     * or a failed request calls only onFailure and leaves the current ad on screen.
     */
    private void loadAdData() {
        DspApi.requestAds(this, AdClickHandler.buildRequest(this, dspId, DSPSdk.getExtra(dspId), DeviceInfoCache.getScreenSize().toString()), new ResponseCallback<DSPEntity>() {
            @Override
            public void onSuccess(int code, final DSPEntity response, Map<String, String> headers, boolean isFromCache, long cacheTime, String message) {
                if (response != null) {
                    showAd(response, true);
                } else if (options.getListener() != null) {
                    options.getListener().onFailure();
                }
            }

            @Override
            public void onFail(int code, DSPEntity response, Map<String, String> headers, boolean isFromCache, long cacheTime, String message) {
                if (options.getListener() != null) {
                    options.getListener().onFailure();
                }
            }
        });

    }

    /**
     * Only the first image in the list is used. With a null data block or an empty list, nothing
     * happens and no callback is made, even when needCallback is set. With needCallback set,
     * onSuccess fires before the image has loaded, and onFailure fires when the URL is empty.
     */
    private void showAd(final DSPEntity dspEntity, boolean needCallback) {
        final DSPEntity.DataBean adData = dspEntity.getData();
        if (adData != null) {
            final List<DSPEntity.DataBean.AD.ImgListBean> imgList = adData.getAd().getImgList();
            if (imgList != null && imgList.size() > 0) {
                String imageUrl = imgList.get(0).getUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (needCallback && options.getListener() != null) {
                        options.getListener().onSuccess(new SplashToken(imageUrl));
                    }
                    loadAdImage(adData, imageUrl, imgList);
                } else if (needCallback && options.getListener() != null) {
                    options.getListener().onFailure();
                }
                // The click listener is attached whenever the ad's click value is not -1, even if
                // the URL was empty; with -1 the image does not respond to taps.
                if (adData.getAd().getClick() != -1) {
                    setAdClickListener(dspEntity, imageUrl, dspId);
                }
            }
        }
    }

    /**
     * Loads the image through the shared VolleyImageLoader, then sizes the view, reveals the page,
     * notifies the show condition, adds an optional corner label and reports the show. A load
     * error is only logged, so the page stays hidden.
     */
    private void loadAdImage(final DSPEntity.DataBean adData, String imageUrl, final List<DSPEntity.DataBean.AD.ImgListBean> list) {
        VolleyImageLoader.getInstance(context).loadImage(imageUrl, new ImageLoaderCompat.ImageListener() {
            @Override
            public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                if (response != null && response.getBitmap() != null) {
                    Bitmap bitmap = response.getBitmap();
                    // The width is five sixths of the screen, capped at MAX_AD_WIDTH, and the
                    // height keeps the bitmap's aspect ratio using integer division. On a 1080 px
                    // screen, 1080*5/6 = 900 is capped to 800, and a 600x900 bitmap then gets a
                    // height of 800*900/600 = 1200.
                    int maxWidth = Math.min(DeviceInfoCache.getScreenSize().getWidth() * 5 / 6, MAX_AD_WIDTH);
                    adImageView.getLayoutParams().width = maxWidth;
                    adImageView.getLayoutParams().height = maxWidth * bitmap.getHeight() / bitmap.getWidth();
                    adImageView.setImageBitmap(bitmap);
                    adImageView.requestLayout();
                    adImageView.invalidate();
                    // Revealed only here, once a real bitmap is in place.
                    rootView.setVisibility(View.VISIBLE);
                    if (options != null && options.getShowCondition() != null) {
                        options.getShowCondition().onStart(adData.getAd().getTargetUrl());
                    }
                    //set angle label
                    boolean isAngleLabel = adData.getAd().getAdInfoList().size() > 0 &&
                            adData.getAd().getAdInfoList().get(0).isHasAngle();
                    if (isAngleLabel) {
                        Integer angleLocation = adData.getAd().getAdInfoList().get(0).getAngleLocation();
                        AdClickHandler.addAdLabel(getBaseContext(), angleLocation == null ? 7 : angleLocation, 3, R.drawable.dsp_ad_common_background, getResources().getColor(R.color.ad_common_color), adView);
                    }
                    // Reports the show with isInterNet false, which becomes the "cache" entry of
                    // the extra JSON; the record built here is the one later clicks report.
                    reportCachedAd(adData, dspId, list.get(0).getResourceID(), false);


                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("RestVolleyImageLoader onErrorResponse:" + error.toString());
            }
        });
    }

    /**
     * Builds a journal record and sends it through reportClose; only the close button listener
     * calls this. The request id is read from DspPrefs under "request" plus the dsp id, defaulting
     * to an empty string. The detail fields come from the first ad info entry only when one
     * exists, and the size is the image view's current laid-out width and height.
     */
    private void reportAdImpression(DSPEntity.DataBean adData, String dspId, int resourceId) {
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context, adData.getAd().getSid(), DspPrefs.getString2("request" + dspId, ""), adData.getAd().isIsDefault(), adData.getAd().getAType());
        if (adData.getAd().getAdInfoList().size() > 0 && adData.getAd().getAdInfoList().get(0) != null) {
            builder.setActivityId(adData.getAd().getAdInfoList().get(0).getActivityId())
                    .setCost(adData.getAd().getAdInfoList().get(0).getCost())
                    .setStrategyId(adData.getAd().getAdInfoList().get(0).getStrategyId())
                    .setCreativeId(adData.getAd().getAdInfoList().get(0).getCreativeId())
                    .setStrategyType(adData.getAd().getAdInfoList().get(0).getStrategyType())
                    .setResourceId((long) resourceId)
                    .setSize(new DSPSize(adImageView.getWidth(), adImageView.getHeight()));

        }
        // Overwrites the record that the click listener reports.
        this.journalInfo = builder.build();
        DSPJournalReporter.getInstance().reportClose(context, this.journalInfo);
    }

    /**
     * Builds the same record as reportAdImpression, adds an ext JSON whose "cache" key holds
     * isInterNet, and sends it through reportShow.
     */
    private void reportCachedAd(DSPEntity.DataBean adData, String dspId, int resourceId, boolean isInterNet) {
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context, adData.getAd().getSid(), DspPrefs.getString2("request" + dspId, ""), adData.getAd().isIsDefault(), adData.getAd().getAType());
        if (adData.getAd().getAdInfoList().size() > 0 && adData.getAd().getAdInfoList().get(0) != null) {
            builder.setActivityId(adData.getAd().getAdInfoList().get(0).getActivityId())
                    .setCost(adData.getAd().getAdInfoList().get(0).getCost())
                    .setStrategyId(adData.getAd().getAdInfoList().get(0).getStrategyId())
                    .setCreativeId(adData.getAd().getAdInfoList().get(0).getCreativeId())
                    .setStrategyType(adData.getAd().getAdInfoList().get(0).getStrategyType())
                    .setResourceId((long) resourceId)
                    .setSize(new DSPSize(adImageView.getWidth(), adImageView.getHeight()));

        }
        ExtJsonData jsonData = new ExtJsonData();
        jsonData.put("cache", isInterNet);
        builder.setExtJson(jsonData);
        this.journalInfo = builder.build();
        DSPJournalReporter.getInstance().reportShow(context, this.journalInfo);

    }

    /**
     * On a tap, passes the target URL to the show condition's onError and finishes the page if the
     * URL is empty. Otherwise, unless options.finished is set, it hands the click to
     * AdClickHandler and reports it with the record last stored in journalInfo.
     */
    private void setAdClickListener(final DSPEntity entity, String imgUrl, String dspId) {
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity != null && entity.getData() != null) {
                    String targetUrl = entity.getData().getAd().getTargetUrl();
                    if (options.getShowCondition() != null) {
                        options.getShowCondition().onError(targetUrl);
                    }
                    if (TextUtils.isEmpty(targetUrl)) {
                        finish();
                        return;
                    }
                    if (!options.finished) {
                        AdClickHandler.handleClick(context, entity, options, adImageView);
                        DSPJournalReporter.getInstance().reportClick(context, journalInfo);
                    }
                }
            }
        });
    }

    /**
     * Public entry point. When the first image of the response has a non-empty URL, the listener's
     * onSuccess is called at once and the image is preloaded. Any other outcome calls onFailure: a
     * null response, missing data, an empty image list, an empty URL or a failed request. A null
     * context or empty id only logs and returns, with no callback. options must not be null,
     * because the callbacks read its listener without a check.
     */
    public static void requestAndShow(final Context context, final String dspId, final DSPInnerPageOptions options) {
        if (TextUtils.isEmpty(dspId) || context == null) {
            DSPDebugLog.logDebug("error: context is null or dsp id is empty.");
            return;
        }
        DspApi.requestAds(context, AdClickHandler.buildRequest(context, dspId, DSPSdk.getExtra(dspId), DeviceInfoCache.getScreenSize().toString()), new ResponseCallback<DSPEntity>() {
            @Override
            public void onSuccess(int statusCode, DSPEntity response, Map<String, String> headers, boolean isFromCache, long cacheServerTime, String localCacheKey) {
                DSPDebugLog.logDebug("request inner page success:" + JsonUtils3.toJson(response));
                if (response != null && response.getData() != null && response.getData().getAd().getImgList() != null && response.getData().getAd().getImgList().size() > 0) {
                    String imageUrl = response.getData().getAd().getImgList().get(0).getUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        if (options.getListener() != null) {
                            options.getListener().onSuccess(new SplashToken(imageUrl));
                        }
                        preloadImageThenStart(response, imageUrl, context, dspId, options);
                    } else if (options.getListener() != null) {
                        options.getListener().onFailure();
                    }
                } else if (options.getListener() != null) {
                    options.getListener().onFailure();
                }
            }

            @Override
            public void onFail(int statusCode, DSPEntity response, Map<String, String> headers, boolean isFromCache, long cacheServerTime, String message) {
                DSPDebugLog.logDebug("request inner page fail:code," + statusCode + ", message," + message);
                if (options.getListener() != null) {
                    options.getListener().onFailure();
                }
            }
        });
    }

    /**
     * Starts the page only after a bitmap has arrived; responses without a bitmap are ignored, and
     * a load error is dropped, so the page never opens and no callback follows the onSuccess
     * already sent.
     */
    private static void preloadImageThenStart(final DSPEntity response, final String imageUrl, final Context context, final String dspId, final DSPInnerPageOptions options) {
        VolleyImageLoader.getInstance(context).loadImage(imageUrl, new ImageLoaderCompat.ImageListener() {
            @Override
            public void onResponse(ImageLoaderCompat.ImageContainer container, boolean isImmediate) {
                DSPDebugLog.logDebug("innerPage", "loadImage, isImmediate=" + isImmediate + ", LoadFrom=" + (isImmediate ? "cache" : "network"));
                if (container != null && container.getBitmap() != null) {
                    startInnerPage(context, dspId, imageUrl, response, options);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Launches only when options has a show condition whose isReady returns true; otherwise
     * nothing happens and no callback is made. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK
     * for startActivity to succeed, while an Activity context gets the fade transition instead.
     */
    private static void startInnerPage(Context context, String dspId, String imageUrl, DSPEntity response, DSPInnerPageOptions options) {
        if (options != null && options.showCondition != null && options.showCondition.isReady()) {
            Intent intent = new Intent(context, DSPInnerPageActivity.class);
            intent.putExtra(EXTRA_DSP_ID, dspId);
            intent.putExtra(EXTRA_DSP_URL, imageUrl);
            intent.putExtra(EXTRA_DSP_ENTITY, response);
            // The options are saved in InnerPageOptionsCache and only the returned key is put in
            // the intent; onDestroy removes that entry.
            intent.putExtra(EXTRA_DSP_OPTION_KEY, InnerPageOptionsCache.save(options));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.ad_fade_in, R.anim.ad_fade_out);
            }
        }
    }

    /**
     * Consumes a down event that lands outside the window by more than the touch slop, so it never
     * reaches Activity's default handling, which can finish a floating activity on an outside
     * touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so a value below -slop or beyond the decor view size
     * plus slop means outside. With a 16 px slop, x = -20 counts as outside and x = -10 does not.
     */
    private boolean isOutsideTouch(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * DSPActionListener callback; reloads the ad for the current dspId.
     */
    @Override
    public void onAction() {
        loadAdData();
    }

    /**
     * Removes the options entry this page was started with, so the cache no longer holds its
     * listener and show condition after the page closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(optionKey)) {
            InnerPageOptionsCache.getInstance().remove(optionKey);
        }
    }

    /**
     * Describes the two advised points for AspectJ's Factory: the call to setContentView(int) and
     * the execution of onCreate(Bundle).
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DSPInnerPageActivity.java", DSPInnerPageActivity.class);
        setContentViewPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.dsp.views.innerpage.DSPInnerPageActivity", "int", "layoutResID", "", "void"), 89);
        onCreatePart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.quavivik.dsp.views.innerpage.DSPInnerPageActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 87);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody reach Activity.onCreate, which a static method cannot call
     * through super.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
