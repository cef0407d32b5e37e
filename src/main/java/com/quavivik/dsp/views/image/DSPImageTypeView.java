/*
 * Shows a single image ad in a banner layout. loadAd inflates the layout, shows a preloaded
 * fallback bitmap if the options hold one, and requests an ad for the slot. A successful response
 * loads the first image, reports the impression and binds click handling. A failed request falls
 * back to a cached template for the slot. Downloaded bitmaps wait in pendingBitmap until a target
 * size is known, from setParentSize or the first measure pass, and are then sized to the bitmap's
 * aspect ratio.
 */
package com.quavivik.dsp.views.image;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.android.volley.VolleyError;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.views.DSPBaseView;
import com.quavivik.imageselector.view.RoundedImageView;
import com.quavivik.restvolley.image.ImageLoaderCompat;

import java.util.List;
import java.util.Map;

import app.core.DSPSdk;
import app.core.DSPDebugLog;
import app.core.DspApi;
import app.core.AdRequest;
import app.core.DSPJournalReporter;
import app.core.DSPSize;
import app.core.Dispatcher;
import app.core.LayoutBuilder;
import app.core.AdClickHandler;
import app.core.DspPrefs;
import app.core.SplashImageOptions;
import app.core.DSPActionListener;
import app.core.DensityUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import app.core.VolleyImageLoader;

public class DSPImageTypeView extends DSPBaseView implements DSPActionListener
{
    /**
     * Latest downloaded bitmap not yet applied; it stays set while no width or height is known, so
     * onMeasure can apply it later.
     */
    private Bitmap pendingBitmap;
    private String imageUrl;
    private RoundedImageView imageView;
    private AdStateListener listener;
    /**
     * Replaced wholesale by setOptions, so setOptions must run before loadAd for its preload
     * bitmap and animation flag to take effect.
     */
    private SplashImageOptions options = new SplashImageOptions();
    private String adSlotId;
    private int measuredWidth;
    private int measuredHeight;
    private int parentWidth;
    private int parentHeight;
    /**
     * Counts recorded measure passes; it stops at one, so measuredWidth and measuredHeight hold
     * only the first pass.
     */
    private int measureCount;
    /**
     * Laid-out size from onSizeChanged, sent with the impression report; it is still zero if the
     * report runs before the first layout.
     */
    private int viewWidth;
    private int viewHeight;
    private DSPJournalInfo journalInfo;

    public DSPImageTypeView(Context context)
    {
        super(context);
    }

    public DSPImageTypeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(String adSlotId)
    {
        loadAd(adSlotId, null);
    }

    public void loadAd(String adSlotId, AdStateListener listener)
    {
        this.listener = listener;
        this.adSlotId = adSlotId;
        // Inflation must come before the fallback bitmap and the request callbacks, which all use
        // imageView.
        inflateLayout();
        playEntranceAnimation();

        Bitmap preloadBitmap = options.getBitmap();
        if (preloadBitmap != null)
        {
            imageView.setImageBitmap(preloadBitmap);
            Log.d("jdoe", "init: 加载打底广告");
        }
        // The fallback image stays visible while the request runs; hideIfEmpty keeps the view
        // shown on failure whenever that bitmap exists.
        requestAd(adSlotId);
    }

