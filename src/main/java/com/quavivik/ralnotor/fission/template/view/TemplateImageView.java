package com.quavivik.ralnotor.fission.template.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.fission.template.R;

import java.util.HashMap;

import app.core.Logger;
import app.core.TemplateImageDisplay;
import app.core.TemplateSDK;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps one ImageView, which takes the template box's size. The box is placed through this
 * container's margins.
 */
public final class TemplateImageView extends RelativeLayout {

    private HashMap _$_findViewCache;
    private final ImageView imageView;

    @JvmOverloads
    public TemplateImageView(@NotNull Context context) {
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public TemplateImageView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    @JvmOverloads
    public TemplateImageView(@NotNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
        ImageView imageView = new ImageView(context);
        this.imageView = imageView;
        addView(imageView);
    }

    /**
     * Bit 2 of i2 replaces attributeSet with null and bit 4 replaces i with 0. So (0, 6) defaults
     * both and (0, 4) defaults only the style.
     */
    public TemplateImageView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * i and i2 are the left and top margins, i3 and i4 the width and height. Layout params from
     * the parent must already exist, because width and height are written without a null check.
     * Margins apply only under a RelativeLayout parent.
     */
    public final void layoutTemplate(final int i, final int i2, final int i3, final int i4) {
        ViewGroup.LayoutParams layoutParamsLayoutParams = getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (layoutParamsLayoutParams instanceof RelativeLayout.LayoutParams ? layoutParamsLayoutParams : null);
        if (layoutParams != null) {
            layoutParams.leftMargin = i;
        }
        ViewGroup.LayoutParams layoutParamsLayoutParams2 = getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) (layoutParamsLayoutParams2 instanceof RelativeLayout.LayoutParams ? layoutParamsLayoutParams2 : null);
        if (layoutParams2 != null) {
            layoutParams2.topMargin = i2;
        }
        getLayoutParams().width = i3;
        getLayoutParams().height = i4;
        this.imageView.setLayoutParams(new RelativeLayout.LayoutParams(i3, i4));
        // The overlay is added after the image, so it draws on top and takes the clicks. Each call
        // in debug mode adds one more overlay.
        if (TemplateSDK.Companion.getTemplateOptions().getConfig().isDebugMode()) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.cc_template_debug_rect_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    Logger.debug("cc_template_tag", "(x, y) = (" + i + ", " + i2 + "), (w ,h)= (" + i3 + ", " + i4 + ")");
                }
            });
            addView(view, new RelativeLayout.LayoutParams(i3, i4));
        }
    }

    public final void bindTemplate(@NotNull String imageUrl, int cornerRadius) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        // An empty URL is only logged and is still passed to the display.
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.warn("cc_template_tag", "backgroundImage: display url is empty.");
        }
        TemplateImageDisplay imageDisplay = TemplateSDK.Companion.getTemplateOptions().getConfig().getImageDisplay();
        // If no image display is configured, nothing is loaded and no error is raised.
        if (imageDisplay != null) {
            imageDisplay.display(this.imageView, imageUrl, cornerRadius);
        }
    }

    /**
     * Results are cached by id, and the map is created on first use. A null result is stored but
     * reads back as a miss, so a missing id is looked up again on every call.
     */
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View viewFindViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), viewFindViewById);
        return viewFindViewById;
    }

    public void clearCachedViews() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
