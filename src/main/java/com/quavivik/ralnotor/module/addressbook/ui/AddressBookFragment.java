/*
 * Shows the signed-in user's contacts as an expandable, pull-to-refresh list with a pinned group
 * header, and offers an in-list search mode. Contacts flow from refreshContacts or a pull or state
 * callback into loadContacts, which runs the repository call on an executor; its callback ends the
 * refresh animation and refills the shared contacts list in place before notifying the adapter.
 * When the list goes idle or a group is clicked, head info is fetched for the affected buddies.
 * Search mode is entered at once when the list is at its top; otherwise a delayed jump to row 1 is
 * finished by the scroll listener, coordinated through searchPending and scrollReady. The host
 * activity must implement HotWordListener, and the listeners registered in onCreateView are
 * removed in onDestroyView.
 */
package com.quavivik.ralnotor.module.addressbook.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.cctalk.PullToRefreshBase;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.group.ui.SelectGroupTypeActivity;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.search.SearchRequestIdVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;
import com.quavivik.ralnotor.widget.popwindow.ListIconPopWindowAdapter;
import com.quavivik.ralnotor.widget.popwindow.ListPopWindow;
import com.quavivik.ralnotor.widget.popwindow.OnPopWindowItemClickListener;
import com.quavivik.ralnotor.widget.popwindow.PopWindowIconItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppInitializer;
import app.core.AccountLoginManager;
import app.core.PrioritizedCleanupListener;
import app.core.ListenerManager;
import app.core.ServiceRegistry;
import app.core.LessonNavigator;
import app.core.MessageSender;
import app.core.ServiceLocator;
import app.core.StateListener3;
import app.core.ResultCallback;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.BIReportHelper;
import app.core.Logger;
import app.core.HotWordListener;
import app.core.ContactExpandableAdapter;
import app.core.SearchState;
import app.core.SearchConfig;
import app.core.PreferenceStore;
import app.core.DensityUtils;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderExpandableListView;

public class AddressBookFragment extends AbstractFragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener2<PinnedHeaderExpandableListView>, ExpandableListView.OnChildClickListener, StateListener3, View.OnClickListener {

    private static final String TAG = AddressBookFragment.class.getSimpleName();

    /**
     * Passed to loadContacts to request the normal contact list; any other value makes
     * loadContacts ask for blocked contacts instead.
     */
    private static final int FIRST_PAGE_INDEX = 0;
    /**
     * Upper bound on how many children of a clicked group get their head info fetched in
     * onGroupClick.
     */
    private static final int GROUP_CHILD_LIMIT = 20;
    /**
     * Its only use is as the 20 ms start delay of the CHANGE_DISAPPEARING animation in
     * setupLayoutTransition.
     */
    private static final int PAGE_SIZE = 20;
    private static final int ANIMATION_DURATION = 200;
    /**
     * Zero, used as the duration and delay of the appearing and disappearing alpha animators, so
     * children of addressContainer fade instantly.
     */
    private static final int INITIAL_OFFSET = 0;
    /**
     * Equals the packed-position type ExpandableListView reports for child rows; header, footer
     * and group rows report other types.
     */
    private static final int PACKED_TYPE_CHILD = 1;
    private static final String SEARCH_REQUEST_ID_KEY = "SrequestId";

    private PullToRefreshPinnedHeaderExpandableListView refreshListView;
    private ContactExpandableAdapter contactAdapter;
    private AddressBookHeaderFragment headerFragment;

    /**
     * Never reassigned: the adapter is built with this object, and onContactsLoaded and
     * refreshContacts clear and refill it in place.
     */
    private List<ContactVo> contacts = new ArrayList<>();
    /**
     * Both are inflated in onCreateView before bindViews, because bindViews looks up the search
     * views inside headerView.
     */
    private View footerView, headerView;

    private LinearLayout anonymityContainer;
    private TextView searchEditView;
    private RelativeLayout searchBarView;
    private ImageView backView;
    private ImageView addBuddyView;
    private LinearLayout addressContainer;
    private RelativeLayout titleLayout;
    private LinearLayout localSearchHeader;
    private EditText localSearchEdit;
    private TextView localSearchClearText;
    /**
     * Set in onAttach; every search-mode step and the disappearing animator call into it, so it
     * must be non-null before views are bound.
     */
    private HotWordListener hotWordListener = null;

