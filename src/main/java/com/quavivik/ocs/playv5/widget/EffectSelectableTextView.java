package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.ocs.player.ui.OCSSelectableTextView;

import app.core.SelectionMenuController;

/**
 * A selectable lesson text whose spans the page effects change while it is shown.
 */
public class EffectSelectableTextView extends OCSSelectableTextView {

    public EffectSelectableTextView(Context context) {
        super(context);
    }

    public EffectSelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectSelectableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * After the text is laid out again (new scale or font) a selection shown on it no longer
     * matches the words, so its menu is closed.
     */
    public void refreshSelection() {
        if (SelectionMenuController.activeView == this) {
            SelectionMenuController.hideActiveMenu();
        }
    }
}
