/*
 * Shows a floating ad icon. loadBulb inflates the layout, shows the configured fallback icon and
 * an optional bounce, then requests an ad using the last measured size. On success with a positive
 * sid, it fades in the first image, shows the red dot if that image URL differs from the one saved
 * at the last click, passes on the target URL, reports exposure and sets a click handler; on
 * failure it does the same from a cached template, or hides the view if there is none. Clicks go
 * through AdClickHandler, report with the journalInfo from the latest exposure, and save the image
 * URL. Through BulbAction, onAction reloads the ad and onAdLoaded may add an ad label.
 */
package com.quavivik.dsp.views.bulb;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPDefaultEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.views.DSPBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AdClickHandler;
import app.core.AdRequest;
import app.core.BulbAction;
import app.core.DSPJournalReporter;
import app.core.DSPSdk;
import app.core.DSPSize;
import app.core.DSPDebugLog;
import app.core.DspApi;
import app.core.DspBulbConfig;
import app.core.DspPrefs;
import app.core.VolleyImageLoader;
import com.quavivik.restvolley.webapi.ResponseCallback;

/**
 * 小球广告
 */

public class DSPSmallBulbView extends DSPBaseView implements BulbAction {

    public static final int DEFAULT_ICON_SIZE = 8;

    private ImageView activityGiftImage;
    private ImageView redPointImage;

    /**
     * Replaced by setDSPSmallBulbOptions; it must be set before loadBulb for the icon, bounce and
     * red dot settings to apply, and it is read again on every click.
     */
    private DspBulbConfig options = new DspBulbConfig();

    /**
     * Filled by onSizeChanged and 0 until the first layout, so a request sent before layout
     * carries "0*0".
     */
    private int width;
    private int height;

    private DSPJournalInfo journalInfo;

    private int bulbWidth;
    private int bulbHeight;


    /**
     * Applied to the red dot's layout params in initView.
     */
    private int redPointMarginTop;
    private int redPointMarginRight;


    private int unusedHeight;
    private int pendingSize;
    /**
     * Never assigned in this class, so the red dot's left and bottom margins stay 0.
     */
    private int marginLeft;
    private int marginBottom;

    /**
     * Saved so that onAction can reload the same placement later.
     */
    private String requestId;

