package com.quavivik.ralnotor.lib.quiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.QuizAnswerListener;
import app.core.QuizQuestion;
import app.core.QuizState;

/** A class quiz: the question and its choices show, one answer is sent as JSON and counted, a second tap is ignored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClasswareQuestionTest {

    @Test
    public void oneChoiceIsAnsweredSentAndCounted() {
        QuizQuestion question = new QuizQuestion();
        question.setDescription("Which is a verb?");
        question.setChoices(new String[]{"apple", "run", "blue"});
        QuizState.getInstance().reset();
        QuizState.getInstance().loadQuestion(question);
        QuizState.getInstance().setScore(7);
        QuizState.getInstance().setTitle("Ann");

        final StringBuilder heard = new StringBuilder();
        ClasswareQuestionFragment fragment = new ClasswareQuestionFragment();
        fragment.setListener(new QuizAnswerListener() {
            @Override
            public void onAnswer(String answer) {
                heard.append(answer).append(';');
            }

            @Override
            public void onReset() {
                heard.append("reset;");
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("Which is a verb?", ((TextView) fragment.getView().findViewById(R.id.textview_classware_question)).getText().toString());
        GridView choices = (GridView) fragment.getView().findViewById(R.id.gridview_classware_selections);
        assertEquals(3, choices.getAdapter().getCount());

        shadowOf(choices).performItemClick(1);
        shadowOf(choices).performItemClick(2);
        assertEquals("{\"userid\":7,\"username\":\"Ann\",\"answer\":1};reset;", heard.toString());
        assertEquals(1, QuizState.getInstance().getUserAnswer().getAnswer());
        assertEquals(1, QuizState.getInstance().getCounts()[1]);

        fragment.onFinish();
        assertEquals("1", ((TextView) fragment.getView().findViewById(R.id.textview_classware_numanswer)).getText().toString());
    }
}
