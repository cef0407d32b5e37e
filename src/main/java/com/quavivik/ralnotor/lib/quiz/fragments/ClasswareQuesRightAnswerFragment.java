/*
 * Shows the result screen for a quiz question, using the question, the user's answer and the
 * expected answer read from the QuizState singleton. onActivityCreated marks the outcome with an
 * image and plays a matching sound; once the sound has loaded it shows the image with a bouncing
 * animation, then fills a grid with the choices and their answer counts. onConfigurationChanged
 * rebuilds only the grid for the new orientation. When every choice has empty text the character
 * grid is used, otherwise the text grid. Taps on the background or on grid items broadcast
 * "show_bar", and the close button broadcasts "action_close_quiz".
 */
package com.quavivik.ralnotor.lib.quiz.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.GrapeGridview;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.core.CharRightGridAdapter;
import app.core.QuizFinishListener;
import app.core.QuizQuestion;
import app.core.QuizState;
import app.core.RightAnswerAdapter;

public class ClasswareQuesRightAnswerFragment extends Fragment implements QuizFinishListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView question;
	private TextView numAnswer;
	private GridView selections;
	private GrapeGridview charGrid;
	private ImageView answerState;
	private RelativeLayout layout;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	/**
	 * Equal to AudioManager.STREAM_MUSIC and passed as the stream type to the SoundPool
	 * constructor.
	 */
	private static final int STREAM_MUSIC = 3;// 音乐

	private static final int SOUND_OUT = 1;
	private static final int SOUND_RIGHT_ANSWER = 2;
	private CharRightGridAdapter charAdapter;
	/**
	 * Shared bounce state that successive animateView calls change: each drop halves the offset
	 * and cuts the duration to two thirds until the offset falls below 20 pixels.
	 */
	private int slideOffset = -600;// 偏移高度
	private int slideDuration = 400;// 时间间隔
	private boolean slideUp = true;// 滑动标记

	/**
	 * Outcome code set by showResult: 0 means no answer, 1 means right and 2 means wrong.
	 * playSound receives it plus one, so it selects sound 1, 2 or 3.
	 */
	private int answerResult = -1;

	private int optionCount = 0;
	private RightAnswerAdapter optionAdapter;
	/**
	 * Read from the "reentry" argument; when true, the result image, sound and animation are
	 * skipped and only the count and grid are shown.
	 */
	private boolean reentry;

	private final String showBarAction = "show_bar";
	private final String closeAction = "action_close_quiz";

	private TextView closeButton;
	private boolean landscape = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_classware_rightanswer, null);

		// Creates soundPool before showResult can run, so playSound finds it non-null.
		initSound(); // 声音

		question = (TextView) v.findViewById(R.id.textview_classware_right_question);
		numAnswer = (TextView) v.findViewById(R.id.textview_classware_right_numanswer);
		answerState = (ImageView) v.findViewById(R.id.imageview_answer_state);
		selections = (GridView) v.findViewById(R.id.gridview_classware_right_selections);
		charGrid = (GrapeGridview) v.findViewById(R.id.gridview_classware_right_char);
		layout = (RelativeLayout) v.findViewById(R.id.relativelayout_classware_rightanswer_layout);
		layout.setOnClickListener(this);

		closeButton = (TextView) v.findViewById(R.id.tv_close_quiz);
		closeButton.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!this.isAdded()) {
			return;
		}

		String description = "";
		QuizQuestion quizQuestion = QuizState.getInstance().getQuestion();
		if (quizQuestion != null) {
			description = quizQuestion.getDescription();
		}

		if (!TextUtils.isEmpty(description)) {
			question.setText(description);
		}

		// A value of -1 marks a missing answer; showResult treats it as a late answer, and both
		// values are passed on to the grid adapters.
		int selected = -1;
		if (QuizState.getInstance().getUserAnswer() != null) {
			selected = QuizState.getInstance().getUserAnswer().getAnswer();
		}

		int expected = -1;
		if (QuizState.getInstance().getListener() != null) {
			expected = QuizState.getInstance().getListener().getRightAnswer();
		}

		if (getArguments() != null) {
			reentry = getArguments().getBoolean("reentry", false);
		}

		if (!reentry) {
			showResult(selected, expected);// 播放声音
		}
		// Shows the total number of answers in numAnswer straight away, without waiting for a
		// finish callback.
		onFinish();

		setupGrid(selected, expected);
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int selected = QuizState.getInstance().getUserAnswer() != null
				? QuizState.getInstance().getUserAnswer().getAnswer() : -1;
		int expected = QuizState.getInstance().getListener() != null
				? QuizState.getInstance().getListener().getRightAnswer() : -1;
		setupGrid(selected, expected);
	}

	/**
	 * Parameter scored is the user's answer and ques is the expected one; both go unchanged to the
	 * adapter. In landscape the character grid gets one column per choice (4 choices, 4 columns)
	 * and the text grid gets 2; in portrait they get 2 and 1.
	 */
	private void setupGrid(int scored, int ques) {
		if (!this.isAdded()) {
			return;
		}

		QuizQuestion q = QuizState.getInstance().getQuestion();
		String[] options = null;

		if (q != null) {
			options = q.getChoices();
		}

		// With no choices there is nothing to lay out, so both grids keep their previous state.
		if (options == null) {
			return;
		}

		optionCount = options.length;
		landscape = isLandscape();

		if (landscape) {
			charGrid.setNumColumns(optionCount);
			selections.setNumColumns(2);
		} else {
			charGrid.setNumColumns(2);
			selections.setNumColumns(1);
		}

		// When every choice has empty text, the character grid with CharRightGridAdapter is shown;
		// otherwise the text grid with RightAnswerAdapter is shown. The unused grid is hidden.
		if (allOptionsEmpty()) {
			selections.setVisibility(View.GONE);

			charGrid.setVisibility(View.VISIBLE);
			charGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

			charGrid.setOnItemClickListener(this);
			charAdapter = new CharRightGridAdapter(getActivity(), options, scored,
					QuizState.getInstance().getCounts(), ques, charGrid);
			charGrid.setAdapter(charAdapter);
		} else {
			selections.setVisibility(View.VISIBLE);

			charGrid.setVisibility(View.GONE);
			selections.setSelector(new ColorDrawable(Color.TRANSPARENT));

			selections.setOnItemClickListener(this);
			optionAdapter = new RightAnswerAdapter(getActivity(), options, scored, ques,
					QuizState.getInstance().getCounts());
			selections.setAdapter(optionAdapter);
		}

	}

	private void initSound() {
		// 第一个参数为可同时播放多少个音频
		// 第二个参数为声音类型（java中一般都是AudioManager.STREAM_MUSIC）
		// 第三个参数为声音质量（0为默认）
		soundPool = new SoundPool(5, STREAM_MUSIC, 0);
		// Maps a sound number (1 to 3) to the sample id that SoundPool.load returns; playSound
		// fills it.
		soundIds = new HashMap<Integer, Integer>();
	}

	@Override
	public void onDestroyView() {
		if (soundPool != null) {
			// Setting soundPool to null makes a pending playSound call, or a later load callback,
			// return without playing.
			soundPool.release();
			soundPool = null;
		}
		super.onDestroyView();
	}

	/**
	 * Example: selected 2 and expected 2 shows result_right and sets answerResult 1, so after 50
	 * ms playSound(2, 0) loads the right-answer sound. A selected value of -1 shows result_late no
	 * matter what expected is.
	 */
	private void showResult(int selected, int expected) {

		if (selected == -1) {
			answerState.setBackgroundResource(R.drawable.result_late);
			answerResult = 0;
		} else {

			if (selected == expected) {
				answerState.setBackgroundResource(R.drawable.result_right);
				answerResult = 1;
			}

			if (selected != expected) {
				answerState.setBackgroundResource(R.drawable.result_wrong);
				answerResult = 2;
			}
		}

		// The Runnable reads the answerResult field when it runs, not when it is posted.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				playSound(answerResult + 1, 0);
			}
		}, 50);

	}

	/**
	 * Loads the sound for the given number (1 out, 2 rightanswer, 3 wronganswer) on each call; any
	 * other number loads nothing. Playback waits for the load-complete callback, because SoundPool
	 * cannot play a sample before it has loaded. Volume is the music stream's current level
	 * divided by its maximum, for example 10/15 gives about 0.67 on both channels. The number
	 * value is the loop count, so 0 plays once.
	 */
	private void playSound(final int sound, final int number) {

		if (getActivity() == null || soundPool == null) {
			return;
		}

		switch (sound) {
		case 1:
			soundIds.put(sound, soundPool.load(getActivity(), R.raw.out, 1));
			break;
		case 2:
			soundIds.put(sound, soundPool.load(getActivity(), R.raw.rightanswer, 1));
			break;
		case 3:
			soundIds.put(sound, soundPool.load(getActivity(), R.raw.wronganswer, 1));
			break;
		}

		AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

		// 返回当前AudioManager对象的最大音量值
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// 返回当前AudioManager对象的音量值
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Unmutes the music stream so the result sound can be heard.
		am.setStreamMute(AudioManager.STREAM_MUSIC, false);

		final float volumnRatio = volumnCurrent / audioMaxVolumn;// 固定音效大小
		// Registering the listener here replaces any earlier one. The result image appears and
		// starts bouncing only after the sample has loaded, so image and sound start together.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				if (soundPool == null) {
					return;
				}
				answerState.setVisibility(View.VISIBLE);

				animateView(answerState);

				soundPool.play(soundIds.get(sound), volumnRatio, volumnRatio, 2, number, 1);
			}
		});
	}

	/**
	 * 滑动动画
	 */
	private void animateView(final View view) {
		TranslateAnimation mShowAction;

		if (slideUp) {

			mShowAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, slideOffset, Animation.ABSOLUTE, 0.0f);

			mShowAction.setDuration(slideDuration);

			// These values are updated after the drop has been built with the old values, so the
			// following rise uses the shorter duration and the smaller height.
			slideDuration = slideDuration * 2 / 3;
			slideOffset = slideOffset * 1 / 2;

			slideUp = false;

		} else {
			mShowAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, slideOffset);

			mShowAction.setDuration(slideDuration);

			slideUp = true;
		}

		mShowAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (Math.abs(slideOffset) < 20) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							view.setVisibility(View.GONE);
						}
					}, 2000);
				} else {
					animateView(view);
				}
			}
		});
		view.startAnimation(mShowAction);
	}

	@Override
	public void onFinish() {
		// Adds up all per-choice counts, for example {3, 1, 2} gives 6. A null array gives 0, and
		// if the view has not been created yet nothing is shown.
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
	public void onClick(View v) {
		if (v.getId() == R.id.relativelayout_classware_rightanswer_layout) {
			sendShowBarBroadcast();
		} else if (v.getId() == R.id.tv_close_quiz) {
			sendCloseBroadcast();
		}
	}

	private void sendCloseBroadcast() {
		Intent intent = new Intent(closeAction);
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		sendShowBarBroadcast();
	}

	private void sendShowBarBroadcast() {
		Intent intent = new Intent(showBarAction);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Reads the choices again from QuizState. Null choices count as two empty strings, and an
	 * empty array also returns true.
	 */
	private boolean allOptionsEmpty() {
		QuizQuestion q = QuizState.getInstance().getQuestion();
		String[] options = null;

		if (q != null) {
			options = q.getChoices();
		}

		if (options == null) {
			options = new String[] { "", "" };
		}

		for (String option : options) {
			if (!TextUtils.isEmpty(option)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Clears the support library's child fragment manager through reflection.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The private field is looked up on the support Fragment class by name; if the field
			// is absent, detaching throws a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
