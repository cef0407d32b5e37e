/*
 * Shows one image element on a page. It derives a design-unit frame from the layout attributes, or
 * uses the whole design area in full-screen mode. It then turns the image URL into a remote
 * address or local file URI, loads it through ImageLoader, and sizes itself from the scaled frame
 * in both layout params and onMeasure. A failed load makes onDraw paint an error picture whose
 * bounds become a tap target that retries loadImage, while a background task reports the failure.
 * Clicks open an extend page, a link, or a zoom dialog that pauses playing media and resumes it on
 * dismiss.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import app.core.UrlUtils3;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.ui.page.BasePageView;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;

import app.core.AudioVideoManager;
import app.core.ContractHolder;
import app.core.CourseUrlBuilder;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.ImageLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.core.LayoutSnapshot;
import app.core.MediaPlaybackManager;
import app.core.OcsImageZoomDialog;
import app.core.OcsReporter;
import app.core.PageEffectPlayer;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.PlayerUtils;
import app.core.SimpleOCSTask;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;

@SuppressLint("ViewConstructor")
public class ElePicView extends ImageView implements ContractHolder.PlaybackControl, DoneListener, ContractHolder.TriggerContract {
    private PageEffectPlayer animHelper;
    private ImageElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<TimedEffectInfo> childElements;
    private int height;
    private int width;
    /**
     * The media view paused when the zoom dialog opened; it is kept only until dismissal resumes
     * it.
     */
    private AudioVideoView audioVideoView;
    /**
     * True when the shared PlayerController was playing as the dialog opened; dismissal then
     * resumes the controller rather than a media view.
     */
    private boolean isAudioPlaying;
    private String linkUrl;
    private int offsetY;
    private int offsetX;
    private Bitmap bitmap;
    private Bitmap blurBitmap;
    private float rotation;
    private String borderColor;

    // 为 true 时对图片增加阴影或边框背景
    private boolean hasShadow = false;
    // hasShadow 为 false、hasBlurBorder 为 true 时，图片绘制一个边框，颜色由 borderColor 决定
    private boolean hasBlurBorder = false;

    private DataCallbackListener callback;

    /**
     * Begins as the element's URL and is rewritten in place, first by setupView into a full path
     * and then by loadImage into a file URI.
     */
    String imageUrl;

    /**
     * Starts true so no error picture is drawn before the first result; a failed load sets it
     * false and a successful one sets it true again.
     */
    private boolean loaded = true;
    private List<Trigger> triggers;
    private String viewId;
    private TaskFinishListener triggerListener;

    private OcsImageZoomDialog imageDialog;
    /**
     * Bounds of the drawn error picture, used by onTouchEvent as the retry target; null while the
     * image counts as loaded.
     */
    private RectF clickArea;
    private boolean fullScreen;

    public ElePicView(Context context, ImageElementInfo elementInfo, LayoutAttributes layoutAttributes,
                      List<TimedEffectInfo> childElements, boolean fullScreen, DataCallbackListener callback) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.childElements = childElements;
        this.fullScreen = fullScreen;
        this.callback = callback;
        init();
    }

    public ElePicView(Context context, ImageElementInfo elementInfo, LayoutAttributes layoutAttributes,
                      List<TimedEffectInfo> childElements, DataCallbackListener callback) {
        this(context, elementInfo, layoutAttributes, childElements, false, callback);
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);

        setAlpha(layoutAttributes.getAlpha());
        setClickable(true);

        // Outside full-screen mode the design size is multiplied by DisplayScaler's scale. With
        // auto-adjust the result is centred in the design area; otherwise it keeps the attribute x
        // and y.
        if (!fullScreen) {
            try {
                width = (int) layoutAttributes.getWidth();
                height = (int) layoutAttributes.getHeight();

                float scale = DisplayScaler.computeScale(width, height, layoutAttributes.getIsAutoAdjust());
                width = (int) (width * scale);
                height = (int) (height * scale);

                if (layoutAttributes.getIsAutoAdjust()) {
                    // For example, a design width of 1024 and a scaled width of 824 give offsetX
                    // (1024 - 824) / 2 = 100.
                    offsetX = (int) ((DisplayScaler.getInstance().getDesignWidth() - width) / 2.0f);
                    offsetY = (int) ((DisplayScaler.getInstance().getDesignHeight() - height) / 2.0f);
                } else {
                    offsetX = (int) layoutAttributes.getX();
                    offsetY = (int) layoutAttributes.getY();
                }
                // Only a non-empty effect list creates the effect player; otherwise every effect
                // and playback method here does nothing.
                if (childElements != null && childElements.size() > 0) {
                    animHelper = new PageEffectPlayer(this, childElements);
                    animHelper.refresh();
                }

                rotation = layoutAttributes.getRotation();
                setRotation(rotation);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // Full-screen mode fills the design area from its origin and sets no rotation or
            // effect player, so the effect methods do nothing.
            offsetX = 0;
            offsetY = 0;
            width = DisplayScaler.getInstance().getDesignWidth();
            height = DisplayScaler.getInstance().getDesignHeight();
        }

        imageUrl = elementInfo.getUrl();
        linkUrl = elementInfo.getLinkUrl();

        setupView();
    }

    @Override
    public boolean handleClick() {
        // An extend page id takes priority over a link URL, which takes priority over enlarging.
        // Only a non-enlargeable image with neither returns false, so the click is not consumed.
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
            openExtendPage(elementInfo.getExtendPageId());
            return true;
        } else if (!TextUtils.isEmpty(linkUrl)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkUrl));
            getContext().startActivity(intent);
        } else {
            if (!elementInfo.getEnlargeable()) {
                return false;
            }
            showEnlargeDialog();
        }
        return true;
    }

    private void showEnlargeDialog() {
        // The dialog and its dismiss listener are built once and reused on later clicks.
        if (imageDialog == null) {
            imageDialog = new OcsImageZoomDialog(getContext(), imageUrl);
            imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isAudioPlaying) {
                        PlayerController.getInstance().play();
                    } else if (audioVideoView != null) {
                        // The stored media view is resumed and then cleared, so a later dismissal
                        // cannot resume it again.
                        audioVideoView.playMedia();
                        audioVideoView = null;
                    }
                }
            });
        }

        // Only one source is paused each time the dialog opens: the player controller when it is
        // playing, otherwise the active view of the current media track, if there is one.
        isAudioPlaying = PlayerController.getInstance().isPlaying();
        if (isAudioPlaying) {
            PlayerController.getInstance().pause();
        } else {
            AudioVideoManager manager = MediaPlaybackManager.getInstance().getPlayingTrack();
            if (manager != null) {
                audioVideoView = manager.getActiveView();
                if (audioVideoView != null) {
                    audioVideoView.pause();
                }
            }
        }
        imageDialog.show();
    }

    private void setupView() {
        setPadding(0, 0, 0, 0);

        if (hasShadow && !hasBlurBorder) {
            applyBlur();
        }
        if (hasShadow && hasBlurBorder) {
            if (borderColor.endsWith("0x00ffffff")) {
                setBackgroundResource(R.drawable.ocs_shadow_white_border);
            } else {
                setBackgroundResource(R.drawable.ocs_shadow_black_border);
            }
        }

        // A local media path is used as the base only when playing offline with a current item.
        String localPath = "";
        OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
        if (item != null && !PlayerBusiness.getInstance().isOnline()) {
            localPath = item.mMediaPath;
        }

        // Relative URLs are joined to the resolved base with a leading separator; remote URLs pass
        // through unchanged.
        if (!UrlUtils3.isRemoteUrl(imageUrl)) {
            imageUrl = CourseUrlBuilder.resolveElementUrl(localPath) + CourseUrlBuilder.withLeadingSeparator(imageUrl);
        }

        // When the scaled frame matches the scaled design size in both dimensions, FIT_XY
        // stretches the image over the whole page instead of letterboxing it with FIT_CENTER.
        if (DisplayScaler.getInstance().scaleLengthInt(width)
                == DisplayScaler.getInstance().getScaledDesignWidth()
                && DisplayScaler.getInstance().scaleLength(height)
                == DisplayScaler.getInstance().getScaledDesignHeight()) {
            setScaleType(ScaleType.FIT_XY);
        }
        loadImage();
        updateLayoutParams();
    }

    private void loadImage() {
        // This runs on each call, including taps that retry a failed load.
        if (!UrlUtils3.isRemoteUrl(imageUrl)) {
            imageUrl = "file://" + imageUrl;
        }

        ImageLoader.loadUrlWithListener(imageUrl, this, new RequestListener() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Marking the load as failed and invalidating makes onDraw paint the error
                // picture; returning false lets the loader carry on with its own failure handling.
                loaded = false;
                invalidate();
                checkResourceError();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                           boolean isFirstResource) {
                loaded = true;
                // On success, an image with no link URL stops being clickable; returning false
                // lets the loader place the image in the view.
                if (TextUtils.isEmpty(linkUrl)) {
                    setClickable(false);
                }
                return false;
            }
        });
    }

    private void checkResourceError() {
        // The report runs in a background task because the host name lookup below blocks. It sends
        // the lesson id, the resolved IP, the failing URL, and the configured element host
        // together with the resolved host name.
        new SimpleOCSTask() {

            @Override
            public Object doInBackground() throws Exception {
                OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();

                String ip = "";
                String host = "";
                try {
                    URL url = new URL(imageUrl);
                    InetAddress info = InetAddress.getByName(url.getHost());
                    if (null != info) {
                        host = info.getHostName();
                        ip = info.getHostAddress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OcsReporter.reportEventWithParams("ocs_load_resources_error",
                        new String[]{"lessonId", "ip", "link", "other"},
                        new String[]{item != null ? String.valueOf(item.mLessonID) : "", ip, imageUrl, "host:" +
                                CourseUrlBuilder.getHostByType(HostType.ELEMENT) + ", hostName:" + host});

                return null;
            }
        }.execute();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Errors from the image's own drawing are logged, so the error overlay below still draws.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasBlurBorder && !hasShadow) {
            setStrokeFilter(canvas);
        }

        if (!loaded) {
            Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.ocs_exe_picerror);
            // The error picture is centred: in a 400 by 300 view, a 100 by 80 picture is drawn at
            // x 150, y 110.
            int x = (int) ((getWidth() - image.getWidth()) / 2.0f);
            int y = (int) ((getHeight() - image.getHeight()) / 2.0f);
            canvas.drawBitmap(image, x, y, null);
            // The picture's bounds are recorded on every draw as the tap area for a retry.
            clickArea = new RectF(x, y, x + image.getWidth(), y + image.getHeight());
        } else {
            clickArea = null;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down event inside the error picture retries the load and is consumed; every other
        // touch goes to ImageView's normal handling, which drives clicks.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !loaded && clickArea != null &&
                clickArea.contains(event.getX(), event.getY())) {
            loadImage();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void seekTo(int position) {
        if (animHelper != null) {
            animHelper.showEffectsAt(position);
        }
    }

    @Override
    public void play() {
        if (animHelper != null) {
            clearAnimation();
            animHelper.refresh();
        }
    }

    @Override
    public void stop() {
        if (animHelper != null) {
            animHelper.stopAudio();
        }
    }

    public void release() {
        // play() runs first, clearing any view animation and refreshing effects, before the
        // bitmaps are recycled and the loader's image is cleared from this view.
        play();
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        ImageLoader.clearImage(this);
    }

    // extractAlpha 返回的 offset 未使用
    private void applyBlur() {
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(blurMaskFilter);
        int[] offset = new int[2];
        blurBitmap = bitmap.extractAlpha(paint, offset);

        Bitmap bmOverlay = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !bmOverlay.isPremultiplied()) {
            bmOverlay.setPremultiplied(true);
        }

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap = bmOverlay;
    }

    private void setStrokeFilter(Canvas canvas) {
        Rect r = canvas.getClipBounds();
        Paint par3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        float borderWidth = 10;
        par3.setStrokeWidth(borderWidth);
        if (borderColor.endsWith("0x00ffffff")) {
            par3.setColor(Color.WHITE);
        } else {
            par3.setColor(Color.LTGRAY);
        }

        par3.setStyle(Paint.Style.STROKE);
        canvas.drawRect(r, par3);
    }

    private void updateLayoutParams() {
        // Offsets and width go through scaleLengthInt, and the y offset and height through
        // scaleLength, matching the sizes onMeasure uses.
        setLayoutParams(PlayerUtils.createLayoutParams(
                DisplayScaler.getInstance().scaleLengthInt(offsetX),
                DisplayScaler.getInstance().scaleLength(offsetY),
                DisplayScaler.getInstance().scaleLengthInt(width),
                DisplayScaler.getInstance().scaleLength(height)));
    }

    private void openExtendPage(String pageId) {
        // Nothing opens when the direct parent is not a BasePageView, although handleClick still
        // reports the click as handled.
        if (getParent() instanceof BasePageView) {
            BasePageView view = (BasePageView) getParent();
            view.showExtendPage(pageId);
        }
    }

    @Override
    public void onDone() {
        updateLayoutParams();
        // The effect reset is posted to the view's message queue, so it runs after onDone returns
        // and the new layout params are set.
        post(new Runnable() {
            @Override
            public void run() {
                if (animHelper != null) {
                    animHelper.resetEffects();
                    animHelper.restartEffects();
                }
            }
        });

        // An existing zoom dialog is also told to re-check night mode.
        if (imageDialog != null) {
            imageDialog.checkNightMode();
        }
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always measures to exactly its scaled
        // frame, the same size set in its layout params.
        int scaledWidth = DisplayScaler.getInstance().scaleLengthInt(width);
        int scaledHeight = DisplayScaler.getInstance().scaleLength(height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public LayoutSnapshot getLayoutSnapshot() {
        return new LayoutSnapshot(layoutAttributes);
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void appendEffects(List<TimedEffectInfo> effects) {
        if (animHelper != null) {
            animHelper.playDelayedEffects(effects);
        }
    }

    @Override
    public void setEffects(List<TimedEffectInfo> effects) {
        if (animHelper != null) {
            animHelper.hideEffects(effects);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Here visible means non-zero alpha and a VISIBLE changed view; unlike the group view,
            // this view's own visibility is not checked.
            triggerListener.onTaskFinished(this, getAlpha() != 0.0f && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
        this.triggerListener = listener;
    }

}
