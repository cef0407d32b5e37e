/*
 * Runs the setup screen that comes before a mobile live broadcast. The screen has a camera
 * preview, a title field, a cover picker and begin, back and switch-camera buttons, and a
 * LivePreviewPresenter holds the preview, countdown and living states. prepareLive shows the form
 * and starts the camera, then puts a VideoVoiceView into the camera container. The begin button
 * checks Wi-Fi, then the title and cover, then hands the voice view to the host and counts down.
 * After that it checks video permission and calls the presenter's startLive. The host learns of
 * each step through PreviewListener and must register it before prepareLive, or no video view is
 * attached. disposables, coverUrl and the two dialog fields are shared by these steps, and reset
 * and clearPreview return them to a known state.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UploadFileItemInfoVo;
import com.quavivik.ralnotor.model.business.UploadFileResVo;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveException;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePreviewPresenter;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.core.AppState;
import app.core.BIReportHelper;
import app.core.ConfirmListener;
import app.core.DensityUtils;
import app.core.DialogHelper;
import app.core.ConfigManager;
import app.core.ImageLoaderHelper;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.PhotoPicker;
import app.core.PhotoSelectCallback;
import app.core.ResultCallback;
import app.core.RxTransformers;
import app.core.ServiceLocator;
import app.core.TextLengthUtils;
import app.core.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;

/**
 * All three constructors end in initViews, so the presenter, the inflated form and the countdown
 * overlay exist before any public method can be called.
 */
public class LivePreviewView extends LinearLayout implements View.OnClickListener {

	/**
	 * Keeps the not-on-Wi-Fi confirm dialog so it can be closed before a new one is shown and
	 * whenever the screen resets.
	 */
	private Dialog wifiDialog;
	/**
	 * Created lazily by showLoadingDialog and set back to null on dismiss, so the next call builds
	 * a fresh dialog.
	 */
	private Dialog loadingDialog;

	/**
	 * Holds the condition-check, countdown and video-permission subscriptions; clearing it cancels
	 * whichever of those steps is still running.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();
	private View rootView;
	private View infoView;
	private FrameLayout cameraContainer;
	private PreviewListener previewListener;

	private ImageView coverImage;
	private EditText titleEdit;
	private KPSwitchPanelLinearLayout inputPanel;

	private View beginButton;
	private View backButton;
	private View cameraButton;

	private ImageView countdownImage;
	private LinearLayout toastLayout;

	/**
	 * Number of countdown ticks before going live, and the level the countdown drawable starts at.
	 */
	public static final int COUNTDOWN_SECONDS = 3;

	private LivePreviewPresenter presenter;

	public LivePreviewView(Context context) {
		super(context);
		initViews();
	}

	public LivePreviewView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public LivePreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public void configure(int groupId, int userId) {
		presenter.setGroupId(groupId);
		presenter.setUserId(userId);
	}

	public void startPreview() {
		presenter.setLivingState();
	}

	public void setPreviewListener(PreviewListener listener) {
		this.previewListener = listener;
	}

	/**
	 * Acts only in the living, preview or countdown states. It cancels pending steps, tears down
	 * the preview UI, asks the presenter to stop on a computation scheduler and then notifies the
	 * host. Only LiveException errors are shown to the user; the back button routes here.
	 */
	public void startLive() {
		switch (presenter.getState()) {
			case living:
			case preview:
			case countdown:
				// Cleared before clearPreview so a running countdown cannot tick again after its
				// overlay has been removed.
				disposables.clear();
				clearPreview();
				presenter.stopLive()
						.compose(RxTransformers.computationTransformer())
						.subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
							@Override
							public void accept(@NonNull Throwable e) throws Exception {
								if (e instanceof LiveException) {
									handleLiveError((LiveException) e);
								}
							}
						});

