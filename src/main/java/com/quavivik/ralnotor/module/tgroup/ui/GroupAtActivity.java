/*
 * Lets the user pick one member of a group to mention, and returns that member's ids and names to
 * the caller as the activity result. onCreate reads the group id, builds the views, registers for
 * group notifications and then loads the group's size and its members asynchronously. Results land
 * in allMembers and are copied into members, the one list that the adapter, the sticky-title
 * decoration, the side bar and the click handler all index. A search swaps the search results into
 * members, and leaving search copies allMembers back. Avatars load lazily for the rows in view,
 * and the URLs are cached by user id in avatarUrls.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupMemberIndexVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.SideBar;
import com.quavivik.ralnotor.widget.SuspensionDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import app.core.BIReportHelper;
import app.core.ConfigBroadcaster;
import app.core.GroupServiceImpl;
import app.core.ImageLoaderHelper;
import app.core.Logger;
import app.core.ObserverWrappers;
import app.core.SuccessCallback;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ToastUtils;

public class GroupAtActivity extends AbstractActivity implements View.OnClickListener, Observer
{
	/**
	 * Log tag used by the debug messages in update and in the group callback.
	 */
	private static final String TAG = GroupAtActivity.class.getSimpleName();

	/**
	 * Size passed with every avatar request to getUserHeadList.
	 */
	private static final int AVATAR_SIZE = 96;

	/**
	 * Built in onCreate around the default icon and used for every avatar shown, including rows
	 * with no URL.
	 */
	private DisplayImageOptions avatarDisplayOptions = null;

	/**
	 * Number of items after a position whose avatars are loaded ahead.
	 */
	private static final int PRELOAD_COUNT = 20;

	private static final int DEFAULT_PAGE_SIZE = 100;

	/**
	 * Holds exactly one child at a time, either titleView or searchHeaderView; setSearchMode swaps
	 * them.
	 */
	private RelativeLayout titleBar;

	private View titleView;
	private ImageView backButton;

	private View searchHeaderView;
	private EditText searchEditText;
	private TextView cancelTextView;
	private ImageView clearSearchButton;

	/**
	 * Overlay that fades in when search starts; tapping it leaves search.
	 */
	private View coverView;

	/**
	 * Search entry row: tapping it enters search, and it is hidden while search is active.
	 */
	private View searchLayout;

	private RecyclerView recyclerView;
	private TextView letterTextView;
	private LinearLayoutManager layoutManager;
	private MemberAdapter adapter;
	private SideBar sideBar;
	private SuspensionDecoration suspensionDecoration;

	private View loadingView;

	private TextView searchEmptyTextView;
	private View searchEmptyView;

	/**
	 * Read from the launching intent; compared with the long ids in notifications and sent with
	 * every service call.
	 */
	private int groupId;

	/**
	 * Both animations are reused on each cover toggle; animateCoverView sets their duration before
	 * each start.
	 */
	private AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
	private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);

	/**
	 * Avatar URLs by user id. Entries added by loadAvatars callbacks stay across list switches, so
	 * members shown again after a search get their URL without a new request.
	 */
	private Map< Integer, String > avatarUrls = new ConcurrentHashMap< Integer, String >();

	/**
	 * List currently on screen. setMembers clears and refills it in place, so closures holding
	 * this reference always see the current rows.
	 */
	private List< GroupMemberIndexVo > members = new ArrayList< GroupMemberIndexVo >();

	/**
	 * All members of the group, shown again when the search ends.
	 */
	private List< GroupMemberIndexVo > allMembers = new ArrayList< GroupMemberIndexVo >();

	/**
	 * Index letters from the member fetch, handed to the side bar by updateSideBar.
	 */
	private List< String > letters = new ArrayList< String >();

	/**
	 * Set only through setSearchMode; it picks the tracking event and hides the side bar and the
	 * footer.
	 */
	private boolean searching = false;

	/**
	 * Groups with at most 2000 members show the letter index.
	 */
	private boolean isSmallGroup = true;

	private boolean loading = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before initViews, which finds its views in this layout.
		setContentView(R.layout.live_activity_group_at);

		// The group id must be set before registerObservers and loadGroupAndMembers, which both
		// use it.
		readGroupIdFromIntent();

		// Options must exist before the adapter binds its first row.
		this.avatarDisplayOptions = ImageLoaderHelper.getInstance().createDisplayOptions(R.drawable.cc_core_default_icon);

		initViews();

		registerObservers();

		// No letters have arrived yet, so this hides the side bar; with isSmallGroup still at its
		// default of true, the footer stays off.
		updateSideBar();

		// Asynchronous; the list fills in later through setMembers.
		loadGroupAndMembers();
	}

	/**
	 * Body of onCreate, as the closure GroupAtActivityBundleCall runs it.
	 */
	public static final void onCreateBody(GroupAtActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
	{
		activity.onCreate(savedInstanceState);
	}

	/**
	 * The setContentView call, as the closure GroupAtActivityViewCall runs it.
	 */
	public static final void setContentViewBody(GroupAtActivity activity, GroupAtActivity target, int layoutResID, JoinPoint joinPoint)
	{
		target.setContentView(layoutResID);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Detaches this activity from the observable and drops the group callback, so a destroyed
		// activity gets no further notifications.
		unregisterObservers();
	}

	@Override
	public void update(final Observable observable, final Object arg)
	{
		// Notifications may arrive on any thread, so the check and finish run on the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (observable instanceof ConfigBroadcaster)
				{
					// The argument is a Long; the int groupId is widened for the comparison.
					final long groupId = (Long) arg;

					Logger.debug(TAG, "\u63a5\u53d7GroupUserKickObservable\u901a\u77e5,\u662f\u5426\u662f\u5f53\u524d\u7fa4:" + (GroupAtActivity.this.groupId == groupId));

					// Only a notification for this group closes the screen.
					if (GroupAtActivity.this.groupId == groupId)
					{
						finish();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first dismisses the loading view, then leaves search, and only otherwise gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (loading)
			{
				showLoading(false);
				return true;
			}

			if (searching)
			{
				setSearchMode(false);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		if (id == R.id.backImageView)
		{
			finish();

		}
		else if (id == R.id.rl_search)
		{
			setSearchMode(true);

		}
		else if (id == R.id.iv_group_member_search_delete)
		{
			// Only empties the field; the results shown stay until the next search or cancel.
			searchEditText.setText("");

		}
		else if (id == R.id.tv_group_member_cancel || id == R.id.coverView)
		{
			setSearchMode(false);
		}
	}

	private void initViews()
	{
		initTitleBar();

		initRecyclerView();

		initSideBar();

		initEmptyViews();
	}

	private void initTitleBar()
	{
		titleBar = (RelativeLayout) findViewById(R.id.titleBar);

		// Inflated once with no parent and kept for reuse; the layout params are given when it is
		// added to titleBar.
		titleView = LayoutInflater.from(this).inflate(R.layout.live_activity_group_at_title, null);
		backButton = (ImageView) titleView.findViewById(R.id.backImageView);
		backButton.setOnClickListener(this);

		searchHeaderView = LayoutInflater.from(this).inflate(R.layout.live_frag_group_at_header, null);
		searchEditText = (EditText) searchHeaderView.findViewById(R.id.group_member_search_edit);
		cancelTextView = (TextView) searchHeaderView.findViewById(R.id.tv_group_member_cancel);
		clearSearchButton = (ImageView) searchHeaderView.findViewById(R.id.iv_group_member_search_delete);

		coverView = findViewById(R.id.coverView);
		searchLayout = findViewById(R.id.rl_search);

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Accepts the keyboard's search action or a hardware Enter key; event is null for
				// plain IME actions, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					String key = searchEditText.getText().toString().trim();
					// A blank or whitespace-only key shows a toast and starts no search.
					if (TextUtils.isEmpty(key))
					{
						ToastUtils.makeText(GroupAtActivity.this, getString(R.string.live_input_key_words), Toast.LENGTH_SHORT).show();
					}
					else
					{
						searchMembers(searchEditText.getText().toString().trim());
						// Fades the cover out and hides the keyboard so the results are visible.
						animateCoverView(false);
						hideKeyboard();
					}

					// Returning true consumes the action so the field does not handle it further.
					return true;
				}

				return false;
			}
		});

		cancelTextView.setOnClickListener(this);
		clearSearchButton.setOnClickListener(this);
		coverView.setOnClickListener(this);
		searchLayout.setOnClickListener(this);

		titleBar.addView(titleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void initRecyclerView()
	{
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new MemberAdapter(this);
		recyclerView.setAdapter(adapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState)
				{
				case RecyclerView.SCROLL_STATE_IDLE:
					// Avatars load only when scrolling stops, so a fling through a long list does
					// not request every row it passes; positions are -1 when no row is laid out.
					final int firstPos = layoutManager.findFirstVisibleItemPosition();
					final int lastPos = layoutManager.findLastVisibleItemPosition();
					if (firstPos > -1 && lastPos > -1)
					{
						loadAvatars(firstPos, lastPos);
					}
					break;

				default:
					break;
				}
			}
		});

		// Draws sticky letter titles above sections, 26dp tall converted to pixels.
		suspensionDecoration = new SuspensionDecoration(this);
		suspensionDecoration.setTitleTextColor(getResources().getColor(R.color.cc_black_color7));
		suspensionDecoration.setTitleBgColor(getResources().getColor(R.color.cc_black_color9));
		suspensionDecoration.setTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,
				getResources().getDisplayMetrics()));
		// Reads members live, so titles follow search and restore without resetting the
		// decoration.
		suspensionDecoration.setAdapter(new SuspensionDecoration.OnDataAdapter()
		{
			@Override
			public int getCount()
			{
				return members.size();
			}

			@Override
			public String getSuspensionTag(int pos)
			{
				// Positions outside the list return null instead of throwing.
				if (pos >= 0 && pos <= getCount() - 1)
				{
					return members.get(pos).getIndexTag();
				}

				return null;
			}

			@Override
			public boolean isValidData()
			{
				return members == null || members.isEmpty();
			}

			@Override
			public boolean isShowSuspension(int pos)
			{
				return true;
			}
		});

		// Inflated against the list for its layout params but not attached; whether it shows
		// depends on setFooterEnabled.
		final View footerView = LayoutInflater.from(this).inflate(R.layout.live_layout_group_at_footer, recyclerView, false);
		adapter.setFooterView(footerView);

		adapter.setItemClickListener(new ItemClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
				// position is the member index stored in the row's tag by bindItemView.
				GroupMemberIndexVo vo = members.get(position);

				// Reports a separate event depending on whether the pick came from search results.
				if (searching)
				{
					trackSearchChat(groupId, vo.getUserId());
				}
				else
				{
					trackStartChat(groupId, vo.getUserId());
				}

				// Return the chosen member to the caller
				Intent intent = new Intent();
				// The caller reads these four extras after RESULT_OK; the activity then closes.
				intent.putExtra("at_user_id", vo.getUserId());
				intent.putExtra("at_user_name", vo.getAcc());
				intent.putExtra("at_nick_name", vo.getNick());
				intent.putExtra("at_gnick_name", vo.getGnick());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initSideBar()
	{
		letterTextView = (TextView) findViewById(R.id.letterTextView);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		// Hidden until updateSideBar decides the group qualifies.
		sideBar.setVisibility(View.GONE);
		sideBar.setOnSideBarListener(new SideBar.OnSideBarListener()
		{
			@Override
			public void onLetterChanged(String letter)
			{
				letterTextView.setVisibility(View.VISIBLE);
				// Shows the touched letter in upper case as an overlay while the finger is on the
				// side bar.
				letterTextView.setText(letter.toUpperCase());

				final int pos = findLetterPosition(letter);
				// Jumps so the first member of that letter sits at the top.
				layoutManager.scrollToPositionWithOffset(pos, 0);

				// Preloads avatars for PRELOAD_COUNT rows past the jump target, for example rows
				// 40 to 60 when the letter starts at 40.
				loadAvatars(pos, pos + PRELOAD_COUNT);
			}

			@Override
			public void onLetterHide()
			{
				letterTextView.setVisibility(View.GONE);
			}
		});
	}

	private void initEmptyViews()
	{
		searchEmptyView = findViewById(R.id.searchEmptyView);
		searchEmptyTextView = (TextView) findViewById(R.id.searchEmptyTextView);

		loadingView = findViewById(R.id.loadingView);
	}

	/**
	 * Shows the letter index and section titles only for small groups outside of search;
	 * large groups show the footer instead.
	 */
	private void updateSideBar()
	{
		// Removed first so repeated calls never add the decoration twice.
		recyclerView.removeItemDecoration(suspensionDecoration);

		// Example: not searching, small group, letters ["A","B"] gives true; any search, a large
		// group or an empty letter list gives false.
		final boolean showSideBar = !searching && isSmallGroup && letters != null && letters.size() != 0;

		if (showSideBar)
		{
			sideBar.setLetterList(letters);
			sideBar.setVisibility(View.VISIBLE);
			recyclerView.addItemDecoration(suspensionDecoration);
			recyclerView.setVerticalScrollBarEnabled(false);
		}
		else
		{
			recyclerView.setVerticalScrollBarEnabled(true);
			sideBar.setVisibility(View.GONE);
		}

		// Section dividers follow the side bar, so both appear or vanish together.
		adapter.setShowSectionDivider(showSideBar);

		// The footer shows only for large groups outside search.
		if (searching)
		{
			adapter.setFooterEnabled(false);
		}
		else
		{
			adapter.setFooterEnabled(isSmallGroup ? false : true);
		}
	}

	private void readGroupIdFromIntent()
	{
		final Bundle extras = getIntent().getExtras();

		// Bundle.getInt yields 0 when the key is absent.
		this.groupId = extras.getInt("extra_group_id");

		// Starts from an empty list; rows appear once the fetch completes.
		members.clear();

	}

	/**
	 * Finds the first member whose index tag starts with the letter.
	 * 
	 * @param letter
	 * @return the position, or -1 if there is none
	 */
	private int findLetterPosition(String letter)
	{
		if (null == members || members.isEmpty())
		{
			return -1;
		}

		if (TextUtils.isEmpty(letter))
		{
			return -1;
		}

		// Linear scan in list order returning the first match; startsWith is case-sensitive. Tags
		// ["A","B","B"] with letter "B" give 1.
		for (int i = 0; i < members.size(); i++)
		{
			GroupMemberIndexVo memberIndex = members.get(i);
			final String indexTag = memberIndex.getIndexTag();

			if (indexTag.startsWith(letter))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Loads the group to learn its size, then loads its members.
	 */
	private void loadGroupAndMembers()
	{
		// The result pair holds the index letters first and the member list second.
		final ResultListener< Pair< List< String >, List< GroupMemberIndexVo > > > listener = new ResultListener< Pair< List< String >, List< GroupMemberIndexVo > > >()
		{
			@Override
			public void onSuccess(Pair< List< String >, List< GroupMemberIndexVo > > result)
			{
				if (result != null)
				{
					letters = result.first;
					// allMembers now refers to the fetched list itself; it is what restoreMembers
					// shows again after a search.
					allMembers = result.second;

					// Side bar state is set before the rows, so the first bind already knows
					// whether to draw section dividers.
					updateSideBar();
					setMembers(allMembers);
				}
			}

			@Override
			public void onFailure(Integer errCode, String errMsg)
			{
			}
		};

		// Uses the locally held group when present and fetches it only on a miss.
		final GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroupVo(this.groupId);
		if (groupVo == null)
		{
			final ResultListener< GroupVo > groupListener = new ResultListener< GroupVo >()
			{
				@Override
				public void onSuccess(GroupVo result)
				{
					if (result != null)
					{
						// More than 2000 members switches off the letter index; a null result
						// keeps the previous value.
						isSmallGroup = result.getMemberCount() <= 2000;
					}

					ServiceLocator.getInstance().getDeviceRepository().fetchMembers(groupId, isSmallGroup, ObserverWrappers.adaptResultListener(listener));
				}

				@Override
				public void onFailure(Integer errCode, String errMsg)
				{
					// Members are still fetched on failure, using whatever isSmallGroup already
					// holds (true by default).
					ServiceLocator.getInstance().getDeviceRepository().fetchMembers(groupId, isSmallGroup, ObserverWrappers.adaptResultListener(listener));
				}
			};
			ServiceLocator.getInstance().getLogRepository().fetchGroup(this.groupId, ObserverWrappers.adaptResultListener(groupListener));
		}
		else
		{
			isSmallGroup = groupVo.getMemberCount() <= 2000;
			ServiceLocator.getInstance().getDeviceRepository().fetchMembers(this.groupId, isSmallGroup, ObserverWrappers.adaptResultListener(listener));
		}
	}

	/**
	 * Searches the group members by keyword.
	 * 
	 * @param keyword
	 */
	private void searchMembers(final String keyword)
	{
		final ResultListener< List< GroupMemberIndexVo > > listener = new ResultListener< List< GroupMemberIndexVo > >()
		{
			@Override
			public void onSuccess(List< GroupMemberIndexVo > result)
			{
				// A null or empty result keeps the current rows and shows the empty message naming
				// the keyword.
				if (result != null && result.size() != 0)
				{
					hideEmptyMessage();
					setMembers(result);
				}
				else
				{
					showEmptyMessage(keyword);
				}
			}

			@Override
			public void onFailure(Integer errCode, String errMsg)
			{
			}
		};

		// Passes the shared avatar cache along with the search.
		ServiceLocator.getInstance().getDeviceRepository().searchMembers(groupId, keyword, avatarUrls, ObserverWrappers.adaptResultListener(listener));
	}

	/**
	 * Switches between the search header and the normal title bar.
	 * 
	 * @param searchMode
	 */
	private void setSearchMode(final boolean searchMode)
	{
		// Set before updateSideBar, which reads it.
		this.searching = searchMode;

		updateSideBar();

		if (searchMode)
		{
			// Swaps the title bar content for the search header.
			titleBar.removeAllViews();
			titleBar.addView(searchHeaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			setSearchLayoutVisible(false);
			animateCoverView(true);

			// Clears text left from an earlier search before showing the keyboard.
			searchEditText.setText("");
			showKeyboard(searchEditText);

		}
		else
		{
			titleBar.removeAllViews();
			titleBar.addView(titleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			setSearchLayoutVisible(true);
			animateCoverView(false);
			hideKeyboard();
			// Puts the full member list back and clears any empty-result message.
			restoreMembers();
		}
	}

	private void restoreMembers()
	{
		// Hides the loading view and empty message before showing the full list.
		showLoading(false);
		hideEmptyMessage();
		setMembers(allMembers);
	}

	/**
	 * @param vos
	 */
	private void setMembers(List< GroupMemberIndexVo > vos)
	{
		// Cleared and refilled rather than reassigned, keeping the list object the adapter and
		// decoration read.
		members.clear();
		if (vos != null)
		{
			members.addAll(vos);
		}

		// scroll to top
		layoutManager.scrollToPositionWithOffset(0, 0);

		// Full refresh, since the new list may differ in length and order.
		adapter.notifyDataSetChanged();

		if (null != vos)
		{
			// Loads avatars for the first rows, up to PRELOAD_COUNT: 5 members give range 0 to 4,
			// 50 members give 0 to 20, and an empty list gives 0 to -1, which loads nothing.
			int len = PRELOAD_COUNT < (vos.size() - 1) ? PRELOAD_COUNT : (vos.size() - 1);
			loadAvatars(0, len);
		}
	}

	private void setSearchLayoutVisible(final boolean visible)
	{
		if (visible)
		{
			this.searchLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			this.searchLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * @param key
	 */
	private void showEmptyMessage(final String key)
	{
		showLoading(false);
		searchEmptyView.setVisibility(View.VISIBLE);
		// The empty view shows the keyword that matched nothing.
		searchEmptyTextView.setText(key);
	}

	private void hideEmptyMessage()
	{
		searchEmptyView.setVisibility(View.GONE);
		searchEmptyTextView.setText("");
	}

	public void showLoading(final boolean showLoading)
	{
		if (showLoading)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		else
		{
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fades the cover view in or out.
	 * 
	 * @param showCover
	 */
	private void animateCoverView(final boolean showCover)
	{
		if (showCover)
		{
			// Made visible before fading in; fading out keeps it visible until the animation ends.
			coverView.setVisibility(View.VISIBLE);
			fadeInAnimation.setDuration(100);
			coverView.startAnimation(fadeInAnimation);

		}
		else
		{
			fadeOutAnimation.setDuration(100);
			// Sets the listener on each fade-out so the cover is set to GONE only after the fade
			// completes.
			fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					coverView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});

			coverView.startAnimation(fadeOutAnimation);
		}
	}

	/**
	 * Loads the avatars of the members in the given range that have none yet.
	 * 
	 * @param firstPos
	 * @param lastPos
	 */
	private void loadAvatars(final int firstPos, final int lastPos)
	{
		// Rows with a cached URL are filled in here, so only the rest are requested.
		final List< GroupMemberIndexVo > vos = collectMembersWithoutAvatar(firstPos, lastPos);
		if (vos == null || vos.size() == 0)
		{
			return;
		}
		final List< Integer > userIds = extractUserIds(vos);

		// The callback stores each URL in the cache and sets it on the matching member from this
		// batch, by user id, stopping at the first match. If the list changed meanwhile, the cache
		// still keeps the URLs for later.
		ServiceLocator.getInstance().getFavoriteRepository().getUserHeadList(userIds, AVATAR_SIZE, new ResultListener< List< UserHeadInfoVo > >()
		{
			@Override
			public void onSuccess(List< UserHeadInfoVo > result)
			{
				if (result != null && result.size() != 0)
				{
					for (UserHeadInfoVo vo : result)
					{
						avatarUrls.put(vo.getUserId(), vo.getAvatarUrl());

						for (GroupMemberIndexVo m : vos)
						{
							if (vo.getUserId() == m.getUserId())
							{
								m.setUserAvatar(vo.getAvatarUrl());
								break;
							}
						}
					}

					// Redraws once per response, not once per avatar.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Integer errCode, String errMsg)
			{
			}
		});
	}

	/**
	 * Fills in cached avatars and returns the members in the range that still have none.
	 * 
	 * @param firstPos
	 * @param lastPos
	 * @return
	 */
	private List< GroupMemberIndexVo > collectMembersWithoutAvatar(int firstPos, int lastPos)
	{
		if (null == members)
		{
			return null;
		}

		final List< GroupMemberIndexVo > res = new ArrayList< GroupMemberIndexVo >();
		final int size = members.size();
		// Clamps the end to the last index: with 10 members and lastPos 20, rows 0 to 9 are
		// checked.
		int len = lastPos < (size - 1) ? lastPos : (size - 1);

		for (int i = firstPos; i <= len; i++)
		{
			GroupMemberIndexVo vo = members.get(i);

			final String avatarUrl = avatarUrls.get(vo.getUserId());

			// A cached URL is copied onto the member and the member is skipped.
			if (!TextUtils.isEmpty(avatarUrl))
			{
				vo.setUserAvatar(avatarUrl);
				continue;
			}

			res.add(vo);
		}

		return res;
	}

	/**
	 * @param vos
	 * @return the user ids of the members
	 */
	private List< Integer > extractUserIds(List< GroupMemberIndexVo > vos)
	{
		List< Integer > userIds = new ArrayList< Integer >();

		for (GroupMemberIndexVo vo : vos)
		{
			userIds.add(vo.getUserId());
		}

		return userIds;
	}

	/**
	 * @param editText
	 * @return whether the keyboard was shown
	 */
	private boolean showKeyboard(EditText editText)
	{
		boolean idValid = false;
		InputMethodManager isnm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isnm != null)
		{
			// Focus first, because the keyboard attaches to the focused view; the result is the
			// value showSoftInput returns.
			editText.requestFocus();
			idValid = isnm.showSoftInput(editText, 0);
		}

		return idValid;
	}

	private void hideKeyboard()
	{
		// Uses the focused view's window token; when nothing has focus, nothing is hidden.
		View view = getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void registerObservers()
	{
		// Makes update receive this observable's notifications until onDestroy.
		ServiceLocator.getInstance().getTaskRepository().getHandState().addObserver(this);

		// Callback keyed by this group's id; unregisterObservers removes it with the same id.
		ServiceLocator.getInstance().getWalletRepository().setGroupCallback(this.groupId, new SuccessCallback()
		{
			@Override
			public void onSuccess(Object result)
			{
				GroupNotifyInfo groupNotifyInfo = (GroupNotifyInfo) result;
				Logger.debug(TAG, "GroupChatNotifyCallBack notify type:" + groupNotifyInfo.getNotifyType());
				// A Close or Finish notification for the group closes the screen.
				if (groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Close || groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Finish)
				{
					GroupAtActivity.this.finish();
				}
				else if (groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
					// After an open-type change, when the cached group's open type is 1 and the
					// current user's identity is 5 or 6 (the identities the adapter marks with the
					// guest icon), the screen closes. A missing group or missing self info keeps
					// it open.
					final GroupVo vo = ServiceLocator.getInstance().getLogRepository().getGroupVo(groupNotifyInfo.getGroupId());
					GroupSelfInfo groupSelfInfo = GroupServiceImpl.instance.getGroupSelfInfo((long)groupId);
					UserInfo user = groupSelfInfo == null ? null : groupSelfInfo.getUser();
					if (vo != null && vo.getOpenType() == 1) {
						if (user != null && (user.getIdentity() == 5 || user.getIdentity() == 6)) {
							finish();
						}
					}

				}

			}
		});
	}

	private void unregisterObservers()
	{
		ServiceLocator.getInstance().getTaskRepository().getHandState().deleteObserver(this);
		// The callback is removed by the same group id, cast to long.
		ServiceLocator.getInstance().getWalletRepository().removeGroupCallback((long) this.groupId);
	}

	public static interface ItemClickListener
	{
		/**
		 * position is an index into members, not an adapter position.
		 */
		void onItemClick(int position);
	}

	/**
	 * Optional header at position 0, member rows, then an optional footer at the last position.
	 * Each extra needs both its view set and its flag enabled. With 3 members and only the footer
	 * enabled, there are 4 positions and position 3 is the footer.
	 */
	class MemberAdapter extends RecyclerView.Adapter
	{
		private Context context;

		private LayoutInflater inflater;

		private ItemClickListener itemClickListener;

		/**
		 * Hides the divider above a new letter section.
		 */
		private boolean showSectionDivider = false;

		/**
		 * Having a view is not enough to show it; the matching enabled flag must also be true.
		 */
		private View headerView;
		private View footerView;

		private boolean headerEnabled = false;

		private boolean footerEnabled = false;

		private static final int VIEW_TYPE_ITEM = 0;

		private static final int VIEW_TYPE_HEADER = 1;

		private static final int VIEW_TYPE_FOOTER = 2;

		public MemberAdapter(Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		private void setItemClickListener(ItemClickListener itemClickListener)
		{
			this.itemClickListener = itemClickListener;
		}

		public void setShowSectionDivider(boolean showSectionDivider)
		{
			this.showSectionDivider = showSectionDivider;
		}

		public void setHeaderView(View headerView)
		{
			this.headerView = headerView;
			this.notifyItemInserted(0);
		}

		public void setFooterView(View footerView)
		{
			this.footerView = footerView;
			this.notifyItemInserted(this.getItemCount() - 1);
		}

		public void setHeaderEnabled(boolean headerEnabled)
		{
			this.headerEnabled = headerEnabled;
		}

		public void setFooterEnabled(boolean footerEnabled)
		{
			this.footerEnabled = footerEnabled;
		}

		@Override
		public int getItemViewType(int position)
		{
			// With neither view set, every position is a member row.
			if (headerView == null && footerView == null)
			{
				return VIEW_TYPE_ITEM;
			}

			if (position == 0 && headerView != null && headerEnabled)
			{
				return VIEW_TYPE_HEADER;
			}

			if (position == getItemCount() - 1 && footerView != null && footerEnabled)
			{
				return VIEW_TYPE_FOOTER;
			}

			return VIEW_TYPE_ITEM;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createItemViewHolder(parent, viewType);
		}

		/**
		 * Header and footer holders are built with createChild false, so their child fields stay
		 * null; bindItemView returns before touching them.
		 */
		public GroupMemberViewHolder createItemViewHolder(ViewGroup parent, int viewType)
		{
			if (headerView != null && headerEnabled && viewType == VIEW_TYPE_HEADER)
			{
				return new GroupMemberViewHolder(headerView, false);
			}

			if (footerView != null && footerEnabled && viewType == VIEW_TYPE_FOOTER)
			{
				return new GroupMemberViewHolder(footerView, false);
			}

			View view = inflater.inflate(R.layout.live_list_item_group_at, parent, false);
			return new GroupMemberViewHolder(view, true);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			bindItemView((GroupMemberViewHolder) viewHolder, position);
		}

		public void bindItemView(final GroupMemberViewHolder holder, final int position)
		{
			final int viewType = getItemViewType(position);

			// Header and footer have nothing to bind
			if (viewType != VIEW_TYPE_ITEM)
			{
				return;
			}

			// top and end are the counts of extra rows before and after the members, each 0 or 1.
			int top = headerView != null && headerEnabled ? 1 : 0;
			int end = footerView != null && footerEnabled ? 1 : 0;

			// Member index behind this adapter position.
			int I = position - top;

			final GroupMemberIndexVo vo = members.get(I);
			// Next member, or null for the last one. With 3 members, no header and a footer, the
			// bound is 4-1-0-1 = 2, so indexes 0 and 1 get a next member and 2 does not.
			GroupMemberIndexVo cmp = (I < (getItemCount() - 1 - top - end)) ? members.get(I + 1) : null;

			// The tag holds the index bound last, so a recycled row reports its current member
			// when clicked.
			holder.rootView.setTag(I);
			holder.rootView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != itemClickListener)
					{
						itemClickListener.onItemClick((Integer) v.getTag());
					}
				}
			});

			holder.nameView.setText(vo.getShowName());

			// Picks the role badge from the identify value. Other values hide the badge, so a
			// recycled row never keeps an old one.
			if (vo.getIdentify() == 2)
			{
				holder.typeIconView.setVisibility(View.VISIBLE);
				holder.typeIconView.setImageResource(R.drawable.cc_core_member_type_owner);
			}
			else if (vo.getIdentify() == 1)
			{
				holder.typeIconView.setVisibility(View.VISIBLE);
				holder.typeIconView.setImageResource(R.drawable.cc_core_member_type_manager);
			}
			else if (vo.getIdentify() == 4)
			{
				holder.typeIconView.setVisibility(View.VISIBLE);
				holder.typeIconView.setImageResource(R.drawable.cc_core_member_type_temp_manager);
			}
			else if (vo.getIdentify() == 5
					|| vo.getIdentify() == 6)
			{
				holder.typeIconView.setVisibility(View.VISIBLE);
				holder.typeIconView.setImageResource(R.drawable.cc_core_member_type_guest);
			}
			else
			{
				holder.typeIconView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(vo.getUserAvatar()))
			{
				ImageLoaderHelper.getInstance().displayImage(vo.getUserAvatar(), holder.avatarView, avatarDisplayOptions);
			}
			else
			{
				// Rows with no URL are still passed to the loader with the same options, so the
				// image view is updated either way.
				ImageLoaderHelper.getInstance().displayImage("", holder.avatarView, avatarDisplayOptions);
			}

			// With sections on, a row shows its divider only when the next member has the same
			// tag, ignoring case. Tags A, a, B show the divider on row 0 and hide it on rows 1 and
			// 2.
			if (showSectionDivider)
			{
				if (cmp != null && cmp.getIndexTag().equalsIgnoreCase(vo.getIndexTag()))
				{
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.dividerView.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.dividerView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getItemCount()
		{
			int top = headerView != null && headerEnabled ? 1 : 0;
			int end = footerView != null && footerEnabled ? 1 : 0;
			// Member rows plus any enabled header and footer.
			return members.size() + top + end;
		}
	}

	static class GroupMemberViewHolder extends RecyclerView.ViewHolder
	{
		public View rootView;
		public ImageView avatarView;
		public TextView nameView;
		public ImageView typeIconView;
		public View dividerView;

		public GroupMemberViewHolder(View view, boolean createChild)
		{
			super(view);

			this.rootView = view;

			// Only member rows look up their child views.
			if (createChild)
			{
				this.avatarView = (ImageView) view.findViewById(R.id.iv_icon_head);
				this.nameView = (TextView) view.findViewById(R.id.tv_member_name);
				this.dividerView = view.findViewById(R.id.view_frag_address_child_line);
				this.typeIconView = (ImageView) view.findViewById(R.id.iv_member_type);
			}
		}
	}

	private void trackStartChat(int groupId, int userId)
	{
		// Reports the start event with the group and the picked user as dimensions.
		HashMap< String, Object > dimensions = new HashMap< String, Object >();
		dimensions.put("groupid", groupId);
		dimensions.put("userid", userId);
		BIReportHelper.reportEvent(this, "group_@one_start", dimensions);
	}

	private void trackSearchChat(int groupId, int userId)
	{
		// Same dimensions as trackStartChat, under the search event name.
		HashMap< String, Object > dimensions = new HashMap< String, Object >();
		dimensions.put("groupid", groupId);
		dimensions.put("userid", userId);
		BIReportHelper.reportEvent(this, "group_@one_search", dimensions);
	}
}
