package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ImageLoader;

/**
 * A note shown over the lesson: a message, or an image loaded from its address, on a white card.
 */
public class OCSAlertNoteView extends LinearLayout {
    private final TextView messageView;
    private final ImageView imageView;

    public OCSAlertNoteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    public void setImageUrl(String url) {
        ImageLoader.loadUrl(url, imageView);
        imageView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }
}
