/*
 * A full-size overlay that shows a loading bar, or an icon and message for one of several empty,
 * deleted, no-permission or failure cases. setStatus stores the code, hides everything, then turns
 * on only the parts for that code. Taps are turned into refresh or join-group callbacks, and which
 * one fires depends on the stored status. ExceptionActionAdapter gives a no-op
 * OnActionClickListener to extend.
 */
package com.quavivik.ralnotor.content.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;

public class ContentExceptionView extends LinearLayout implements View.OnClickListener {

    /**
     * These are the codes accepted by setStatus. STATUS_NONE, and any value with no branch in
     * updateStatus, leaves every part hidden after the reset.
     */
    public final static int STATUS_NO_PERMISSION = 0;
    public final static int STATUS_DELETED = 1;
    public final static int STATUS_NULL = 2;
    public final static int STATUS_LOADING = 3;
    public final static int STATUS_FAIL = 4;
    public final static int STATUS_LOADING_FAIL = 5;
    public final static int STATUS_LIST_EMPTY = 6;
    public final static int STATUS_PROGRAMME_NULL = 7;
    public final static int STATUS_PROGRAMME_DELETE = 8;
    public final static int STATUS_NONE = 9;


    private View exceptionLayout;
    private View tipImg;
    private TextView tipText;
    private TextView joinGroupBtn;
    private ProgressBar loadingBar;
    private View refreshText;

    private OnActionClickListener clickActionListener;

    private int status;

    public ContentExceptionView(Context context) {
        this(context, null);
    }

    public ContentExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so MATCH_PARENT params are given directly to addView.
        View view = LayoutInflater.from(context).inflate(R.layout.cc_content_exception_view, null);
        exceptionLayout = view.findViewById(R.id.exceptionView);
        tipImg = view.findViewById(R.id.tipImg);
        tipText = view.findViewById(R.id.tipText);
        joinGroupBtn = view.findViewById(R.id.btn_join_group);
        joinGroupBtn.setOnClickListener(this);
        loadingBar = view.findViewById(R.id.loading);
        refreshText = view.findViewById(R.id.refresh_text);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * The field is set before updateStatus because onClick later reads it. The reset is needed
     * because each branch only shows views and never hides leftovers from the previous status.
     */
    public void setStatus(int status) {
        this.status = status;
        reset();
        updateStatus(status);
    }

    public void setOnClickActionListener(OnActionClickListener clickActionListener) {
        this.clickActionListener = clickActionListener;
    }

    private void updateStatus(int status) {
        if (status == STATUS_NONE) {
            return;
        }
        // Loading shows only the progress bar; the exception layout stays hidden.
        if (status == STATUS_LOADING) {
            loadingBar.setVisibility(VISIBLE);

        } else if (status == STATUS_NO_PERMISSION) {
            exceptionLayout.setVisibility(VISIBLE);
            joinGroupBtn.setVisibility(VISIBLE);
            joinGroupBtn.setText(R.string.cc_content_btn_join_group);
            tipImg.setBackgroundResource(R.drawable.cc_core_icon_no_permission);
            tipText.setText(R.string.cc_content_program_no_permission);
        } else if (status == STATUS_NULL) {
            exceptionLayout.setVisibility(VISIBLE);
            tipText.setText(R.string.cc_content_program_null_tip);
            tipImg.setBackgroundResource(R.drawable.cc_core_icon_not_exist);
        } else if (status == STATUS_DELETED) {
            exceptionLayout.setVisibility(VISIBLE);
            tipText.setText(R.string.cc_content_program_deleted_tip);
            tipImg.setBackgroundResource(R.drawable.cc_core_icon_not_exist);
        } else if (status == STATUS_FAIL) {
            exceptionLayout.setVisibility(VISIBLE);
            tipText.setText(R.string.cc_content_program_tip_fail);
            joinGroupBtn.setVisibility(VISIBLE);
            joinGroupBtn.setText(R.string.cc_content_program_tip_refresh);
            tipImg.setBackgroundResource(R.drawable.cc_core_icon_not_exist);
        } else if (status == STATUS_LOADING_FAIL) {
            exceptionLayout.setVisibility(VISIBLE);
            refreshText.setVisibility(VISIBLE);
            tipText.setText(R.string.cc_content_tip_loading_fail_prefix);
            tipImg.setBackgroundResource(R.drawable.cc_core_icon_refresh);
            exceptionLayout.setOnClickListener(this);
        } else if (status == STATUS_LIST_EMPTY) {
            exceptionLayout.setVisibility(VISIBLE);
            tipText.setText(R.string.cc_content_program_list_empty_text);
            tipImg.setBackgroundResource(R.drawable.cc_core_list_empty);
        } else if (status == STATUS_PROGRAMME_NULL) {
            exceptionLayout.setVisibility(VISIBLE);
            tipText.setText(R.string.cc_content_programme_null_tip);
            tipImg.setBackgroundResource(R.drawable.cc_core_icon_not_exist);
        } else if (status == STATUS_PROGRAMME_DELETE) {
            exceptionLayout.setVisibility(VISIBLE);
            tipText.setText(R.string.cc_content_programme_delete);
            tipImg.setBackgroundResource(R.drawable.cc_core_icon_list_none);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The same button fires onRefresh for STATUS_FAIL and onJoinGroup for
        // STATUS_NO_PERMISSION. In any other status it is hidden by reset, and taps are ignored.
        if (id == R.id.btn_join_group) {
            if (status == STATUS_FAIL) {
                if (clickActionListener != null) {
                    clickActionListener.onRefresh();
                }
            } else if (status == STATUS_NO_PERMISSION) {
                if (clickActionListener != null) {
                    clickActionListener.onJoinGroup();
                }
            }
        } else if (id == R.id.btn_charge_join_group) {
            if (clickActionListener != null) {
                clickActionListener.onChargeJoinGroup();
            }
        } else if (id == R.id.exceptionView) {
            if (status == STATUS_LOADING_FAIL)
                if (clickActionListener != null)
                    clickActionListener.onRefresh();
        }
    }

    /**
     * Clears exactly what the branches of updateStatus can turn on, including the layout click
     * listener that STATUS_LOADING_FAIL adds.
     */
    private void reset() {
        exceptionLayout.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        joinGroupBtn.setVisibility(GONE);
        refreshText.setVisibility(GONE);
        exceptionLayout.setOnClickListener(null);
    }

    /**
     * A no-op implementation, so callers can override only the callbacks they need.
     */
    public static class ExceptionActionAdapter implements OnActionClickListener {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onJoinGroup() {

        }

        @Override
        public void onChargeJoinGroup() {

        }
    }

    public interface OnActionClickListener {
        void onRefresh();

        void onJoinGroup();

        void onChargeJoinGroup();
    }
}
