/*
 * Shows a prompt overlay with a teacher's name and an acknowledge button, inflating a portrait or
 * landscape layout according to the orientation string. Button clicks go to OnPromptClickListener,
 * while clicks on the container are taken and do nothing.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

public class WBPromptView extends LinearLayout implements View.OnClickListener {

    private LinearLayout container;
    private TextView teacherText;
    private Button knowButton;
    private OnPromptClickListener promptListener;

    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_LAND = "land";

    /**
     * Both constructors overwrite this before initView reads it. Any value other than
     * ORIENTATION_PORTRAIT, null included, selects the landscape layout.
     */
    private String orientation = ORIENTATION_PORTRAIT;

    public WBPromptView(Context context, String orientation) {
        super(context);
        setOrientation(orientation);
        initView(context);
    }

    public WBPromptView(Context context, OnPromptClickListener promptListener, String teacher ,String orientation) {
        super(context);
        // Must come before initView, which chooses the layout from orientation.
        setOrientation(orientation);
        initView(context);
        setTeacher(teacher);
        setOnClickPromptListener(promptListener);
    }

    private void initView(Context context) {
        View promptView = null;
        if (ORIENTATION_PORTRAIT.equals(orientation)) {
            promptView = LayoutInflater.from(context).inflate(R.layout.live_wb_prompt_layout, null);
        } else {
            promptView = LayoutInflater.from(context).inflate(R.layout.live_wb_prompt_layout_land, null);
        }
        container = (LinearLayout) promptView.findViewById(R.id.ll_container);
        teacherText = (TextView) promptView.findViewById(R.id.text_teacher);
        knowButton = (Button) promptView.findViewById(R.id.btn_know);
        // Giving the container a click listener makes it clickable, so taps on the prompt
        // background are consumed instead of reaching the views beneath it.
        container.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        addView(promptView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnClickPromptListener(OnPromptClickListener listener) {
        promptListener = listener;
    }

    public void setTeacher(String teacher) {
        teacherText.setText(teacher);
    }

    /**
     * Changing this after construction does not inflate the layout again.
     */
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_know) {
            if (promptListener != null) {
                promptListener.onKnowClicked();
            }
        } else if (id == R.id.ll_container) {
            //  do nothing
        }
    }

    public interface OnPromptClickListener {
        void onKnowClicked();
    }
}
