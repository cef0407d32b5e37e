package com.quavivik.ralnotor.lib.quiz.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.GrapeGridview;

import app.core.CharResultGridAdapter;
import app.core.QuizFinishListener;
import app.core.QuizQuestion;
import app.core.QuizState;
import app.core.ResultListAdapter;

/**
 * Shown once the user has answered and the answer is not yet published: the user's own choice
 * among the options, with the counts of all answers so far. onFinish takes in the latest counts.
 */
public class ClasswareQuesResultFragment extends Fragment implements QuizFinishListener {

	private TextView question;
	private TextView numAnswer;
	private GridView selections;
	private GrapeGridview charGrid;

	private CharResultGridAdapter charAdapter;
	private ResultListAdapter optionAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_classware_result, null);
		question = (TextView) v.findViewById(R.id.textview_classware_result_question);
		numAnswer = (TextView) v.findViewById(R.id.textview_classware_result_numanswer);
		selections = (GridView) v.findViewById(R.id.gridview_classware_result_selections);
		charGrid = (GrapeGridview) v.findViewById(R.id.gridview_classware_result_char);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!this.isAdded()) {
			return;
		}

		QuizQuestion q = QuizState.getInstance().getQuestion();
		if (q != null && !TextUtils.isEmpty(q.getDescription())) {
			question.setText(q.getDescription());
		}

		setupGrid();
		onFinish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setupGrid();
	}

	private void setupGrid() {
		if (!this.isAdded()) {
			return;
		}

		QuizQuestion q = QuizState.getInstance().getQuestion();
		String[] options = q != null ? q.getChoices() : null;
		if (options == null) {
			return;
		}

		int selected = QuizState.getInstance().getUserAnswer() != null
				? QuizState.getInstance().getUserAnswer().getAnswer() : -1;
		int[] counts = QuizState.getInstance().getCounts();

		// As on the right answer page: one row of labels in landscape, two columns in portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			charGrid.setNumColumns(options.length);
			selections.setNumColumns(2);
		} else {
			charGrid.setNumColumns(2);
			selections.setNumColumns(1);
		}

		// Options without text show as labelled cells; otherwise as rows with their text.
		if (allOptionsEmpty(options)) {
			selections.setVisibility(View.GONE);
			charGrid.setVisibility(View.VISIBLE);
			charGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			charAdapter = new CharResultGridAdapter(getActivity(), options, selected, counts, charGrid);
			optionAdapter = null;
			charGrid.setAdapter(charAdapter);
		} else {
			selections.setVisibility(View.VISIBLE);
			charGrid.setVisibility(View.GONE);
			selections.setSelector(new ColorDrawable(Color.TRANSPARENT));
			optionAdapter = new ResultListAdapter(getActivity(), options, selected, counts);
			charAdapter = null;
			selections.setAdapter(optionAdapter);
		}
	}

	private boolean allOptionsEmpty(String[] options) {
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
		if (charAdapter != null) {
			charAdapter.updateCounts(results);
			charAdapter.notifyDataSetChanged();
		}
		if (optionAdapter != null) {
			optionAdapter.updateCounts(results);
			optionAdapter.notifyDataSetChanged();
		}
	}
}
