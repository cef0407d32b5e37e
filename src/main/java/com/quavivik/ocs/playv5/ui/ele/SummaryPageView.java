/*
 * Builds the end-of-lesson summary screen from PlayerBusiness and PlayStateManager state.
 * refresh() rebuilds the content and then scales it to the display scale. In review mode or when
 * the lesson is completed, it shows a finished layout with an image and score lines; otherwise it
 * shows an unfinished layout with a restart button. The DataCallbackListener receives code 1004
 * when finished or in review mode, and code 1010 when restart is tapped. The constructor only
 * reads state, so nothing appears until refresh() runs.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.PlayStateManager;
import app.core.PlayerBusiness;
import app.core.SettingsStore;

public class SummaryPageView extends RelativeLayout implements DoneListener {

    /**
     * Must be non-null, because rebuildView and the restart handler call it without a check.
     */
    private DataCallbackListener callback;

    private LinearLayout finishedLayout;
    private LinearLayout unfinishedLayout;

    /**
     * Review mode is read once in the constructor, while completion is read again on every
     * rebuild.
     */
    private boolean isReviewMode;
    private boolean isFinished;

    /**
     * Image size in raw pixels; the whole layout is scaled afterwards by setViewScale rather than
     * here.
     */
    private int imageWidth = 373;
    private int imageHeight = 243;

    /**
     * The layout that the scale animation targets; it stays null until the first rebuild, so
     * setViewScale does nothing before then.
     */
    private View currentView;

    public SummaryPageView(Context context, DataCallbackListener listener) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.callback = listener;

        isReviewMode = PlayerBusiness.getInstance().isSpecialLesson();
        isFinished = PlayerBusiness.getInstance().isLessonCompleted();

        if (isFinished) { //如果是已完成状态，需要重置对应的SP表示
            SettingsStore.saveBoolean(PlayerBusiness.getInstance().getStudyCompletedKey(), true);
        }
    }

    /**
     * The order matters, because setViewScale needs the currentView that rebuildView sets.
     */
    public void refresh() {
        rebuildView();
        this.setViewScale();
    }

    private void rebuildView() {
        // Clearing first keeps repeated refreshes from stacking layouts; the layout fields are
        // then replaced.
        removeAllViews();
        isFinished = PlayerBusiness.getInstance().isLessonCompleted();
        if (isFinished) { //如果是已完成状态，需要重置对应的SP表示
            SettingsStore.saveBoolean(PlayerBusiness.getInstance().getStudyCompletedKey(), true);
        }

        if (isFinished || isReviewMode) {
            callback.onData(1004, null, null);
        }

        // Review mode takes precedence: it always builds the finished layout without the percent
        // line. Otherwise a completed lesson gets the finished layout, with the percent line when
        // there are questions, and an incomplete one gets the unfinished layout.
        if (isReviewMode) {
            buildFinishedView(false);

        } else {
            if (isFinished) {
                // 已学完
                buildFinishedView(true);
            } else {
                // 未学完
                buildUnfinishedView();
            }
        }
    }

    private void buildFinishedView(boolean hasScore) {

        finishedLayout = new LinearLayout(getContext());
        finishedLayout.setOrientation(LinearLayout.VERTICAL);
        finishedLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.ocs_summary_finished);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        finishedLayout.addView(image, imageLp);

        // The study score line is always added; the percent line below is optional.
        addStudyScoreText();

        if (PlayStateManager.getInstance().hasQuestions() && hasScore) {
            addScoreText();
        }

        RelativeLayout.LayoutParams longLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        longLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(finishedLayout, longLp);

        currentView = finishedLayout;
    }

    private void addScoreText() {
        TextView scoreText = new TextView(getContext());
        scoreText.setTextColor(Color.parseColor("#333333"));
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        String hint = getResources().getString(R.string.ocs_study_rate) + " " + PlayStateManager.getInstance().getScorePercent() + " %";
        // Colours from index 5 to the end. For a label of four characters, "ABCD 80 %" is
        // highlighted from the '8' onward.
        highlightText(scoreText, hint, 5, hint.length());
        LinearLayout.LayoutParams partLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        partLp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        finishedLayout.addView(scoreText, partLp);
    }


    /**
     * 添加分数的控件
     */
    private void addStudyScoreText() {

        TextView scoreText = new TextView(getContext());
        scoreText.setTextColor(Color.parseColor("#333333"));
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        // Without questions, the score shown is the literal "10" instead of the star count.
        String score = PlayStateManager.getInstance().hasQuestions() ? PlayStateManager.getInstance().getScoreStars() + "" : "10";
        String hint = getResources().getString(R.string.ocs_study_score) + " " + score;
        // Colours from index 4, which reaches the value only when the label is three characters
        // long plus the space.
        highlightText(scoreText, hint, 4, hint.length());
        LinearLayout.LayoutParams partLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        partLp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        finishedLayout.addView(scoreText, partLp);
    }

    private void highlightText(TextView textView, String text, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        // With end equal to the text length, the span covers the text through its last character.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#49B849")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }

    private void buildUnfinishedView() {

        unfinishedLayout = new LinearLayout(getContext());
        unfinishedLayout.setOrientation(LinearLayout.VERTICAL);
        unfinishedLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.ocs_summary_unfinished);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        unfinishedLayout.addView(image, imageLp);

        // The unfinished layout shows only a note and a restart button, with no score lines.
        addUncompleteTimeText();

        addRestartButton();

        RelativeLayout.LayoutParams longLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        longLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(unfinishedLayout, longLp);

        currentView = unfinishedLayout;
    }

    private void addUncompleteTimeText() {

        TextView scoreText = new TextView(getContext());
        scoreText.setTextColor(Color.parseColor("#333333"));
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        scoreText.setText(R.string.ocs_study_uncomplete_time);
        LinearLayout.LayoutParams partLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        partLp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        unfinishedLayout.addView(scoreText, partLp);
    }

    private void addRestartButton() {

        TextView restartButton = new TextView(getContext());
        restartButton.setTextColor(Color.parseColor("#333333"));
        restartButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_7));
        restartButton.setText(R.string.ocs_restart_study);
        restartButton.setBackgroundResource(R.drawable.ocs_bg_restart);
        // Resets answers, reloads play state and zeroes both study times before sending 1010; this
        // view does not rebuild itself here.
        restartButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayStateManager.getInstance().clearUserAnswer();
                PlayStateManager.getInstance().release();
                PlayStateManager.getInstance().load();
                PlayerBusiness.getInstance().setExtraStudyTime(0); //将附加时间置空
                PlayerBusiness.getInstance().setUserStudyTime(0);

                callback.onData(1010, null, null);
            }
        });

        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_reStudy_margin_note), 0, 0);
        unfinishedLayout.addView(restartButton, btnLp);
    }

    /**
     * Animates scaleX and scaleY from 0 to the display scale over 1 ms, which in effect applies
     * the scale at once; with a scale of 1.5, the layout ends at 1.5 on both axes.
     */
    public void setViewScale() {

        if (currentView != null) {
            float scale = DisplayScaler.getInstance().getScale();

            ObjectAnimator boxScalX = ObjectAnimator.ofFloat(currentView, "scaleX", 0.0f, scale);
            ObjectAnimator boxScalY = ObjectAnimator.ofFloat(currentView, "scaleY", 0.0f, scale);

            AnimatorSet boxAnim = new AnimatorSet();
            boxAnim.playTogether(boxScalX, boxScalY);

            boxAnim.setDuration(1);
            boxAnim.start();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see app.core.DoneListener#onDone()
     */
    @Override
    public void onDone() {
        // Re-applies the display scale to the current layout each time the listener fires.
        setViewScale();
    }
}