				if (previewListener != null) {
					previewListener.onLiveStarting();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * showPreviewLayout runs on subscribe, so the form appears while the camera is starting. The
	 * Boolean values are ignored and only completion matters: it attaches the video view and turns
	 * on audio and the mic. A failure only shows a toast.
	 */
	public void prepareLive() {
		presenter.startPreview(getContext())
				.compose(RxTransformers.executorTransformer())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(@NonNull Disposable disposable) throws Exception {
						showPreviewLayout();
					}
				})
				.subscribe(
						new Consumer<Boolean>() {
							@Override
							public void accept(@NonNull Boolean aBoolean) throws Exception {

							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(@NonNull Throwable throwable) throws Exception {
								ToastUtils.makeToast(getContext(),
										getResources().getString(
												R.string.live_mobile_live_init_failed),
										Toast.LENGTH_SHORT).show();
							}
						}, new Action() {
							@Override
							public void run() throws Exception {
								attachVoiceView();
								presenter.onPreviewToggled(true);
								ServiceLocator.getInstance().getVoiceRepository().enableAudio();
								ServiceLocator.getInstance().getVoiceRepository().setAudioEnabled(true);
								ServiceLocator.getInstance().getVoiceRepository().setMicEnabled(true);
							}
						});
	}

	public boolean isCountingDown() {
		return presenter.getState() == LivePreviewPresenter.State.countdown;
	}

	public boolean isReady() {
		return presenter.isPreview();
	}

	/**
	 * Bound to the camera button; it flips the presenter's camera and reports the switch.
	 */
	public void refreshPresenter() {
		presenter.toggleCameraState();
		presenter.reportSwitchCamera(getContext());
	}

	/**
	 * Passing true calls the presenter's stopPreview; passing false only reports the toggle
	 * through onPreviewToggled(false).
	 */
	public void setPreviewActive(boolean active) {
		if (active) {
			presenter.stopPreview();
		} else {
			presenter.onPreviewToggled(false);
		}
	}

	public boolean isLiving() {
		return presenter.getState() == LivePreviewPresenter.State.living;
	}

	/**
	 * Only in the living state. It clears pending work, dialogs and the form fields and returns
	 * the presenter to its reset state. Unlike clearPreview, it leaves the camera container, the
	 * current child views and this view's visibility untouched.
	 */
	public void stopLive() {
		if (isLiving()) {
			disposables.clear();
			setClickable(false);
			dismissLoadingDialog();
			dismissWifiDialog();
			presenter.reset();
			coverUrl = null;
			KeyboardUtil.hideKeyboard(titleEdit);
			titleEdit.clearFocus();
			titleEdit.setText("");
			coverImage.setImageResource(R.drawable.live_program_cover_default);
		}
	}

