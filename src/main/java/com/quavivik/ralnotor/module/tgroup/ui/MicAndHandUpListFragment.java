/*
 * Keeps the live room's horizontal strip of on-mic and hand-up users. Content rows (video or other
 * views handed in through updateVideoContent) are held in micItems, and refreshList rebuilds the
 * presenter's item list, which the adapter binds directly, from those rows, the self item, the
 * presenter's mic list and its hand list. Lecturer rows are moved to the front, mic users who
 * already show content get no second row, and hand-up users follow at the end. initPresenter must
 * run before onCreateView, which uses the presenter to start observers and the sync timer;
 * onDestroyView undoes them. Authorized user ids are kept in a set so authority flags survive
 * every rebuild.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ResultCallback;
import app.core.AppDataCache;
import app.core.ClickThrottle;
import app.core.DensityUtils;
import app.core.GroupServiceImpl;
import app.core.ImageLoaderHelper;
import app.core.LiveSwitches;
import app.core.Logger;
import app.core.MessageNotifier;
import app.core.MicListAdapter;
import app.core.MicListPresenter;
import app.core.NetworkUtils;
import app.core.NumberFormatUtils;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.StreamBroadcaster;
import app.core.ToastUtils;
import app.core.UpdateObservable;

/**
 * 麦序和举手列表
 */
