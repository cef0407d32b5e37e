package org.wordpress.aztec.spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import app.core.DensityUtils;
import app.core.DrawableRegistry;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wordpress.aztec.AztecAttributes;
import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.MediaUploadTracker;
import org.wordpress.aztec.R;
import org.xml.sax.Attributes;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lorg/wordpress/aztec/spans/AztecAudioSpan;",
        "Lorg/wordpress/aztec/spans/AztecMediaSpan;", "Lorg/wordpress/aztec/spans/IAztecFullWidthImageSpan;",
        "Lorg/wordpress/aztec/spans/IAztecSpan;", "context", "Landroid/content/Context;", "drawable",
        "Landroid/graphics/drawable/Drawable;", "nestingLevel", "", "attributes",
        "Lorg/wordpress/aztec/AztecAttributes;", "onAudioTappedListener",
        "Lorg/wordpress/aztec/AztecText$OnAudioTappedListener;", "onMediaDeletedListener",
        "Lorg/wordpress/aztec/AztecText$OnMediaDeletedListener;", "editor", "Lorg/wordpress/aztec/AztecText;",
        "(Landroid/content/Context;Landroid/graphics/drawable/Drawable;ILorg/wordpress/aztec/AztecAttributes;Lorg/wordpress/aztec/AztecText$OnAudioTappedListener;Lorg/wordpress/aztec/AztecText$OnMediaDeletedListener;Lorg/wordpress/aztec/AztecText;)V",
        "TAG", "", "getTAG", "()Ljava/lang/String;", "audioDownloadStatus",
        "Lorg/wordpress/aztec/spans/MediaDownloadStatus;", "getAudioDownloadStatus",
        "()Lorg/wordpress/aztec/spans/MediaDownloadStatus;", "setAudioDownloadStatus",
        "(Lorg/wordpress/aztec/spans/MediaDownloadStatus;)V", "audioStatus",
        "Lorg/wordpress/aztec/spans/MediaPlayStatus;", "getAudioStatus",
        "()Lorg/wordpress/aztec/spans/MediaPlayStatus;", "setAudioStatus",
        "(Lorg/wordpress/aztec/spans/MediaPlayStatus;)V", "audioUploadStatus",
        "Lorg/wordpress/aztec/spans/MediaUploadStatus;", "getAudioUploadStatus",
        "()Lorg/wordpress/aztec/spans/MediaUploadStatus;", "setAudioUploadStatus",
        "(Lorg/wordpress/aztec/spans/MediaUploadStatus;)V", "downloadingDrawable", "getDownloadingDrawable",
        "()Landroid/graphics/drawable/Drawable;", "setDownloadingDrawable", "(Landroid/graphics/drawable/Drawable;)V",
        "durationTextSize", "", "getDurationTextSize", "()F", "setDurationTextSize", "(F)V", "minHeight",
        "getMinHeight", "()I", "setMinHeight", "(I)V", "getNestingLevel", "setNestingLevel", "getOnAudioTappedListener",
        "()Lorg/wordpress/aztec/AztecText$OnAudioTappedListener;", "setOnAudioTappedListener",
        "(Lorg/wordpress/aztec/AztecText$OnAudioTappedListener;)V", "playRect", "Landroid/graphics/Rect;",
        "getPlayRect", "()Landroid/graphics/Rect;", "playStatusDrawable", "getPlayStatusDrawable",
        "setPlayStatusDrawable", "progressDrawable", "getProgressDrawable", "setProgressDrawable", "roundedCorners",
        "getRoundedCorners", "setRoundedCorners", "selfLeftRoundRect", "getSelfLeftRoundRect", "selfRect",
        "getSelfRect", "startDrawable", "getStartDrawable", "setStartDrawable", "stopDrawable", "getStopDrawable",
        "setStopDrawable", "uploadFailDrawable", "getUploadFailDrawable", "setUploadFailDrawable", "uploadRect",
        "getUploadRect", "uploadStatusDrawable", "getUploadStatusDrawable", "setUploadStatusDrawable",
        "uploadingDrawable", "getUploadingDrawable", "setUploadingDrawable", "videoDuration", "getVideoDuration",
        "setVideoDuration", "(Ljava/lang/String;)V", "adjustBounds", "start", "draw", "", "canvas",
        "Landroid/graphics/Canvas;", "text", "", "end", "x", "top", "y", "bottom", "paint", "Landroid/graphics/Paint;",
        "fireOnClickSpan", "getHtml", "onClick", "showDownloadFail", "showStartDownload", "showStartPlay",
        "showStopPlay", "showUploadFail", "showUploading", "updateDownloadProgress", "percent", "updatePlayProgress",
        "progress", "updateUploadingProgress", "AudioClickArea", "Companion", "aztec_release"}, d1 = "\0\u008a\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\n\n\u0002\u0010\u0007\n\u0002\b\u0010\n\u0002\u0018\u0002\n\u0002\b'\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\r\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0011\u0018\0 \u0083\u00012\u00020\u00012\u00020\u00022\u00020\u0003:\u0004\u0082\u0001\u0083\u0001BM\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007\u0012\u0006\u0010\b\u001a\u00020\t\u0012\b\b\u0002\u0010\n\u001a\u00020\u000b\u0012\n\b\u0002\u0010\f\u001a\u0004\u0018\u00010\r\u0012\n\b\u0002\u0010\u000e\u001a\u0004\u0018\u00010\u000f\u0012\n\b\u0002\u0010\u0010\u001a\u0004\u0018\u00010\u0011\u00a2\u0006\u0002\u0010\u0012J\u0010\u0010e\u001a\u00020@2\u0006\u0010f\u001a\u00020\tH\u0016JP\u0010g\u001a\u00020h2\u0006\u0010i\u001a\u00020j2\u0006\u0010k\u001a\u00020l2\u0006\u0010f\u001a\u00020\t2\u0006\u0010m\u001a\u00020\t2\u0006\u0010n\u001a\u00020/2\u0006\u0010o\u001a\u00020\t2\u0006\u0010p\u001a\u00020\t2\u0006\u0010q\u001a\u00020\t2\u0006\u0010r\u001a\u00020sH\u0016J\u0016\u0010t\u001a\u00020h2\u0006\u0010n\u001a\u00020\t2\u0006\u0010p\u001a\u00020\tJ\b\u0010u\u001a\u00020\u0014H\u0016J\b\u0010v\u001a\u00020hH\u0016J\u0006\u0010w\u001a\u00020hJ\u0006\u0010x\u001a\u00020hJ\u0006\u0010y\u001a\u00020hJ\u0006\u0010z\u001a\u00020hJ\u0006\u0010{\u001a\u00020hJ\u0006\u0010|\u001a\u00020hJ\u000e\u0010}\u001a\u00020h2\u0006\u0010~\u001a\u00020\tJ\u000f\u0010\u007f\u001a\u00020h2\u0007\u0010\u0080\u0001\u001a\u00020\tJ\u000f\u0010\u0081\u0001\u001a\u00020h2\u0006\u0010~\u001a\u00020\tR\u0014\u0010\u0013\u001a\u00020\u0014X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0015\u0010\u0016R\u001a\u0010\u0017\u001a\u00020\u0018X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0019\u0010\u001a\"\u0004\b\u001b\u0010\u001cR\u001a\u0010\u001d\u001a\u00020\u001eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010 \"\u0004\b!\u0010\"R\u001a\u0010#\u001a\u00020$X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b%\u0010&\"\u0004\b'\u0010(R\u001a\u0010)\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b*\u0010+\"\u0004\b,\u0010-R\u001a\u0010.\u001a\u00020/X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b0\u00101\"\u0004\b2\u00103R\u001a\u00104\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b5\u00106\"\u0004\b7\u00108R\u001a\u0010\b\u001a\u00020\tX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b9\u00106\"\u0004\b:\u00108R\u001c\u0010\f\u001a\u0004\u0018\u00010\rX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b;\u0010<\"\u0004\b=\u0010>R\u0011\u0010?\u001a\u00020@\u00a2\u0006\b\n\0\u001a\u0004\bA\u0010BR\u001a\u0010C\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bD\u0010+\"\u0004\bE\u0010-R\u001a\u0010F\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bG\u0010+\"\u0004\bH\u0010-R\u001a\u0010I\u001a\u00020/X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bJ\u00101\"\u0004\bK\u00103R\u0011\u0010L\u001a\u00020@\u00a2\u0006\b\n\0\u001a\u0004\bM\u0010BR\u0011\u0010N\u001a\u00020@\u00a2\u0006\b\n\0\u001a\u0004\bO\u0010BR\u001a\u0010P\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bQ\u0010+\"\u0004\bR\u0010-R\u001a\u0010S\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bT\u0010+\"\u0004\bU\u0010-R\u001a\u0010V\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bW\u0010+\"\u0004\bX\u0010-R\u0011\u0010Y\u001a\u00020@\u00a2\u0006\b\n\0\u001a\u0004\bZ\u0010BR\u001a\u0010[\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\\\u0010+\"\u0004\b]\u0010-R\u001a\u0010^\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b_\u0010+\"\u0004\b`\u0010-R\u001a\u0010a\u001a\u00020\u0014X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bb\u0010\u0016\"\u0004\bc\u0010d\u00a8\u0006\u0084\u0001", k = 1)
