/*
 * Wraps one ImageView in a RelativeLayout box that a template renderer sizes, positions and fills
 * with an image. layoutTemplate must run after the view has been added to a parent, because it
 * writes the layout params that parent supplied. bindTemplate then passes the inner ImageView, the
 * url and the corner radius to the image display held in the SDK config. In debug mode,
 * layoutTemplate also stacks a clickable overlay of the same size over the image, and clicking it
 * logs the box. A lazily created map caches findViewById results by id for this instance.
 */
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

public final class TemplateImageView extends RelativeLayout {

    private HashMap _$_findViewCache;
    /**
     * Sole child created in the constructor; layoutTemplate sizes it and bindTemplate loads into
     * it, so it is never null after construction.
     */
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
    public TemplateImageView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        ImageView imageView = new ImageView(context);
        this.imageView = imageView;
        // Added first, so any debug overlay added later by layoutTemplate draws above it.
        addView(imageView);
    }

    /**
     * Bit 2 of defaultsMask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0.
     * So (0, 6) defaults both and (0, 4) defaults only the style.
     */
    public TemplateImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Layout params from the parent must already exist, because width and height are written
     * without a null check. Margins apply only under a RelativeLayout parent.
     */
    public final void layoutTemplate(final int leftMargin, final int topMargin, final int width, final int height) {
        ViewGroup.LayoutParams layoutParamsLayoutParams = getLayoutParams();
        // The cast-or-null means a parent with another LayoutParams class gets no margins instead
        // of a ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (layoutParamsLayoutParams instanceof RelativeLayout.LayoutParams ? layoutParamsLayoutParams : null);
        if (layoutParams != null) {
            layoutParams.leftMargin = leftMargin;
        }
        ViewGroup.LayoutParams layoutParamsLayoutParams2 = getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) (layoutParamsLayoutParams2 instanceof RelativeLayout.LayoutParams ? layoutParamsLayoutParams2 : null);
        if (layoutParams2 != null) {
            layoutParams2.topMargin = topMargin;
        }
        // The box and the inner image get the same width and height, so the image fills the box
        // exactly.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        // Fresh params on each call, so nothing from an earlier layout carries over to the image.
        this.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        if (TemplateSDK.Companion.getTemplateOptions().getConfig().isDebugMode()) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.cc_template_debug_rect_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Logs the values captured when layoutTemplate ran, for example "(x, y) = (10,
                    // 20), (w ,h)= (100, 50)".
                    Logger.debug("cc_template_tag", "(x, y) = (" + leftMargin + ", " + topMargin + "), (w ,h)= (" + width + ", " + height + ")");
                }
            });
            addView(view, new RelativeLayout.LayoutParams(width, height));
        }
    }

    public final void bindTemplate(@NotNull String imageUrl, int cornerRadius) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        // An empty url is only logged; the display is still called with it.
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.warn("cc_template_tag", "backgroundImage: display url is empty.");
        }
        TemplateImageDisplay imageDisplay = TemplateSDK.Companion.getTemplateOptions().getConfig().getImageDisplay();
        // With no display configured, nothing loads and no error is raised.
        if (imageDisplay != null) {
            imageDisplay.display(this.imageView, imageUrl, cornerRadius);
        }
    }

    /**
     * A hit returns the cached view. A miss calls findViewById and stores the result, so a later
     * call for the same id skips the search. A stored null reads back as a miss and is searched
     * again.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View viewFindViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), viewFindViewById);
        return viewFindViewById;
    }

    /**
     * Only the entries are removed; the map itself is kept for later lookups, and a cache never
     * created is left alone.
     */
    public void clearCachedViews() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
