/*
 * Single-line fill-in-the-blank field that holds the learner's typed answer. On checkAnswer it
 * compares that answer with the stored correct answer through TextMatcher and shows a right or
 * wrong icon at the field's end. setAnswerListener must run before checkAnswer, and before a
 * layout refresh of a checked field, because both read correctAnswer. A checked field is disabled,
 * and updateLayoutSizes treats that state as the sign to redraw the result icon.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.ui.OrderedEditText;

import app.core.AnswerContract;
import app.core.PlayerUtils;
import app.core.TextMatcher;
import app.core.ThemeHelper;

public class EleFillItemView extends OrderedEditText implements TextView.OnEditorActionListener, AnswerContract.Answerable {
    private Drawable rightIcon;
    private Drawable wrongIcon;
    private String correctAnswer = null;

    public EleFillItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOnEditorActionListener(this);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Icons are loaded once here; adjustIconBounds then gives them explicit bounds, which
        // setCompoundDrawables needs before it can draw them.
        rightIcon = ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_text_right);
        wrongIcon = ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_text_wrong);
        setHint(R.string.ocs_answer_hint);
        setHintTextColor(getResources().getColor(R.color.ocs_exe_edit_hint));
        setTextColor(getResources().getColor(R.color.ocs_exe_option_text));
        adjustIconBounds();
    }

    String init() {
        Editable answerEditable = getText();
        String answer = answerEditable != null ? answerEditable.toString() : null;
        return answer;
    }

    @Override
    public void setAnswer(String answer) {
        setText(answer);
    }

    public void setEditTextOrder(String order) {
        setLabel(order);
    }

    void showResultIcon(boolean correct) {
        int dp4 = PlayerUtils.scaleDimension(getResources().getDimension(R.dimen.ocs_exe_answer_image_right_margin));
        Drawable[] drawables = getCompoundDrawables();
        // Only the end slot changes; the other three compound drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], correct ? rightIcon : wrongIcon, drawables[3]);
        setCompoundDrawablePadding(dp4);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only an Enter key event hides the keyboard; returning false leaves the default editor
        // action handling in place.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            PlayerUtils.hideSoftInput(this);
        }
        return false;
    }

    public void setAnswerListener(AnswerContract.AnswerListener listener, Object correctAnswer) {
        this.correctAnswer = (String) correctAnswer;
    }

    private void adjustIconBounds() {
        int iconSize = PlayerUtils.scaleDimension(getResources().getDimension(R.dimen.ocs_exe_answer_image_right_size));
        rightIcon.setBounds(0, 0, iconSize, iconSize);
        wrongIcon.setBounds(0, 0, iconSize, iconSize);
    }

    @Override
    public void checkAnswer() {
        String answer = init();
        // Both sides are trimmed first, so spaces around the typed text do not change the result.
        showResultIcon(TextMatcher.matchesAnySegment(correctAnswer.trim(), answer.trim()));

        clearFocus();
        setEnabled(false);
        setFocusable(false);
        setEnabled(false);
    }

    public void clearAnswer() {
        setText(null);
        PlayerUtils.hideSoftInput(this);
    }

    @Override
    protected void updateLayoutSizes() {
        super.updateLayoutSizes();
        setBackgroundDrawable(ThemeHelper.getEditBackground());

        // The icons are null until initView runs, so icon work is skipped before then.
        if (rightIcon != null) {
            adjustIconBounds();
            // A disabled field has already been checked, so its result icon is recomputed with the
            // new bounds.
            if (!isEnabled()) {
                String answer = init();
                showResultIcon(TextMatcher.matchesAnySegment(correctAnswer.trim(), answer.trim()));
            }
        }
    }
}