public final class AztecAudioSpan extends AztecMediaSpan implements IAztecFullWidthImageSpan, IAztecSpan {
    @NotNull
    private static String audioClickTag = "click_tag";
    public static final Companion companion = new Companion(null);
    private int nestingLevel;
    @Nullable
    private AztecText.OnAudioTappedListener onAudioTappedListener;
    @NotNull
    private final String tag = "audio";
    @NotNull
    private final Rect playRect = new Rect();
    @NotNull
    private final Rect uploadRect = new Rect();
    @NotNull
    private final Rect selfLeftRoundRect = new Rect();
    @NotNull
    private final Rect selfRect = new Rect();
    private float roundedCorners = 6.0f;
    private int minHeight = 40;
    private float durationTextSize = 15.0f;
    @NotNull
    private String videoDuration = "58''";
    @NotNull
    private MediaPlayStatus audioStatus = MediaPlayStatus.DEFAULT;
    @NotNull
    private MediaUploadStatus audioUploadStatus = MediaUploadStatus.DEFAULT;
    @NotNull
    private MediaDownloadStatus audioDownloadStatus = MediaDownloadStatus.DEFAULT;
    @NotNull
    private Drawable downloadingDrawable;
    @NotNull
    private Drawable startDrawable;
    @NotNull
    private Drawable stopDrawable;
    @NotNull
    private Drawable playStatusDrawable;
    @NotNull
    private Drawable progressDrawable;
    @NotNull
    private Drawable uploadingDrawable;
    @NotNull
    private Drawable uploadFailDrawable;
    @NotNull
    private Drawable uploadStatusDrawable;

