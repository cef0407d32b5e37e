/*
 * A full-screen overlay that shows one centered alert at a time: a two-button question, a note
 * holding either a message or an image URL, or a study-complete panel. Each show method clears the
 * overlay and adds its lazily created child. It then records that child as currentView, makes the
 * overlay visible and sets the two cancel flags that onClick and hideIfCancelable read.
 * setViewScale and refreshView size the current child against the screen width. The setVisibility
 * override schedules or cancels the study-complete panel's dismissal while that panel is current.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import app.core.DisplayScaler;
import app.core.PlayStateManager;
import app.core.PlayerBusiness;
import app.core.PlayerController;

public class OCSAlertView extends RelativeLayout implements View.OnClickListener {
    private OCSQuestionAlertView questionView;
    private OCSAlertNoteView noteView;
    private OCSStudyCompleteView studyCompleteView;
    /**
     * Read by onClick. The question alert sets it false, while the note and study-complete alerts
     * set it true.
     */
    private boolean canceledOnTouchOutside;
    /**
     * Read by hideIfCancelable. Every show method sets it to the same value as
     * canceledOnTouchOutside.
     */
    private boolean cancelable;
    /**
     * The child last added by a show method. setVisibility, refreshView and setViewScale all act
     * on it, so a show method must assign it before calling setVisibility(VISIBLE).
     */
    private View currentView;
    private OnButtonClickListener buttonClickListener;

    public OCSAlertView(Context context) {
        super(context);
        init();
    }

    public OCSAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OCSAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.color.ocs_alert_dialog_bg);
        // The overlay is its own click listener, which is how a click on the container reaches
        // onClick.
        setOnClickListener(this);
    }

    public void showQuestionAlert() {
        if (null == questionView) {
            // The question view is built once and then reused, so the texts picked in
            // initQuestionView depend on the play state at the first call only.
            initQuestionView();
        }
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(questionView, params);
        currentView = questionView;
        setVisibility(View.VISIBLE);
        setViewScale();
        // The question alert ignores outside clicks and hideIfCancelable, so only its buttons
        // close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private static final int TYPE_MESSAGE = 1;
    private static final int TYPE_URL = 2;

    public void showNoteAlert(String data, int type) {
        if (null == noteView) {
            noteView = new OCSAlertNoteView(getContext());
        }
        // Any other type value leaves the note showing whatever it was given last.
        if (TYPE_MESSAGE == type) {
            noteView.setMessage(data);
        } else if (TYPE_URL == type) {
            noteView.setImageUrl(data);
        }
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.ocs_note_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ocs_note_margin);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(noteView, params);
        currentView = noteView;
        setVisibility(View.VISIBLE);
        setViewScale();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void showStudyComplete() {
        if (null == studyCompleteView) {
            studyCompleteView = new OCSStudyCompleteView(getContext());
            studyCompleteView.setOnStudyCompleteViewListener(new OCSStudyCompleteView.StudyCompleteListener() {
                @Override
                public void onStudyComplete() {
                    setVisibility(View.GONE);
                }
            });
        }
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(studyCompleteView, params);
        // Assigned before setVisibility(VISIBLE) so that the override sees the study-complete
        // panel as current and schedules its dismissal.
        currentView = studyCompleteView;
        setVisibility(View.VISIBLE);
        // This alert is sized through its own text sizes instead of through setViewScale.
        studyCompleteView.updateTextSizes();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initQuestionView() {
        String message;
        String left;
        String right;
        if (PlayStateManager.getInstance().getCurrentIndex() == 2) {
            message = getResources().getString(R.string.ocs_widget_msg);
            left = getResources().getString(R.string.ocs_widget_left);
            right = getResources().getString(R.string.ocs_widget_right);
        } else {
            message = getResources().getString(R.string.ocs_msg_start_question);
            left = getResources().getString(R.string.ocs_label_start);
            right = getResources().getString(R.string.ocs_label_continue_study);
        }
        // The index is reset to 0 right after it is read, so a later read sees 0 until something
        // sets it again.
        PlayStateManager.getInstance().setCurrentIndex(0);
        questionView = new OCSQuestionAlertView(getContext());
        questionView.setMessage(message);
        questionView.setMessageTextSize(15);
        questionView.setLeftButton(left, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons hide the overlay before forwarding the click, so a listener that
                // opens another alert leaves it visible.
                setVisibility(GONE);
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(view);
                }
            }
        });
        questionView.setRightButton(right, new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                // 学习页，且不是暂停的情况下自动播放
                if (!PlayerBusiness.getInstance().isCurrentQuestionPage() && !PlayerController.getInstance().isPaused()) {
                    PlayerController.getInstance().play();
                }
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(view);
                }
            }
        });
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void refreshView() {
        // The study-complete panel is refreshed through its text sizes, and any other current
        // child by replaying the scale.
        if (null != studyCompleteView && currentView == studyCompleteView) {
            studyCompleteView.updateTextSizes();
        } else {
            setViewScale();
        }
    }

    public void setViewScale() {
        if (null != currentView) {
            // The scale is the screen width divided by 1920, so a 960-pixel-wide screen gives 0.5.
            // With a 1 ms duration, the jump from 0 to that scale is effectively immediate.
            float scale = DisplayScaler.getInstance().getScreenWidth(getContext()) / 1920.0f;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(currentView, "scaleX", 0f, scale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(currentView, "scaleY", 0f, scale);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(1);
            animatorSet.start();
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }


    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Only the note and study-complete alerts set cancelable, so the question alert ignores this
     * call.
     */
    public void hideIfCancelable() {
        if (cancelable) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (canceledOnTouchOutside) {
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first, so the dismissal is scheduled or cancelled after the new visibility
        // applies. INVISIBLE leaves any schedule untouched.
        super.setVisibility(visibility);

        if (currentView != null && currentView instanceof OCSStudyCompleteView) {
            if (visibility == VISIBLE) {
                ((OCSStudyCompleteView) currentView).scheduleDismiss();
            } else if (visibility == GONE) {
                ((OCSStudyCompleteView) currentView).cancelDismiss();
            }
        }
    }
}