    /**
     * Runs only for preloaded options: a 900 ms bounce of 40 px up and back, starting after 500
     * ms.
     */
    private void playEntranceAnimation()
    {
        if (!options.isPreloaded()) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[] {0, -40, 0});
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(900);
        animator.setStartDelay(500);
        animator.start();
    }

    private void requestAd(final String adSlotId)
    {
        // The requested ad size is fixed here and does not depend on the view's measured size.
        final String size = "400*300";
        final AdRequest adRequest = AdClickHandler.buildRequest(getContext(), adSlotId, DSPSdk.getExtra(adSlotId), size);
        DspApi.requestAds(getContext(), adRequest, new ResponseCallback<DSPEntity>()
        {

            @Override
            public void onSuccess(int code, final DSPEntity entity, Map<String, String> headers, boolean fromCache, long timenow, String sResult)
            {
                DSPEntity.DataBean data = entity.getData();
                // A missing data block or a non-positive sid counts as no ad, handled the same way
                // as an empty image list.
                if (data == null || data.getAd().getSid() <= 0)
                {
                    hideIfEmpty();
                    if (listener != null)
                    {
                        listener.onAdFailed(DSPImageTypeView.this, DSPImageTypeView.this.adSlotId);
                    }
                    return;
                }
                final List<DSPEntity.DataBean.AD.ImgListBean> imgList = data.getAd().getImgList();
                if (null != imgList && imgList.size() > 0)
                {
                    // Only the first image of the list is shown and reported.
                    final String url = imgList.get(0).getUrl();
                    loadImage(url);
                    Log.d("jdoe", "onSuccess: 策略成功 加载策略成功");

                    if (DSPImageTypeView.this.options != null && DSPImageTypeView.this.options.getUrlListener() != null)
                    {
                        DSPImageTypeView.this.options.getUrlListener().onUrl(data.getAd().getTargetUrl());
                    }
                    // Impression is reported with cache=false, and this also stores journalInfo,
                    // which a later click report reads.
                    reportRequest(data, adSlotId, imgList.get(0).getResourceID(), false);
                    if (listener != null)
                    {
                        listener.onAdLoaded();
                    }
                    // A click value of -1 leaves the view without a click listener.
                    if (data.getAd().getClick() != -1)
                    {
                        bindClick(entity, url, adSlotId);
                    }
                    onAdLoaded(entity);
                    setVisibility(VISIBLE);
                }else {
                    hideIfEmpty();
                    if (listener != null)
                    {
                        listener.onAdFailed(DSPImageTypeView.this, DSPImageTypeView.this.adSlotId);
                    }
                }
            }

            @Override
            public void onFail(int code, DSPEntity entity, Map<String, String> headers, boolean fromCache, long timenow, String sResult)
            {
                // On request failure the last cached entity for this slot is used if it holds at
                // least one image.
                final DSPEntity template = AdClickHandler.getCachedTemplate(getContext(), adSlotId);
                if (null != template && template.getData().getAd().getImgList().size() > 0)
                {
                    final String url = template.getData().getAd().getImgList().get(0).getUrl();
                    // Fades imageView out over 800 ms; the fade-in below starts after an 800 ms
                    // delay, so the new image appears as the old one disappears.
                    ValueAnimator valueAnimator = ObjectAnimator.ofInt(imageView, "alpha", 255, 0);
                    valueAnimator.setDuration(800);
                    valueAnimator.start();
                    loadImage(url);
                    valueAnimator = ObjectAnimator.ofInt(imageView, "alpha", 0, 255);
                    valueAnimator.setDuration(800);
                    valueAnimator.setStartDelay(800);
                    valueAnimator.start();
                    Log.d("jdoe", "onFail: 策略失败 加载缓存");
                    onAdLoaded(template);
                    // Same report path as a live ad, but flagged cache=true.
                    reportRequest(template.getData(), adSlotId, template.getData().getAd().getImgList().get(0).getResourceID(), true);
                    if (template.getData().getAd().getClick() != -1)
                    {
                        bindClick(template, template.getData().getAd().getImgList().get(0).getUrl(), adSlotId);
                    }
                    if (listener != null)
                    {
                        listener.onAdLoaded();
                    }
                    setVisibility(VISIBLE);
                } else
                {
                    if (listener != null)
                    {
                        listener.onAdFailed(DSPImageTypeView.this, DSPImageTypeView.this.adSlotId);
                    }
                    hideIfEmpty();
                }
            }
        });
    }

    /**
     * Hides the view only when no preloaded bitmap is available, so a failed request never blanks
     * an existing fallback image.
     */
    private void hideIfEmpty()
    {
        if (options.getBitmap() == null)
        {
            setVisibility(GONE);
        }
    }

    /**
     * The URL is kept for getImageUrl even if the download fails; a failure is only logged and the
     * current image stays.
     */
    private void loadImage(String url)
    {
        imageUrl = url;
        VolleyImageLoader.getInstance(getContext()).load(url, new ImageLoaderCompat.ImageListener()
        {

            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                DSPDebugLog.logDebug("load dsp image error:" + volleyError.toString());
            }

            @Override
            public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate)
            {
                // The check skips any response that carries no bitmap.
                if (response != null && response.getBitmap() != null)
                {
                    DSPImageTypeView.this.pendingBitmap = response.getBitmap();
                    applyBitmap();
                    DSPDebugLog.logWarn("imageUrl onResponse: " + url);
                }
            }
        });
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     * Synchronized because it is entered both from the image callback and from onMeasure, and both
     * touch pendingBitmap.
     */
    private synchronized void applyBitmap()
    {
        Bitmap response = pendingBitmap;
        if (response == null) return;
        // A parent size from setParentSize wins over the measured size; zero means none was set.
        int inputWidth = parentWidth == 0 ? measuredWidth : parentWidth;
        int inputHeight = parentHeight == 0 ? measuredHeight : parentHeight;
        DSPDebugLog.logWarn("loadUrl width=" + inputWidth + ",height=" + inputHeight);

        // With no usable size on either side the bitmap is kept pending for a later call.
        if (inputWidth <= 0 && inputHeight <= 0)
            return;
        // Derive the missing side from the bitmap's aspect ratio
        if (inputWidth <= 0)
        {
            // Example: height 300 with a 400x200 bitmap gives width 300*400/200 = 600; integer
            // division truncates.
            inputWidth = inputHeight * response.getWidth() / response.getHeight();
        } else if (inputHeight < 0)
        {
            inputHeight = inputWidth * response.getHeight() / response.getWidth();
        } else
        {
            // When a width is known the height is always recomputed from it, even if a height was
            // given. Example: width 1080 and a 400x300 bitmap give 1080*300/400 = 810.
            inputHeight = response.getHeight() * inputWidth / response.getWidth();
        }
        imageView.setImageBitmap(response);
        // Cleared only after a successful apply, so a later measure pass does not reapply the same
        // bitmap.
        pendingBitmap = null;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = inputHeight;
        params.width = inputWidth;
        imageView.setLayoutParams(params);
        imageView.requestLayout();
        imageView.invalidate();

        requestLayout();
        invalidate();
        // Passes the final size to the dispatcher under the template tag stored on this view; the
        // tag is null if none was set.
        Dispatcher.getInstance().dispatch((String) getTag(R.id.template_tag), inputWidth, inputHeight);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure pass is recorded
        if (measureCount < 1)
        {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            measureCount++;
            DSPDebugLog.logWarn("mWidthSize: " + measuredWidth + ", mHeightSize" + measuredHeight);
            applyBitmap();
        }
    }

    private void reportRequest(DSPEntity.DataBean data, String slotId, int resourceId, boolean isCacheRequest)
    {
        // The request value comes from preferences under "request" plus the slot id, defaulting to
        // an empty string.
        final DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder((getContext()),
                data.getAd().getSid(), DspPrefs.getString2("request" + slotId, ""),
                data.getAd().isIsDefault(), data.getAd().getAType());

        // Activity, cost, strategy, creative, resource and size fields are set only when a first
        // ad-info entry exists; otherwise the report carries only the base fields.
        if (data.getAd().getAdInfoList().size() > 0 &&
                data.getAd().getAdInfoList().get(0) != null)
        {
            builder.setActivityId(data.getAd().getAdInfoList().get(0).getActivityId())
                    .setCost(data.getAd().getAdInfoList().get(0).getCost())
                    .setStrategyId(data.getAd().getAdInfoList().get(0).getStrategyId())
                    .setCreativeId(data.getAd().getAdInfoList().get(0).getCreativeId())
                    .setStrategyType(data.getAd().getAdInfoList().get(0).getStrategyType())
                    .setResourceId((long) resourceId)
                    .setSize(new DSPSize(this.viewWidth, this.viewHeight));
        }

        ExtJsonData extJsonData = new ExtJsonData();
        extJsonData.put("cache", isCacheRequest);

        builder.setExtJson(extJsonData);
        // Stored so the click listener and getJournalInfo use the record of the shown ad.
        this.journalInfo = builder.build();
        DSPJournalReporter.getInstance().reportShow(getContext(), this.journalInfo);
    }

    private void bindClick(final DSPEntity entity, final String url, final String slotId)
    {
        // Each call replaces any earlier click listener, so the last loaded ad owns clicks.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When options.clickHandled is set, the default handling and the click report are
                // skipped, but the load listener below still runs.
                if (!options.clickHandled)
                {
                    // This view is passed as the action listener, so an onAction callback
                    // re-requests the slot.
                    AdClickHandler.handleClick(getContext(), entity, options, DSPImageTypeView.this);
                    DSPJournalReporter.getInstance().reportClick(getContext(), DSPImageTypeView.this.journalInfo);
                }

                if (options.getLoadListener() != null)
                {
                    // The load listener always gets a string, empty when the entity has no target
                    // URL.
                    String targetUrl = "";
                    if (entity != null && entity.getData() != null && !TextUtils.isEmpty(entity.getData().getAd().getTargetUrl()))
                    {
                        targetUrl = entity.getData().getAd().getTargetUrl();
                    }
                    options.getLoadListener().onLoad(targetUrl);
                }
            }
        });
    }

    /**
     * Inflates into this view and looks up the image view; it runs on every loadAd call.
     */
    private void inflateLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_single_banner, this);
        imageView = (RoundedImageView) findViewById(R.id.singleBannerImageView);
    }

    public String getSlotId()
    {
        return adSlotId;
    }

    public DSPJournalInfo getJournalInfo()
    {
        return journalInfo;
    }

    public void setOptions(SplashImageOptions options)
    {
        this.options = options;
    }

    /**
     * Only stores the size; it is used at the next applyBitmap, on image arrival or the first
     * measure.
     */
    public void setParentSize(int width, int height)
    {
        this.parentWidth = width;
        this.parentHeight = height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void onAction()
    {
        if (!TextUtils.isEmpty(adSlotId)) requestAd(adSlotId);
    }

    /**
     * onAdFailed passes this view and the slot id so a host can remove or replace the view;
     * onAdLoaded fires for live and cached ads alike.
     */
    public interface AdStateListener
    {
        void onAdFailed(View view, String slotId);
        void onAdLoaded();
    }

    /**
     * The radius is given in dp and converted to pixels; it has no effect before loadAd inflates
     * the image view.
     */
    public void setCorner(int radius) {
        if (null != imageView) {
            imageView.setCornerRadius(LayoutBuilder.toFloat(String.valueOf(DensityUtils.dpToPx(getContext(), radius))));
        }
    }
}
