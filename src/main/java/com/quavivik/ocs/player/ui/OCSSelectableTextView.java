package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.supermenu.view.client.SelectableTextView;

/**
 * A lesson text whose words can be looked up (tap) or copied (long press) through the selection
 * menu.
 */
public class OCSSelectableTextView extends SelectableTextView {

    public OCSSelectableTextView(Context context) {
        super(context);
    }

    public OCSSelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OCSSelectableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
