package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;

import app.core.DataCallbackListener;

/**
 * A question page of a kind this player cannot show: it says so, and the lesson goes on past it.
 */
@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class EleQuestionNoSupportView extends TextView {

    public EleQuestionNoSupportView(Context context, QuestionElementInfo question, DataCallbackListener listener) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.ocs_question_not_supported);
    }
}
