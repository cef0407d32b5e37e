package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import app.core.DisplayScaler;
import app.core.ImageLoader;
import app.core.PlayerBusiness;
import app.core.WatermarkFetcher;

/**
 * 课件水印视图。包含：版权水印和页水印
 */
public class WatermarkView extends LinearLayout {
    /**
     * 版权水印view
     */
    private ImageView copyrightImage;
    /**
     * 页水印view
     */
    private ImageView pageWatermarkImage;
    /**
     * 页水印参数
     */
    private int pageWatermark;
    /**
     * Created only when a page watermark is shown, giving a gap as wide as the padding.
     */
    private Space spacer;

    private String watermarkUrl = null;

    public WatermarkView(Context context) {
        super(context);
        initLayout();
        loadWatermarks(context);
    }

    private void initLayout() {
        ViewGroup.MarginLayoutParams lp1 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(lp1);
        // These rules only take effect when the parent is a RelativeLayout.
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.setLayoutParams(relativeLayoutParams);
        this.setOrientation(LinearLayout.HORIZONTAL);

        int padding = getPaddingPx();
        // Padding only on the top and right keeps the row inset from the top-right corner.
        setPadding(0, padding, padding, 0);
    }

    private void loadWatermarks(Context context) {

        OCSItemEntity itemEntity = PlayerBusiness.getInstance().getCurrentItem();
        // With no current item the view stays empty.
        if (itemEntity == null) {
            return;
        }

        if (PlayerBusiness.getInstance().getCourseware()!=null) {
            watermarkUrl = PlayerBusiness.getInstance().getCourseware().copyrightWatermark;
        }
        pageWatermark = itemEntity.mPageWatermark;

        //版权水印url和页水印id的判空
        if (TextUtils.isEmpty(watermarkUrl) && pageWatermark == 0) {
            return;
        }

        if (itemEntity.mVersion.equals("3")){
            WatermarkFetcher.loadWatermark(getContext(), itemEntity.mLessonID+"", new WatermarkFetcher.LoadCallback() {
                @Override
                public void onFailed(int code, String message) {
                }

                @Override
                public void onLoaded(String psUrl) {

                    if (!TextUtils.isEmpty(psUrl)){
                        copyrightImage = createImageView(ViewGroup.LayoutParams.WRAP_CONTENT);
                        ImageLoader.loadUrl(psUrl, copyrightImage);
                        addView(copyrightImage, 0);
                    }

                }
            });
        }else {
            if (!TextUtils.isEmpty(watermarkUrl)) {
                copyrightImage = createImageView(ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageLoader.loadUrl(watermarkUrl, copyrightImage);
                addView(copyrightImage, 0);
            }
        }

        // pageWatermark is used as a drawable resource id; its width comes from the
        // ocs_watermark_width1 dimension and is scaled in createImageView.
        if (pageWatermark > 0) {
            spacer = createSpacer();
            addView(spacer);
            pageWatermarkImage = createImageView(context.getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
            pageWatermarkImage.setImageResource(pageWatermark);
            addView(pageWatermarkImage);
        }

    }

    private Space createSpacer() {
        Space spacer = new Space(getContext());
        spacer.setMinimumWidth(getPaddingPx());
        // Minimum height of 10 px.
        spacer.setMinimumHeight(10);
        return spacer;
    }

    /**
     * 调整水印的宽高和位置
     */
    public void refreshLayout() {
        int padding = getPaddingPx();
        this.setPadding(0, padding, padding, 0);

        if (copyrightImage != null) {
            ViewGroup.LayoutParams lp = copyrightImage.getLayoutParams();
            lp.height = getWidthPx();
            copyrightImage.setLayoutParams(lp);
        }
        if (pageWatermarkImage != null) {
            ViewGroup.LayoutParams lp = pageWatermarkImage.getLayoutParams();
            int defaultWidth = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1);
            lp.height = getWidthPx();
            lp.width = getWidthPx();
            pageWatermarkImage.setLayoutParams(lp);
        }
        if (spacer != null) {
            spacer.setMinimumWidth(padding);
        }
    }

    protected int getPaddingPx() {
        return scaleToScreen(
                (float) getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding)
        );
    }

    protected int getWidthPx() {
        return scaleToScreen(
                (float) getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1)
        );
    }

    protected int scaleValue(int value){
        return scaleToScreen((float)value);
    }

    /**
     * Items that are not version "3" use DisplayScaler; version "3" items, or no item at all, fit
     * a 1280x720 reference using the smaller axis ratio and round up. For example, 1920x1080 gives
     * 1.5 on both axes, so 15 becomes 22.5 and rounds up to 23; 2400x1080 gives 1.875 and 1.5, so
     * 1.5 is used. A missing side is derived at 16:9 from the other side; if both are missing the
     * factor is 0.
     */
    protected int scaleToScreen(float value) {
        if (PlayerBusiness.getInstance().getCurrentItem()!=null && !"3".equals(PlayerBusiness.getInstance().getCurrentItem().mVersion)) {
            return DisplayScaler.getInstance().scaleLength(value);
        } else {
            int standardWidth = 1280;
            int standardHeight = 720;

            DisplayScaler instance = DisplayScaler.getInstance();
            int realWidth = DisplayScaler.getScreenWidth(this.getContext());
            instance = DisplayScaler.getInstance();
            int realHeight = DisplayScaler.getScreenHeight(this.getContext());

            if (realWidth <= 0 && realHeight > 0) {
                realWidth = (int) (standardWidth * realHeight * 1.0f / standardHeight);
            }

            float scaleWidth = realWidth / (standardWidth * 1.0f);

            if (realHeight <= 0 && realWidth > 0) {
                // 根据分辨率进行高度计算
                realHeight = (int) (standardHeight * realWidth * 1.0f / standardWidth);
            }

            float scaleHeight = realHeight / (standardHeight * 1.0f);

            float vSize = (scaleWidth < scaleHeight) ? scaleWidth : scaleHeight;

            return (int) Math.ceil(value * vSize);
        }
    }

    /**
     * The height is always getWidthPx; a numeric width is passed through scaleValue, while
     * WRAP_CONTENT is kept as it is. FIT_CENTER with adjustViewBounds keeps the image's aspect
     * ratio.
     */
    private ImageView createImageView(int width) {
        ImageView iv = new ImageView(getContext());
        int height = getWidthPx();
        if (width!=ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = scaleValue(width);
        }

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(lp);
        iv.setAdjustViewBounds(true);
        return iv;
    }

}
