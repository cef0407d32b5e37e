package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;

import java.util.List;

import app.core.DataCallbackListener;
import app.core.PlayStateManager;
import app.core.PageElementManager;
import app.core.PlayerBusiness;
import app.core.QuestionLayout;

/**
 * A choice question page: the question text and its text options. Choosing one records the
 * answer (0-based), plays the right or wrong sound and shows the analysis; the first right answer
 * scores full marks, and a right answer tells the player to go on (1006).
 */
@SuppressLint("ViewConstructor")
public class EleQuestionChoiceView extends RelativeLayout implements QuestionLayout {
    private final QuestionElementInfo info;
    private final DataCallbackListener listener;
    private final RadioGroup options;
    private final LinearLayout analysisLayout;
    private final TextView analysisText;
    private String solution;
    /** The stored answer is 1-based; options are 0-based. */
    private int answerIndex;

    public EleQuestionChoiceView(Context context, PageInfo pageInfo, DataCallbackListener listener) {
        super(context);
        this.info = pageInfo.getQuestionEleInfo();
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_ele_question_choice_layout, this, false);
        addView(view);
        TextView title = view.findViewById(R.id.txtTitle);
        analysisLayout = view.findViewById(R.id.analysisLayout);
        analysisText = view.findViewById(R.id.tvAnalysis);
        options = new RadioGroup(context);
        ((LinearLayout) view.findViewById(R.id.options)).addView(options);

        answerIndex = Integer.parseInt(info.getAnswer()) - 1;
        List<QuestionItemElementInfo> titles = info.getQuestionItemsMap().get("questionTxt");
        title.setText(titles != null && titles.size() > 0 ? titles.get(0).getContentOrUrl() : info.getContentOrUrl());
        List<QuestionItemElementInfo> solutions = info.getQuestionItemsMap().get("questionSolution");
        if (solutions != null && solutions.size() > 0) {
            solution = solutions.get(0).getContentOrUrl();
        }
        List<QuestionItemElementInfo> items = info.getQuestionItemsMap().get("questionTxtOption");
        for (int i = 0; items != null && i < items.size(); i++) {
            RadioButton option = new RadioButton(context);
            option.setId(i + 1);
            option.setText(items.get(i).getContentOrUrl());
            options.addView(option);
        }
        restoreAnswer();
        options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onAnswer(checkedId - 1);
            }
        });
    }

    private void restoreAnswer() {
        String answer = PlayStateManager.getInstance().getUserAnswer(info.getQuestionId());
        if (answer != null) {
            options.check(Integer.parseInt(answer) + 1);
            if (Integer.parseInt(answer) != answerIndex) {
                showAnalysis();
            }
        }
    }

    private void onAnswer(int answer) {
        boolean right = answer == answerIndex;
        PlayerBusiness.getInstance().playFeedbackSound(right);
        if (!PlayStateManager.getInstance().hasUserAnswer(info.getQuestionId()) && right) {
            PlayStateManager.getInstance().addUserScore(PlayStateManager.FULL_SCORE);
            PlayStateManager.getInstance().incrementCorrectQuestionCount();
        }
        PlayStateManager.getInstance().putUserAnswer(info.getQuestionId(), String.valueOf(answer));
        if (right) {
            if (listener != null) {
                listener.onData(1006, null, null);
            }
        } else {
            showAnalysis();
        }
    }

    private void showAnalysis() {
        if (!TextUtils.isEmpty(solution)) {
            analysisLayout.setVisibility(VISIBLE);
            analysisText.setText(Html.fromHtml(solution.replace("\r\n", "<br/>")));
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