	/**
	 * Handles the four views registered in initViews; the begin button goes through the Wi-Fi
	 * check before anything starts.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.preview_back) {
			startLive();
		} else if (id == R.id.live_camera) {
			refreshPresenter();
		} else if (id == R.id.live_cover) {
			pickCoverImage();
		} else if (id == R.id.live_begin) {

			// Cancelling the Wi-Fi dialog does nothing, so the form stays as it is.
			checkWifiThenRun(new ConfirmListener() {
				@Override
				public void onConfirm() {
					startLiveWithTitle();
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * Call with the host activity after construction. While the keyboard is shown, it animates
	 * infoView's top margin over 200 ms between the blackboard-area height and that height minus
	 * 72 dp. For example, a 300 px height at density 2 gives 300 - 144 = 156 px.
	 */
	public void bindKeyboardListener(Activity activity) {
		KeyboardUtil.attach(activity, inputPanel, new KeyboardUtil.OnKeyboardShowingListener() {
			@Override
			public void onKeyboardShowing(boolean isShowing) {
				final int maxTopMargin = getResources().getDimensionPixelSize(R.dimen.live_blackboard_area_height);
				final int minTopMargin = getResources().getDimensionPixelSize(R.dimen.live_blackboard_area_height)
						- DensityUtils.dpToPx(getContext(), 72);

				Logger.debug("startPreviewMobileLive: isShowing = " + isShowing);
				Logger.debug("startPreviewMobileLive: maxTopMargin = " + maxTopMargin);
				Logger.debug("startPreviewMobileLive: minTopMargin = " + minTopMargin);
				ValueAnimator animator;
				// A showing keyboard moves the info area up to the smaller margin; hiding it moves
				// the area back down.
				if (isShowing) {
					animator = ValueAnimator.ofInt(maxTopMargin, minTopMargin);
				} else {
					animator = ValueAnimator.ofInt(minTopMargin, maxTopMargin);
				}
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						// Each frame writes the margin back through setLayoutParams so the new
						// position is laid out.
						Integer i = (Integer) animator.getAnimatedValue();
						ViewGroup.MarginLayoutParams layoutParams
								= (ViewGroup.MarginLayoutParams) infoView.getLayoutParams();
						layoutParams.topMargin = i;
						infoView.setLayoutParams(layoutParams);
					}
				});
				animator.setDuration(200);
				animator.setTarget(infoView);
				animator.start();
			}
		});
	}

	/**
	 * Runs the listener at once unless the mobile-network check is on and Wi-Fi is not connected.
	 * Confirming the dialog turns the check off, so later starts skip the dialog.
	 */
	private void checkWifiThenRun(final ConfirmListener listener) {
		// Closes any earlier dialog so repeated taps do not stack dialogs.
		dismissWifiDialog();
		boolean nowifi = AppState.getInstance().isMobileNetworkCheckEnabled()
				&& !NetworkUtils.isWifiConnected(getContext());

		if (nowifi) {
			wifiDialog = DialogHelper.showConfirmDialog(getContext(),
					getContext().getString(R.string.live_not_wifi_tip),
					getContext().getString(R.string.live_not_wifi_go_on_live),
					getContext().getString(R.string.cc_pubres_action_cancel),
					new ConfirmListener() {
						@Override
						public void onConfirm() {
							AppState.getInstance().setMobileNetworkCheckEnabled(false);
							listener.onConfirm();
						}

						@Override
						public void onCancel() {
							listener.onCancel();
						}
					});
		} else {
			listener.onConfirm();
		}
	}

	private void dismissWifiDialog() {
		if (wifiDialog != null && wifiDialog.isShowing()) {
			wifiDialog.dismiss();
		}
	}

	/**
	 * Reuses an existing dialog. The dismiss listener clears the field however the dialog closes,
	 * so a stale dialog is never reused.
	 */
	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = DialogHelper.createLoadingDialog(getContext(), null, true, true);

			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					loadingDialog = null;
				}
			});
		}
	}

	/**
	 * Sets the field to null here as well as in the dismiss listener, so a second call is a no-op.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Used for errors that forbid video: it clears the UI, stops the presenter preview, calls the
	 * presenter's startLive and then tells the host the preview was cancelled.
	 */
	private void stopPreview() {
		clearPreview();
		presenter.stopPreview();
		presenter.startLive();

		if (previewListener != null) {
			previewListener.onPreviewCancelled();
		}
	}

	/**
	 * Sends the trimmed title and coverUrl to the presenter's checks; coverUrl is null if no
	 * upload has succeeded. The loading dialog shows on subscribe. On success, completion
	 * dismisses the dialog, gives the voice view to the host and starts the countdown.
	 * LiveException errors go to handleLiveError.
	 */
	private void startLiveWithTitle() {
		String title = titleEdit.getText().toString();

		disposables.add(
				presenter.checkLiveConditions(title.trim(), coverUrl)
						.compose(RxTransformers.executorTransformer())
						.doOnSubscribe(new Consumer<Disposable>() {
							@Override
							public void accept(@NonNull Disposable disposable) throws Exception {
								showLoadingDialog();
							}
						})
						.subscribe(
								new Consumer<Boolean>() {
									@Override
									public void accept(@NonNull Boolean aBoolean) throws Exception {

									}
								},
								new Consumer<Throwable>() {
									@Override
									public void accept(@NonNull Throwable throwable) throws Exception {
										if (throwable instanceof LiveException) {
											handleLiveError((LiveException) throwable);
										}
									}
								}, new Action() {
									@Override
									public void run() throws Exception {
										dismissLoadingDialog();
										handOverVoiceView();
										startCountdown();
									}
								}));
	}

	/**
	 * Records the photo use and stops the camera while the picker is open; the picker arguments
	 * are passed as given. Cancel, picker errors and both upload outcomes call
	 * onPreviewToggled(false).
	 */
	private void pickCoverImage() {
		presenter.reportUsePhoto(getContext());
		stopCamera();
		PhotoPicker.getInstance().showChooseDialog(getContext(), true, 5, 3, new PhotoSelectCallback() {
			@Override
			public void onSuccess(String path) {
				uploadCover(path);
			}

			@Override
			public void onError(String message) {
				onUploadFailed(null);
			}

			@Override
			public void onCancel() {
				presenter.onPreviewToggled(false);
			}
		});
	}

	/**
	 * An empty path is ignored. Otherwise the local file is shown at once under the loading dialog
	 * and uploaded to the configured program host.
	 */
	private void uploadCover(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		showCover(path);
		String liveUrl = ConfigManager.getInstance().getConfig("ct_program_url");
		String url = liveUrl + "/file/v1/upload_image?type=video";
		ServiceLocator.getInstance().getCourseListRepository().uploadFile(url, path, new ResultCallback<UploadFileResVo>() {
			@Override
			public void onSuccess(UploadFileResVo uploadFileResVo) {
				boolean success = false;
				// Counts as success only if the response is non-null and its first info item has a
				// non-empty URL; any further items are ignored.
				if (uploadFileResVo != null
						&& uploadFileResVo.getInfo() != null
						&& uploadFileResVo.getInfo().size() > 0) {
					String urlVo = uploadFileResVo.getInfo().get(0).getUrl();
					if (!TextUtils.isEmpty(urlVo)) {
						success = true;
						onCoverUploaded(urlVo);
					}
				}
				if (!success) {
					onUploadFailed(null);
				}
			}

			@Override
			public void onFailure(Integer integer, String string) {
				onUploadFailed(string);
			}
		}, null);
	}

	private void stopCamera() {
		presenter.stopPreview();
	}

	private void showCover(String path) {
		showLoadingDialog();
		if (!TextUtils.isEmpty(path)) {
			ImageLoaderHelper.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(path),
					coverImage,
					ImageLoaderHelper.getInstance().buildOptions(R.drawable.live_program_cover_default));
		}
	}

	/**
	 * Uploaded cover URL sent with the start checks. It is null until an upload succeeds and is
	 * cleared by clearPreview and stopLive.
	 */
	private String coverUrl;

	private void onCoverUploaded(String coverUrl) {
		presenter.onPreviewToggled(false);
		if (!TextUtils.isEmpty(coverUrl)) {
			this.coverUrl = coverUrl;
		} else {
			onUploadFailed(null);
		}
		dismissLoadingDialog();
	}

	/**
	 * Shows the server message when there is one, otherwise a generic upload-failed string, and
	 * always reports a BI event.
	 */
	private void onUploadFailed(String errMsg) {
		presenter.onPreviewToggled(false);
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(errMsg)) {
			ToastUtils.makeToast(getContext(), errMsg, Toast.LENGTH_SHORT).show();
		} else {
			ToastUtils.makeToast(getContext(), getResources().getString(R.string.live_upload_avatar_fail), Toast.LENGTH_SHORT).show();
		}
		BIReportHelper.reportEvent(getContext(), "edit_altar_falied", null);
	}

	/**
	 * Maps each error code to a toast. The video_not_support, video_no_power and no_usable_time
	 * codes call stopPreview and return early. Every other code, including need_authorized and
	 * unlisted codes, ends in reset, which returns the presenter to the preview state.
	 */
	private void handleLiveError(LiveException e) {
		switch (e.getCode()) {
			case unknown:
				ToastUtils.makeToast(getContext(), R.string.live_mobile_live_start_failed, Toast.LENGTH_SHORT).show();
				break;
			case group_not_support:
				ToastUtils.makeToast(getContext(), R.string.live_mobile_live_start_group_no_power, Toast.LENGTH_SHORT).show();
				break;
			case user_not_support:
				ToastUtils.makeToast(getContext(), R.string.live_mobile_live_start_user_no_power, Toast.LENGTH_SHORT).show();
				break;
			case video_not_support:
				ToastUtils.makeToast(getContext(), R.string.live_mobile_live_video_group_no_power, Toast.LENGTH_SHORT).show();
				stopPreview();
				return;

			case has_sensitive:
				ToastUtils.makeToast(getContext(), R.string.live_mobile_live_sensitive_word, Toast.LENGTH_SHORT).show();
				break;
			case live_no_power:
				ToastUtils.makeToast(getContext(), R.string.live_mobile_live_start_user_no_power, Toast.LENGTH_SHORT).show();
				break;
			case video_no_power:
				ToastUtils.makeToast(getContext(), R.string.live_mobile_live_video_user_no_power, Toast.LENGTH_SHORT).show();
				stopPreview();
				return;
			case no_usable_time:
				ToastUtils.makeToast(getContext(), R.string.live_mobile_live_timeout_stop_video, Toast.LENGTH_SHORT).show();
				stopPreview();
				return;

			case stop_user_not_in_active:
				ToastUtils.makeToast(getContext(), R.string.live_client_error_3, Toast.LENGTH_SHORT).show();
				break;
			case another_live:
				ToastUtils.makeToast(getContext(), R.string.live_client_error_2, Toast.LENGTH_SHORT).show();
				break;
			case need_authorized:
				// For authorization, the configured web host gets "mbiz/identify" appended and the
				// page opens in the in-app browser.
				String host = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
				String authUrl = host + "mbiz/identify";
				CCBrowserSDK.getInstance().startWebActivity(getContext(),"", authUrl, false);
				break;
			default:
				break;
		}
		reset();
	}

	/**
	 * interval emits 0, 1, 2 and so on, starting immediately and then once a second. On subscribe,
	 * the presenter enters the countdown state and the overlay shows level 3.
	 */
	private void startCountdown() {
		Observable.interval(0, 1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(@NonNull Disposable disposable) throws Exception {
						presenter.setCountdownState();
						showVoiceToast();
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {

					Disposable disposable;

					@Override
					public void onNext(@NonNull Long value) {
						onTick(value);
					}

					@Override
					public void onSubscribe(@NonNull Disposable d) {
						disposable = d;
						// Added to disposables so startLive or reset can stop the countdown
						// midway.
						disposables.add(d);
					}

					// Ticks 0, 1 and 2 give levels 3, 2 and 1 (for example, 3 - 1 = 2) and notify
					// the host. At tick 3 the view hides and the live step begins, about three
					// seconds after begin.
					public void onTick(@NonNull Long value) {
						if (value >= COUNTDOWN_SECONDS) {
							setVisibility(GONE);
							// Disposed first so no further ticks arrive. onComplete is called by
							// hand because interval never completes by itself.
							disposable.dispose();
							onComplete();
						} else {
							int i = Math.abs(COUNTDOWN_SECONDS - value.intValue());
							setCountdownLevel(i);

							if (previewListener != null) {
								previewListener.onCountdownTick(i);
							}
						}
					}

					@Override
					public void onError(@NonNull Throwable e) {
						reset();
					}

					@Override
					public void onComplete() {
						setClickable(false);
						subscribeLiveEvents();
					}
				});
	}

	/**
	 * Checks video permission on the executor scheduler. Completion calls the presenter's
	 * startLive and then the host's onLiveStopped; LiveException errors go through
	 * handleLiveError.
	 */
	private void subscribeLiveEvents() {
		disposables.add(
				presenter.checkVideoPermission()
						.compose(RxTransformers.executorTransformer())
						.subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
							@Override
							public void accept(@NonNull Throwable e) throws Exception {
								if (e instanceof LiveException) {
									handleLiveError((LiveException) e);
								}
							}
						}, new Action() {
							@Override
							public void run() throws Exception {
								presenter.startLive();
								if (previewListener != null) {
									previewListener.onLiveStopped();
								}
							}
						})
		);
	}

	/**
	 * Detaches the voice view from the container before passing it on, because a view can have
	 * only one parent. getChildAt returns null for an empty container, so the host is then not
	 * called.
	 */
	private void handOverVoiceView() {
		VideoVoiceView voiceView = (VideoVoiceView) cameraContainer.getChildAt(0);
		cameraContainer.removeAllViews();
		if (previewListener != null && voiceView != null) {
			previewListener.onVoiceViewReady(presenter.getMediaUser(), voiceView);
		}
	}

	/**
	 * Replaces whatever is shown with the full-size form, then focuses the title and opens the
	 * keyboard.
	 */
	private void showPreviewLayout() {
		removeAllViews();

		addView(rootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setVisibility(VISIBLE);
		titleEdit.requestFocus();
		KeyboardUtil.showKeyboard(titleEdit);
	}

	private void setCountdownLevel(int level) {
		// Relies on the image's drawable being a LevelListDrawable, as set in initViews.
		LevelListDrawable drawable = (LevelListDrawable) countdownImage.getDrawable();
		drawable.setLevel(level);
	}

	/**
	 * Swaps the form for the countdown overlay. Making this view clickable lets it take touches
	 * while the countdown runs.
	 */
	private void showVoiceToast() {
		removeAllViews();
		addView(toastLayout);
		setClickable(true);
		setCountdownLevel(COUNTDOWN_SECONDS);
	}

	/**
	 * Does nothing without a listener. The host builds the VideoView, and the container is cleared
	 * so it holds exactly one child, which handOverVoiceView and clearPreview both read.
	 */
	private void attachVoiceView() {
		if (previewListener != null) {
			TGroupMediaUserVo previewTGroupMediaUserVo = presenter.getMediaUser();
			VideoView videoView = previewListener.createVideoView(previewTGroupMediaUserVo, getContext());
			videoView.showVideo();
			VideoVoiceView voiceView = new VideoVoiceView(getContext(), videoView, previewTGroupMediaUserVo.getUid());
			voiceView.setMicVisible(false);
			cameraContainer.removeAllViews();
			cameraContainer.addView(voiceView);
		}
	}

	/**
	 * Cancels pending steps, closes both dialogs and returns the presenter to the preview state;
	 * the form contents and the views stay as they are.
	 */
	private void reset() {
		disposables.clear();
		setClickable(false);
		dismissLoadingDialog();
		dismissWifiDialog();
		presenter.setPreviewState();
	}

	/**
	 * Tells the host the user is gone and releases the voice view's video. It then empties the
	 * container, resets the title and cover, hides this view and closes both dialogs.
	 */
	private void clearPreview() {
		if (previewListener != null) {
			previewListener.onUserRemoved(presenter.getMediaUser());
		}
		if (cameraContainer.getChildCount() > 0) {
			View v = cameraContainer.getChildAt(0);
			if (v != null && v instanceof VideoVoiceView) {
				((VideoVoiceView) v).videoView.release();
			}

			cameraContainer.removeAllViews();
		}
		coverUrl = null;
		KeyboardUtil.hideKeyboard(titleEdit);
		titleEdit.clearFocus();
		titleEdit.setText("");
		coverImage.setImageResource(R.drawable.live_program_cover_default);
		removeAllViews();
		setVisibility(GONE);
		dismissLoadingDialog();
		dismissWifiDialog();
		setClickable(false);
	}

	/**
	 * The form is inflated without a parent and is only added by showPreviewLayout. The 162 dp
	 * square countdown overlay is built in code.
	 */
	private void initViews() {
		presenter = new LivePreviewPresenter();
		setGravity(Gravity.CENTER);
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.live_view_live_preview, null);
		cameraContainer = (FrameLayout) rootView.findViewById(R.id.preview_camera);

		infoView = rootView.findViewById(R.id.live_info);

		beginButton = rootView.findViewById(R.id.live_begin);
		// Starts disabled; the text watcher enables it once the title is non-empty.
		beginButton.setEnabled(false);
		cameraButton = rootView.findViewById(R.id.live_camera);
		backButton = rootView.findViewById(R.id.preview_back);

		coverImage = (ImageView) rootView.findViewById(R.id.live_cover);
		titleEdit = (EditText) rootView.findViewById(R.id.live_title);
		titleEdit.setSingleLine(true);

		inputPanel = (KPSwitchPanelLinearLayout) rootView.findViewById(R.id.live_input_panel);

		toastLayout = new LinearLayout(getContext());
		toastLayout.setGravity(Gravity.CENTER);
		toastLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.live_voice_toast));
		int width = DensityUtils.dpToPx(getContext(), 162);
		toastLayout.setLayoutParams(new ViewGroup.LayoutParams(width, width));

		countdownImage = new ImageView(getContext());
		// This drawable must be a level list for setCountdownLevel to work.
		countdownImage.setImageResource(R.drawable.live_voice_last_ten_second);
		setCountdownLevel(COUNTDOWN_SECONDS);
		toastLayout.addView(countdownImage);

		backButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		beginButton.setOnClickListener(this);

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideKeyboard(titleEdit);
			}
		});

		// Strip line breaks from the typed title
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Newlines are removed from the typed text whether or not it contains a space.
				String text = String.valueOf(source);
				if (text.contains(" ") || text.contains("\n")) {
					text = text.replace("\n", "");
					return text;
				}
				return text;
			}
		};
		titleEdit.setFilters(new InputFilter[]{filter});

		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				beginButton.setEnabled(!TextUtils.isEmpty(s));

				// Delete characters before the cursor until the title fits the length limit
				int selection = titleEdit.getSelectionStart();
				// The watcher is removed while trimming so the setText calls in the loop do not
				// re-enter afterTextChanged. It is added back afterwards.
				titleEdit.removeTextChangedListener(this);
				// Deletes the character before the cursor until the display length is 30 or less
				// or the cursor reaches the start. For example, text 3 units over the limit with
				// the cursor at the end loses its last 3 characters.
				while (TextLengthUtils.getDisplayLength(s.toString()) > 30 && selection >= 1) {
					s.delete(selection - 1, selection);
					selection--;
					titleEdit.setText(s);
					titleEdit.setSelection(selection);
				}
				titleEdit.addTextChangedListener(this);
			}
		});

		coverImage.setImageResource(R.drawable.live_program_cover_default);
	}

	/**
	 * Host callbacks. createVideoView must return a non-null view, because attachVoiceView calls
	 * showVideo on it directly.
	 */
	public interface PreviewListener {

		VideoView createVideoView(TGroupMediaUserVo user, Context context);

		void onPreviewCancelled();

		void onVoiceViewReady(TGroupMediaUserVo previewTGroupMediaUserVo, VideoVoiceView voiceView);

		void onUserRemoved(TGroupMediaUserVo previewTGroupMediaUserVo);

		void onLiveStarting();

		void onCountdownTick(int n);

		void onLiveStopped();
	}

	private final String tag = "c.h.c.LivePreviewView";

}