    @NotNull
    public static final String getAudioClickTag() {
        return audioClickTag;
    }

    @Override
    @NotNull
    public String getOpeningTag() {
        return IAztecSpan.DefaultImpls.getOpeningTag(this);
    }

    @Override
    @NotNull
    public String getClosingTag() {
        return IAztecSpan.DefaultImpls.getClosingTag(this);
    }

    @Override
    public void setNestingLevel(int nestingLevel) {
        this.nestingLevel = nestingLevel;
    }

    @Override
    public int getNestingLevel() {
        return this.nestingLevel;
    }

    // Fills in the default values of the arguments flagged in mask.
    public AztecAudioSpan(Context context, Drawable drawable, int nestingLevel, AztecAttributes attributes,
                          AztecText.OnAudioTappedListener onAudioTappedListener, AztecText.OnMediaDeletedListener onMediaDeletedListener,
                          AztecText aztecText, int mask, DefaultConstructorMarker marker) {
        this(context, drawable, nestingLevel, (mask & 8) != 0 ? new AztecAttributes(null, 1, null) : attributes, (mask & 16) != 0 ? null : onAudioTappedListener, (mask & 32) != 0 ? null : onMediaDeletedListener, (mask & 64) != 0 ? null : aztecText);
    }

    public final void setOnAudioTappedListener(@Nullable AztecText.OnAudioTappedListener onAudioTappedListener) {
        this.onAudioTappedListener = onAudioTappedListener;
    }

    @Nullable
    public final AztecText.OnAudioTappedListener getOnAudioTappedListener() {
        return this.onAudioTappedListener;
    }