    public DSPSmallBulbView(Context context, AttributeSet attr) {

        super(context, attr);

        // Without attributes, the red dot margins keep their default of 0.
        if (attr != null) {

            TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.SmallBulbAttrs);

            // The fallback values are raw pixel counts, not dp, because getDimensionPixelSize
            // returns its default unchanged.
            bulbHeight = typedArray.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_height, 88);
            bulbWidth = typedArray.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_width, 88);

            redPointMarginTop = typedArray.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_red_point_margin_top, 20);
            redPointMarginRight = typedArray.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_red_point_margin_right, 20);


            // The TypedArray must be recycled after reading, and no attribute can be read after
            // this.
            typedArray.recycle();

        }
    }

    /**
     * 加载小球
     */
    public void loadBulb(String key) {
        requestId = key;
        // Each call inflates the layout into this view again, and findViewById then returns the
        // first matching child.
        initView();

        //设置小红点
        if (options.getRedPointBitmap() != null) {
            this.redPointImage.setImageBitmap(options.getRedPointBitmap());
        }

        if (options.isBounceAnimationEnabled()) {
            // Moves the view up 40 px and back over 900 ms, with a bounce at the end, starting 500
            // ms after this call.
            ObjectAnimator head = ObjectAnimator.ofFloat(this, "translationY", 0, -40, 0);
            head.setInterpolator(new BounceInterpolator());
            head.setDuration(900);
            head.setStartDelay(500);
            head.start();
        }

        // The fallback icon shows right away and is replaced only if an ad image arrives.
        Bitmap bitmap = options.getNormalIcon();

        if (bitmap != null) {
            activityGiftImage.setImageBitmap(bitmap);
            Log.d("kmw", "init: 加载打底广告");
        }

        loadAd(key);
    }

    private void loadAd(final String placement) {

        // The size comes from the last measured size; for example, a 120x120 view sends "120*120".
        AdRequest request = AdClickHandler.buildRequest(getContext(), placement, DSPSdk.getExtra(placement), width + "*" + height);


        DspApi.requestAds(getContext(), request, new ResponseCallback<DSPEntity>() {

            @Override
            public void onSuccess(int statusCode, DSPEntity model, Map<String, String> headers, boolean isStale, long localTimestamp, String response) {
                handleSuccess(statusCode, model, headers, isStale, localTimestamp, response);
            }

            @Override
            public void onFail(int statusCode, DSPEntity model, Map<String, String> headers, boolean isStale, long localTimestamp, String response) {
                handleFail(statusCode, model, headers, isStale, localTimestamp, response);
            }

            void handleSuccess(int statusCode, final DSPEntity model, Map<String, String> headers, boolean isStale, long localTimestamp, String response) {
                DSPDebugLog.logInfo("getAd--onSuccess:" + model.toString());
                //获取到第0个广告的信息

                final DSPEntity.DataBean dataBean = model.getData();

                // A response with no ad, or with a sid of 0 or less, hides the view instead of
                // showing it.
                if (dataBean != null && dataBean.getAd() != null && dataBean.getAd().getSid() > 0) {

                    String imageUrl = "";

                    List<DSPEntity.DataBean.AD.ImgListBean> imagList = dataBean.getAd().getImgList();
                    // With no images, imageUrl stays "", so the fallback icon remains, no exposure
                    // is reported and no red dot check is made.
                    if (imagList != null && imagList.size() > 0) {
                        imageUrl = imagList.get(0).getUrl();
                        // Both animators start now, but the fade-in waits 800 ms, so the image
                        // swap happens while the icon is fading out (alpha 255 to 0) and fading
                        // back in (0 to 255).
                        ObjectAnimator goneAnimation = ObjectAnimator.ofInt(activityGiftImage, "alpha", 255, 0).setDuration(800);
                        goneAnimation.start();

                        VolleyImageLoader.getInstance(getContext()).displayImage(imageUrl, activityGiftImage);


                        ObjectAnimator showAnimation = ObjectAnimator.ofInt(activityGiftImage, "alpha", 0, 255).setDuration(800);
                        showAnimation.setStartDelay(800);
                        showAnimation.start();

                        Log.d("kmw", "onSuccess: 策略成功 加载策略成功");

                        // Checked against the URL saved at the last click, so the dot appears only
                        // when the image is new.
                        setRedPointVisible(isImageChanged(imageUrl, placement));


                        if (options != null && options.getTargetUrlCallback() != null) {
                            options.getTargetUrlCallback().onUrl(dataBean.getAd().getTargetUrl());
                        }

                        // This also replaces journalInfo, which the click handler reports.
                        reportExposure(model, false);
                    }

                    // A click value of -1 leaves any earlier click listener in place; otherwise
                    // the handler is set even when imageUrl is "", and a click would then save "".
                    if (dataBean.getAd().getClick() != -1) {
                        setClickAction(model, imageUrl, placement);
                    }

                    DSPSmallBulbView.this.setVisibility(VISIBLE);

                } else {
                    DSPSmallBulbView.this.setVisibility(GONE);
                }
            }

            private void handleFail(int statusCode, final DSPEntity model, Map<String, String> headers, boolean isStale, long localTimestamp, String response) {

                DSPDebugLog.logInfo("getAd--onFail:" + model.toString());

                // On failure, the cached template for this placement is used instead, if one
                // exists.
                DSPEntity templateEntity = AdClickHandler.getCachedTemplate(getContext(), placement);

                if (templateEntity != null) { //是否缓存了小球广告

                    // The first image of the cached template is used, both for display and for the
                    // red dot check.
                    final String imgUrl = templateEntity.getData().getAd().getImgList().get(0).getUrl();

                    setRedPointVisible(isImageChanged(imgUrl, placement));

                    ObjectAnimator goneAnimation = ObjectAnimator.ofInt(activityGiftImage, "alpha", 255, 0).setDuration(800);
                    goneAnimation.start();

                    VolleyImageLoader.getInstance(getContext()).displayImage(imgUrl, activityGiftImage);

                    ObjectAnimator showAnimation = ObjectAnimator.ofInt(activityGiftImage, "alpha", 0, 255).setDuration(800);
                    showAnimation.setStartDelay(800);
                    showAnimation.start();
                    if (options != null && options.getTargetUrlCallback() != null) {
                        options.getTargetUrlCallback().onUrl(templateEntity.getData().getAd().getTargetUrl());
                    }
                    // true marks the exposure as coming from the cache through the "cache" ext
                    // field.
                    reportExposure(templateEntity, true);

                    Log.d("kmw", "onFail: 策略失败 加载缓存");
                    //点击处理
                    setClickAction(templateEntity, templateEntity.getData().getAd().getImgList().get(0).getUrl(), placement);
                    DSPSmallBulbView.this.setVisibility(VISIBLE);
                } else {
                    DSPSmallBulbView.this.setVisibility(GONE);
                }
            }

        });

    }


    private void reportExposure(DSPEntity dspEntity, boolean isCache) {

        final List<DSPEntity.DataBean.AD.ImgListBean> imagList = dspEntity.getData().getAd().getImgList();
        // Here the placement is the sid as text, so the stored id is read under "request" + sid,
        // not under the request key.
        String placement = String.valueOf(dspEntity.getData().getAd().getSid());

        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(getContext(), dspEntity.getData().getAd().getSid(), DspPrefs.getString2("request" + placement, ""), dspEntity.getData().getAd().isIsDefault(), dspEntity.getData().getAd().getAType());

        // Resource id and size are set only inside this branch, so they are missing when there is
        // no first ADInfo.
        if (dspEntity.getData().getAd().getAdInfoList().size() > 0 && dspEntity.getData().getAd().getAdInfoList().get(0) != null) {
            builder.setActivityId(dspEntity.getData().getAd().getAdInfoList().get(0).getActivityId())
                    .setCost(dspEntity.getData().getAd().getAdInfoList().get(0).getCost())
                    .setStrategyId(dspEntity.getData().getAd().getAdInfoList().get(0).getStrategyId())
                    .setCreativeId(dspEntity.getData().getAd().getAdInfoList().get(0).getCreativeId())
                    .setStrategyType(dspEntity.getData().getAd().getAdInfoList().get(0).getStrategyType())
                    .setResourceId((long) imagList.get(0).getResourceID())
                    .setSize(new DSPSize(width, height));
        }
        // Adds a "cache" flag so that live and cached exposures can be told apart in the journal.
        ExtJsonData extJsonData = new ExtJsonData();
        extJsonData.put("cache", isCache);
        builder.setExtJson(extJsonData);
        // Each exposure replaces journalInfo; the click handler reads the field when the click
        // happens, so it reports the latest exposure.
        journalInfo = builder.build();
        DSPJournalReporter.getInstance().reportShow(getContext(), journalInfo);
    }


    private void setClickAction(final DSPEntity entity, final String finalImgUrl, final String placement) {

        // Replaces any listener set by an earlier load, so a click always acts on the most recent
        // entity.
        this.setOnClickListener(new DSPSmallBulbView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When options.clickHandled is true, the ad handling, click report and URL save
                // are skipped, but the bulb view is still notified below.
                if (!options.clickHandled) {
                    AdClickHandler.handleClick(getContext(), entity, options, DSPSmallBulbView.this);
                    DSPJournalReporter.getInstance().reportClick(getContext(), journalInfo);
                    setRedPointVisible(false);
                    // Saving the clicked URL keeps the red dot hidden until a different image URL
                    // arrives.
                    DspPrefs.putString2("bulb_image_url" + placement, finalImgUrl);
                }

                // Runs on every click, whether or not the ad click was handled above.
                if (options.getBulbView() != null) {
                    options.getBulbView().onBulbClick();
                }
            }
        });
    }


    private void setDefaultClickAction(final DSPDefaultEntity entity, final String finalImgUrl, final String placement) {

        this.setOnClickListener(new DSPSmallBulbView.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!options.clickHandled) {
                    AdClickHandler.handleClick(getContext(), entity, options, DSPSmallBulbView.this);
                    DSPJournalReporter.getInstance().reportClick(getContext(), journalInfo);
                    setRedPointVisible(false);
                    DspPrefs.putString2("bulb_image_url" + placement, finalImgUrl);
                }


                if (options.getBulbView() != null) {
                    options.getBulbView().onBulbClick();
                }
            }
        });
    }


    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_bulbs, this);

        activityGiftImage = (ImageView) findViewById(R.id.activity_gift);
        redPointImage = (ImageView) findViewById(R.id.red_point);

        // The cast requires the red dot's parent in dsp_layout_bulbs to be a RelativeLayout;
        // requestLayout applies the new margins.
        RelativeLayout.LayoutParams redPointLp = (RelativeLayout.LayoutParams) redPointImage.getLayoutParams();
        redPointLp.setMargins(marginLeft, redPointMarginTop, redPointMarginRight, marginBottom);
        redPointImage.requestLayout();
        // The dot starts hidden until a response shows that the image has changed.
        setRedPointVisible(false);
    }

    /**
     * 全局控制小红点的显示
     */
    public void setRedPointVisible(boolean visible) {

        // The dot shows only when options enables red dots and the caller asks for it, so passing
        // true cannot override a disabled option.
        redPointImage.setVisibility(options.isRedPointEnabled() && visible ? VISIBLE : GONE);
    }

    /**
     * 判断广告图片是否发生了变化
     */
    private boolean isImageChanged(String imageUrl, String placement) {

        // With "a.png" saved, "b.png" returns true and "a.png" returns false; an empty URL always
        // returns false, and the first non-empty URL returns true because the default "" never
        // matches it.
        return !TextUtils.isEmpty(imageUrl) && !TextUtils.equals(DspPrefs.getString2("bulb_image_url" + placement, ""), imageUrl);
    }

    public void setDSPSmallBulbOptions(DspBulbConfig option) {
        this.options = option;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored size is used by the next ad request and by the next exposure report.
        this.width = w;
        this.height = h;
    }

    @Override
    public void onAction() {
        // Reloads only after loadBulb has set requestId; it requests the ad again without
        // re-inflating the layout or replaying the bounce.
        if (!TextUtils.isEmpty(requestId)) {
            loadAd(requestId);
        }
    }

    @Override
    public void onAdLoaded(DSPEntity dspEntity) {
        ArrayList<DSPEntity.DataBean.AD.ADInfo> adInfoList = dspEntity.getData().getAd().getAdInfoList();
        // The label is added only when the first ADInfo carries the angle flag; an empty list adds
        // nothing.
        if ((adInfoList.size() > 0) && adInfoList.get(0).isHasAngle()) {
            AdClickHandler.addAdLabel(getContext(), 8, 3, R.drawable.dsp_ad_transparent_background, getResources().getColor(R.color.ad_common_color), DSPSmallBulbView.this, 3);
        }
    }

    public interface BulbClickListener {
        void onBulbClick();
    }

}
