/*
 * Shows a group's member list as a pull-to-refresh expandable list with pinned group headers.
 * loadMembers fetches the member list and the muted-user ids in parallel. When both finish,
 * loadMemberList regroups the members on a worker thread and sends the groups to MemberHandler,
 * which replaces the shared groups list on the main thread and refreshes the adapter. Scrolling or
 * expanding a group fetches names and avatars for the visible members, and memberCache keeps those
 * details across rebuilds. A search path, searchMembers, reuses the same grouping and message
 * route with a single flat group.
 */
package com.quavivik.ralnotor.group.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.handmark.pulltorefresh.cctalk.PullToRefreshBase;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMemberChildVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMemberGroupVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AccountLoginManager;
import app.core.ServiceRegistry;
import app.core.PersonNavigator;
import app.core.ServiceLocator;
import app.core.GroupMemberCenter;
import app.core.ResultCallback;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.NetworkUtils;
import app.core.ToastUtils;
import app.core.ImageCropListener;
import app.core.GroupUserSubscriber;
import app.core.GroupMemberAdapter;
import app.core.GroupServiceImpl;
import app.core.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderExpandableListView;

/**
 * The host activity must implement ImageCropListener, and crop events are passed on to it. Callers
 * also register optional search, loading and count listeners through the public setters.
 */