    @Override
    @NotNull
    public String getTag() {
        return this.tag;
    }

    public AztecAudioSpan(@NotNull Context context, @Nullable Drawable drawable, int nestingLevel,
                          @NotNull AztecAttributes attributes, @Nullable AztecText.OnAudioTappedListener onAudioTappedListener,
                          @Nullable AztecText.OnMediaDeletedListener onMediaDeletedListener, @Nullable AztecText aztecText) {
        super(context, drawable, attributes, onMediaDeletedListener, aztecText);
        this.nestingLevel = nestingLevel;
        this.onAudioTappedListener = onAudioTappedListener;

        this.roundedCorners = DensityUtils.dpToPx(context, (int) this.roundedCorners);
        this.minHeight = DensityUtils.dpToPx(context, this.minHeight);
        this.durationTextSize = DensityUtils.scaleToPx(context, this.durationTextSize);
        this.downloadingDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_download_progress_bg);

        this.startDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_play);
        this.stopDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_stop);
        DrawableRegistry.INSTANCE.register(this.startDrawable);
        DrawableRegistry.INSTANCE.register(this.stopDrawable);
        Drawable start = this.startDrawable;
        this.downloadingDrawable.setBounds(0, 0, start.getIntrinsicWidth(), start.getIntrinsicHeight());
        this.playStatusDrawable = this.startDrawable;

        this.progressDrawable = ContextCompat.getDrawable(context, R.drawable.audio_play_progress_horizontal);
        this.progressDrawable.setBounds(0, 0, 0, 4);

        this.uploadingDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_upload_progress_bg);
        this.uploadingDrawable.setBounds(0, 0, this.uploadingDrawable.getIntrinsicWidth(), this.uploadingDrawable.getIntrinsicHeight());
        this.uploadFailDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_upload_failure);
        this.uploadFailDrawable.setBounds(0, 0, this.uploadFailDrawable.getIntrinsicWidth(), this.uploadFailDrawable.getIntrinsicHeight());
        this.uploadStatusDrawable = this.uploadingDrawable;
        try {
            StringBuilder builder = new StringBuilder().append("");
            String duration = attributes.getValue("duration");
            this.videoDuration = builder.append(duration == null ? "0" : duration).append("''").toString();
            if (!attributes.hasAttribute("id")) {
                attributes.setAttribute("id", MediaUploadTracker.Companion.generateId(aztecText != null ? aztecText.getMediaUploadTracker() : null));
            }
            if (attributes.hasAttribute("status_play")) {
                String playStatus = attributes.getValue("status_play");
                this.audioStatus = MediaPlayStatus.valueOf(playStatus);
            }
            if (attributes.hasAttribute("status_upload")) {
                String uploadStatus = attributes.getValue("status_upload");
                this.audioUploadStatus = MediaUploadStatus.valueOf(uploadStatus);
            }
            if (attributes.hasAttribute("status_download")) {
                String downloadStatus = attributes.getValue("status_download");
                this.audioDownloadStatus = MediaDownloadStatus.valueOf(downloadStatus);
            }
            String id = attributes.getValue("id").toString();
            Log.d("AztecAudioSpan", "id: " + id + ", audioUploadStatus : " + this.audioUploadStatus);
            if (this.audioUploadStatus == MediaUploadStatus.UPLOADING) {
                MediaUploadTracker tracker;
                MediaUploadTracker.MediaUploadCallback mediaUploadCallback = (aztecText == null || (tracker = aztecText.getMediaUploadTracker()) == null) ? null : tracker.getUploadResult(id);
                Log.d("AztecAudioSpan", "lastUploadResult : " + mediaUploadCallback);
                if (mediaUploadCallback == null) {
                    Log.d("AztecAudioSpan", "lastUploadResult  is null ...????");
                    this.audioUploadStatus = MediaUploadStatus.UPLOAD_ERROR;
                    this.uploadStatusDrawable = this.uploadFailDrawable;
                } else {
                    String url = mediaUploadCallback.getUrl();
                    if (url == null || TextUtils.isEmpty(url)) {
                        this.audioUploadStatus = MediaUploadStatus.UPLOAD_ERROR;
                        this.uploadStatusDrawable = this.uploadFailDrawable;
                    } else {
                        this.audioUploadStatus = MediaUploadStatus.UPLOADED;
                        attributes.setAttribute("src", url);
                    }
                }
                attributes.setAttribute("status_upload", this.audioUploadStatus.name());
                Log.d("AztecAudioSpan", "new audioUploadStatus : " + this.audioUploadStatus);
            } else if (this.audioUploadStatus == MediaUploadStatus.UPLOAD_ERROR) {
                this.uploadStatusDrawable = this.uploadFailDrawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatePlayProgress(10000);
    }

    @NotNull
    public final Drawable getStartDrawable() {
        return this.startDrawable;
    }

    public final void setStartDrawable(@NotNull Drawable drawable) {
        this.startDrawable = drawable;
    }

    @NotNull
    public final Drawable getStopDrawable() {
        return this.stopDrawable;
    }

    public final void setStopDrawable(@NotNull Drawable drawable) {
        this.stopDrawable = drawable;
    }

    @NotNull
    public final Drawable getDownloadingDrawable() {
        return this.downloadingDrawable;
    }

    public final void setDownloadingDrawable(@NotNull Drawable drawable) {
        this.downloadingDrawable = drawable;
    }

    @NotNull
    public final Drawable getProgressDrawable() {
        return this.progressDrawable;
    }

    public final void setProgressDrawable(@NotNull Drawable drawable) {
        this.progressDrawable = drawable;
    }

    @NotNull
    public final Drawable getUploadingDrawable() {
        return this.uploadingDrawable;
    }

    public final void setUploadingDrawable(@NotNull Drawable drawable) {
        this.uploadingDrawable = drawable;
    }

    @NotNull
    public final Drawable getUploadFailDrawable() {
        return this.uploadFailDrawable;
    }

    public final void setUploadFailDrawable(@NotNull Drawable drawable) {
        this.uploadFailDrawable = drawable;
    }

    public final void setUploadStatusDrawable(@NotNull Drawable drawable) {
        this.uploadStatusDrawable = drawable;
    }

    @NotNull
    public final Drawable getUploadStatusDrawable() {
        return this.uploadStatusDrawable;
    }

    public final void setPlayStatusDrawable(@NotNull Drawable drawable) {
        this.playStatusDrawable = drawable;
    }

    @NotNull
    public final Drawable getPlayStatusDrawable() {
        return this.playStatusDrawable;
    }

    @NotNull
    public final Rect getPlayRect() {
        return this.playRect;
    }

    @NotNull
    public final Rect getUploadRect() {
        return this.uploadRect;
    }

    @NotNull
    public final Rect getSelfLeftRoundRect() {
        return this.selfLeftRoundRect;
    }

    @NotNull
    public final Rect getSelfRect() {
        return this.selfRect;
    }

    public final void setRoundedCorners(float roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    public final float getRoundedCorners() {
        return this.roundedCorners;
    }

    public final void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public final int getMinHeight() {
        return this.minHeight;
    }

    public final float getDurationTextSize() {
        return this.durationTextSize;
    }

    public final void setDurationTextSize(float durationTextSize) {
        this.durationTextSize = durationTextSize;
    }

    @NotNull
    public final String getVideoDuration() {
        return this.videoDuration;
    }

    public final void setVideoDuration(@NotNull String videoDuration) {
        this.videoDuration = videoDuration;
    }

    @NotNull
    public final MediaPlayStatus getAudioStatus() {
        return this.audioStatus;
    }

    public final void setAudioStatus(@NotNull MediaPlayStatus mediaPlayStatus) {
        this.audioStatus = mediaPlayStatus;
    }

    @NotNull
    public final MediaUploadStatus getAudioUploadStatus() {
        return this.audioUploadStatus;
    }

    public final void setAudioUploadStatus(@NotNull MediaUploadStatus mediaUploadStatus) {
        this.audioUploadStatus = mediaUploadStatus;
    }

    @NotNull
    public final MediaDownloadStatus getAudioDownloadStatus() {
        return this.audioDownloadStatus;
    }

    public final void setAudioDownloadStatus(@NotNull MediaDownloadStatus mediaDownloadStatus) {
        this.audioDownloadStatus = mediaDownloadStatus;
    }

    @Override
    @NotNull
    public Rect getRectForOffset(int start) {
        int height = this.playStatusDrawable.getBounds().height();
        int max = Math.max(this.minHeight, getPadding() * 4 + height);
        if (getEditor() != null) {
            AztecText editor = getEditor();
            if (editor == null || editor.getWidthMeasureSpec() != 0) {
                AztecText currentEditor = getEditor();
                Layout layout = currentEditor != null ? currentEditor.getLayout() : null;
                if (isEditing() || layout == null) {
                    return new Rect(0, 0, 1, max);
                }
                int lineForOffset = layout.getLineForOffset(start);
                return new Rect(0, 0, layout.getParagraphRight(lineForOffset) - layout.getParagraphLeft(lineForOffset), max);
            }
        }
        return new Rect(0, 0, 0, max);
    }

    @Override
    public void draw(@NotNull Canvas canvas, @NotNull CharSequence text, int start, int end, float x, int top, int y, int bottom, @NotNull Paint paint) {
        canvas.save();
        canvas.translate(x, (float) (this.mVerticalAlignment == 1 ? top - paint.getFontMetricsInt().descent : top));
        int width = getEditor().getWidth();
        int paddingLeft = getEditor().getPaddingLeft();
        int contentWidth = width - (paddingLeft + getEditor().getPaddingRight());
        this.selfRect.top = top;
        this.selfRect.bottom = bottom;
        this.selfRect.right = width;
        this.selfRect.left = 0;
        int height = this.playStatusDrawable.getBounds().height();
        int contentHeight = Math.max(this.minHeight, getPadding() * 2 + height) + paint.getFontMetricsInt().descent * 2;
        Rect container = new Rect(30, 0, contentWidth, contentHeight);
        // Play/stop button on the left
        Gravity.apply(3, this.playStatusDrawable.getBounds().width(), height, container, this.playRect);
        this.playStatusDrawable.setBounds(this.playRect.left, this.playRect.top, this.playRect.right, this.playRect.bottom);
        // Progress bar right of the button
        Rect progressContainer = new Rect(this.playRect.right, 0, contentWidth - this.playRect.right * 5, contentHeight);
        Rect progressRect = new Rect();
        Gravity.apply(23, this.progressDrawable.getBounds().width(), this.progressDrawable.getBounds().height(), progressContainer, progressRect);
        this.progressDrawable.setBounds(this.playRect.right + 3, progressRect.top, progressRect.right, progressRect.bottom);
        Paint durationPaint = new Paint();
        durationPaint.setColor(Color.parseColor("#2F5AFF"));
        durationPaint.setTextSize(this.durationTextSize);
        durationPaint.setAntiAlias(true);
        int durationWidth = (int) durationPaint.measureText("180'' ") + 10;
        Rect durationContainer = new Rect(progressRect.right + 12, 0, progressRect.right + 12 + durationWidth, contentHeight);
        Rect durationRect = new Rect();
        Gravity.apply(16, durationWidth, 5, durationContainer, durationRect);
        RectF roundRect = new RectF();
        roundRect.left = 0.0f;
        roundRect.right = progressRect.right + durationWidth + 5.0f;
        roundRect.top = 0.0f;
        roundRect.bottom = (float) this.minHeight;
        // Upload status icon right of the rounded background
        Rect uploadContainer = new Rect((int) roundRect.right, 0, contentWidth, contentHeight);
        Gravity.apply(17, this.uploadStatusDrawable.getBounds().width(), this.uploadStatusDrawable.getBounds().height(), uploadContainer, this.uploadRect);
        this.uploadStatusDrawable.setBounds(this.uploadRect.left, this.uploadRect.top, this.uploadRect.right, this.uploadRect.bottom);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#262F5AFF"));
        backgroundPaint.setAntiAlias(true);
        Gravity.apply(16, (int) roundRect.right, (int) roundRect.bottom, container, this.selfLeftRoundRect);
        this.selfLeftRoundRect.left = 0;
        this.selfLeftRoundRect.right = (int) roundRect.right;
        roundRect.top = (float) this.selfLeftRoundRect.top;
        roundRect.bottom = (float) this.selfLeftRoundRect.bottom;
        canvas.drawRoundRect(roundRect, this.roundedCorners, this.roundedCorners, backgroundPaint);
        this.playStatusDrawable.draw(canvas);
        this.progressDrawable.draw(canvas);
        canvas.drawText(this.videoDuration, (float) durationRect.left, contentHeight / 2 - (durationPaint.descent() + durationPaint.ascent()) / 2.0f, durationPaint);
        if (Intrinsics.areEqual(this.audioUploadStatus, MediaUploadStatus.UPLOADING) || Intrinsics.areEqual(this.audioUploadStatus, MediaUploadStatus.UPLOAD_ERROR)) {
            this.uploadStatusDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void onClick() {
    }

    public final void fireOnClickSpan(int x, int y) {
        Log.d("AztecAudioSpan", "fireOnClickSpan x: " + x + ", y:" + y + ", audioStatus: " + this.audioStatus + " , audioUploadStatus: " + this.audioUploadStatus);
        getAttributes().setAttribute(companion.getAudioClickTag(), AudioClickArea.UNKNOWN.name());
        Rect leftPlayRect = new Rect(0, this.selfRect.top, this.selfLeftRoundRect.right, this.selfRect.bottom);
        leftPlayRect.offset(5, 60);
        Log.d("AztecAudioSpan", "fireOnClickSpan leftPlayRect: " + leftPlayRect);
        if (leftPlayRect.contains(x, y)) {
            Log.d("AztecAudioSpan", "fireOnClickSpan left");
            if (!Intrinsics.areEqual(this.audioDownloadStatus, MediaDownloadStatus.DOWNLOADING) && !Intrinsics.areEqual(this.audioDownloadStatus, MediaDownloadStatus.DOWNLOAD_ERROR)) {
                Log.d("AztecAudioSpan", "fireOnClickSpan left -- will play");
                getAttributes().setAttribute(companion.getAudioClickTag(), AudioClickArea.PLAY.name());
                AztecText.OnAudioTappedListener listener = this.onAudioTappedListener;
                if (listener != null) {
                    listener.onAudioTapped(getAttributes());
                }
            } else {
                Log.d("AztecAudioSpan", "fireOnClickSpan left but audioDownloadStatus is : " + this.audioDownloadStatus);
            }
        } else {
            Rect rightUploadRect = new Rect(this.selfLeftRoundRect.right, this.selfRect.top, this.selfRect.right, this.selfRect.bottom);
            rightUploadRect.offset(5, 60);
            Log.d("AztecAudioSpan", "fireOnClickSpan rightUploadRect: " + rightUploadRect);
            if (rightUploadRect.contains(x, y)) {
                Log.d("AztecAudioSpan", "fireOnClickSpan right");
                if (!Intrinsics.areEqual(this.audioUploadStatus, MediaUploadStatus.UPLOADING) && !Intrinsics.areEqual(this.audioUploadStatus, MediaUploadStatus.UPLOADED) && !Intrinsics.areEqual(this.audioUploadStatus, MediaUploadStatus.DEFAULT)) {
                    Log.d("AztecAudioSpan", "fireOnClickSpan right -- will retry upload");
                    updateUploadingProgress(0);
                    getAttributes().setAttribute(companion.getAudioClickTag(), AudioClickArea.UPLOAD.name());
                    AztecText.OnAudioTappedListener listener = this.onAudioTappedListener;
                    if (listener != null) {
                        listener.onAudioTapped(getAttributes());
                    }
                    return;
                }
                Log.d("AztecAudioSpan", "fireOnClickSpan right but audioUploadStatus is : " + this.audioUploadStatus);
            }
        }
    }

    public final void showStartDownload() {
        this.audioDownloadStatus = MediaDownloadStatus.DOWNLOADING;
        getAttributes().setAttribute("status_download", MediaDownloadStatus.DOWNLOADING.name());
        this.playStatusDrawable = this.downloadingDrawable;
    }

    public final void updateDownloadProgress(int percent) {
        if (percent >= 100) {
            this.playStatusDrawable = this.startDrawable;
            this.audioDownloadStatus = MediaDownloadStatus.DOWNLOADED;
            getAttributes().setAttribute("status_download", MediaDownloadStatus.DOWNLOADED.name());
        } else {
            Drawable drawable = this.playStatusDrawable;
            RotateDrawable rotateDrawable = (RotateDrawable) (!(drawable instanceof RotateDrawable) ? null : drawable);
            if (rotateDrawable != null) {
                rotateDrawable.setLevel(percent * 100);
            }
        }
    }

    public final void showDownloadFail() {
        this.audioDownloadStatus = MediaDownloadStatus.DOWNLOAD_ERROR;
        getAttributes().setAttribute("status_download", MediaDownloadStatus.DOWNLOAD_ERROR.name());
    }

    public final void showStartPlay() {
        this.playStatusDrawable = this.stopDrawable;
        this.audioStatus = MediaPlayStatus.PLAYING;
        getAttributes().setAttribute("status_play", MediaPlayStatus.PLAYING.name());
    }

    public final void showStopPlay() {
        this.playStatusDrawable = this.startDrawable;
        this.audioStatus = MediaPlayStatus.STOP;
        getAttributes().setAttribute("status_play", MediaPlayStatus.STOP.name());
        updatePlayProgress(100);
    }

    public final void updatePlayProgress(int progress) {
        if (progress >= 100) {
            this.playStatusDrawable = this.startDrawable;
            this.audioStatus = MediaPlayStatus.STOP;
        }
        this.progressDrawable.setLevel(progress * 100);
    }

    public final void updateUploadingProgress(int percent) {
        if (percent >= 100) {
            this.audioUploadStatus = MediaUploadStatus.UPLOADED;
        } else {
            this.audioUploadStatus = MediaUploadStatus.UPLOADING;
        }
        if (!Intrinsics.areEqual(this.uploadStatusDrawable, this.uploadingDrawable)) {
            this.uploadStatusDrawable = this.uploadingDrawable;
        }
        Drawable drawable = this.uploadStatusDrawable;
        RotateDrawable rotateDrawable = (RotateDrawable) (!(drawable instanceof RotateDrawable) ? null : drawable);
        if (rotateDrawable != null) {
            rotateDrawable.setLevel(percent * 100);
        }
    }

    public final void showUploadFail() {
        this.audioUploadStatus = MediaUploadStatus.UPLOAD_ERROR;
        this.uploadStatusDrawable = this.uploadFailDrawable;
        getAttributes().setAttribute("status_upload", MediaUploadStatus.UPLOAD_ERROR.name());
    }

    public final void showUploading() {
        this.audioUploadStatus = MediaUploadStatus.UPLOADING;
        this.uploadStatusDrawable = this.uploadingDrawable;
        getAttributes().setAttribute("status_upload", MediaUploadStatus.UPLOADING.name());
    }

    @Override
    @NotNull
    public String toHtml() {
        try {
            StringBuilder append = new StringBuilder().append("<").append(getTag()).append(" ");
            AztecAttributes attributes = new AztecAttributes((Attributes) getAttributes());
            attributes.removeAttribute("aztec_id");
            attributes.removeAttribute("id");
            if (Intrinsics.areEqual(this.audioUploadStatus, MediaUploadStatus.UPLOADED) && attributes.hasAttribute("status_upload")) {
                attributes.removeAttribute("status_upload");
            }
            if (attributes.hasAttribute("status_play")) {
                attributes.removeAttribute("status_play");
            }
            append.append(attributes);
            String html = append.append(" >").append("</" + getTag() + ">").toString();
            return html;
        } catch (Exception e) {
            e.printStackTrace();
            return super.toHtml();
        }
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lorg/wordpress/aztec/spans/AztecAudioSpan$Companion;", "", "()V", "AudioClickTag", "", "getAudioClickTag", "()Ljava/lang/String;", "aztec_release"}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", k = 1)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final String getAudioClickTag() {
            return AztecAudioSpan.getAudioClickTag();
        }
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lorg/wordpress/aztec/spans/AztecAudioSpan$AudioClickArea;", "", "(Ljava/lang/String;I)V", "UNKNOWN", "PLAY", "UPLOAD", "aztec_release"}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0005\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004j\u0002\b\u0005\u00a8\u0006\u0006", k = 1)
    public enum AudioClickArea {
        UNKNOWN,
        PLAY,
        UPLOAD
    }

}