    /**
     * True from enterSearchMode until exitSearchMode; the scroll listener and the logged-out
     * branch of refreshContacts check it.
     */
    private boolean searchPending = false;
    /**
     * Set only by the delayed runnable in enterSearchMode and cleared once onScroll completes the
     * switch, so an ordinary scroll that lands on row 1 does not open search.
     */
    private boolean scrollReady = false;
    /**
     * Remembers enterSearchMode's keyCode for the delayed path, where showHotWord is called later
     * from onScroll.
     */
    private int searchType;

    private static final int ROOT_LEVEL = 0;

    /**
     * Runs at the lowest priority and reloads the contacts, or clears them if the user is no
     * longer logged in.
     */
    private PrioritizedCleanupListener cleanupListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            refreshContacts();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate) {
        View v = inflater.inflate(R.layout.frag_address_book_pager, container, false);
        // Inflated with no parent because they are attached to the list as header and footer rows
        // inside bindViews.
        headerView = inflater.inflate(R.layout.frag_floor_header, null);
        footerView = inflater.inflate(R.layout.frag_address_footer, null);

        bindViews(v);

        // This fragment stays registered only while its view exists; onDestroyView clears it
        // together with the cleanup listener.
        ServiceLocator.getInstance().getWalletRepository().setPageListener(this);
        ListenerManager.getInstance().addCleanupListener(cleanupListener);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both registrations made in onCreateView, in the same pairing.
        ServiceLocator.getInstance().getWalletRepository().clearPageListener();
        ListenerManager.getInstance().removeCleanupListener(cleanupListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast at attach time, so later search code can call hotWordListener without a null
        // check.
        if (activity instanceof HotWordListener) {
            hotWordListener = (HotWordListener) activity;
        } else {
            throw new IllegalStateException("Activity must implement interface of OnSearchListener!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The same header fragment instance is reused on each call; commitAllowingStateLoss avoids the
     * exception a plain commit throws after state has been saved.
     */
    private void showHeaderFragment() {
        if (headerFragment == null) {
            headerFragment = new AddressBookHeaderFragment();
        }

        getChildFragmentManager().beginTransaction().replace(R.id.ll_floor_header_ad, headerFragment).commitAllowingStateLoss();
    }

    /**
     * Wires every view and listener, adds the list header and footer before setAdapter, then
     * starts the first load through refreshContacts.
     */
    private void bindViews(View root) {
        root.findViewById(R.id.search).setOnClickListener(this);
        root.findViewById(R.id.btn_anonymity_login).setOnClickListener(this);
        addBuddyView = (ImageView) root.findViewById(R.id.text_addbuddy);
        addBuddyView.setVisibility(View.VISIBLE);
        addBuddyView.setOnClickListener(this);

        anonymityContainer = (LinearLayout) root.findViewById(R.id.ll_anonymity_container);

        searchBarView = (RelativeLayout) headerView.findViewById(R.id.rl_search);
        // Fixed at 50 dp, the same amount the list height is reduced by further down; the bar
        // stays hidden until search mode.
        searchBarView.getLayoutParams().height = DensityUtils.dpToPx(getActivity(), 50);
        searchBarView.setVisibility(View.GONE);
        searchBarView.setOnClickListener(this);

        searchEditView = (TextView) headerView.findViewById(R.id.search_edit);
        searchEditView.setOnClickListener(this);
        refreshListView = (PullToRefreshPinnedHeaderExpandableListView) root.findViewById(R.id.expandablelistview_frag_address_book);
        // No default group indicator; the expand arrow is drawn as an image on the pinned header
        // in updatePinnedHeader.
        refreshListView.getRefreshableView().setGroupIndicator(null);
        refreshListView.getRefreshableView().addHeaderView(headerView);
        refreshListView.getRefreshableView().addFooterView(footerView);
        showHeaderFragment();
        // Starts with the empty contacts list; rows appear once loadContacts delivers data.
        contactAdapter = new ContactExpandableAdapter(AppInitializer.getInstance().getContext(), contacts);
        refreshListView.getRefreshableView().setAdapter(contactAdapter);
        refreshListView.getRefreshableView().setOnHeaderUpdateListener(this);
        refreshListView.getRefreshableView().setOnGroupClickListener(this);
        refreshListView.getRefreshableView().setOnChildClickListener(this);

        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling from the top is enabled, so onPullUpToRefresh is not triggered in this
        // mode.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        addressContainer = (LinearLayout) root.findViewById(R.id.address_container);
        titleLayout = (RelativeLayout) root.findViewById(R.id.title);

        localSearchHeader = (LinearLayout) headerView.findViewById(R.id.local_search_header_ll);
        localSearchHeader.setVisibility(View.GONE);

        localSearchEdit = (EditText) headerView.findViewById(R.id.local_search_edit);
        localSearchClearText = (TextView) headerView.findViewById(R.id.local_search_clear_text);
        TextView localSearchCancel = (TextView) headerView.findViewById(R.id.local_search_cancel_text);

        localSearchClearText.setOnClickListener(this);
        localSearchCancel.setOnClickListener(this);
        localSearchHeader.setOnClickListener(this);

        setupLayoutTransition();
        // Runs after the adapter exists, so the logged-out branch can notify it.
        refreshContacts();

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Head info is fetched only when scrolling stops, not on every scroll frame.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Flat positions include the list header at 0 and the footer;
                        // getVisibleBuddies keeps only the child rows among them.
                        int startPosition = refreshListView.getRefreshableView().getFirstVisiblePosition();
                        int endPosition = refreshListView.getRefreshableView().getLastVisiblePosition();
                        List<BuddyVo> result = getVisibleBuddies(startPosition, endPosition);
                        if (result == null || result.size() == 0) {
                            return;
                        }
                        loadUserHeads(result);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // once the delayed setSelection(1) has landed, switch into search mode
                if (firstVisibleItem == 1 && searchPending && scrollReady) {
                    // Cleared first so later onScroll calls that still see row 1 first do not
                    // repeat the switch; the rest mirrors the immediate branch of enterSearchMode
                    // using the stored searchType.
                    scrollReady = false;
                    refreshListView.getRefreshableView().setEnabledScroll(false);
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    hotWordListener.showHotWord(localSearchEdit, searchType, null);
                    titleLayout.setVisibility(View.GONE);
                    localSearchHeader.setVisibility(View.VISIBLE);
                    searchBarView.setVisibility(View.VISIBLE);
                    localSearchEdit.requestFocus();
                    showSoftInput();
                }
            }
        });

        localSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void afterTextChanged(Editable s){
                // The clear button is shown only while the field holds text; exitSearchMode's
                // setText("") hides it through this path.
                if (!TextUtils.isEmpty(s.toString())) {
                    localSearchClearText.setVisibility(View.VISIBLE);
                } else {
                    localSearchClearText.setVisibility(View.GONE);
                }
            }
        });

        ViewGroup.LayoutParams params = refreshListView.getLayoutParams();
        // Screen height minus the same 50 dp used for the search bar height.
        int height = DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dpToPx(getActivity(), 50);
        params.height = height;
        refreshListView.setLayoutParams(params);

        backView = (ImageView) root.findViewById(R.id.image_back);
        // Tapping the back image finishes the hosting activity via onClick.
        backView.setOnClickListener(this);

    }

    /**
     * The alpha animators are created without a target because LayoutTransition applies them to
     * each child added to or removed from addressContainer.
     */
    private void setupLayoutTransition() {
        final LayoutTransition transition = new LayoutTransition();
        addressContainer.setLayoutTransition(transition);

        ObjectAnimator appearingAnimator = ObjectAnimator.ofFloat(null, "alpha", new float[] { 0f, 1f });
        appearingAnimator.setDuration(INITIAL_OFFSET);
        appearingAnimator.setStartDelay(INITIAL_OFFSET);
        appearingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        final ObjectAnimator disappearingAnimator = ObjectAnimator.ofFloat(null, "alpha", new float[] { 1f, 0f });
        disappearingAnimator.setDuration(INITIAL_OFFSET);
        disappearingAnimator.setStartDelay(INITIAL_OFFSET);
        disappearingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs each time a child finishes leaving addressContainer. It passes the same
                // value 2 that exitSearchMode passes to onHotWordSelected.
                hotWordListener.onHotWordRemoved(2);
            }
        });

        // Appearing and disappearing children fade with zero duration and delay, while siblings
        // shift over 200 ms; the shift after a removal starts 20 ms late.
        transition.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnimator);
        transition.setAnimator(LayoutTransition.APPEARING, appearingAnimator);

        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, ANIMATION_DURATION);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, PAGE_SIZE);

        transition.setDuration(LayoutTransition.CHANGE_APPEARING, ANIMATION_DURATION);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, INITIAL_OFFSET);
    }

    /**
     * Walks the inclusive range of flat positions, for example 0 to 8, converts each to a packed
     * position and keeps the BuddyVo of every child row in order. Returns an empty list, not null,
     * when none are children.
     */
    private List<BuddyVo> getVisibleBuddies(int start, int end) {
        List<BuddyVo> userHeads = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            long packedPosition = refreshListView.getRefreshableView().getExpandableListPosition(i);
            if (ExpandableListView.getPackedPositionType(packedPosition) == PACKED_TYPE_CHILD) {
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                userHeads.add((BuddyVo) contactAdapter.getChild(groupPosition, childPosition));
            }
        }
        return userHeads;
    }

    /**
     * Logged in: the first page is requested asynchronously and the old list stays visible until
     * it arrives. Logged out: the list is emptied at once, the login prompt shown, and any pending
     * search is closed.
     */
    private void refreshContacts() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            loadContacts(FIRST_PAGE_INDEX);
            anonymityContainer.setVisibility(View.GONE);
        } else {
            contacts.clear();
            if (contactAdapter != null) {
                contactAdapter.notifyDataSetChanged();
            }

            anonymityContainer.setVisibility(View.VISIBLE);

            if (searchPending) {
                exitSearchMode();
            }
        }
    }

    public void hideKeyboard() {
        // Does nothing when the edit field has no window token, for example when it is not
        // attached.
        hideSoftInput(localSearchEdit.getWindowToken());
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftInput() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(localSearchEdit, 0);

    }

    /**
     * keyCode is 2 from the search bar and 5 from the add popup. When the list header row is the
     * first visible position, the switch happens immediately; otherwise, after 100 ms, the fling
     * is stopped and the list jumps to row 1, and onScroll completes the switch when row 1 becomes
     * first.
     */
    public void enterSearchMode(final int keyCode) {
        // Set before either branch so the scroll listener can see a search is pending.
        searchPending = true;
        searchType = keyCode;

        if (refreshListView.getRefreshableView().getFirstVisiblePosition() == 0) {
            // Smooth-scrolls the partly shown header fully into view before scrolling is disabled.
            refreshListView.getRefreshableView().smoothScrollToPosition(0);
            refreshListView.getRefreshableView().setEnabledScroll(false);
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            hotWordListener.showHotWord(localSearchEdit, keyCode, null);
            titleLayout.setVisibility(View.GONE);
            localSearchHeader.setVisibility(View.VISIBLE);
            searchBarView.setVisibility(View.VISIBLE);
            localSearchEdit.requestFocus();
            showSoftInput();
        } else {
            refreshListView.getRefreshableView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    localSearchEdit.clearFocus();
                    stopFling(refreshListView.getRefreshableView());
                    // Must be set before setSelection so the onScroll triggered by the jump sees
                    // it.
                    scrollReady = true;
                    // Row 1 is the first row after the header view added at position 0.
                    refreshListView.getRefreshableView().setSelection(1);

                }

            }, 100L);

        }
    }

    /**
     * Uses reflection on AbsListView's private fling runnable to end a fling in progress. Any
     * failure, such as a missing member, a null runnable or an argument that is not an
     * AbsListView, is caught and the call does nothing.
     */
    public void stopFling(Object listView) {
        try {
            Field f = AbsListView.class.getDeclaredField("mFlingRunnable");
            f.setAccessible(true);
            Object flingRunnable = f.get(listView);
            Method m = f.getType().getDeclaredMethod("endFling");
            m.setAccessible(true);
            m.invoke(flingRunnable);
        } catch (Exception ignored) {

        }
    }

    /**
     * Reverses every step of entering search: re-enables scrolling and pull-from-start, empties
     * and unfocuses the field, hides the keyboard and shows the title again.
     */
    public void exitSearchMode() {
        searchPending = false;
        hotWordListener.onHotWordSelected(2);
        refreshListView.getRefreshableView().setEnabledScroll(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        localSearchEdit.setText("");
        localSearchEdit.clearFocus();
        hideSoftInput(localSearchEdit.getWindowToken());
        titleLayout.setVisibility(View.VISIBLE);
        localSearchHeader.setVisibility(View.GONE);
        searchBarView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.btn_anonymity_login:
                openLogin();

                break;
            case R.id.image_back:
                getActivity().finish();
                break;
            // Both the in-list bar and the title search button open search mode type 2 for
            // logged-in users; others are sent to login.
            case R.id.rl_search:
            case R.id.search:
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    enterSearchMode(2);
                } else {
                    openLogin();
                }
                break;
            case R.id.local_search_cancel_text:
                // Reported before exitSearchMode, because the report reads the typed keyword and
                // request id that exitSearchMode and the next line clear.
                trackSearchCancel();
                exitSearchMode();
                //清空search搜索请求id
                SearchState.getInstance().setRequestIdVo(null);
                break;
            case R.id.local_search_clear_text:
                // Refocuses and reopens the keyboard so the user can type again without leaving
                // search mode.
                localSearchEdit.setText("");

                // invoke software keyboard
                localSearchEdit.requestFocus();
                showSoftInput();
                break;
            case R.id.text_addbuddy:
                showAddPopup();
                break;
        }
    }

    /**
     * Builds a two-item popup anchored under the add button; item 0 is find buddy or group, item 1
     * is create group.
     */
    private void showAddPopup() {
        ListPopWindow.ItemConfiguration config = new ListPopWindow.ItemConfiguration();
        config.setLayoutResId(R.layout.item_pop_window);
        config.setTextColorResId(R.color.cc_black_color7);
        config.setLineColorResId(R.color.add_discuss_pop_line_color);
        config.setItemClickListener(new OnPopWindowItemClickListener() {
            @Override
            public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (!AccountLoginManager.getInstance().isLoggedIn()) {
                        openLogin();
                        return;
                    }
                    // Search config version 2 uses the in-list search with type 5; other versions
                    // hand off to MessageSender when one is registered.
                    if (SearchConfig.getInstance().getVersion(getActivity()) == 2) {
                        enterSearchMode(5);
                    } else {
                        MessageSender sender = ServiceRegistry.getInstance().get(MessageSender.class);
                        if (sender != null) {
                            sender.sendMessageTyped(getActivity(), "", "", 3);
                            trackPlusFindFriends();
                        }
                    }
                } else if (position == 1) {
                    // The created-group flag is set on any tap of item 1, even when the user is
                    // then sent to login; the next popup builds item 1 from this flag.
                    if (!PreferenceStore.getInstance().hasCreatedGroup()) {
                        PreferenceStore.getInstance().setCreatedGroup(true);
                    }
                    if(!AccountLoginManager.getInstance().isLoggedIn()){
                        openLogin();
                        return;
                    }
                    SelectGroupTypeActivity.start(getActivity(),true);
                    trackPlusNewGroup();
                }
            }
        });

        ListPopWindow.Builder builder = new ListPopWindow.Builder(AppInitializer.getInstance().getContext());
        builder.popWindowAdapter(new ListIconPopWindowAdapter(R.id.pop_text, R.id.pop_line, R.id.pop_image
                , R.id.pop_point, R.id.pop_view))
                .appendListItem(new PopWindowIconItem(R.drawable.icon_pop_search, getResources()
                        .getString(R.string.add_buddy_or_group), false))
                .appendListItem(new PopWindowIconItem(R.drawable.addgroup, getResources()
                        .getString(R.string.add_group), !PreferenceStore.getInstance().hasCreatedGroup()))
                .animationStyleResId(android.R.style.Animation_Dialog)
                .backgroundResId(R.drawable.cc_common_pop_bg).windowWidth(135).itemConfiguration(config);
        ListPopWindow pop = builder.build();
        // Right-aligns the popup near the button centre, then shifts it by 40/720 of the screen
        // width. For example, with a popup 270 px wide, a 96 px button and a 1080 px screen: -270
        // + 48 + 43200 / 720 = -270 + 48 + 60 = -162.
        int offset = -pop.getWidth() + addBuddyView.getWidth() / 2 + DensityUtils.getScreenWidth(getActivity())
                * (80 - 40) / 720;
        pop.showAsDropDown(addBuddyView, offset, 5);
    }

    /**
     * Inflates a fresh group row 40 dp high for the list to use as its pinned header.
     */
    @Override
    public View getPinnedHeader() {
        View view = LayoutInflater.from(AppInitializer.getInstance().getContext())
                .inflate(R.layout.list_item_frag_address_book_group, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(AppInitializer.getInstance().getContext(), 40)));
        return view;
    }

    @Override
    public void updatePinnedHeader(View headerView, int groupPosition) {
        // Ignores positions outside the contacts list, for example any position while the list is
        // empty, since size minus one is then -1.
        if (groupPosition < 0 || groupPosition > contacts.size() - 1) {
            return;
        }
        ContactVo contact = (ContactVo) contactAdapter.getGroup(groupPosition);
        ImageView groupImage = (ImageView) headerView.findViewById(R.id.image_frag_address_groop);
        // Down arrow for an expanded group, right arrow for a collapsed one, matching the group's
        // own expanded flag.
        if (contact.isExpanded()) {
            groupImage.setImageResource(R.drawable.course_arrow_down);
        } else {
            groupImage.setImageResource(R.drawable.arrow_right);
        }
        TextView groupNameTv = (TextView) headerView.findViewById(R.id.text_frag_address_groop_name);
        groupNameTv.setText(contact.getGroupName());
        TextView groupNumberTv = (TextView) headerView.findViewById(R.id.text_frag_address_groop_number);
        groupNumberTv.setText(getString(R.string.address_book_online_num, contact.getOnLineNumber(), contact.getGroupNumber()));
    }

    /**
     * Fetches head info for the first min(children, 20) buddies of the clicked group: 35 children
     * give 20, 7 give 7, 0 fetch nothing. Returns false so the list still expands or collapses the
     * group.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        List<BuddyVo> userHeads = new ArrayList<>();
        // only load head images below the limit size
        int limit = GROUP_CHILD_LIMIT;
        if (contactAdapter.getChildrenCount(groupPosition) < GROUP_CHILD_LIMIT) {
            limit = contactAdapter.getChildrenCount(groupPosition);
        }
        for (int i = 0 ; i < limit ; ++i) {
            userHeads.add((BuddyVo) contactAdapter.getChild(groupPosition, i));
        }
        if (userHeads.size() == 0) {
            return false;
        }
        loadUserHeads(userHeads);
        return false;
    }

    /**
     * Both callbacks end the pull-to-refresh animation; only success updates the data. The
     * repository call is issued from an executor task, not the calling thread.
     */
    private void loadContacts(final int ptrValue) {
        final ResultCallback<List<ContactVo>> listener = new ResultCallback<List<ContactVo>>() {
            @Override
            public void onSuccess(List<ContactVo> data) {
                onListLoaded(data);
            }

            private void onListLoaded(List<ContactVo> contactList) {
                refreshListView.onRefreshComplete();
                onContactsLoaded(contactList);
            }

            @Override
            public void onFailure(Integer responseCode, String responseMsg) {
                refreshListView.onRefreshComplete();
            }
        };
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                if (ptrValue == FIRST_PAGE_INDEX) {
                    ServiceLocator.getInstance().getProgrammeRepository().loadContacts
                            (ObserverWrappers.adaptResultListener(listener));
                } else {
                    ServiceLocator.getInstance().getProgrammeRepository().loadBlockedContacts
                            (ObserverWrappers.adaptResultListener(listener));
                }
            }
        });
    }

    private void onContactsLoaded(List<ContactVo> contactList) {
        // A null or empty result leaves the current contacts on screen rather than clearing them.
        if (contactList != null && contactList.size() > 0) {
            contacts.clear();
            contacts.addAll(contactList);
            if (contactAdapter == null) {
                contactAdapter = new ContactExpandableAdapter(AppInitializer.getInstance().getContext(), contacts);
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChanged(int ptrValue) {
        Logger.debug(TAG, "onRefresh UI......");
        loadContacts(ptrValue);
    }

    /**
     * Returns null for null or empty input, otherwise the buddy ids in list order, duplicates
     * kept.
     */
    private List<Integer> collectBuddyIds(List<BuddyVo> buddyVos) {
        if (buddyVos == null || buddyVos.size() == 0) {
            return null;
        }
        List<Integer> buddyIds = new ArrayList<>();
        for (int i = 0 ; i < buddyVos.size() ; ++i) {
            buddyIds.add(buddyVos.get(i).getBuddyId());
        }
        return buddyIds;
    }

    //load user's head images
    private void loadUserHeads(List<BuddyVo> buddies) {
        // The fetched head infos are not stored here; a non-empty result only triggers an adapter
        // refresh, and failures are ignored.
        if (buddies == null || buddies.size() == 0) {
            return;
        }
        List<Integer> buddyIds = collectBuddyIds(buddies);

        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfos(buddyIds, new ResultCallback<List<UserHeadInfoVo>>() {
            @Override
            public void onSuccess(List<UserHeadInfoVo> result) {
                if (result == null || result.size() == 0) {
                    return;
                }
                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Integer responseCode, String responseMsg) {

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {
        loadContacts(FIRST_PAGE_INDEX);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        BuddyVo buddyVo = contacts.get(groupPosition).getList().get(childPosition);
        LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (navigator != null) {
            navigator.openChatWithPosition(getActivity(), buddyVo.getSubjectId(), MessageVo.DOMAIN.User.getValue(), MessageVo.CATEGORY.Chat.getValue());
        }
        return true;
    }

    // BI埋点-发现好友 点击次数
    private void trackFindFriendsClick() {
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "click_contact_tab_find_friends", null);
    }

    // BI埋点-发现好友 取消搜索次数
    private void trackSearchCancel() {
        // 取消搜索
        HashMap<String, Object> values = new HashMap<String, Object>();
        // The keyword is the current field text; the request id is added only when SearchState
        // holds one.
        values.put("position", "contact");
        values.put("userid", AccountLoginManager.getInstance().getUserId());
        values.put("keyword", localSearchEdit.getText().toString());
        values.put("level", "1");
        values.put("action", "cancel");
        values.put("source", "android");

        SearchRequestIdVo requestIdVo = SearchState.getInstance().getRequestIdVo();
        if (requestIdVo != null){
            values.put(SEARCH_REQUEST_ID_KEY, requestIdVo.getSearchRequestId());
        }

        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "searchbarcancel_click", values);
    }

    // BI埋点-发现好友 点击次数
    private void trackPlusFindFriends() {
        BIReportHelper.reportEvent(getActivity(), "click_ralnotor_plus_find_friends", null);
    }

    // BI埋点-新建群 点击次数
    private void trackPlusNewGroup() {
        BIReportHelper.reportEvent(getActivity(), "contact_plus_click_new_group", null);
    }

    /**
     * Login is started from the hosting activity; every logged-out branch in this fragment routes
     * here.
     */
    private void openLogin() {
        AccountLoginManager.getInstance().login(getActivity(), false, null);
    }

    /** A tap on the search results' empty space (AddressBookActivity's search container) ends the search. */
    public void onTouched() {
        exitSearchMode();
    }

    /** The contacts changed (AddressBookActivity's model subject): they are loaded again. */
    public void reloadData() {
        refreshContacts();
    }
}
