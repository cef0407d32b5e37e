/*
 * Shows a quiz question read from QuizState and lets the user pick one choice. When every choice
 * has empty text, a character grid is used whose adapter receives this fragment; otherwise a text
 * grid is used whose item clicks go to onOptionChosen. The first accepted choice highlights the
 * option, records and counts a UserAnswer in QuizState, sends its JSON to the QuizAnswerListener
 * and then calls onReset. An optional AnswerChecker can refuse choices. Background taps broadcast
 * "show_bar" and the skip button broadcasts "action_skip_quiz".
 */
package com.quavivik.ralnotor.lib.quiz.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.GrapeGridview;

import app.core.CharSelectionAdapter;
import app.core.ChoiceAdapter;
import app.core.QuizAnswerListener;
import app.core.QuizFinishListener;
import app.core.QuizQuestion;
import app.core.QuizState;
import app.core.UserAnswer;

public class ClasswareQuestionFragment extends Fragment implements AdapterView.OnItemClickListener, QuizFinishListener,
		View.OnClickListener {

	/**
	 * Checked by onOptionChosen before each choice. A refused choice leaves answered false, so a
	 * later choice can still be accepted.
	 */
	public interface AnswerChecker {

		/**
		 * Determine if the user could select option.
		 * 
		 * @return true if preconditions are met, false otherwise
		 */
		boolean canSelect();

	}

	private TextView question;
	private GrapeGridview charGrid;
	private GridView selections;
	private TextView numAnswer;
	private QuizAnswerListener listener;

	private AnswerChecker checker;

	private CharSelectionAdapter charAdapter;
	private ChoiceAdapter textAdapter;

	/**
	 * Set by the first accepted choice and never cleared in this class, so each fragment instance
	 * records at most one answer.
	 */
	private boolean answered = false;
	private LinearLayout layout;
	private String hint;
	private int optionCount = 0;
	private TextView skipButton;
	private final String showBarAction = "show_bar";
	private final String skipAction = "action_skip_quiz";
	private boolean landscape = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_classware_question, null);
		// Shown in place of the question when its description is empty.
		hint = getActivity().getString(R.string.classware_ques_hint);

		question = (TextView) v.findViewById(R.id.textview_classware_question);

		numAnswer = (TextView) v.findViewById(R.id.textview_classware_numanswer);

		layout = (LinearLayout) v.findViewById(R.id.linearlayout_classware_question_layout);
		layout.setOnClickListener(this);

		selections = (GridView) v.findViewById(R.id.gridview_classware_selections);
		charGrid = (GrapeGridview) v.findViewById(R.id.gridview_classware_selections_char);

		skipButton = (TextView) v.findViewById(R.id.tv_skip_quiz);

		skipButton.setOnClickListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!this.isAdded()) {
			return;
		}

		// With no question at all, the question text keeps whatever the layout sets.
		if (QuizState.getInstance().getQuestion() != null) {
			if (TextUtils.isEmpty(QuizState.getInstance().getQuestion().getDescription())) {
				question.setText(hint);
			} else {
				question.setText(QuizState.getInstance().getQuestion().getDescription());
			}
		}
		refreshOptions();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listener = null;
		// charAdapter is released on destroy, and textAdapter is only dropped.
		if (charAdapter != null) {
			charAdapter.release();
		}

		if (textAdapter != null) {
			textAdapter = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		refreshOptions();
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Rebuilds the adapters and columns after creation and after each orientation change, using
	 * the same rule as the result screen: in landscape the character grid gets one column per
	 * choice and the text grid gets 2; in portrait they get 2 and 1.
	 */
	private void refreshOptions() {
		if (!this.isAdded()) {
			return;
		}

		landscape = isLandscape();

		String[] options = null;
		QuizQuestion q = QuizState.getInstance().getQuestion();

		if (q != null) {
			options = q.getChoices();
		}

		if (options == null) {
			return;
		}

		optionCount = options.length;

		if (landscape) {
			charGrid.setNumColumns(optionCount);
			selections.setNumColumns(2);
		} else {
			charGrid.setNumColumns(2);
			selections.setNumColumns(1);
		}

		if (allOptionsEmpty()) {
			charGrid.setVisibility(View.VISIBLE);
			selections.setVisibility(View.GONE);

			// No item click listener is set on charGrid here; the adapter receives this fragment
			// instead.
			charAdapter = new CharSelectionAdapter(getActivity(), options, this, charGrid);
			charGrid.setAdapter(charAdapter);
			charGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		} else {
			charGrid.setVisibility(View.GONE);
			selections.setVisibility(View.VISIBLE);

			textAdapter = new ChoiceAdapter(getActivity(), options);
			selections.setAdapter(textAdapter);
			selections.setSelector(new ColorDrawable(Color.TRANSPARENT));
			selections.setOnItemClickListener(this);
		}
	}

	private boolean allOptionsEmpty() {
		// Null choices count as two empty strings, so they are treated as all empty.
		String[] options = new String[] { "", "" };
		if (QuizState.getInstance().getQuestion() != null && QuizState.getInstance().getQuestion().getChoices() != null) {
			options = QuizState.getInstance().getQuestion().getChoices();
		}

		for (String option : options) {
			if (!TextUtils.isEmpty(option)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onFinish() {
		int[] results = QuizState.getInstance().getCounts();
		int answers = 0;
		if (results != null) {
			for (int i : results) {
				answers += i;
			}
		}
		if (numAnswer != null) {
			numAnswer.setText(String.valueOf(answers));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onOptionChosen(position);
	}

	/**
	 * Called when an option is chosen.
	 * 
	 * @param which index of the chosen option
	 */
	public void onOptionChosen(int which) {
		// Since && binds tighter than ||, the call returns when an answer was already accepted, or
		// when a checker exists and refuses the choice.
		if (answered || checker != null && !checker.canSelect()) {
			return;
		}

		// highlight the selected option
		answered = true;
		// Uses the same empty-text test as refreshOptions, so the adapter that is highlighted is
		// the one being shown.
		if (allOptionsEmpty()) {
			if (charAdapter != null) {
				charAdapter.setSelectedIndex(which);
				charAdapter.notifyDataSetChanged();
			}
		} else {
			if (textAdapter != null) {
				textAdapter.setSelectedIndex(which);
				textAdapter.notifyDataSetChanged();
			}
		}

		// onReset runs after saving, even if no JSON was sent.
		saveAnswer(which);

		if (getListener() != null) {
			getListener().onReset();
		}
	}

	/**
	 * Returns before recording anything when the fragment has no activity. Otherwise it records
	 * and counts the answer in QuizState whether or not the JSON is empty; the listener is called
	 * only when it is non-empty. The user id is the string form of getScore and the user name is
	 * the title.
	 */
	private void saveAnswer(int which) {
		int questionId = QuizState.getInstance().getScore();
		String title = QuizState.getInstance().getTitle();
		String answer;
		if (getActivity() == null) {
			return;
		}

		answer = UserAnswer.toJson(questionId, title, which);
		UserAnswer ans = new UserAnswer();

		ans.setAnswer(which);
		ans.setUserId(String.valueOf(questionId));
		ans.setUserName(title);

		QuizState.getInstance().recordAnswer(ans);
		QuizState.getInstance().countAnswer(ans);

		if (TextUtils.isEmpty(answer)) {
			return;
		}

		if (getListener() != null) {
			getListener().onAnswer(answer);
		}
	}

	public QuizAnswerListener getListener() {
		return listener;
	}

	public void setListener(QuizAnswerListener listener) {
		this.listener = listener;
	}

	public void setChecker(AnswerChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(View v) {
		// Both broadcasts are skipped when the fragment is not attached to an activity.
		if (v.getId() == R.id.linearlayout_classware_question_layout) {
			if (getActivity() != null) {
				Intent intent = new Intent(showBarAction);
				getActivity().sendBroadcast(intent);
			}
		} else if (v.getId() == R.id.tv_skip_quiz) {
			if (getActivity() != null) {
				Intent intent = new Intent(skipAction);
				getActivity().sendBroadcast(intent);
			}
		}
	}
}
