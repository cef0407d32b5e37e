package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.DataCallbackListener;
import app.core.PlayStateManager;
import app.core.PageElementManager;
import app.core.PlayerBusiness;
import app.core.QuestionLayout;
import app.core.TextMatcher;

/**
 * A fill-in question page: the question text and one blank for each question item. Submitting
 * grades every blank, records the answers and plays the right or wrong sound; when all blanks
 * are right the player is told to go on (1006).
 */
@SuppressLint("ViewConstructor")
public class EleQuestionFillView extends LinearLayout implements QuestionLayout {
    private final QuestionElementInfo info;
    private final DataCallbackListener listener;
    private final List<EleFillItemView> blanks = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    public EleQuestionFillView(Context context, PageInfo pageInfo, DataCallbackListener listener) {
        super(context);
        this.info = pageInfo.getQuestionEleInfo();
        this.listener = listener;
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(info.getContentOrUrl());
        addView(title);
        for (Map.Entry<String, ArrayList<QuestionItemElementInfo>> item : info.getQuestionItemsMap().entrySet()) {
            if (item.getValue().isEmpty()) {
                continue;
            }
            EleFillItemView blank = new EleFillItemView(context);
            blank.setEditTextOrder(String.valueOf(blanks.size() + 1));
            blank.setAnswerListener(null, item.getValue().get(0).getAnswer());
            blanks.add(blank);
            answers.add(item.getValue().get(0).getAnswer());
            addView(blank);
        }
        Button submit = new Button(context);
        submit.setText(R.string.ocs_question_submit);
        addView(submit);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        boolean allRight = true;
        StringBuilder userAnswer = new StringBuilder();
        for (int i = 0; i < blanks.size(); i++) {
            EleFillItemView blank = blanks.get(i);
            String text = blank.getText() == null ? "" : blank.getText().toString().trim();
            blank.checkAnswer();
            allRight &= TextMatcher.matchesAnySegment(answers.get(i).trim(), text);
            userAnswer.append(i > 0 ? "|" : "").append(text);
        }
        PlayerBusiness.getInstance().playFeedbackSound(allRight);
        if (!PlayStateManager.getInstance().hasUserAnswer(info.getQuestionId()) && allRight) {
            PlayStateManager.getInstance().addUserScore(PlayStateManager.FULL_SCORE);
            PlayStateManager.getInstance().incrementCorrectQuestionCount();
        }
        PlayStateManager.getInstance().putUserAnswer(info.getQuestionId(), userAnswer.toString());
        if (allRight && listener != null) {
            listener.onData(1006, null, null);
        }
    }

    @Override
    public boolean isActive() {
        return isShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PageElementManager.getInstance().setQuestionLayout(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        PageElementManager.getInstance().removeQuestionLayout(this);
        super.onDetachedFromWindow();
    }
}
