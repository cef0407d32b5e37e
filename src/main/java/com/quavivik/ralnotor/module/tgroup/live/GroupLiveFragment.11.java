package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import app.core.AccountLoginManager;
import app.core.AccountManager4;
import app.core.Availability;
import app.core.ChatPanelPresenter;
import app.core.ConfirmListener;
import app.core.Connection;
import app.core.ContentPresenter;
import app.core.DialogHelper;
import app.core.FlowManager;
import app.core.FlowServiceImpl;
import app.core.GroupServiceImpl;
import app.core.GroupShareHelper;
import app.core.GroupVideoManager;
import app.core.Lifecycle2;
import app.core.LiveEventDispatcher;
import app.core.LiveStateStore;
import app.core.Logger;
import app.core.MediaServiceImpl;
import app.core.MessageListener;
import app.core.MicListPresenter;
import app.core.NetworkUtils;
import app.core.PhotoPicker;
import app.core.PlayerCallbacks;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.PropsListDialog;
import app.core.ProgressListener4;
import app.core.Refreshable2;
import app.core.ResultCallback2;
import app.core.ResultListener;
import app.core.Releasable;
import app.core.SelectionChangeListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SimpleListener;
import app.core.Task;
import app.core.Cancelable;
import app.core.Enableable;
import app.core.Preparable;
import app.core.ToastUtils;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WidgetManager2;
import app.core.fqd;
import app.core.frf;

/**
 * Screen fragment for a group live session; it is registered as a listener with several presenters
 * and managers, and destroyBody() detaches it from them again.
 */