public class MicAndHandUpListFragment extends BaseLiveFragment implements
		View.OnClickListener , Observer, MicListAdapter.MicListListener, MicListPresenter.MicListView,PosterDataCallback{
	private static final String TAG = MicAndHandUpListFragment.class.getSimpleName();
	/**
	 * Row types this class sets: VIDEO for content rows built in updateVideoContent, SELF_MIC for
	 * the lecturer's mic row placed first, OTHER_MIC for other mic users and HAND_UP for hand list
	 * users; refreshUserName and updateFollowState find the lecturer row as a SELF_MIC row at
	 * index 0.
	 */
	public static final int ITEM_TYPE_DEFAULT = 0;
	public static final int ITEM_TYPE_SELF_MIC = 1;
	public static final int ITEM_TYPE_VIDEO = 2;
	public static final int ITEM_TYPE_OTHER_MIC = 3;
	public static final int ITEM_TYPE_HAND_UP = 4;

	/**
	 * Heights in dp given to the root view: the large one while at least one content row exists,
	 * the small one otherwise.
	 */
	public static final int HEIGHT_LARGE_DP = 88;
	public static final int HEIGHT_SMALL_DP = 60;

	private TextView emptyPromptText;
	private RecyclerView micRecyclerView;
	private TextView memberCountText;
	private View liveCountRootView;

	/**
	 * Last value passed to setMemberCount, shown in the member count text.
	 */
	private int memberCount;
	/**
	 * Read from the "extra_group_id" argument, -1 when the key is missing; used for power checks,
	 * activity info, the mic-forbid lookup and the cached group.
	 */
	private int groupId;
	// 麦上列表数据
	private List<TGroupMicAndHandupItemVo> micItems = new LinkedList<TGroupMicAndHandupItemVo>();

	// 主窗口中的视频（null 表示主窗口不是视频）
	private TGroupMicAndHandupItemVo mainVideoItem;

	/**
	 * True when the last refreshList put a lecturer mic row without its own content row at index
	 * 0; adapter positions of content rows are then one higher than their micItems index.
	 */
	private boolean hasLecturerOnMic = false;
	/**
	 * Set through setModeLock; while either lock is on, board clicks only show a toast.
	 */
	private boolean whiteBoardDrawing = false;
	private boolean relayVideoLocked = false;
	private DisplayImageOptions avatarOptions;
	/**
	 * Authorized user ids as strings, also for users not yet in the list, so refreshList can
	 * reapply the flag after each rebuild; emptied when all authority is revoked.
	 */
	private Set<String> authorizedUserIds = new HashSet<String>();
	private boolean initialized = true;

	private int followState = 0;

	private View rootView;
	/**
	 * Binds presenter.getItems() directly, so each change to that list must be followed by a
	 * matching notify call.
	 */
	private MicListAdapter adapter;
	private LinearLayoutManager layoutManager;
	private Listener listener;

	private MicListPresenter presenter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle!=null){
			groupId = bundle.getInt("extra_group_id", -1);
		}

		// The inflated view is kept across view recreation; it is detached from any previous
		// parent because a view can have only one parent and the container would refuse to add it
		// otherwise.
		if (rootView == null){
			rootView = inflater.inflate(R.layout.live_fragment_mic_list, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Needs initPresenter to have run. The group id is set before views and observers so the
		// first loads and timer ticks target this group.
		presenter.setActivityId(groupId);
		initViews(rootView);
		presenter.addObservers(this);
		presenter.startSyncTimer();
		return rootView;
	}

	@Override
	public void onSelected(PosterMediaHolder holder){
		// Refreshes hand status, asks the presenter to load data and redraws the member count each
		// time this page is selected.
		presenter.updateHandStatus();
		presenter.loadData();
		updateMemberCountText();
	}

	/**
	 * Must be called before onCreateView; the listener receives list changes and the lecturer
	 * selection from refreshList, and the video callback is handed to the presenter.
	 */
	public void initPresenter(Listener listener, MicListPresenter.MicVideoCallback videoCallback) {
		this.listener = listener;
		presenter = new MicListPresenter(this);
		presenter.setVideoCallback(videoCallback);
	}

	public void clearListener() {
		// Drops both callbacks so later refreshes no longer reach the host; the presenter must
		// already exist.
		listener = null;
		presenter.setVideoCallback(null);
	}

	@Override
	public void onDestroyView() {
		// Undoes what onCreateView started: timer first, then observers, then callbacks.
		presenter.disposeTimer();
		presenter.removeObservers(this);
		clearListener();
		Logger.i("CC_LEAK", "onDestroyView");
		super.onDestroyView();
	}

	private void updateListHeight(boolean hasScreenVideo){
		// Skipped while the activity is missing or finishing; only the layout params height
		// changes, converted from dp to pixels for the host context.
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}

		if(hasScreenVideo){
			rootView.getLayoutParams().height = DensityUtils.toPx(getHostContext(), HEIGHT_LARGE_DP);
		}else{
			rootView.getLayoutParams().height = DensityUtils.toPx(getHostContext(), HEIGHT_SMALL_DP);
		}
	}

	/**
	 * The video the live room shows in its main window, or null. Its user has a window already, so
	 * the next list refresh gives that user no second mic row, as for the small windows' videos.
	 */
	public void setMainVideoItem(TGroupMicAndHandupItemVo item) {
		mainVideoItem = item;
	}

	public void clearItems(){
		// Content rows are cleared under their own lock, then the presenter's state is reset.
		synchronized (micItems){
			micItems.clear();
		}
		presenter.reset();
	}

	/**
	 * 在当前的列表中插入一项
	 * @param pos
	 * @param item
	 */
	public void insertItem(int pos, TGroupMicAndHandupItemVo item){
		// pos must be from 0 to the current size, as List.add requires; the row goes straight into
		// the bound list and is announced as a single insert.
		Logger.d(TAG, "insertItem position:" + pos + "userId:" + item.getUserVo().getUid() + "; type:" + item.getContentInfoType());
		presenter.getItems().add(pos, item);
		adapter.notifyItemInserted(pos);
	}

	/**
	 * 移除当前列表中的一项
	 * @param pos
	 */
	public void removeItem(int pos){
		// Positions at or past the end are ignored, as are calls on an empty list.
		Logger.d(TAG, "removeItem position:" + pos);
		if (presenter.getItems().size() > 0 && pos < presenter.getItems().size()) {
    		presenter.getItems().remove(pos);
    		adapter.notifyItemRemoved(pos);
		}
	}

	/**
	 * 切换两项的位置
	 * @param firstPos
	 * @param secondPos
	 */
	public void moveItem(int firstPos, int secondPos){
		// Swaps two rows and rebinds both; an index at or past the end makes the call do nothing.
		// Example: rows A,B,C with 0 and 2 become C,B,A and rows 0 and 2 are rebound.
		if (firstPos < presenter.getItems().size() && secondPos < presenter.getItems().size()) {
            Collections.swap(presenter.getItems(), firstPos, secondPos);
            adapter.notifyItemChanged(firstPos);
            adapter.notifyItemChanged(secondPos);
        }
	}

	/***
	 * 更新视频对象
	 *
	 * @param userId
	 * @param type
	 */
	public void updateVideoContent(final int userId, final ContentInfo.Type type, final int pos, View view) {
		// A null view removes the content row at pos, if any, and falls through to a full
		// refreshList(true). A view for pos equal to the row count appends a new VIDEO row and
		// also refreshes fully. A view for an existing pos updates that row in place and returns
		// without a full refresh; for pos past the end nothing is stored, yet the full refresh
		// still runs.
		synchronized (micItems) {
			if (view == null) {   // view删除
			    if (micItems.size() > pos) {
                    Logger.d(TAG, "updateVideoContent delete position:" + pos + "; userId:" + userId + "; type:" + type);
				    micItems.remove(pos);

			    }
			} else {  // view 添加
				TGroupUserVo userVo = new TGroupUserVo();
				userVo.setUid(userId);

				if (micItems.size() == pos) {
					Logger.d(TAG, "updateVideoContent add position " + pos + "; userId:" + userId + "; type:" + type);
					TGroupMicAndHandupItemVo item = new TGroupMicAndHandupItemVo();
					item.setItemType(ITEM_TYPE_VIDEO);
					item.setUserVo(userVo);
					item.setContentInfoType(type);
					item.setExternalView(view);
					micItems.add(pos, item);
				} else if (micItems.size() > pos) {
					Logger.d(TAG, "updateVideoContent update position " + pos + "; userId:" + userId + "; type:" + type);
					TGroupMicAndHandupItemVo item = micItems.get(pos);
					item.setUserVo(userVo);
					item.setContentInfoType(type);
					item.setExternalView(view);
					// The authority flag is recomputed from the stored ids because the row now
					// belongs to userId.
					if (authorizedUserIds.contains(String.valueOf(userId))) {
						item.setAuthority(true);
					} else {
						item.setAuthority(false);
					}

					// Converts a micItems index into an adapter position: with the lecturer mic
					// row at index 0, content row 1 shows at position 2.
					int curPos = pos;
					if (hasLecturerOnMic) {
						++curPos;
					}
					boolean needUpdate = true;
					// If the child at that position is a video holder already hosting this exact
					// view (the voice/video container for teacher or student video, the course
					// view for other types), rebinding is skipped.
					if (micRecyclerView.getChildAt(curPos) != null) {
						RecyclerView.ViewHolder vh = micRecyclerView.getChildViewHolder(micRecyclerView.getChildAt(curPos));
						if (vh != null) {
							if (vh instanceof MicListAdapter.VideoViewHolder) {
								MicListAdapter.VideoViewHolder videoViewHolder = (MicListAdapter.VideoViewHolder) vh;
								if (item.getContentInfoType() == ContentInfo.Type.video_teacher
										|| item.getContentInfoType() == ContentInfo.Type.video_student) {
									if (videoViewHolder.videoVoiceContainer.getChildAt(0) != null && view == videoViewHolder.videoVoiceContainer.getChildAt(0)) {
										needUpdate = false;
										Logger.d(TAG, "updateVideoContent no update");
									}
								} else {
									if (videoViewHolder.courseView.getChildAt(0) != null && view == videoViewHolder.courseView.getChildAt(0)) {
										needUpdate = false;
										Logger.d(TAG, "updateVideoContent no update");
									}
								}
							}
						}
					}
					if (needUpdate) {
						Logger.d(TAG, "updateVideoContent updating");
						// The same item object replaces the row at curPos in the bound list and
						// only that row is rebound.
						presenter.getItems().remove(curPos);
						presenter.getItems().add(curPos, item);
						adapter.notifyItemChanged(curPos);
					}

					// Returning here keeps the in-place update from being followed by a full
					// rebuild.
					return;
				}
			}
		}

		refreshList(true);
	}

	private void initViews(View v) {
		// Default-icon options that loadAvatar uses when showing head images.
		avatarOptions = ImageLoaderHelper.getInstance().getOptions(R.drawable.cc_core_default_icon);
		micRecyclerView = (RecyclerView)v.findViewById(R.id.fragment_mic_recycler_view);
		emptyPromptText = (TextView)v.findViewById(R.id.text_empty_prompt);
		memberCountText = (TextView)v.findViewById(R.id.text_number);
		liveCountRootView = v.findViewById(R.id.live_count_root_view);
		// The member count row is shown only while the replay switch is on.
		if (ServiceRegistry.getInstance().get(LiveSwitches.class).isReplayEnabled()) {
			liveCountRootView.setVisibility(View.VISIBLE);
		} else {
			liveCountRootView.setVisibility(View.GONE);
		}
		memberCountText.setOnClickListener(this);

		updateMemberCountText();

		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		micRecyclerView.setLayoutManager(layoutManager);
		adapter = new MicListAdapter(getActivity(), presenter.getItems());
		micRecyclerView.setAdapter(adapter);
		adapter.setListener(this);
		micRecyclerView.setItemAnimator(null);//去掉列表加载后fade效果
	}

	/***
	 * 是否显示关注按钮
	 *
	 * @param userId 关注用户
	 * @return 是否显示关注按钮
	 */
	private boolean shouldShowFollow(int userId) {
		// Anonymous viewers see the button whenever the group grants power code 2; onAvatarClick
		// sends them to login before any follow.
		if (!AccountLoginManager.getInstance().isLoggedIn()) {
			if (GroupServiceImpl.instance.hasPower(Long.valueOf(groupId), 2)) {
				return true;
			}
			return false;
		}

		// 是自己
		if (userId == AccountLoginManager.getInstance().getUserId()) {
			return false;
		}

		// For a logged-in user the follow cache decides: an already followed user hides it,
		// otherwise power code 2 is needed; with no cache loaded the button stays hidden.
		FullFocusVo vo = AppDataCache.getInstance().getFullFocus();
		if (vo != null) {
			if (vo.getData().contains(userId)) {
				return false;
			} else {
				if (GroupServiceImpl.instance.hasPower(Long.valueOf(groupId), 2)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 刷新数据列表
	 *
	 * @param actionFromOur 为true时整体刷新
	 */
	private void refreshList(boolean actionFromOur) {
		// Serialized on the fragment so two rebuilds cannot interleave; the micItems lock is taken
		// inside separately. With actionFromOur false the old rows past the content rows are first
		// announced as removed and the new ones later as inserted, instead of one
		// notifyDataSetChanged.
		synchronized (this) {
			// Whether the lecturer row existed before this rebuild; used below to scroll only when
			// it newly appears.
			boolean fromHasLecturer = hasLecturerOnMic;

			if (!actionFromOur) {
				synchronized (micItems) {
					int oldSize = presenter.getItems().size();
					int preIndex = micItems.size();
					// Drops the old lecturer row through removeItem, which also notifies the
					// adapter, and counts it out of the old size. Example: 6 old rows with a
					// lecturer row and 2 content rows give oldSize 5, so 3 rows starting at
					// position 2 are announced removed.
					if (hasLecturerOnMic) {
						removeItem(0);
						oldSize--;
					}
					if (oldSize > preIndex) {
						adapter.notifyItemRangeRemoved(micItems.size(), oldSize - micItems.size());
					}
				}

			}

			LinkedList<TGroupMicAndHandupItemVo> newItems = new LinkedList<TGroupMicAndHandupItemVo>();
			// Sentinel while no lecturer is known; it is reported as -1 below.
			int lecId = -999;
			ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId));
			if (activityInfo != null && activityInfo.getLecturer() != null) {
				lecId = activityInfo.getLecturer().getUserId();
			}
			hasLecturerOnMic = false;

			SparseArray<Object> onMicUsers = new SparseArray<Object>();
			synchronized (micItems) {
				for (TGroupMicAndHandupItemVo item : micItems) {
					TGroupUserVo userVo = item.getUserVo();
					if (userVo != null) {
						// The lecturer's content row goes first; the others keep their order.
						if (userVo.getUid() == lecId) {
							newItems.addFirst(item);
						} else {
							newItems.addLast(item);
						}
						// Only content types ordered at or after video_teacher in ContentInfo.Type
						// count as already showing the user; other content rows still let that
						// user get a mic row below.
						if (item.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal()) {
							onMicUsers.put(userVo.getUid(), userVo);
						}
					}
				}
			}

			// The main window's video counts as showing its user too, so that user gets no mic
			// row.
			TGroupMicAndHandupItemVo mainItem = mainVideoItem;
			if (mainItem != null && mainItem.getUserVo() != null && mainItem.getContentInfoType() != null
					&& mainItem.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal()) {
				onMicUsers.put(mainItem.getUserVo().getUid(), mainItem);
			}

			// fromSize counts only content rows; it decides the list height and, for incremental
			// updates, where inserted rows start.
			int fromSize = newItems.size();
			final boolean hasItems = fromSize > 0;
			updateListHeight(hasItems);

			// 添加自己的内容
			TGroupMicAndHandupItemVo selfItem = presenter.getSelfMicItem();
			// The self item is not added as a row; it only marks its user as already shown when it
			// carries video content.
			if (selfItem != null && selfItem.getUserVo() != null) {
				if (selfItem.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal()) {
					onMicUsers.put(selfItem.getUserVo().getUid(), selfItem);
				}

				if (selfItem.getUserVo().getUid() == lecId) {
				}
			}
			//没有内容的麦上用户
			TGroupMicListVo micList = presenter.getMicList();
			// Mic users become rows after the content rows; a lecturer row goes first and sets
			// hasLecturerOnMic, which therefore stays false when the lecturer already shows video.
			if (micList != null && micList.getUsers() != null) {
				for (TGroupUserVo user : micList.getUsers()) {
					// A mic user who already has a content row is skipped. When that user is the
					// self item's user, the self item is flagged as holding the mic.
					if (onMicUsers.get(user.getUid()) != null) {
						if (selfItem != null && selfItem.getUserVo() != null
								&& selfItem.getUserVo().getUid() == user.getUid()) {
							selfItem.setHasMic(true);
						}
						continue;
					}

					TGroupMicAndHandupItemVo newItem = new TGroupMicAndHandupItemVo();
					newItem.setUserVo(user);
					if (user.getUid() == lecId) {
						hasLecturerOnMic = true;
						newItem.setItemType(ITEM_TYPE_SELF_MIC);
						newItem.setWillShowFollow(shouldShowFollow(user.getUid()));
						// Tells the lecturer row whether content rows exist beside it.
						newItem.setHasSmallVideo(hasItems);
						newItems.addFirst(newItem);
					} else {
						newItem.setItemType(ITEM_TYPE_OTHER_MIC);
						newItems.addLast(newItem);
					}
				}
			}
			onMicUsers.clear();
			// The bound list is refilled in place, keeping the same list object the adapter holds.
			presenter.getItems().clear();
			presenter.getItems().addAll(newItems);

			newItems.clear();
			// Hand-up rows are appended after all mic and content rows, one per hand list user.
			TGroupHandListVo handList = presenter.getHandList();
			if (handList != null && handList.getUsers() != null) {
				for (TGroupUserVo user : handList.getUsers()) {
					TGroupMicAndHandupItemVo newItem = new TGroupMicAndHandupItemVo();
					newItem.setItemType(ITEM_TYPE_HAND_UP);
					newItem.setUserVo(user);
					presenter.getItems().add(newItem);
				}
			}
			final int toSize = presenter.getItems().size();
			// Lets the adapter recompute where hand-up rows begin in the rebuilt list.
			adapter.updateHandStartIndex();
			if (listener != null) {
				if (micList != null) {
					// The mic authorization list is passed only when a mic list exists, otherwise
					// null.
					listener.onMicListChanged(presenter.getOtherMicCount(), presenter.getItems(), micList.getMics());
				} else {
					listener.onMicListChanged(presenter.getOtherMicCount(), presenter.getItems(), null);
				}
				// lecId is positive only for a real lecturer, so the -999 sentinel is reported as
				// -1.
				if (lecId > 0) {
					listener.onUserSelected(lecId);
				} else {
					listener.onUserSelected(-1);
				}
			}

			// 授权列表重新画
			if (authorizedUserIds.size() > 0) {
				// Reapplies stored ids to the rebuilt rows, including ids stored before the list
				// was loaded.
				setAllAuthority(true);
			}

			updateEmptyPrompt();
			syncMicUsers();

			// A full refresh rebinds everything; otherwise the lecturer row is announced at 0, the
			// list scrolls there only when that row is new, and rows after the content rows are
			// announced as inserted. Example: 2 content rows, a new lecturer row and 3 hand-up
			// rows give toSize 6 and fromSize 3, so 3 rows from position 3 are inserted.
			if (actionFromOur) {
				Logger.d(TAG, "refreshWholeList notifyDataSetChanged");
				adapter.notifyDataSetChanged();
			} else {
				if (hasLecturerOnMic) {
					adapter.notifyItemInserted(0);
					if (!fromHasLecturer) {
						layoutManager.scrollToPosition(0);
					}
					++fromSize;
				}
				if (toSize > fromSize) {
					adapter.notifyItemRangeInserted(fromSize, toSize - fromSize);
				}
			}
		}
	}

	/**
	 * Sets the flag on every displayed and content row whose user is in the stored set, rebinding
	 * each changed displayed row by index. When revoking, the set is cleared only after both
	 * passes, since they need it to find the rows.
	 */
	private void setAllAuthority(boolean authority) {
		int idx = 0;
		for (TGroupMicAndHandupItemVo item : presenter.getItems()) {
			if (item != null && item.getUserVo() != null) {
				if (authorizedUserIds.contains(String.valueOf(item.getUserVo().getUid()))) {
					item.setAuthority(authority);
					adapter.notifyItemChanged(idx);
				}
			}

			idx++;
		}

		for (TGroupMicAndHandupItemVo item : micItems) {
			if (item != null && item.getUserVo() != null) {
				if (authorizedUserIds.contains(String.valueOf(item.getUserVo().getUid()))) {
					item.setAuthority(authority);
				}
			}
		}

		if (!authority) {
			authorizedUserIds.clear();
		}
	}

	public void setUserAuthority(int userId, boolean authority) {
		// Acts only for a positive id while the bound list has rows; otherwise nothing, not even
		// the stored set, changes. Only the first matching row in each list is updated.
		if (userId > 0 && presenter.getItems() != null && presenter.getItems().size() >= 1) {
			if (authority) {
				authorizedUserIds.add(String.valueOf(userId));
			} else {
				authorizedUserIds.remove(String.valueOf(userId));
			}
			int idx = 0;
			int matchedIdx = 0;
			int count = presenter.getItems().size();
			for (idx = 0; idx < count; idx++) {
				TGroupMicAndHandupItemVo item = presenter.getItems().get(idx);
				if (item != null && item.getUserVo() != null) {
					if (item.getUserVo().getUid() == userId) {
						item.setAuthority(authority);
						matchedIdx = idx;
						break;
					}
				}
			}

			// matchedIdx stays 0 when no row matches, so row 0 is rebound then.
			adapter.notifyItemChanged(matchedIdx);
			idx = 0;
			count = micItems.size();
			for (idx = 0; idx < count; idx++) {
				TGroupMicAndHandupItemVo item = micItems.get(idx);
				if (item != null && item.getUserVo() != null) {
					if (item.getUserVo().getUid() == userId) {
						item.setAuthority(authority);
						break;
					}
				}
			}
		} else {
			Logger.d(TAG, "userId error or mMicListPresenter.getDataListList() size < 0");
		}
	}

	/**
	 * 放到授权列表中，如果列表中有这个人，立即去授权，没有，后面加上去
	 *
	 * @param userId 加入授权列表
	 */
	public void addAuthorizedUser(int userId) {
		// A non-positive id revokes all authority instead of adding one.
		if (userId <= 0) {
			Logger.d(TAG, "userId error");
			revokeAuthorityOnUi();
			return;
		}
		// Before the presenter has loaded rows the id is only stored; the next refreshList applies
		// it.
		if (!presenter.isLoaded() || presenter.getItems() == null || presenter.getItems().size() <= 0) {
			authorizedUserIds.add(String.valueOf(userId));
		} else {
			setUserAuthority(userId, true);
		}
	}

	public void revokeAuthorityOnUi() {
		// Posts the revoke to the UI thread; it does nothing when no id is stored or the activity
		// is missing, destroyed or finishing.
		if (authorizedUserIds.size() < 1) {
			return;
		}
		final Activity act = getActivity();
		if (act == null) {
			return;
		}

		// isDestroyed exists only from API 17, hence the version check before calling it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed()) {
			return;
		}
		if (act.isFinishing()) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setAllAuthority(false);
			}
		});
	}

	/**
	 * Shows the prompt when the list holds nothing besides the lecturer for a viewer who is not
	 * the lecturer, and hides it otherwise. The viewer's id comes from the login or, for anonymous
	 * viewers, the stored anonymous id.
	 */
	private void updateEmptyPrompt(){
		boolean lecturerOnMic = false;
		boolean selfVideoOnMic = false;
		int selfItemUid = 0;
		int selfId = 0;
		if (AccountLoginManager.getInstance().isLoggedIn()) {
			selfId = AccountLoginManager.getInstance().getUserId();
		} else {
			selfId = CcAccountStore.getInstance().getAnonymousId();
		}
		TGroupMicAndHandupItemVo selfItem = presenter.getSelfMicItem();
		if (selfItem != null && selfItem.getUserVo() != null) {
			selfItemUid = selfItem.getUserVo().getUid();
			selfVideoOnMic = selfItem.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal();
			lecturerOnMic = presenter.isLecturer(selfItemUid);
		}
		// When the self item carries video and belongs to the lecturer, the prompt shows for other
		// viewers on an empty list or on a single row with uid -1; when it belongs to someone else
		// the prompt is hidden.
		if (selfVideoOnMic) {
			if (lecturerOnMic) {
				if (presenter.getItems().size() == 0) {
					if (selfId != selfItemUid) {
						emptyPromptText.setVisibility(View.VISIBLE);
						updatePromptText();
					} else {
						emptyPromptText.setVisibility(View.GONE);
					}
				} else if (presenter.getItems().size() == 1) {
					TGroupMicAndHandupItemVo item = presenter.getItems().get(0);
					// A single row without a user leaves the visibility as it was.
					if (item != null && item.getUserVo() != null) {
						if (item.getUserVo().getUid() == -1 && selfId != selfItemUid) {
							emptyPromptText.setVisibility(View.VISIBLE);
							updatePromptText();
						} else {
							emptyPromptText.setVisibility(View.GONE);
						}
					}
				} else {
					emptyPromptText.setVisibility(View.GONE);
				}
			} else {
				emptyPromptText.setVisibility(View.GONE);
			}
		} else {
			// Without self video: an empty list shows the prompt, a single row shows it only if
			// that row is the lecturer and not the viewer, and more rows hide it.
			if (presenter.getItems().size() == 0) {
				emptyPromptText.setVisibility(View.VISIBLE);
				updatePromptText();
			} else if (presenter.getItems().size() == 1) {
				TGroupMicAndHandupItemVo item = presenter.getItems().get(0);
				if (item != null && item.getUserVo() != null) {
					if (presenter.isLecturer(item.getUserVo().getUid()) && selfId != item.getUserVo().getUid()) {
						emptyPromptText.setVisibility(View.VISIBLE);
						updatePromptText();
					} else {
						emptyPromptText.setVisibility(View.GONE);
					}
				}
			} else {
				emptyPromptText.setVisibility(View.GONE);
			}
		}
	}

	public boolean isMicModeOn(){
        return presenter.isSelfInList();
	}

	private void updatePromptText(){
		if(isFragmentInvalid()){
			return;
		}
		TGroupMicAndHandStatusVo status = presenter.getHandStatus();
		String msg = null;
		// Mode 1 selects the hand-up texts, any other mode the mic texts. When the action is not
		// allowed, the forbid text is used only for logged-in viewers in hand-up mode, or when the
		// repository marks this group's mic as forbidden; otherwise the invite text is shown.
		switch (status.getCurMode()){
			case 1:
				if(status.canHand()){
					msg = getHostContext().getString(R.string.live_prompt_hand_for_active);
				}else{
					if(AccountLoginManager.getInstance().isLoggedIn()){
						msg = getHostContext().getString(R.string.live_prompt_hand_forbid);
					}else {
						msg = getHostContext().getString(R.string.live_prompt_hand_for_active);
					}
				}
				break;
			default:
				if(status.canMic()){
					msg = getHostContext().getString(R.string.live_prompt_mic_for_active);
				}else{
					if(ServiceLocator.getInstance().getDeviceRepository().isMicForbidden(groupId)) {
						msg = getHostContext().getString(R.string.live_prompt_mic_forbid);
					}else{
						msg = getHostContext().getString(R.string.live_prompt_mic_for_active);
					}
				}
				break;
		}
		emptyPromptText.setText(msg);
	}

	@Override
	public void onClick(View v) {
		// Only the member count text registers this listener; a tap shows a toast.
		if (v.getId() == R.id.text_number) {
			ToastUtils.makeText(getHostContext(), R.string.live_program_detail_member, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Observables may call from any thread; the work is posted to the UI thread, and skipped
		// while the fragment is not added and has no activity to post to.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(observable instanceof UpdateObservable){
					if(data == null){
						return;
					}
					UserInfoVo userInfo = (UserInfoVo) data;
					if(userInfo == null){
						return;
					}
					// Only the lecturer row at index 0 is rebound for a name change.
					refreshUserName(userInfo.getUserId());
				}else if(observable instanceof MessageNotifier){
					if(data == null){
						return;
					}
					UserFollowRelationNotify notify = (UserFollowRelationNotify) data;
					// Follow changes matter only for the lecturer, whose row carries the follow
					// button.
					if(presenter.isLecturer(notify.getUserId())) {
						updateFollowState(notify.getRelationState());
					}
				}else if(observable instanceof StreamBroadcaster){
					if(data == null){
						return;
					}
					ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId));
					if(activityInfo == null || activityInfo.getLecturer() == null){
						return;
					}
					// Turns the button decision into a relation state: 0 when it should show, 1
					// when not; updateFollowState treats 1 as followed.
					int relationState = 0;
					boolean needFollow = shouldShowFollow(activityInfo.getLecturer().getUserId());
					if(needFollow){
						relationState = 0;
					}else{
						relationState = 1;
					}
					updateFollowState(relationState);
				}else{
					// Any other observable refreshes hand status and the empty prompt.
					presenter.updateHandStatus();
					updateEmptyPrompt();
				}
			}
		});


	}

	@Override
	public void onVoiceClick(int userId) {
		// Clicks arriving too soon after the last one are dropped; the presenter handles the user
		// action.
		if (ClickThrottle.isTooSoon()) {
			return;
		}
		Logger.i("onHeadImageClick onclick:" + userId);
        presenter.onItemUserClick(userId);
	}

	@Override
	public void onBoardClick(final int userId) {
		if (ClickThrottle.isTooSoon()) {
			return;
		}
		// Board clicks are refused while a whiteboard drawing or relay video lock is on; the
		// whiteboard message wins when both are set.
		if (!whiteBoardDrawing && !relayVideoLocked) {
            presenter.onItemClick(userId);
	    } else {
		    if (whiteBoardDrawing) {
                ToastUtils.showToast(getHostContext(), R.string.live_wb_draw_session_tip);
            } else if (relayVideoLocked) {
				ToastUtils.showToast(getHostContext(), R.string.live_relay_vr_video_lock);
			}
		}
	}

	@Override
	public void onAvatarClick(int userId) {
		Logger.d(TAG, "onAddFollowClick handling...");
		// Needs network; anonymous viewers are sent to login and no follow is sent. The
		// presenter's result arrives in onFollowResult.
		if (NetworkUtils.isNetworkAvailable(getHostContext())) {
			if(!AccountLoginManager.getInstance().isLoggedIn()){
                AccountLoginManager.getInstance().login(getActivity(), false, null);
                return;
            }
            presenter.onFollowClick(userId, getActivity());
        } else {
			ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
		}
	}



	public void setModeLock(boolean lock, WareFragment.Type type) {
		// Only whiteboard and relay video types change a lock; null or other types are ignored.
		if (type != null && type == WareFragment.Type.white_board) {
			whiteBoardDrawing = lock;
		} else if (type != null && type == WareFragment.Type.relay_video) {
			relayVideoLocked = lock;
		}
	}

	private void loadAvatar(TGroupUserVo item, final ImageView avatar) {
		// Fetches head info for the user and shows its avatar URL with the default-icon options;
		// on failure the image is left as it is.
		ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(item.getUid(), false, new ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				applyAvatar((UserHeadInfoVo) response);
			}

			@Override
			public void onFailure(Integer code, String error) {

			}

			public void applyAvatar(UserHeadInfoVo headInfo) {
				if (headInfo != null) {
					ImageLoaderHelper.getInstance().displayImage(headInfo.getAvatarUrl(), avatar, avatarOptions);
				}
			}
		});
	}

	public boolean isLiveActive(){
		return presenter.hasSelfVideo();
	}

	public void updateOperatorState(LiveOperatorStateVo state){
		// Stores the operator's online state in the adapter and rebinds the row the presenter
		// reports for that uid.
		adapter.setSelfState(state.getUid(), state.isOnline());
		adapter.notifyItemChanged(presenter.getMicIndex(state.getUid()));
	}


	public int getMicCount(){
		return presenter.getOtherMicCount();
	}

	public int getHandUpItemCount() {
		synchronized (micItems) {
			// Returns the number of content rows in micItems, read under their lock.
			return micItems.size();
		}
	}
	public void addItem(TGroupMicAndHandupItemVo item){
	    // Stores the self item in the presenter and updates the empty prompt; rows are rebuilt
	    // only by the next refreshList.
	    presenter.setSelfMicItem(item);
		updateEmptyPrompt();
	}

	public void refreshUserName(int userId){
		// Rebinds only when the lecturer row is at index 0 with type SELF_MIC.
		if(presenter.isLecturer(userId) && presenter.getItems().size() > 0 && presenter.getItems().get(0).getItemType() == ITEM_TYPE_SELF_MIC){
			Logger.d(TAG, "updateUserShowName notifyItemChanged");
			adapter.notifyItemChanged(0);
		}
	}

	private void updateFollowState(int relationState) {
		followState = relationState;

		// Relation states -1, 1 and 3 count as followed; any other value shows the button. The
		// button changes only with power code 2 and when the first row is the lecturer's mic row.
		boolean followed = relationState == -1 || relationState == 1 || relationState == 3;
		if (GroupServiceImpl.instance.hasPower(Long.valueOf(groupId), 2)  && presenter.getItems().size() > 0) {
            TGroupMicAndHandupItemVo item = presenter.getItems().get(0);
            if (item.getItemType() == ITEM_TYPE_SELF_MIC) {  //主讲人在麦上
                item.setWillShowFollow(!followed);
                Logger.d(TAG, "updateUserFollowUI notifyItemChanged");
                adapter.notifyItemChanged(0);
            }
        }
	}

	public void setMemberCount(int memberCount){
		this.memberCount = memberCount;
		updateMemberCountText();
	}

	private void updateMemberCountText() {
		// Skipped while the fragment is not added; the count is formatted by formatWanCount.
		if(isAdded())
			memberCountText.setText(getHostContext().getString(R.string.live_program_detail_member_count,
				NumberFormatUtils.formatWanCount(getHostContext(), memberCount)));
	}

	public int isOnMic(int userId){
		// Returns the presenter's role code for the user, not a boolean.
		return presenter.getUserRole(userId);
	}

	public boolean isHandUp(int userId){
		return presenter.isInviteVideo(userId);
	}

	/**
	 * Host callbacks: onMicListChanged and onUserSelected fire after each refreshList,
	 * onLiveStateChanged when the presenter reports the self mic state.
	 */
	public interface Listener {
		void onUserSelected(int userId);
		void onMicListChanged(int micCount, List<TGroupMicAndHandupItemVo> onMicUserList, List<TGroupMicUpVo> microphoneAuthList);
		void onLiveStateChanged(boolean isLiving);
	}

	@Override
	public void setListLoading(boolean isLoading){
		// Presenter callback: true rebuilds with notifyDataSetChanged, false with the removal and
		// insertion notifications in refreshList.
		refreshList(isLoading);
	}

	@Override
	public void setSelfOnMic(boolean isOn){
		if (listener != null) {
			listener.onLiveStateChanged(isOn);
		}
	}


	@Override
	public void onFollowResult(PersonFollowResVo result) {
		if (!isAdded()) {
			return;
		}

		// A null result is ignored; otherwise the lecturer row's follow button is updated and
		// success is shown.
		if (result != null) {
			updateFollowState(result.getRelationState());
			ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_follow_result_success),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void syncMicUsers() {
		GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
		// Copies the presenter's mic users into the cached group when both exist.
		if (groupVo != null && presenter.getMicList()!= null) {
			groupVo.setMicUsers(presenter.getMicList().getUsers());
		}
	}

	@Override
	public void showToast(int resId, Object... args) {
		// Formats the resource with args and shows a short toast.
		ToastUtils.makeText(getHostContext(), getHostContext().getString(resId, args), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onOperatorStateChanged(LiveOperatorStateVo state) {
		// Same handling as a direct updateOperatorState call.
		updateOperatorState(state);
	}
}
