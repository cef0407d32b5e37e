package com.quavivik.ralnotor.fission.template.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.FissionEditItem;
import app.core.TemplateElementModel;
import app.core.TemplateImageModel;
import app.core.TemplateModel;
import app.core.TemplateParser;
import app.core.TextElement2;

/**
 * Lays out a template at its native size: the background image, then a TemplateImageView for each
 * image element and a TemplateTextView for each text element, placed by their x, y, width and
 * height. Bound values (texts and image URLs) go to the element of the same bind id. Dynamic
 * elements are hidden until shown for drawing.
 */
public class TemplateView extends RelativeLayout {

    public interface OnTemplateChangedListener {
        void onTemplateChanged(TemplateElementModel elementModel);
    }

    private OnTemplateChangedListener templateChangedListener;
    private final Map<Integer, TemplateTextView> textViews = new HashMap<>();
    private final Map<Integer, TextElement2> textElements = new HashMap<>();
    private final Map<Integer, TemplateImageView> imageViews = new HashMap<>();
    private final Map<Integer, TemplateImageModel> imageElements = new HashMap<>();
    private final Map<View, Boolean> dynamicViews = new HashMap<>();

    public TemplateView(Context context) {
        super(context);
    }

    public void setTemplateChangedListener(OnTemplateChangedListener listener) {
        this.templateChangedListener = listener;
    }

    public void setTemplateModel(TemplateModel templateModel) {
        removeAllViews();
        textViews.clear();
        textElements.clear();
        imageViews.clear();
        imageElements.clear();
        dynamicViews.clear();
        TemplateImageView background = new TemplateImageView(getContext());
        addView(background, new RelativeLayout.LayoutParams(templateModel.getWidth(), templateModel.getHeight()));
        background.layoutTemplate(0, 0, templateModel.getWidth(), templateModel.getHeight());
        background.bindTemplate(templateModel.getBackgroundUrl() == null ? "" : templateModel.getBackgroundUrl(), 0);
        for (TemplateImageModel image : templateModel.getImageElements()) {
            TemplateImageView view = new TemplateImageView(getContext());
            addView(view, new RelativeLayout.LayoutParams(image.getWidth(), image.getHeight()));
            view.layoutTemplate(image.getX(), image.getY(), image.getWidth(), image.getHeight());
            view.bindTemplate(image.getUrl() == null ? "" : image.getUrl(), image.getCornerRadius());
            addDynamic(view, image.getDynamic());
            if (image.getBindId() != null) {
                imageViews.put(image.getBindId(), view);
                imageElements.put(image.getBindId(), image);
            }
        }
        for (TextElement2 text : templateModel.getTextElements()) {
            TemplateTextView view = new TemplateTextView(getContext());
            addView(view, new RelativeLayout.LayoutParams(text.getWidth(), text.getHeight()));
            view.layoutTemplate(text.getX(), text.getY(), text.getWidth(), text.getHeight(), text.getTextAlign());
            view.styleTemplate(text.getMaxLines(), text.getMaxLength(), Color.parseColor(text.getTextColor()), text.getTextSize(), text.getTextStyle());
            view.bindTemplate(text.getPlaceHolder(), text.getText());
            view.changeFocus(false);
            addDynamic(view, text.getDynamic());
            if (text.getBindId() != null) {
                textViews.put(text.getBindId(), view);
                textElements.put(text.getBindId(), text);
            }
        }
        if (templateChangedListener != null) {
            templateChangedListener.onTemplateChanged(new TemplateElementModel(templateModel));
        }
    }

    private void addDynamic(View view, int dynamic) {
        if (dynamic == TemplateParser.Companion.getDYNAMIC_YES()) {
            dynamicViews.put(view, true);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /** Puts the item's text on the text element, or its URL on the image element, of its bind id. */
    public void bindData(FissionEditItem item) {
        TemplateTextView textView = textViews.get(item.getBindId());
        if (textView != null) {
            textView.bindTemplate(textElements.get(item.getBindId()).getPlaceHolder(), item.getText());
        }
        TemplateImageView imageView = imageViews.get(item.getBindId());
        if (imageView != null && item.getUrl() != null) {
            imageView.bindTemplate(item.getUrl(), imageElements.get(item.getBindId()).getCornerRadius());
        }
    }

    public void bindDataList(List<FissionEditItem> items) {
        for (FissionEditItem item : items) {
            bindData(item);
        }
    }

    public void focusTextElement(Integer bindId, boolean focused) {
        TemplateTextView textView = textViews.get(bindId);
        if (textView != null) {
            textView.changeFocus(focused);
        }
    }

    public void showOrHideDynamicElement(boolean show) {
        for (View view : dynamicViews.keySet()) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Hides (or, with hide false, shows again) the elements of the given bind ids. */
    public void showOrHideElement(List<Integer> bindIds, boolean hide) {
        for (Integer bindId : bindIds) {
            View view = textViews.containsKey(bindId) ? textViews.get(bindId) : imageViews.get(bindId);
            if (view != null) {
                view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
}