public class GroupLiveFragment extends AbstractFragment
		implements ProgressListener4, Task, SimpleListener, MicAndHandUpListFragment.MicListListener,
		Cancelable, Enableable, Observer, WareActionListener, View.OnClickListener,
		SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback, Releasable,
		ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2,
        MicAndHandUpFragment.MicListener,
		Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable, CoursewareFragment.Callback, ChatFragment.MessageActionListener
{
    private static final String CHAT_TAG = "Gchat";
	private PropsListDialog liveSession;
	private View contentLayout;
	private ChatFragment chatFragment;
	private ViewGroup chatLayer;
    private GroupVideoManager cameraController;
	private LinearLayout videoContainer;
	private OrientationEventListener orientationListener;
	private TextWatcher inputWatcher;
	private WidgetFragment widgetFragment;
	private DrawTextEditView drawTextEditView;
	private View contentView;
	private String currentTip;
	private View contentView2;
	private String liveTitle;
	private ImageView coverImage;
	private int liveCategory;
	private View placeholderView;
    private WidgetManager2 liveInfoHelper;
	private ControlFragment controlFragment;
	private View bottomView;
	private View rootView2;
    private TextView titleText;
	private boolean hasMicPermission;
	private View headerView;
	private SendMsgViewV2 sendMsgView;
	private ViewGroup bottomContainer;
	private ChatPanelPresenter inputController;
	private View footerView;
	private ViewGroup contentContainer2;
	private ImageView coverImageView;
	private Dialog avDialog;
	private BottomItemDialog moreDialog;
	private Dialog confirmDialog;
	private BottomItemDialog shareDialog;
	private String contentId;
	private TGroupStopLiveExtraInfo stopLiveExtraInfo;
	private DialogFragment dialogFragment;
	private MicAndHandUpListFragment micListFragment;
	private MicAndHandUpFragment micFragment;
	private fqd<Object> disposable;
	private VoiceDialog voiceDialog;
	private boolean hasWhiteBoard;
    private LivePresenter livePresenter;
	private AnswerFragment answerFragment;
	private LiveSaleView liveSaleView;
	private ContentPresenter contentManager;
	private boolean isFullscreen;
	private int categoryValue;
	private LinearLayout previewContainer;
	private int domainType;
	private long groupId2;
	private boolean hasVideoFlag;
	private boolean isLiveStarted;
	private LivePreviewView previewView;
	private final String logTag;
	private boolean groupFlowStarted;
	private boolean audioAllowed;
    private boolean isCountdownActive;
	private boolean needSwitchActive;
	private boolean isFloatShown;
	private Map<String, WareFragment> wareFragments;
	private String groupId3;
	private int pendingCount;
	private boolean boardOpen;
	private boolean canDisplayFlow;
	private boolean isAnswerShown;
	private frf compositeDisposable;
	private boolean flowOwned;
	boolean isMicEnabled;
	boolean isInitialized;
	private Runnable pendingTask;
	private ResultCallback2<FlowInfo> flowInfoObserver;
	ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;
	ResultCallback2<LiveOperatorStateVo> operatorStateObserver;
	ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;
	private DialogInterface.OnDismissListener dismissListener;
	private ProgressListener4 progressListener;
	private Availability cameraCommandeerChecker;

	@Override
	public void onMessage(final MessageVo message, int msgType) {
		// A null message is ignored for every action code.
		if (message == null) {
			return;
		}

		// action codes reported by the chat panel
		switch (msgType) {
			case 1 :
				ServiceLocator.getInstance().getGroupRepository().getGroupInfo(message.getSubjectId(), new ResultListener() {
					@Override
					public void onSuccess(Object result) {
						GroupVo groupVo = (GroupVo) result;
						if (groupVo == null) {
							return;
						}
						GroupLiveFragment.this.openBoxPage(message.getSubjectId());
						GroupLiveFragment.this.onBoxPageOpened();
					}

					@Override
					public void onFailure(Integer errorCode, String msg) {
					}
				});
				break;
			case 2 :
				GroupShareHelper.shareGroup(getActivity(), (int) message.getSubjectId(), this.liveTitle);
				break;
			case 3 :
				// The user card gets status 1 while the live session has started and 4 otherwise.
				int chatStatus = this.isLiveStarted ? 1 : 4;
				showUserCard((int) message.getFromId(), chatStatus);
				break;
			case 4 : {
				// No @-mention is added for the user's own message, when logged out, or for
				// non-members; these returns leave onMessage directly.
				if ((int) message.getFromId() == AccountLoginManager.getInstance().getUserId()) {
					return;
				}
				if (!AccountLoginManager.getInstance().isLoggedIn()) {
					return;
				}
				if (!isLiveMember()) {
					return;
				}
				String gname = ServiceLocator.getInstance().getCommentRepository().getGroupNickName(this.groupId2, (int) message.getFromId());
				int uid = (int) message.getFromId();
				UserInfoVo uInfo = ServiceLocator.getInstance().getVideoRepository().getUserInfo(uid);
				// The mention is inserted only when the sender's user info is found locally.
				if (uInfo != null) {
					AtElement at = new AtElement();
					at.setUserId(uid);
					at.setUserName(uInfo.getUserName());
					at.setNickName(uInfo.getNickName());
					at.setgNickName(gname);
					sendMsgView.addAtToEditText(at, 2);
				}
			}
			break;
			case 5 :
				openLiveSettings();
				break;
			case 6 :
				// While either store flag is set, voice playback is refused with a toast.
				if (LiveStateStore.getInstance().isFlagE() || LiveStateStore.getInstance().isFlagG()) {
					ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_live_stop_listen_audio), 0).show();
					return;
				}
				if (this.chatFragment != null) {
					this.chatFragment.playVoice(message, true);
				}
				break;
			default :
				break;
		}
	}

	private void prepareMediaInfo(MediaInfo info) {
		Logger.d("GroupLiveFragment", "readyMediaInfo");
		dismissLoadingDialog();
		LiveStateStore.getInstance().setLiveActive(true, groupId2);
		// The keep-screen-on flag is added only if it is not already in effect.
		if (!isKeepScreenOn()) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId2));
		// Lecturer picking is needed when the activity lists a nonzero whiteboard or PPT user id;
		// missing activity info or user ids means false.
		boolean needPickLecturer = activityInfo != null && activityInfo.getUserIds() != null
				&& (activityInfo.getUserIds().getWhiteBoard() != 0 || activityInfo.getUserIds().getPpt() != 0);
		refreshWhiteBoardAuth(needPickLecturer);
		// All steps below run only when boardOpen is set; otherwise the method stops after the
		// screen and whiteboard setup.
		if (this.boardOpen) {
			// An empty video container means no video view is attached, so the live media is
			// closed before the ware fragments are refreshed.
			if (videoContainer.getChildCount() == 0) {
				closeLiveMedia();
			}
			updateWareFragments(false);
			Logger.d("Optimize", "request group camera info...");
			// The camera is requested as lecturer if this user is the lecturer or the activity
			// names a nonzero video user.
			boolean isLecturer = isCurrentUserLecturer() || (activityInfo != null && activityInfo.getUserIds() != null && activityInfo.getUserIds().getVideo() != 0);
			cameraController.processGroupVideo((int) groupId2, isLecturer);
			liveInfoHelper.loadWidgets((int) groupId2);
			PosterMediaHolder holder = new PosterMediaHolder();
			holder.setSelected(isCurrentUserLecturer());
			holder.setMedia(info);
			holder.setActivity(GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId2)));
			for (Fragment fragment : getChildFragmentManager().getFragments()) {
				// Each child fragment implementing PosterDataCallback gets the same holder.
				if (fragment instanceof PosterDataCallback) {
					((PosterDataCallback) fragment).onSelected(holder);
				}
			}
			finishStartLive();
			updateMicPanelVisibility(isLecturerValid() && !isCurrentUserLecturer() && !isPreviewShowing());
			if (controlFragment != null) {
				controlFragment.setRefreshEnabled(true);
			}
			// An answer panel that was put off is shown now; the flag is cleared first so it is
			// shown only once.
			if (isAnswerShown) {
				isAnswerShown = false;
				setAnswerVisible(true);
			}
		}
	}

	/**
	 * isFullscreen is set only by startLiveByMyself(); here it is consumed once, so a mic request
	 * the user made finishes with one mic-button click after the media is ready.
	 */
	private void finishStartLive() {
		if (isFullscreen) {
			if (micFragment != null) {
				micFragment.onMicButtonClick();
			}
			isFullscreen = false;
		}
	}

    public void requestMic(int position) {
        Logger.d("GroupLiveFragment", "onMic");
        // The checks run in this order: network, then login, then membership; a failed network or
        // login check returns before the track event.
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtils.makeText(getHostContext(), R.string.live_load_net_error, 1).show();
            return;
        }

        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getActivity(), false, null);
            return;
        }
        if (isLiveMember()) {
            AudioManager audioManager = (AudioManager) getHostContext().getSystemService(Context.AUDIO_SERVICE);
            // Without a wired headset the user confirms through a dialog first; with one, the mic
            // starts at once.
            if (!audioManager.isWiredHeadsetOn()) {
                showHeadsetAlert();
            } else {
                startLiveByMyself();
            }
        } else {
            showAddGroupDialog(position);
        }
        // Sent after any of the three branches above, including when only a dialog was shown.
        sendTrackEvent("click_tg_chat_plus_onmic", new Object[][]{
                {"groupid", groupId2}
        });
    }

    private void hideWareFragments() {
		for (Map.Entry<String, WareFragment> entry : wareFragments.entrySet()) {
			entry.getValue().getContainer().setVisibility(View.GONE);
		}
	}

	/**
	 * Inactive ware fragments stay hidden.
	 */
	private void showWareFragments() {
		for (Map.Entry<String, WareFragment> entry : wareFragments.entrySet()) {
			WareFragment value = entry.getValue();
			if (!value.isInactive()) {
				value.getContainer().setVisibility(View.VISIBLE);
			}
		}
	}

	private void updatePendingMicBadge() {
		// The badge shows only while the mic list fragment exists and has at least one entry.
		boolean visible = micListFragment != null && micListFragment.getMicCount() > 0;
		coverImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void initFromIntent() {
		// Nothing is set up for a missing or finishing activity.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		MediaServiceImpl.INSTANCE.setMediaRecovery(false);

		currentTip = "";
		Intent intent = getActivity().getIntent();
		// The id is -1 when the intent has no subject id extra.
		groupId2 = intent.getLongExtra("extra_subject_id", -1);
		needSwitchActive = intent.getBooleanExtra("extra_need_switch_active", false);
		isFloatShown = intent.getBooleanExtra("extra_notify_start", false);
		LiveStateStore.getInstance().setPosition(groupId2);
		livePresenter.setGroupId(groupId2);
		hasWhiteBoard = isCurrentTopic(AccountManager4.getInstance().getCurrentTopic());
		previewView.configure((int) groupId2, getLoginUserId());
		Logger.d("GROUP_OPEN_FLOW", "flowGroupId: " + FlowServiceImpl.instance.flowGroupId() + "; mSubjectId: " + this.groupId2);
		// An open flow is kept only when it belongs to this group; otherwise it is cleared and a
		// new "live" flow is opened.
		if (FlowServiceImpl.instance.flowGroupId() != groupId2) {
			FlowManager.clearFlow();
			FlowManager.openFlow("live");
		}
		// Status flags are reset before group info and conversation are loaded, so those loads
		// start from a not-started state.
		isLiveStarted = false;
		hasVideoFlag = false;
		groupFlowStarted = false;
		categoryValue = MessageVo.CATEGORY.GroupChat.getValue();
		domainType = MessageVo.DOMAIN.Group.getValue();
		refreshGroupInfo();
		// The tag cache is marked stale before loadEvaluateTags() runs.
		AccountManager4.getInstance().setTagsCached(false);
		loadEvaluateTags();
		loadConversation();
		if (!isSalesDisabled()) {
			// The sales view is created once and reused; its group id and listener are set again
			// on every call.
			if (liveSaleView == null) {
				liveSaleView = new LiveSaleView(getActivity());
			}
			liveSaleView.setGroupId((int) groupId2);
			liveSaleView.setOnLiveSaleInfoListener(new LiveSaleView.OnLiveSaleInfoListener() {
				@Override
				public void liveSaleInfoShow(boolean isShow) {
					setSalesContainerVisible(isShow);
				}
			});
		}
	}

	private void loadEvaluateTags() {
		// Tags are fetched only when none are cached, meaning null or empty.
		if (AccountManager4.getInstance().getEvaluateTags() == null
				|| AccountManager4.getInstance().getEvaluateTags().size() < 1) {
			ServiceLocator.getInstance()
					.getSyncRepository()
					.fetchEvaluateTags(new ResultListener() {
                        @Override
                        public void onSuccess(Object result) {
                            RatingTagVo ratingTagVo = (RatingTagVo) result;
                            if (ratingTagVo != null) {
                                AccountManager4.getInstance().setEvaluateTags(ratingTagVo.getData());
                            } else {
                                // A null result or a failed fetch stores null, so the next call
                                // fetches again.
                                AccountManager4.getInstance().setEvaluateTags((List) null);
                                Logger.d("EvaluateTAG", "evaluate tag is null...");
                            }
                        }

                        @Override
                        public void onFailure(Integer errorCode, String msg) {
                            AccountManager4.getInstance().setEvaluateTags((List) null);
                            Logger.d("EvaluateTAG", "get evaluate tag error...");
                        }
                    });
		}
	}

	private void refreshLiveInfo() {
		refreshGroupInfo();
		ActivityInfo activity = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId2));
		// Topic and content id change only when live info is present, but a lecturer still gets
		// control mode 1 without it.
		if (activity != null) {
			if (activity.getLiveInfo() != null) {
				currentTip = activity.getLiveInfo().getName();
				contentId = activity.getLiveInfo().getContentId();
				if (controlFragment != null) {
					controlFragment.setGroupTopic(currentTip);
				}
				Logger.d("GroupLiveFragment", "live topic name:" + currentTip);
				updatePausedView();
				((LiveEventDispatcher) ServiceRegistry.getInstance()
						.get(PlayerCallbacks.class))
						.notifyLiveFlow(groupId2, liveTitle, currentTip, liveCategory);
			}
			if (isCurrentUserLecturer()) {
				showControlFragment(1);
			}
		}
	}

	private void updatePausedView() {
		ActivityInfo activity = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId2));
		boolean isPause = false;
		// A missing activity or live info is treated as not paused.
		try {
			isPause = activity.getLiveInfo().getPaused();
		} catch (NullPointerException e) {
			Logger.d("GroupLiveFragment", "active info error!!!");
		}
		contentLayout.setVisibility(isPause ? View.VISIBLE : View.GONE);
	}

	/**
	 * The chat input's mic permission is what this switches.
	 */
	private void setPlayerEnabled(boolean enalbe) {
		if (this.inputController != null) {
			this.inputController.setMicAllowed(enalbe);
		}
	}

	private boolean isLiveMember() {
		return ServiceLocator.getInstance().getDeviceRepository().isMember(groupId2);
	}

	private void showHeadsetAlert() {
		dismissProgressDialog();

		this.confirmDialog = DialogHelper.showConfirmDialog(this.getActivity(), getHostContext().getString(R.string.live_headset_for_mic_confirm), getHostContext().getString(R.string.live_mic_continue), getHostContext().getString(R.string.live_negative_cancel), new ConfirmListener() {
			@Override
			public void onConfirm() {
				startLiveByMyself();
				sendTrackEvent("click_mictestalert_continue", null);
			}

			@Override
			public void onCancel() {
				dismissProgressDialog();
			}
		});
		sendTrackEvent("mictest_alert_showup", null);
	}

	private void startLiveByMyself() {
		Logger.d("GroupLiveFragment", "startLiveByMyself");
		this.isFullscreen = true;
		if (this.micFragment != null) {
			this.micFragment.setSuppressNextTip(true);
		}
		startLive();
	}

	private void updateUiByActivateStatus(boolean activated) {
		Logger.d("GroupLiveFragment", "updateUIByActivateStatus:" + activated);
		if (activated) {
			showTopAndBottomPanels();
			if (this.chatFragment != null) {
				this.chatFragment.setFromLive(activated);
			}
			// While activated, the chat input's mic is disallowed; when deactivated it is allowed
			// again.
			setPlayerEnabled(false);
			applyOrientationLayout(resolveOrientation());
		} else {
			hideTopAndBottomPanels();
			refreshGroupInfo();
			if (this.chatFragment != null) {
				this.chatFragment.setFromLive(activated);
			}
			setPlayerEnabled(true);
		}
	}

	private void updateUiByLiveStatus(boolean rate) {
		Logger.d("GroupLiveFragment", "updateUIByLiveStatus:" + rate);
		if (this.controlFragment != null) {
			this.controlFragment.updateEvaluateButtons();
		}
		// true shows the current topic; false shows the generic "in live" title.
		if (rate) {
			if (this.controlFragment != null) {
				this.controlFragment.setGroupTopic(this.currentTip);
			}
		} else if (this.controlFragment != null) {
			this.controlFragment.setGroupTopic(getHostContext().getString(R.string.live_group_in_live));
		}
	}

	private void onGroupDestroyed() {
		MediaServiceImpl.INSTANCE.setMediaRecovery(false);
		GroupServiceImpl.instance.fetchGroup(groupId2, null);
		// Media and flow are destroyed only if this fragment owns the flow and the flow belongs to
		// this group; another group's flow is left running.
		if (this.flowOwned) {
			long flowGroupId = FlowServiceImpl.instance.flowGroupId();
			if (flowGroupId == groupId2) {
				Logger.d("CREATE_FLOW", "groupDestroy destroy flow");
				MediaServiceImpl.INSTANCE.destroy();
				FlowServiceImpl.instance.destroyFlow3();
			}
		}
	}

	public void destroyBody() {
		// Once-only guard: the flag is set before any teardown, so a second call, even one made
		// during teardown, returns at once.
		if (this.isCountdownActive) {
			return;
		}

		Logger.d("GroupLiveFragment", "destroy body method");
		this.isCountdownActive = true;
		// The store is told the live session is inactive before listeners are removed.
		LiveStateStore.getInstance().setLiveActive(false, groupId2);
		dismissProgressDialog();
		unregisterListeners();
		unregisterGroupListeners();
		if (this.inputController != null) {
			this.inputController.registerProps();
			this.inputController.destroy();
			this.inputController = null;
		}
		if (this.livePresenter != null) {
			this.livePresenter.remove(this);
		}
		if (this.contentManager != null) {
			this.contentManager.remove(this);
		}
		if (this.cameraController != null) {
			this.cameraController.remove(this);
		}
		if (this.liveInfoHelper != null) {
			this.liveInfoHelper.removeListener(this);
		}
		if (this.compositeDisposable != null) {
			this.compositeDisposable.dispose();
			this.compositeDisposable.ˋ();
		}
		LiveStateStore.getInstance().resetPosition();
		PhotoPicker.getInstance().removeBusyChecker(this.cameraCommandeerChecker);
		if (this.drawTextEditView != null) {
			this.drawTextEditView.removeTextChangedListener(this.inputWatcher);
			this.drawTextEditView.setOnEditorActionListener(null);
			this.drawTextEditView.setSendClickListener(null);
			this.drawTextEditView.setShowingListener(null);
		}
		if (this.orientationListener != null) {
			this.orientationListener.disable();
		}
		if (this.previewContainer != null) {
			this.previewContainer.removeCallbacks(this.pendingTask);
		}
		// This drops every observer of the task observable, not only the ones this fragment added.
		ServiceLocator.getInstance().getTaskRepository().getTaskObservable().deleteObservers();

        // Runs last so the teardown steps above can still reach the child fragments.
        clearReferences();
	}

    private void clearReferences() {
        if (wareFragments != null) {
            wareFragments.clear();
        }
        if (chatFragment != null) {
            // The chat fragment's callbacks are cleared before the field is nulled so it holds no
            // path back to this fragment.
            chatFragment.setListener(null);
            chatFragment.setInputCallback(null);
        }
        micListFragment = null;
        micFragment = null;
        chatFragment = null;
        controlFragment = null;
        widgetFragment = null;
        answerFragment = null;

    }
}
