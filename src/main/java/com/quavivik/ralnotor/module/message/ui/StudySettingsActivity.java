/*
 * Shows one study's do-not-disturb switch and lets the user flip it. onCreate wires the views,
 * reads the subject id and other extras from the intent, looks the StudyVo up in the notice
 * repository, and sets the title and switch from it. A tap on the switch logs an event and, when
 * online, shows a touch-blocking loading overlay while the repository is asked to store the
 * opposite value. The callback then writes the new flag into the same StudyVo and redraws the
 * switch. The activity also observes a shared subject from the wallet repository, registered in
 * onCreate and removed in onDestroy, so changes made elsewhere reach the icon.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.Observable;
import java.util.Observer;

import app.core.BIReportBuilder;
import core.CallbackWrapper;
import app.core.NetworkUtils;
import app.core.ObservableCounter;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ToastUtils;

public class StudySettingsActivity extends AbstractActivity implements View.OnClickListener, Observer {

	private int category;

	/**
	 * Key used to look up the study, to address the setting update and to tag the analytics event.
	 */
	private long subjectId;

	private int subjectDomain;

	/**
	 * 界面展示
	 */
	private TextView titleView;
	private ImageView backButton;
	private ImageView disturbSwitch;
	private View loadingView;
	private ImageView loadingIcon;

	/**
	 * Null when the repository has no study for subjectId, in which case the switch tap does
	 * nothing. The click callback and the observer both write its disturb flag.
	 */
	private StudyVo study;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_settings);
		initViews();
		// Must come after initViews, because loading writes into titleView and disturbSwitch.
		loadStudyData();
		registerObserver();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.actionbar_title);
		backButton = (ImageView) findViewById(R.id.image_back);
		backButton.setOnClickListener(this);

		disturbSwitch = (ImageView) findViewById(R.id.iv_setting_disturb);
		disturbSwitch.setOnClickListener(this);
		loadingView = findViewById(R.id.loading_view);
		loadingIcon = (ImageView) loadingView.findViewById(R.id.iv_loading);
		// Returning true consumes every touch on the overlay, so while it is visible taps cannot
		// reach the switch or back button beneath it.
		loadingView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void loadStudyData() {
		// getExtras() returns null for an intent without extras, so this screen must be started
		// with them or this line throws.
		category = getIntent().getExtras().getInt("extra_category");
		subjectId = getIntent().getExtras().getLong("extra_subject_id");
		subjectDomain = getIntent().getExtras().getInt("extra_subject_domain");
		study = ServiceLocator.getInstance().getNoticeRepository().getStudyById(subjectId);
		if (study != null) {
			titleView.setText(study.getStudyName());
			updateDisturbIcon(study.isDisturb());
		}
	}

	private void registerObserver() {
		ServiceLocator.getInstance().getWalletRepository().getStudyVoSubject().addObserver(this);
	}

	private void unregisterObserver() {
		ServiceLocator.getInstance().getWalletRepository().getStudyVoSubject().deleteObserver(this);
	}

	private void showLoading(boolean show) {
		// Both branches depend on the icon holding an AnimationDrawable; with any other drawable,
		// neither the overlay's visibility nor any animation changes. The instanceof test alone
		// already rejects null.
		if (loadingIcon.getDrawable() != null && loadingIcon.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getDrawable();
			if (show) {
				loadingView.setVisibility(View.VISIBLE);
				animationDrawable.start();
			} else {
				loadingView.setVisibility(View.GONE);
				animationDrawable.stop();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back: {
			finish();
			break;
		}
		case R.id.iv_setting_disturb: {
			if (study == null) {
				return;
			}
			// Logged before the request, so disturb_selected records the value being left: "1"
			// when disturb is currently true.
			BIReportBuilder.create().initEvent(StudySettingsActivity.this, "cctalktablist_click_nodisturb")
					.addParam("studyid", subjectId).addParam("studyname", titleView.getText())
					.addParam("disturb_selected", study.isDisturb() ? "1" : "0").sendEvent();
			// An offline tap only shows a toast; no request is sent and the overlay stays hidden.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.makeText(this, getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
			} else {
				showLoading(true);
				// Requests the negation of the current flag, e.g. true becomes false; the study
				// object is not changed until the result comes back.
				ServiceLocator.getInstance().getNoticeRepository().updateDisturbSetting(!study.isDisturb(), subjectId, CallbackWrapper.wrap(new ResultCallback() {
							@Override
							public void onSuccess(Object result) {
								onDisturbChanged((Boolean) result);
							}

							public void onDisturbChanged(Boolean disturb) {
								if (isFinishing()) {
									return;
								}

								ToastUtils.makeText(StudySettingsActivity.this, R.string.study_settings_disturb_change_success,
										Toast.LENGTH_SHORT).show();
								// Storing the returned value keeps the next tap's negation in step
								// with what was saved.
								study.setDisturb(disturb);
								updateDisturbIcon(disturb);
								showLoading(false);
							}

							@Override
							public void onFailure(Integer code, String message) {
								// On failure the flag and icon keep their old state; only the
								// overlay is hidden.
								showLoading(false);
								ToastUtils.makeText(StudySettingsActivity.this, R.string.study_settings_disturb_change_fail,
										Toast.LENGTH_SHORT).show();
							}
						}));
			}
			break;
		}
		}
	}

	private void updateDisturbIcon(boolean isDisturb) {
		if (isDisturb) {
			// A true flag shows the switch_off image and false shows switch_on.
			disturbSwitch.setImageResource(R.drawable.cc_pubres_switch_off);
		} else {
			disturbSwitch.setImageResource(R.drawable.cc_pubres_switch_on);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only notifications from an ObservableCounter are handled. Its current value selects the
		// kind of change, and for 1 the data argument is expected to be a StudyVo.
		if (observable instanceof ObservableCounter) {
			// Any exception, such as a ClassCastException from unexpected data, is printed and
			// swallowed rather than passed to the caller of notifyObservers.
			try {
				int type = ((ObservableCounter) observable).getValue();
				switch (type) {
				case 1: {
					StudyVo studyVo = (StudyVo) data;
					// Matching on study id makes notifications about other studies fall through
					// unused.
					if (study != null && studyVo.getStudyId() == study.getStudyId()) {
						study.setDisturb(studyVo.isDisturb());
						if (isFinishing()) {
							return;
						}

						// Observable delivers on whatever thread called notifyObservers, so the
						// icon is redrawn through runOnUiThread; the flag itself is already
						// written on the calling thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checked again because the runnable may run after the activity
								// has started finishing.
								if (isFinishing()) {
									return;
								}

								updateDisturbIcon(study.isDisturb());
							}
						});
					}
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the observer lets the shared subject drop its reference to this destroyed
		// activity and stop calling update on it.
		unregisterObserver();
	}

	/**
	 * Static forwarder that runs the instance's onCreate with the given bundle.
	 */
	public static void onCreateAspect(StudySettingsActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
		activity.onCreate(savedInstanceState);
	}

	/**
	 * Static forwarder that sets the given layout on target.
	 */
	public static void setContentViewAspect(StudySettingsActivity activity, StudySettingsActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
		target.setContentView(layoutResID);
	}
}