public class GroupMemberFragment extends AbstractFragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, View.OnClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener, ImageCropListener,
		PullToRefreshBase.OnRefreshListener2<PinnedHeaderExpandableListView> {

	/**
	 * Kept across onCreateView calls so the same inflated layout is reused when the fragment's
	 * view is rebuilt.
	 */
	private View rootView = null;

	private PullToRefreshPinnedHeaderExpandableListView listView;

	/**
	 * Read from the arguments in initViews. Every repository and permission query in this class is
	 * keyed by it, so it must be set before any of them run.
	 */
	private int groupId;

	/**
	 * Replaced by the list from each successful member fetch. buildGroups reads it on a worker
	 * thread, so a reload swaps the reference rather than editing the list in place.
	 */
	private List<TGroupUserListItemVo> userList = new ArrayList<TGroupUserListItemVo>();

	/**
	 * The adapter was built over this list, so it must be changed in place (clear/addAll) and only
	 * on the main thread, followed by notifyDataSetChanged.
	 */
	private ArrayList<TGroupMemberGroupVo> groups = new ArrayList<TGroupMemberGroupVo>();

	private GroupMemberAdapter adapter;

	/**
	 * Bundle key under which grouped member lists travel from the worker thread to MemberHandler.
	 */
	private static final String MEMBER_LIST_KEY = "group_member_list";

	private static final int MSG_REFRESH_COMPLETE = 1;

	private static final int MSG_UPDATE_LIST = 2;

	private static final int MSG_SORT_MEMBERS = 3;

	private static final int MSG_NOTIFY_CHANGED = 4;

	/**
	 * Upper bound on how many children of a just-expanded group get their details fetched.
	 */
	private static final int PAGE_SIZE = 20;

	private static final int AVATAR_SIZE = 96;

	private View protectionView;

	private View searchView;

	private RelativeLayout searchLayout;

	private EditText searchEdit;

	private View headerView;

	private ImageCropListener authoritySettingListener;

	/**
	 * Created when the fragment is constructed, so messages run on that thread's looper. The
	 * handler code assumes this is the main thread, because it touches views.
	 */
	private MemberHandler handler = new MemberHandler();

	private View emptyView;

	private TextView emptyText;

	private View memberGroupView;

	/**
	 * Server-reported counts. They drive the group header numbers and the count listener, not the
	 * list sizes.
	 */
	private int activeCount;

	private int totalCount;

	/**
	 * Maps user id to a child whose names were already fetched. Members found here are skipped by
	 * later fetches, and buildGroups copies their names and avatar into new children. It is
	 * synchronized because buildGroups reads it off the main thread.
	 */
	private Map<Integer, TGroupMemberChildVo> memberCache = Collections.synchronizedMap(new HashMap<Integer, TGroupMemberChildVo>());

	/**
	 * When true, filterUsers drops identities 5 and 6 before grouping. It is toggled by
	 * setFilterMode.
	 */
	private boolean filterEnabled = false;

	/**
	 * Set true after a search returns users and false when a search finds nothing. refreshMembers
	 * uses it to decide whether to show the refresh spinner or just hide the empty view.
	 */
	private boolean dataLoaded = false;

	private SearchStateListener searchStateListener;

	private LoadingListener loadingListener;

	private MemberCountListener memberCountListener;

	private View loadingView;

	private ImageView loadingImage;

	/**
	 * Filled in place from the mute-id fetches. buildGroups sets each new child's mute flag from
	 * it.
	 */
	private List<Integer> muteUserIds = new ArrayList<Integer>();

	/**
	 * Applies grouped member lists and sort or notify requests on the handler's thread, so that
	 * the groups list and the adapter are only touched there.
	 */
	class MemberHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// There is no break here, so a refresh-complete message also runs the update step
			// below. A message sent without data carries an empty bundle, which yields null and
			// leaves the current groups untouched.
			case MSG_REFRESH_COMPLETE:
				// 完成刷新
				listView.onRefreshComplete();
			case MSG_UPDATE_LIST:

				List<TGroupMemberGroupVo> newUsers = (List<TGroupMemberGroupVo>) msg.getData().getSerializable(MEMBER_LIST_KEY);
				// An empty or missing list keeps the groups currently shown instead of blanking
				// the screen.
				if (newUsers != null && newUsers.size() > 0) {
					groups.clear();
					groups.addAll(newUsers);
				}

				// 更新界面
				int groupCount = groups.size();
				// Only groups with children are expanded. For example, with active groups of 0 and
				// 15 members, only group 1 is expanded.
				for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
					List<TGroupMemberChildVo> children = groups.get(groupPosition).getList();
					if (children.size() > 0) {
						listView.getRefreshableView().expandGroup(groupPosition);
					}
				}
				adapter.notifyDataSetChanged();
				setLoadingState(false);
				break;
			// Re-sorts each group in place after identities change, such as after
			// updateMemberIdentity.
			case MSG_SORT_MEMBERS:
				int count = groups.size();
				for (int i = 0; i < count; i++) {
					TGroupMemberGroupVo group = groups.get(i);
					if (group.getList().size() > 0) {
						sortMembers(group.getList());
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case MSG_NOTIFY_CHANGED:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Throws at attach time unless the activity implements ImageCropListener, so onCropChanged can
	 * forward without a null check.
	 */
	@SuppressWarnings("rawtypes") @Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ImageCropListener) {
			authoritySettingListener = (ImageCropListener) activity;
		} else {
			throw new IllegalStateException("Fragment所在的Activity必须实现onTGroupMemberAuthoritySettingListenr接口");
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent. Reusing rootView therefore first empties its old
		// parent, since adding it again while still attached would throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cc_group_frag_member, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	/**
	 * initViews must run first. It reads groupId and creates the adapter, and both the visibility
	 * checks and the load depend on them.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		updateViewVisibility();
		loadMembers();
	}

	/**
	 * Shows the loading overlay, then merges the member fetch with the mute-id fetch on a pool
	 * thread. Results are handled on the main thread, and grouping starts only once both sources
	 * have completed.
	 */
	private void loadMembers() {
		setLoadingState(true);
		Observable.merge(fetchUserList(groupId), fetchMuteUserIds(groupId)).subscribeOn(ExecutorManager.getFixedPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Object>() {
			// The two sources emit different types, so each item is told apart by class. A member
			// list updates the counts and userList, and a List is taken as the mute ids.
			@Override public void onNext(@NonNull Object bean) {
				if (bean instanceof TGroupUserListVo) {
					TGroupUserListVo listVo = (TGroupUserListVo) bean;
					totalCount = listVo.getTotalCount();
					activeCount = listVo.getActiveCount();
					userList = listVo.getGroupUserListItemVoList();
					if (memberCountListener != null) {
						memberCountListener.onCountChanged(listVo.getTotalCount());
					}
				}
				if (bean instanceof List) {
					List<Integer> ids = (List<Integer>) bean;
					muteUserIds.clear();
					muteUserIds.addAll(ids);
				}
			}

			// Clears both the overlay and a pull-to-refresh spinner. No regrouping happens, so the
			// list keeps what it showed before.
			@Override public void onError(@NonNull Throwable e) {
				if (!isActivityFinishing()) {
					setLoadingState(false);
					listView.onRefreshComplete();
				}
			}

			// Both sources complete even when their repository call fails, because
			// fetchMuteUserIds and the search source call onComplete on failure. Regrouping
			// therefore still runs, using whatever userList and muteUserIds already hold.
			@Override public void onComplete() {
				if (!isActivityFinishing()) {
					setLoadingState(false);
					loadMemberList();
				}
			}
		});
	}

	private Observable<TGroupUserListVo> fetchUserList(int groupId) {
		return GroupMemberCenter.INSTANCE.getGroupMemberSyncObservable(groupId);
	}

	@Override public void onClick(View v) {
		int viewId = v.getId();
		// Tapping the read-only search field tells the listener to switch to an editable search,
		// and removes the header that holds the field.
		if ((viewId == R.id.search_edit || viewId == R.id.ll_search) && searchStateListener != null) {
			// 搜索框从不可编辑到可编辑
			searchStateListener.onSearchStateChanged(true);
			// 搜索栏隐藏
			setHeaderVisible(false);
		}
	}

	/**
	 * Wires the list, the header with its protection notice and search box, the adapter and the
	 * listeners. It also reads groupId from the "extra_group_id" argument, so the fragment must be
	 * given arguments.
	 */
	private void initViews() {
		memberGroupView = rootView.findViewById(R.id.rl_group_member);
		memberGroupView.setOnClickListener(this);
		emptyView = rootView.findViewById(R.id.rl_empty);
		emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
		listView = (PullToRefreshPinnedHeaderExpandableListView) rootView.findViewById(R.id.lv_group_member_list);
		// The default expand indicator is removed from the group rows.
		listView.getRefreshableView().setGroupIndicator(null);
		// The header is inflated and added only once, so recreating the view does not stack
		// duplicate headers.
		if (headerView == null) {
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.cc_group_member_header, null);
			listView.getRefreshableView().addHeaderView(headerView);
		}
		protectionView = headerView.findViewById(R.id.showUserNameProtection);
		searchView = headerView.findViewById(R.id.searchView);
		searchEdit = (EditText) headerView.findViewById(R.id.search_edit);
		// The field is made unfocusable so a tap reaches onClick, which opens search mode, instead
		// of raising the keyboard here.
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(this);
		searchLayout = (RelativeLayout) headerView.findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(this);
		Bundle extras = getArguments();
		groupId = extras.getInt("extra_group_id");
		adapter = new GroupMemberAdapter(getActivity(), groups, groupId);
		// Must come after the adapter is created, because it sets the adapter's read-only state.
		applyProtectionSetting();
		adapter.setMemberClickListener(this);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnChildClickListener(this);
		listView.getRefreshableView().setOnGroupClickListener(this);
		listView.getRefreshableView().setOnHeaderUpdateListener(this);
		listView.getRefreshableView().setOnGroupExpandListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Details are fetched only when scrolling stops. This avoids a network query for every
			// row that flies past during a fling.
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
					int lastVisiblePosition = listView.getRefreshableView().getLastVisiblePosition();
					List<TGroupMemberChildVo> children = collectVisibleMembers(firstVisiblePosition, lastVisiblePosition);
					if (children == null || children.size() == 0) {
						return;
					}
					loadMuteStatus(children);
					loadAvatars(children);
					break;
				}
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setOnRefreshListener(this);
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		loadingView = rootView.findViewById(R.id.group_loading_view);
		// Returning true consumes every touch on the overlay, so the list underneath cannot be
		// used while loading.
		loadingView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		loadingImage = (ImageView) loadingView.findViewById(R.id.iv_loading);
	}

	/**
	 * Does nothing at all, visibility included, unless the loading image holds an
	 * AnimationDrawable. The overlay is shown or hidden together with the animation.
	 */
	private void showLoading(boolean show) {
		if (loadingImage.getDrawable() == null || !(loadingImage.getDrawable() instanceof AnimationDrawable)) {
			return;
		}
		AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
			drawable.start();
		} else {
			loadingView.setVisibility(View.GONE);
			drawable.stop();
		}
	}

	/**
	 * The protection notice follows isNameProtected, and the search bar needs power flag 117.
	 */
	private void updateViewVisibility() {
		if (isNameProtected())
			protectionView.setVisibility(View.VISIBLE);
		else
			protectionView.setVisibility(View.GONE);

		if (isSearchEnabled()) {
			searchView.setVisibility(View.VISIBLE);
		} else {
			searchView.setVisibility(View.GONE);
		}
	}

	/**
	 * Protection applies only when the cached group has user protection enabled and the current
	 * user lacks power 10.
	 */
	private boolean isNameProtected() {
		GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
		if (group != null && group.isUserProtection()) {
			if (!GroupServiceImpl.instance.hasPower(Long.valueOf(groupId), 10))
				return true;
		}
		return false;
	}

	private boolean isSearchEnabled() {
		boolean hasAuth = GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 117);
		return hasAuth;
	}

	/**
	 * Uses the same test as isNameProtected, inverted. The adapter gets true unless protection
	 * applies.
	 */
	private void applyProtectionSetting() {
		boolean hasCheckSpeak = true;
		GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
		if (group != null && group.isUserProtection()) {
			if (!GroupServiceImpl.instance.hasPower(Long.valueOf(groupId), 10)) {
				hasCheckSpeak = false;
			}
		}
		adapter.setReadOnly(hasCheckSpeak);
	}

	/**
	 * Walks the visible flat positions and keeps only child rows, skipping header and group rows.
	 * Members already in memberCache are also skipped, so each member's details are fetched once.
	 */
	private List<TGroupMemberChildVo> collectVisibleMembers(int firstVisiblePosition, int lastVisiblePosition) {
		List<TGroupMemberChildVo> children = new ArrayList<TGroupMemberChildVo>();
		for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
			long packedPosition = listView.getRefreshableView().getExpandableListPosition(position);
			if (ExpandableListView.getPackedPositionType(packedPosition) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				continue;
			}
			int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
			int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
			TGroupMemberChildVo child = adapter.getMemberChild(groupPosition, childPosition);
			if (memberCache.containsKey(child.getUserListItemVo().getUserId())) {
				continue;
			}
			children.add(adapter.getMemberChild(groupPosition, childPosition));
		}
		return children;
	}

	/**
	 * Queries group users by id and copies the group nickname, nickname and account into the
	 * matching children. Each filled child is stored in memberCache, which marks it as loaded for
	 * later scrolls and rebuilds. On failure or an empty result nothing changes.
	 */
	private void loadMuteStatus(final List<TGroupMemberChildVo> members) {
		List<Integer> userIds = extractUserIds(members);
		ServiceLocator.getInstance().getDeviceRepository().queryGroupUsers(groupId, userIds, ObserverWrappers.adaptResultListener(new ResultCallback<List<TGroupUserVo>>() {
			@Override public void onSuccess(List<TGroupUserVo> users) {
				if (users == null || users.size() == 0) {
					return;
				}
				// Matches by user id with a nested scan, which costs results × requested members.
				for (TGroupUserVo user : users) {
					for (TGroupMemberChildVo child : members) {
						if (user.getUid() == child.getUserListItemVo().getUserId()) {
							child.setGroupName(user.getGnick());
							child.setNickName(user.getNick());
							child.setUserName(user.getAcc());
							memberCache.put(user.getUid(), child);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override public void onFailure(Integer errorCode, String message) {
			}
		}));
	}

	/**
	 * Fetches avatar URLs at size AVATAR_SIZE and sets them on the matching children. The avatar
	 * reaches memberCache only through a child that loadMuteStatus already cached, because the
	 * cache holds that same object.
	 */
	private void loadAvatars(final List<TGroupMemberChildVo> members) {
		List<Integer> userIds = extractUserIds(members);
		ResultCallback<List<UserHeadInfoVo>> onQueryUserAvatarListener = new ResultCallback<List<UserHeadInfoVo>>() {
			@Override public void onSuccess(List<UserHeadInfoVo> result) {
				if (result == null || result.size() == 0) {
					return;
				}
				for (UserHeadInfoVo head : result) {
					for (TGroupMemberChildVo child : members) {
						if (head.getUserId() == child.getUserListItemVo().getUserId()) {
							child.setUserHeadAvatar(head.getAvatarUrl());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override public void onFailure(Integer errorCode, String message) {

			}
		};
		ServiceLocator.getInstance().getFavoriteRepository().getUserHeadList(userIds, AVATAR_SIZE, onQueryUserAvatarListener);
	}

	private List<TGroupMemberGroupVo> markMutedMembers(List<TGroupMemberGroupVo> outputUsers, List<Integer> muteList) {
		if (outputUsers == null || outputUsers.size() == 0)
			return null;
		if (muteList == null || outputUsers.size() == 0)
			return null;
		List<TGroupMemberGroupVo> usersList = new ArrayList<TGroupMemberGroupVo>();
		for (int i = 0; i < outputUsers.size(); i++) {
			TGroupMemberGroupVo groupVo = outputUsers.get(i);
			List<TGroupMemberChildVo> usersChild = groupVo.getList();
			if (usersChild != null && usersChild.size() > 0) {
				for (int j = 0; j < usersChild.size(); j++) {
					TGroupMemberChildVo userInfo = usersChild.get(j);
					if (userInfo.getUserListItemVo() != null && muteList.contains(userInfo.getUserListItemVo().getUserId())) {
						userInfo.setMute(true);
					}
				}
			}
			usersList.add(groupVo);
		}

		return usersList;
	}

	/**
	 * The ids come out in the same order as the members, one per member, duplicates included.
	 */
	private List<Integer> extractUserIds(List<TGroupMemberChildVo> members) {
		List<Integer> userIds = new ArrayList<Integer>();
		for (TGroupMemberChildVo child : members) {
			userIds.add(child.getUserListItemVo().getUserId());
		}
		return userIds;
	}

	/**
	 * With an activity running this uses compact mode with collapsible groups and pinned headers.
	 * Otherwise group clicks are swallowed (returning true stops collapsing) and a header listener
	 * returning null disables the pinned header. Grouping then runs on a worker thread and is
	 * posted to the handler. When there are no users, only a refresh in progress is ended and the
	 * list keeps its current groups.
	 */
	private void loadMemberList() {
		// The flag is read once and captured, so the listener setup and the worker's grouping
		// agree even if the activity state changes meanwhile.
		final boolean activityActive = isActivityActive();
		if (activityActive) {
			adapter.setCompactMode(true);
			listView.getRefreshableView().setOnGroupClickListener(this);
			listView.getRefreshableView().setOnHeaderUpdateListener(this);
		} else {
			adapter.setCompactMode(false);
			listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});
			listView.getRefreshableView().setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
				@Override public View getPinnedHeader() {
					return null;
				}

				@Override public void updatePinnedHeader(View header, int position) {
				}

			});
		}

		// Filtering and grouping run off the main thread. Only the resulting groups cross back,
		// through the handler.
		ExecutorManager.getInstance().executeConcurrent(new Runnable() {
			@Override
			public void run() {
				try {
					List<TGroupUserListItemVo> users = filterUsers(filterEnabled);
					ArrayList<TGroupMemberGroupVo> outputUsers = buildGroups(users, activityActive);
					// For an empty result, only a running refresh is ended. Its message carries no
					// data, so MemberHandler keeps the current groups.
					if (outputUsers == null || outputUsers.size() == 0) {
						if (listView.isRefreshing()) {
							handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
						}
						return;
					}

					// While refreshing, the groups ride on MSG_REFRESH_COMPLETE, which falls
					// through to the update step. This ends the spinner and applies the groups in
					// one message.
					if (listView.isRefreshing()) {
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putSerializable(MEMBER_LIST_KEY, outputUsers);
						msg.setData(bundle);
						msg.what = MSG_REFRESH_COMPLETE;
						handler.sendMessage(msg);

					} else {
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putSerializable(MEMBER_LIST_KEY, outputUsers);
						msg.setData(bundle);
						msg.what = MSG_UPDATE_LIST;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Rebuilds the list from the already fetched userList without a new fetch, then puts the
	 * search header back.
	 */
	public void refreshMembers() {
		if (dataLoaded) {
			listView.setRefreshing();
			setLoadingState(false);
		} else {
			hideEmptyView();
		}
		adapter.setCompactMode(isActivityActive());
		loadMemberList();
		setHeaderVisible(true);
	}

	private void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
	}

	public void reload() {
		loadMembers();
	}

	/**
	 * Mode 0 shows every member and mode 1 hides identities 5 and 6. Other values change no filter
	 * and start no regrouping.
	 */
	public void setFilterMode(int filterMode) {
		listView.setRefreshing();
		showLoading(false);
		if (filterMode == 0) {
			filterEnabled = false;
			loadMemberList();
		} else if (filterMode == 1) {
			filterEnabled = true;
			loadMemberList();
		}
	}

	/**
	 * Posted to the handler so it runs on the same thread that changes groups. Only the first
	 * matching row is updated, and then a re-sort is requested because identity takes part in the
	 * ordering.
	 */
	public void updateMemberIdentity(final int userId, final int identity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (TGroupMemberGroupVo groupVo : groups) {
					for (TGroupMemberChildVo child : groupVo.getList()) {
						if (child.getUserListItemVo().getUserId() == userId) {
							child.getUserListItemVo().setIdentity(identity);
							handler.sendEmptyMessage(MSG_SORT_MEMBERS);
							return;
						}
					}
				}
			}
		});
	}

	/**
	 * The child is also put into memberCache, so the new name survives the next buildGroups
	 * rebuild.
	 */
	public void updateMemberGroupName(final int userId, final String groupName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (TGroupMemberGroupVo groupVo : groups) {
					for (TGroupMemberChildVo child : groupVo.getList()) {
						if (child.getUserListItemVo().getUserId() == userId) {
							child.setGroupName(groupName);
							handler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
							memberCache.put(userId, child);
							return;
						}
					}
				}
			}
		});
	}

	/**
	 * Returns right after the removal, so the for-each iterator is never advanced over the changed
	 * list. The count is decreased only when a count listener is set.
	 */
	public void removeMember(int userId) {
		for (TGroupMemberGroupVo groupVo : groups) {
			List<TGroupMemberChildVo> list = groupVo.getList();
			for (TGroupMemberChildVo child : list) {
				if (child.getUserListItemVo().getUserId() == userId) {
					list.remove(child);
					adapter.notifyDataSetChanged();
					if (memberCountListener != null) {
						totalCount--;
						memberCountListener.onCountChanged(totalCount);
					}
					return;
				}
			}
		}
	}

	/**
	 * Returns null on an empty list, so no groups are posted. Unfiltered, it returns userList itself
	 * rather than a copy.
	 */
	private List<TGroupUserListItemVo> filterUsers(boolean isFilter) {
		if (userList == null || userList.size() == 0) {
			return null;
		}
		if (!isFilter) {
			// 数据返回中未过滤
			return userList;
		}
		List<TGroupUserListItemVo> filterUsers = new ArrayList<TGroupUserListItemVo>();
		for (TGroupUserListItemVo user : userList) {
			// When filtering, identities 5 and 6 are dropped. For example, identities [1, 5, 2, 6]
			// keep [1, 2].
			if (user.getIdentity() == 5 || user.getIdentity() == 6) {
				continue;
			}
			filterUsers.add(user);
		}
		return filterUsers;
	}

	/**
	 * Builds fresh child objects on every call and copies names and avatar from memberCache, so
	 * details fetched earlier survive a rebuild. The mute flag is always re-derived from
	 * muteUserIds. With an activity running there are two groups: activity == 1 members first, the
	 * rest second. Their header counts come from the server, not from the list sizes. For example,
	 * total 50 and active 12 show 12 and 38 even if filtering removed some rows. Otherwise there
	 * is a single group with no count set. A null userList returns null, so the caller posts
	 * no groups.
	 */
	private ArrayList<TGroupMemberGroupVo> buildGroups(List<TGroupUserListItemVo> userList, boolean activityActive) {
		if (userList == null) {
			return null;
		}
		ArrayList<TGroupMemberGroupVo> outputUserList = new ArrayList<TGroupMemberGroupVo>();
		if (activityActive) {
			TGroupMemberGroupVo leaderGroup = new TGroupMemberGroupVo();
			List<TGroupMemberChildVo> leaderMembers = new ArrayList<TGroupMemberChildVo>();
			TGroupMemberGroupVo memberGroup = new TGroupMemberGroupVo();
			List<TGroupMemberChildVo> normalMembers = new ArrayList<TGroupMemberChildVo>();
			for (TGroupUserListItemVo user : userList) {
				TGroupMemberChildVo memberChild = new TGroupMemberChildVo();
				// Fresh children start empty. Copying from the cache keeps earlier fetched names
				// and avatar, so the rebuilt rows do not appear blank.
				if (memberCache.containsKey(user.getUserId())) {
					TGroupMemberChildVo cached = memberCache.get(user.getUserId());
					memberChild.setGroupName(cached.getGroupName());
					memberChild.setNickName(cached.getNickName());
					memberChild.setUserName(cached.getUserName());
					memberChild.setUserHeadAvatar(cached.getUserHeadAvatar());
				}
				if (muteUserIds != null && muteUserIds.contains(user.getUserId())) {
					memberChild.setMute(true);
				} else {
					memberChild.setMute(false);
				}
				memberChild.setUserListItemVo(user);
				// With an activity running, activity == 1 places the member in the first group and
				// any other value places them in the second.
				if (user.getActivity() == 1) {
					leaderMembers.add(memberChild);
				} else {
					normalMembers.add(memberChild);
				}
			}

			// 第一组
			leaderGroup.setGroupId(groupId);
			leaderGroup.setIsExpanded(false);
			leaderGroup.setList(leaderMembers);
			leaderGroup.setMemberStatus(1);
			leaderGroup.setStatusName(getString(R.string.cc_group_attend_in));
			// Both group counts come from the server totals. For example, total 30 and active 8
			// give headers of 8 and 22.
			leaderGroup.setShowMemberCount(activeCount);
			sortMembers(leaderMembers);
			outputUserList.add(leaderGroup);
			// 第二组
			memberGroup.setGroupId(groupId);
			memberGroup.setIsExpanded(false);
			memberGroup.setList(normalMembers);
			memberGroup.setMemberStatus(0);
			memberGroup.setStatusName(getString(R.string.cc_group_un_attend_active));
			memberGroup.setShowMemberCount(totalCount - activeCount);
			sortMembers(normalMembers);
			outputUserList.add(memberGroup);
		} else {
			TGroupMemberGroupVo memberGroup = new TGroupMemberGroupVo();
			List<TGroupMemberChildVo> normalMembers = new ArrayList<TGroupMemberChildVo>();
			for (TGroupUserListItemVo user : userList) {
				TGroupMemberChildVo memberChild = new TGroupMemberChildVo();
				if (memberCache.containsKey(user.getUserId())) {
					TGroupMemberChildVo cached = memberCache.get(user.getUserId());
					memberChild.setGroupName(cached.getGroupName());
					memberChild.setNickName(cached.getNickName());
					memberChild.setUserName(cached.getUserName());
					memberChild.setUserHeadAvatar(cached.getUserHeadAvatar());
				}
				if (muteUserIds != null && muteUserIds.contains(user.getUserId())) {
					memberChild.setMute(true);
				} else {
					memberChild.setMute(false);
				}
				memberChild.setUserListItemVo(user);
				normalMembers.add(memberChild);
			}
			// 只创建一组
			memberGroup.setGroupId(groupId);
			// The single group starts expanded, matching the group clicks being swallowed in this
			// mode.
			memberGroup.setIsExpanded(true);
			memberGroup.setList(normalMembers);
			memberGroup.setMemberStatus(0);
			memberGroup.setStatusName(getString(R.string.cc_group_un_attend_active));
			sortMembers(normalMembers);
			outputUserList.add(memberGroup);
		}

		return outputUserList;
	}

	/**
	 * True only when activity info exists for the group and its state is 1. A missing record
	 * counts as inactive.
	 */
	private boolean isActivityActive() {
		ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId));
		if (activityInfo == null) {
			return false;
		}
		return activityInfo.getActivityState() == 1;
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 可以查看名片的身份
	 */
	private boolean isManageableIdentity(int identity) {
		return identity == 2 || identity == 1 || identity == 3 || identity == 4;
	}

	private boolean isSelf(int userId) {
		return userId == AccountLoginManager.getInstance().getUserId();
	}

	/**
	 * Rows with identity 6 do nothing. Under name protection, members outside identities 1 to 4
	 * may open only their own profile. Opening a profile needs a network connection and a
	 * registered PersonNavigator. The method returns false in every case.
	 */
	@Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		TGroupMemberChildVo groupChild = adapter.getMemberChild(groupPosition, childPosition);
		if (groupChild == null) {
			return false;
		}
		if (groupChild.getUserListItemVo().getIdentity() == 6) {
			return false;
		}
		if (isNameProtected()) {
			if (!isManageableIdentity(groupChild.getUserListItemVo().getIdentity()) && !isSelf(groupChild.getUserListItemVo().getUserId())) {
				ToastUtils.makeText(getActivity(), getString(R.string.cc_group_username_protect_forbid_homepage), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
			if (router != null) {
				router.openLongInt((Context) getActivity(), (long) groupChild.getUserListItemVo().getUserId(), 5);
			}
		} else {
			ToastUtils.makeText(getActivity(), getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	/**
	 * Prefetches details for the first PAGE_SIZE children of the expanded group. For example, with
	 * 35 children only 0 to 19 are checked, and with 7 all 7 are. Cached members are skipped.
	 */
	@Override public void onGroupExpand(int groupPosition) {
		List<TGroupMemberChildVo> children = new ArrayList<TGroupMemberChildVo>();
		int childrenCount = PAGE_SIZE;
		if (adapter.getChildrenCount(groupPosition) < PAGE_SIZE) {
			childrenCount = adapter.getChildrenCount(groupPosition);
		}
		for (int childPosition = 0; childPosition < childrenCount; childPosition++) {
			TGroupMemberChildVo child = adapter.getMemberChild(groupPosition, childPosition);
			int userId = child.getUserListItemVo().getUserId();
			if (memberCache.containsKey(userId)) {
				continue;
			}
			children.add(child);
		}
		if (children == null || children.size() == 0) {
			return;
		}
		loadMuteStatus(children);
		loadAvatars(children);
	}

	/**
	 * A pull-down repeats the full fetch of members and mute ids.
	 */
	@Override public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {
		loadMembers();
	}

	@Override public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {

	}

	/**
	 * Does nothing when the fragment is not attached, because getActivity() would be unavailable.
	 */
	public void openFunnel() {
		if (!isAdded()) {
			return;
		}
		PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
		if (router != null) {
			router.openNamed(getActivity(), groupId, "funnel");
		}
	}

	public void onSelfInfoChanged() {
		updateSelfIdentity();
		adapter.refreshIdentity();
	}

	/**
	 * Copies the current user's identity from the group self-info into every row showing that
	 * user. It does nothing when no self-info or user is available.
	 */
	private void updateSelfIdentity() {
		GroupSelfInfo groupSelfInfo = GroupServiceImpl.instance.getGroupSelfInfo(Long.valueOf(groupId));
		UserInfo user = null;
		if (groupSelfInfo != null) {
			user = groupSelfInfo.getUser();
		}
		if (user == null) {
			return;
		}
		for (TGroupMemberGroupVo group : groups) {
			for (TGroupMemberChildVo child : group.getList()) {
				if (child.getUserListItemVo().getUserId() == AccountLoginManager.getInstance().getUserId()) {
					child.getUserListItemVo().setIdentity(user.getIdentity());
				}
			}
		}
	}

	public void setSearchStateListener(SearchStateListener listener) {
		this.searchStateListener = listener;
	}

	public void setMemberCountListener(MemberCountListener listener) {
		this.memberCountListener = listener;
	}

	public void setLoadingListener(LoadingListener listener) {
		this.loadingListener = listener;
	}

	/**
	 * Adding or removing the header changes the list's flat positions, and the visible-range code
	 * accounts for this by mapping positions through getExpandableListPosition.
	 */
	private void setHeaderVisible(boolean visible) {
		if (visible) {
			listView.getRefreshableView().addHeaderView(headerView);
		} else {
			listView.getRefreshableView().removeHeaderView(headerView);
		}
	}

	/**
	 * Runs the server search and the mute-id fetch in parallel. Each emitted list is told apart by
	 * the class of its first element, so an empty list from either source is ignored. An empty
	 * mute list therefore keeps the previous mute ids.
	 */
	public void searchMembers(final String text) {
		setLoadingState(true);
		Observable.merge(searchUsers(groupId, text), fetchMuteUserIds(groupId)).subscribeOn(ExecutorManager.getFixedPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new GroupUserSubscriber<Object>() {
			@Override public void onNext(@NonNull Object o) {
				if (o instanceof List) {
					List result = (List) o;
					if (result.size() > 0) {
						Object object = result.get(0);
						if (object instanceof TGroupUserVo) {
							setUsers((List<TGroupUserVo>) result);
						} else if (object instanceof Integer) {
							List<Integer> ids = (List<Integer>) result;
							muteUserIds.clear();
							muteUserIds.addAll(ids);
							setIds(ids);
						}
					}
				}
			}

			@Override public void onError(@NonNull Throwable e) {
				if (!isActivityFinishing()) {
					setLoadingState(false);
				}
			}

			// The search result is grouped on a worker thread. Meanwhile, an empty result shows
			// the search text in the empty view and clears dataLoaded.
			@Override public void onComplete() {
				if (!isActivityFinishing()) {
					setLoadingState(false);
					ExecutorManager.getInstance().executeConcurrent(new Runnable() {
						@Override public void run() {
							applyUserSearchResult(getUsers());
						}
					});
					if (getUsers() == null || getUsers().size() == 0) {
						showEmptyMessage(text);
						return;
					}
					dataLoaded = true;
					hideEmptyView();
				}
			}
		});
	}

	/**
	 * Wraps the callback search in an Observable. A null result becomes an empty list, and a
	 * failure completes without emitting, so the merged stream still finishes.
	 */
	private Observable<List<TGroupUserVo>> searchUsers(int groupId, final String searchText) {
		return Observable.create(new ObservableOnSubscribe<List<TGroupUserVo>>() {
			@Override public void subscribe(@NonNull final ObservableEmitter<List<TGroupUserVo>> emitter) throws Exception {
				ServiceLocator.getInstance().getDeviceRepository().searchGroupUsers(GroupMemberFragment.this.groupId, searchText, new ResultCallback<List<TGroupUserVo>>() {
					@Override public void onSuccess(List<TGroupUserVo> outputUsers) {
						if (outputUsers == null) {
							outputUsers = new ArrayList<TGroupUserVo>();
						}
						emitter.onNext(outputUsers);
						emitter.onComplete();
					}

					@Override public void onFailure(Integer errorCode, String message) {
						emitter.onComplete();
					}
				});
			}
		});
	}

	/**
	 * Keeps the overlay and the external loading listener in step.
	 */
	private void setLoadingState(boolean isLoading) {
		showLoading(isLoading);
		if (loadingListener != null) {
			loadingListener.onLoadingChanged(isLoading);
		}
	}

	/**
	 * Returns true for every key code. The back key also hides the loading state.
	 */
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setLoadingState(false);
			return true;
		}
		return true;
	}

	private void showEmptyMessage(String searchText) {
		setLoadingState(false);
		emptyView.setVisibility(View.VISIBLE);
		emptyText.setText(searchText);
		dataLoaded = false;
	}

	/**
	 * Runs on a worker thread. It converts search hits into list items with identity, id, title
	 * and status, then groups them as one flat group. The view changes, which turn off compact
	 * mode and the pinned header, are posted to the handler, and the groups follow as an update
	 * message.
	 */
	private void applyUserSearchResult(List<TGroupUserVo> outputUsers) {
		if (outputUsers == null || outputUsers.size() == 0) {
			return;
		}
		List<TGroupUserListItemVo> groupUsers = new ArrayList<TGroupUserListItemVo>();
		for (TGroupUserVo oneUser : outputUsers) {
			TGroupUserListItemVo groupUser = new TGroupUserListItemVo();
			groupUser.setIdentity(oneUser.getIdentity());
			groupUser.setUserId(oneUser.getUid());
			groupUser.setTitle(oneUser.getTitle());
			groupUser.setStatus(oneUser.getStatus());
			groupUsers.add(groupUser);
		}

		ArrayList<TGroupMemberGroupVo> result = buildGroups(groupUsers, false);
		handler.post(new Runnable() {
			@Override public void run() {
				adapter.setCompactMode(false);
				listView.getRefreshableView().setOnHeaderUpdateListener(null);
			}
		});

		if (result == null || result.size() == 0) {
			return;
		}
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable(MEMBER_LIST_KEY, result);
		msg.setData(bundle);
		msg.what = MSG_UPDATE_LIST;
		handler.sendMessage(msg);
	}

	/**
	 * Wraps the mute-id query like searchUsers. Null becomes an empty list, and a failure
	 * completes without emitting.
	 */
	private Observable<List<Integer>> fetchMuteUserIds(final int groupId) {
		return Observable.create(new ObservableOnSubscribe<List<Integer>>() {
			@Override public void subscribe(@NonNull final ObservableEmitter<List<Integer>> emitter) throws Exception {
				ServiceLocator.getInstance().getDeviceRepository().queryMuteUserIds(groupId, new ResultCallback<List<Integer>>() {
					@Override public void onSuccess(List<Integer> outputUsers) {
						deliverIds(outputUsers);
					}

					private void deliverIds(List<Integer> outputUsers) {
						if (outputUsers == null) {
							outputUsers = new ArrayList<Integer>();
						}
						emitter.onNext(outputUsers);
						emitter.onComplete();
					}

					@Override public void onFailure(Integer errorCode, String message) {
						emitter.onComplete();
					}
				});
			}
		});
	}

	/**
	 * Inflates a new header on each call. Its height is 0 dp when no activity is running and 40 dp
	 * when one is, so the pinned header disappears in the flat layout.
	 */
	@Override public View getPinnedHeader() {
		if (isActivityFinishing()) {
			return null;
		}
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.cc_group_item_member_group, null);
		if (!isActivityActive()) {
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 0.0F)));
		} else {
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 40.0F)));
		}
		return header;
	}

	@Override public void updatePinnedHeader(View header, int groupPosition) {
		if (header == null) {
			return;
		}
		// The bounds check keeps a stale position from reaching the adapter after the groups
		// shrink.
		if (groupPosition >= 0 && groupPosition <= groups.size() - 1) {
			TGroupMemberGroupVo group = (TGroupMemberGroupVo) adapter.getGroup(groupPosition);

			ImageView iv = (ImageView) header.findViewById(R.id.iv_arrow);
			if (group.isExpanded()) {
				iv.setImageResource(R.drawable.cc_arrow_down);
			} else {
				iv.setImageResource(R.drawable.cc_arrow_right);
			}

			TextView groupText = (TextView) header.findViewById(R.id.tv_group);
			groupText.setText(getString(R.string.cc_group_member_num, group.getStatusName(), String.valueOf(group.getShowMemberCount())));
		}
	}

	@Override public void onCropChanged(String newPicPath, int canvasColor, int left, int top) {
		authoritySettingListener.onCropChanged(newPicPath, canvasColor, left, top);
	}

	/**
	 * Orders members by their list item's compareTo. On a tie, muted members come first. For
	 * example, two equal items with mute true and false sort as (muted, unmuted).
	 */
	@SuppressWarnings("rawtypes") private void sortMembers(List<TGroupMemberChildVo> members) {
		Collections.sort(members, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareChildren((TGroupMemberChildVo) lhs, (TGroupMemberChildVo) rhs);
			}

			private int compareChildren(TGroupMemberChildVo lhs, TGroupMemberChildVo rhs) {
				if (lhs.getUserListItemVo().compareTo(rhs.getUserListItemVo()) == 0) {
					if (lhs.isMute()) {
						if (rhs.isMute()) {
							return 0;
						} else {
							return -1;
						}
					} else {
						if (rhs.isMute()) {
							return 1;
						} else {
							return 0;
						}
					}
				} else {
					return lhs.getUserListItemVo().compareTo(rhs.getUserListItemVo());
				}
			}
		});
	}

	/**
	 * Told that the search field should become editable when the user taps it.
	 */
	interface SearchStateListener {
		void onSearchStateChanged(boolean editable);
	}

	/**
	 * Mirrors every change of the loading overlay.
	 */
	interface LoadingListener {
		void onLoadingChanged(boolean isLoading);
	}

	/**
	 * Receives the server total after each fetch and the reduced total after removeMember.
	 */
	interface MemberCountListener {
		void onCountChanged(int count);
	}

}
