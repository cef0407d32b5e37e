/*
 * A checkable row made of a tick image and a label that shows a bundled app's title; tapping the
 * image flips the flag. Every change of state or style goes through refreshState, so the image and
 * text color always match the flag.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dsp.R;

import app.core.DspLinkInfo;

/**
 * 捆绑安装的单项view
 */

public class BindInstallViewItem extends FrameLayout implements Checkable, View.OnClickListener {

    /**
     * Starts true, so the item counts as checked until the user taps the image.
     */
    private boolean checked = true;
    private DspLinkInfo bindAppInfo;
    private ImageView checkImage;
    private TextView textView;

    /**
     * These fields hold resource ids; refreshState resolves the colors through getResources each
     * time it runs.
     */
    private int unselectedImageRes = R.drawable.dsp_icon_unselect;
    private int selectedImageRes = R.drawable.dsp_icon_select;
    private int checkedTextColorRes = R.color.dark_grey;
    private int uncheckedTextColorRes = R.color.dark_grey;
    private int textSize = 16;

    /**
     * Inflation constructor: with no app info, the label keeps whatever text the layout sets.
     */
    public BindInstallViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BindInstallViewItem(Context context, DspLinkInfo bindAppInfo) {
        super(context);
        // Assigned before initView, because initView reads it to set the title.
        this.bindAppInfo = bindAppInfo;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_bind_install_checkbox_item, this);
        checkImage = (ImageView) findViewById(R.id.bind_select);
        textView = (TextView) findViewById(R.id.bind_text);
        if (bindAppInfo != null) {
            textView.setText(bindAppInfo.getTitle());
        }
        textView.setTextSize(textSize);
        // Must come after both findViewById calls, because refreshState uses both views.
        refreshState();
        // Only the image toggles the state; a tap on the label or the rest of the row does
        // nothing.
        checkImage.setOnClickListener(this);
    }


    /**
     * The second argument is the image shown while the item is checked.
     */
    public void setCheckImageResource(int unSelectedRes, int resId) {
        this.unselectedImageRes = unSelectedRes;
        this.selectedImageRes = resId;
        refreshState();
    }

    public void setTextColor(int checkedTextColorRes, int uncheckedTextColorRes) {
        this.checkedTextColorRes = checkedTextColorRes;
        this.uncheckedTextColorRes = uncheckedTextColorRes;
        refreshState();
    }


    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshState();
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
        refreshState();
    }

    private void refreshState() {
        checkImage.setVisibility(VISIBLE);
        checkImage.setImageResource(checked ? selectedImageRes : unselectedImageRes);
        // Resources.getColor throws NotFoundException if the stored id does not name a color
        // resource.
        textView.setTextColor(checked ? getResources().getColor(checkedTextColorRes) : getResources().getColor(uncheckedTextColorRes));
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    public ImageView getCheckImage() {
        return checkImage;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * TextView.setTextSize(float) reads the value as sp units.
     */
    public void setTextSize(int size) {
        textSize = size;
        textView.setTextSize(textSize);
    }
}
