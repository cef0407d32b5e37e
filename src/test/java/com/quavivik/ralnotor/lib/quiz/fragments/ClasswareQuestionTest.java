package com.quavivik.ralnotor.lib.quiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.QuizAnswerListener;
import app.core.QuizQuestion;
import app.core.QuizResult;
import app.core.QuizState;
import app.core.UserAnswer;

/** A class quiz: the question and its choices show, one answer is sent as JSON and counted, a second tap is ignored; the result tells right, wrong or late. */
@RunWith(RobolectricTestRunner.class)
// the quiz fragments' rules below the room; the quiz from the app's start is LiveQuizTest's, so a plain Application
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

    @Test
    public void theResultShowsRightWrongOrLateAgainstTheRightAnswer() {
        assertEquals(R.drawable.result_right, resultImageFor(2, 2));
        assertEquals(R.drawable.result_wrong, resultImageFor(0, 2));
        assertEquals(R.drawable.result_late, resultImageFor(-1, 2));
    }

    private static int resultImageFor(int chosen, int right) {
        QuizQuestion question = new QuizQuestion();
        question.setDescription("Pick one");
        question.setChoices(new String[]{"a", "b", "c"});
        QuizState.getInstance().reset();
        QuizState.getInstance().loadQuestion(question);
        if (chosen >= 0) {
            UserAnswer answer = new UserAnswer();
            answer.setAnswer(chosen);
            QuizState.getInstance().recordAnswer(answer);
            QuizState.getInstance().countAnswer(answer);
        }
        QuizResult result = new QuizResult();
        result.setRightAnswer(right);
        QuizState.getInstance().attachListener(result);

        ClasswareQuesRightAnswerFragment fragment = new ClasswareQuesRightAnswerFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(chosen >= 0 ? "1" : "0",
                ((TextView) fragment.getView().findViewById(R.id.textview_classware_right_numanswer)).getText().toString());
        ImageView state = (ImageView) fragment.getView().findViewById(R.id.imageview_answer_state);
        return shadowOf(state.getBackground()).getCreatedFromResId();
    }
}
