/*
 * Lets the user pick contacts to invite into a group. Contact groups are loaded into allGroups and
 * shown through displayedGroups, and buddies whose ids are already members are marked Disable.
 * Typing in the search bar runs a filter on the BuddySearch thread; the result passes through
 * SearchHandler to ResultHandler, which replaces the shown groups on the fragment's own looper.
 * Each BuddyVo's type field is the selection state. The same BuddyVo objects are shared by
 * allGroups, displayedGroups, the filtered copies and selectedBuddies, so a change through one
 * list shows in all of them, and onDestroy resets every type to UnSelect. onActivityCreated must
 * read the arguments in initViews before loading data and before the search handler exists.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppInitializer;
import app.core.ServiceLocator;
import app.core.ResultCallback;
import app.core.ResultListener;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.NetworkUtils;
import app.core.ErrorMessageResolver;
import app.core.PinyinUtil;
import app.core.ToastUtils;
import app.core.DialogHelper;
import app.core.ContactExpandableAdapter2;
import app.core.BuddyAvatarAdapter;
import app.core.DensityUtils;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderExpandableListView;

/**
 * The fragment is its own listener for row clicks, button clicks, search text and pinned-header
 * updates, so every UI event goes to a method of this class.
 */
public class AddMemberFragment extends AbstractFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, View.OnClickListener, TextWatcher,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener {
    private Button addMemberButton;
    private PinnedHeaderExpandableListView memberList;
    /**
     * The single message code used between SearchHandler and ResultHandler; each handler ignores
     * or skips any other code.
     */
    private static final int MSG_CONTACT_DATA = 1;
    private static final String CONTACT_DATA_KEY = "contact_data";
    /**
     * A raw pixel value, not converted from dp, used as the search field's left margin while the
     * search is expanded.
     */
    private static final int SEARCH_LEFT_MARGIN = 30;
    /**
     * The most children per group whose avatars are requested when a group row is clicked.
     */
    private static final int MAX_INITIAL_CHILDREN = 20;
    private View rootView = null;
    private EditText searchEdit;


    private RelativeLayout searchLayout;

    /**
     * The list object the member adapter holds; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<ContactVo> displayedGroups = new ArrayList<>();

    /**
     * The full contact set that every search filters from and that resetContacts restores.
     */
    private List<ContactVo> allGroups = new ArrayList<>();

    private ContactExpandableAdapter2 memberAdapter;

    /**
     * The buddies picked so far, in click order; the avatar strip adapter reads this same list.
     */
    private List<BuddyVo> selectedBuddies = new ArrayList<>();

    /**
     * The buddies marked Disable by markDisabledBuddies.
     */
    private List<BuddyVo> disabledBuddies = new ArrayList<>();

    /**
     * User ids that are already members, filled from the argument string or from the group member
     * query; matching buddies become Disable and cannot be picked.
     */
    private List<Integer> existingUserIds = new ArrayList<>();

    /**
     * Set true once non-empty text is typed, so the next selection clears the search and restores
     * the full list.
     */
    private boolean searchTyped = false;

    /**
     * Guards setSearchExpanded so a repeated call in the same direction changes no layout.
     */
    private boolean searchExpanded = false;

    /**
     * Background thread for search filtering; started in onActivityCreated and quit in onDestroy.
     */
    private HandlerThread searchThread = new HandlerThread("BuddySearch");

    /**
     * Null until onActivityCreated has started the thread, so filterContacts may only run after
     * that.
     */
    private SearchHandler searchHandler = null;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment; all list updates from searches happen there.
     */
    private ResultHandler resultHandler = new ResultHandler();

    /**
     * Narrowed to int for the invite and member-query calls.
     */
    private long subjectId;

    private int subjectDomain;

    private Dialog loadingDialog;

    private View addMemberRow;

    private BuddyAvatarAdapter selectedAdapter;

    private HorizontalListView headListView;

    private String discussMemberIds;

    private View searchBar;

    /**
     * Only the value -1 lets the add button send invitations; an absent argument reads as 0.
     */
    private int addMemberMode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The inflated view is kept and reused if the view is created again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_add_member, container, false);
        } else {
            // A View can have only one parent, so a reused rootView still attached to an old
            // container is detached by clearing that container's children without a layout pass.
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because it reads the arguments that loadInitialData and the
        // adapters depend on.
        this.initViews();
        loadInitialData();
        searchThread.start();
        // getLooper waits until the thread has started its looper, so the handler is bound to the
        // background thread and not to the caller.
        searchHandler = new SearchHandler(searchThread.getLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_member:
                // Any other mode leaves the button click without effect.
                if (addMemberMode == -1) {
                    inviteMembers();
                }
                break;
            case R.id.ll_search:
                searchEdit.requestFocus();
                setSearchExpanded(true);
                showSoftInput();
                break;
            // This case then continues into default, which does nothing more.
            case R.id.rl_add_member:
                setSearchExpanded(false);
            default:
                break;
        }
    }

    /**
     * Switches the search field between a centered position and a left-aligned one; addRule with
     * an anchor of 0 removes that rule.
     */
    private void setSearchExpanded(boolean expand) {
        if (expand) {
            if (!searchExpanded) {
                searchExpanded = true;
                searchEdit.requestFocus();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
                // Only the expanding path sets the margin, e.g. 30 px from the left edge.
                params.leftMargin = SEARCH_LEFT_MARGIN;
                // CENTER_IN_PARENT is removed first, so the field is vertically centered and
                // pinned to the left edge.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                searchEdit.setLayoutParams(params);
            }
        } else {
            if (searchExpanded) {
                searchExpanded = false;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
                // Collapsing removes the left and vertical rules and puts the field back in the
                // center of its parent.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                searchEdit.setLayoutParams(params);
            }
        }
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEdit, 0);
    }

    /**
     * Uses the application context for the input manager; when the field is not attached to a
     * window the token is null and nothing happens.
     */
    public void hideSoftInput() {
        IBinder token = searchEdit.getWindowToken();
        if (null != token) {
            InputMethodManager imm = (InputMethodManager) AppInitializer.getInstance().getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sends invitations for the selected buddies; only the group domain is handled, and without a
     * network only a toast is shown.
     */
    private void inviteMembers() {

        Context context = AppInitializer.getInstance().getContext();
        boolean networkAvail = NetworkUtils.isNetworkAvailable(context);
        if (!networkAvail) {
            ToastUtils
                    .makeText(context, getString(R.string.load_net_error), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {

            // Ids keep the order in which buddies were selected.
            List<Integer> invitedIds = toUserIds(selectedBuddies);

            ServiceLocator.getInstance().getDeviceRepository()
                    .inviteUsers((int) subjectId, invitedIds, ObserverWrappers.adaptResultListener(new ResultListener<Integer>() {
                        @Override
                        public void onSuccess(Integer groupId) {
                            handleInviteSuccess(groupId);
                        }

                        public void handleInviteSuccess(Integer groupId) {
                            // The callback can arrive after the fragment has left its activity, so
                            // both the toast and finish are skipped when getActivity returns null.
                            if (getActivity() != null) {
                                ToastUtils
                                        .makeText(getActivity(), getResources().getString(R.string.invite_user_success),
                                                Toast.LENGTH_SHORT)
                                        .show();
                                getActivity().finish();
                            }
                        }

                        // The error is shown only while the fragment is still attached.
                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            if (getActivity() != null) {
                                ErrorMessageResolver.showError(getActivity(), errorCode, errorMessage);
                            }
                        }
                    }));
        }
    }

    /**
     * Maps buddies to their ids in the same order; an empty input gives an empty list.
     */
    private List<Integer> toUserIds(List<BuddyVo> buddies) {
        List<Integer> buddyIds = new ArrayList<Integer>();
        int size = buddies.size();
        if (size == 0) {
            return buddyIds;
        }

        for (int i = 0; i < size; i++) {
            BuddyVo buddy = buddies.get(i);
            buddyIds.add(buddy.getBuddyId());
        }

        return buddyIds;
    }

    private void initViews() {

        addMemberRow = rootView.findViewById(R.id.rl_add_member);
        addMemberRow.setOnClickListener(this);

        memberList = (PinnedHeaderExpandableListView) rootView.findViewById(R.id.lv_member_list);

        headListView = (HorizontalListView) rootView.findViewById(R.id.lv_head);

        addMemberButton = (Button) rootView.findViewById(R.id.btn_add_member);
        addMemberButton.setOnClickListener(this);

        //消除默认的展开箭头
        memberList.setGroupIndicator(null);

        // The search bar is inflated against the list for its layout params but not attached, then
        // added as a list header.
        searchBar = LayoutInflater.from(getActivity()).inflate(R.layout.include_add_member_search_bar, memberList, false);

        // The header is added before setAdapter, which older platform versions require.
        memberList.addHeaderView(searchBar);
        searchEdit = (EditText) searchBar.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setSearchExpanded(true);
                return false;
            }
        });

        searchLayout = (RelativeLayout) searchBar.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);

        //获取参数
        Bundle data = getArguments();
        // getArguments must not be null here; missing keys read as 0, or null for the id string.
        subjectDomain = data.getInt("extra_subject_domain");
        subjectId = data.getLong("extra_subject_id");
        addMemberMode = data.getInt("extra_add_member");

        // The id string is parsed at once, so existingUserIds is filled before any contacts load.
        discussMemberIds = data.getString("extra_discuss_member_id_list");
        parseExistingIds(discussMemberIds);

        // The adapter holds displayedGroups itself, so changing that list and calling
        // notifyDataSetChanged updates the rows.
        memberAdapter = new ContactExpandableAdapter2(AppInitializer.getInstance().getContext(), displayedGroups);
        memberList.setAdapter(memberAdapter);


        // The avatar strip shares selectedBuddies, so updateSelectionUi only needs to notify it.
        selectedAdapter = new BuddyAvatarAdapter(AppInitializer.getInstance().getContext(), selectedBuddies);
        headListView.setAdapter(selectedAdapter);


        memberList.setOnChildClickListener(this);
        memberList.setOnGroupClickListener(this);

        memberList.setOnHeaderUpdateListener(this);

        // Avatars are requested only when scrolling stops, for the rows then visible, so flinging
        // sends no requests.
        memberList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // For example, if rows 3 to 12 are visible, the buddies at the child rows
                    // among them get their avatars fetched.
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        final int firstIdx = memberList.getFirstVisiblePosition();
                        final int lastIdx = memberList.getLastVisiblePosition();

                        List<BuddyVo> buddyVos = getVisibleBuddies(firstIdx, lastIdx);
                        if (buddyVos == null || buddyVos.size() == 0) {
                            return;
                        }
                        loadAvatars(buddyVos);
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Converts each flat list position in the range to a packed position and keeps only child
     * rows; group rows and other rows are skipped.
     */
    private List<BuddyVo> getVisibleBuddies(int firstIdx, int lastIdx) {
        List<BuddyVo> buddyVos = new ArrayList<>();
        for (int idx = firstIdx; idx <= lastIdx; idx++) {
            // The flat position is translated through the list, so the group and child indices
            // match the adapter's data.
            long elPos = memberList.getExpandableListPosition(idx);
            if (ExpandableListView.getPackedPositionType(elPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int groupPos = ExpandableListView.getPackedPositionGroup(elPos);
                int childPos = ExpandableListView.getPackedPositionChild(elPos);
                BuddyVo buddyVo = memberAdapter.getBuddyAt(groupPos, childPos);
                buddyVos.add(buddyVo);
            }
        }
        return buddyVos;
    }

    /**
     * Only the group domain loads anything. When member ids were passed in they are already
     * parsed, so the contacts load at once; otherwise the member list is queried first.
     */
    private void loadInitialData() {

        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            if (!TextUtils.isEmpty(discussMemberIds)) {
                refreshContacts();
            } else {
                // The member query must finish before contacts load, because loadContactList marks
                // disabled buddies from existingUserIds.
                loadGroupMembers();
            }
        }
    }

    /**
     * The dialog is created once and reused; if it is already showing it is dismissed and shown
     * again.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(),
                    AppInitializer.getInstance().getContext().getString(R.string.group_search_loading), true);
        }

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * Relies on showLoading having created the dialog earlier.
     */
    private void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true exactly for the values 0 to 4; any other value, e.g. 5 or -1, is false, and
     * that user is not added to existingUserIds.
     */
    public boolean isAllowedIdentity(int identity) {
        return (identity == 2 ||
                identity == 1 ||
                identity == 4 ||
                identity == 3 ||
                identity == 0);
    }

    /**
     * Fetches the group's users, records the ids of those with an accepted identity, then loads
     * the contacts.
     */
    private void loadGroupMembers() {

        showLoading();

        ServiceLocator.getInstance().getDeviceRepository()
                .queryUserList((int) subjectId, 0, ObserverWrappers.adaptResultListener(new ResultCallback<List<TGroupUserListItemVo>>() {
                    @Override
                    public void onSuccess(List<TGroupUserListItemVo> tGroupUserList) {
                        handleGroupUsers(tGroupUserList);
                    }

                    public void handleGroupUsers(List<TGroupUserListItemVo> tGroupUserList) {
                        if (tGroupUserList != null && tGroupUserList.size() > 0) {
                            for (TGroupUserListItemVo item : tGroupUserList) {
                                // Users whose identity is outside 0 to 4 are left out, so they
                                // stay selectable.
                                if (isAllowedIdentity(item.getIdentity())) {
                                    existingUserIds.add(item.getUserId());
                                }
                            }
                        }
                        // Both the success and failure paths hide the dialog and still load the
                        // contacts, though after a failure no buddy is marked Disable.
                        hideLoading();
                        refreshContacts();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        hideLoading();
                        refreshContacts();
                    }
                }));

    }

    /**
     * Starts the contact load and a background pinyin pass. If the contacts have not arrived when
     * the pass runs, it covers fewer buddies; filterContacts fills any missing pinyin on demand.
     */
    private void refreshContacts() {
        loadContactList();
        computePinyinAsync();
    }

    /**
     * Reads member ids joined by the 、 separator. When the separator appears, the last character
     * is cut before splitting, so "12、34、" gives 12 and 34; a single value such as "56" gives 56.
     * A piece that is not a number throws NumberFormatException.
     */
    private void parseExistingIds(String existingIds) {
        if (TextUtils.isEmpty(existingIds)) {
            return;
        }

        if (existingIds.contains("、")) {
            String[] buddyIds = existingIds.substring(0, existingIds.length() - 1).split("、");

            for (String buddyId : buddyIds) {
                existingUserIds.add(Integer.parseInt(buddyId));
            }
        } else {
            int buddyId = Integer.parseInt(existingIds);
            existingUserIds.add(buddyId);
        }
    }

    /**
     * Changes shared BuddyVo objects in place, so a buddy marked here is also Disable in allGroups
     * and in any filtered copy.
     */
    private void markDisabledBuddies(List<Integer> existingIds, List<ContactVo> contactGroups) {
        int groupCount = contactGroups.size();
        for (int i = 0; i < groupCount; i++) {
            List<BuddyVo> buddies = contactGroups.get(i).getList();
            int buddyCount = buddies.size();
            for (int j = 0; j < buddyCount; j++) {
                BuddyVo buddy = buddies.get(j);
                // This is a linear search of the id list for each buddy.
                if (existingIds.contains(buddy.getBuddyId())) {
                    buddy.setBuddyType(BuddyVo.BuddyType.Disable);
                    disabledBuddies.add(buddy);
                }
            }
        }
    }

    /**
     * Loads the contact groups. A failure leaves both lists as they were, so the list can stay
     * empty.
     */
    private void loadContactList() {

        ServiceLocator.getInstance().getProgrammeRepository()
                .loadContacts(new ResultListener<List<ContactVo>>() {
                    @Override
                    public void onSuccess(List<ContactVo> items) {
                        // The displayed list is replaced, but allGroups is appended to; both then
                        // hold the same ContactVo objects.
                        displayedGroups.clear();
                        displayedGroups.addAll(items);

                        allGroups.addAll(items);
                        // Marking runs on displayedGroups, and since the objects are shared it
                        // also marks allGroups.
                        markDisabledBuddies(existingUserIds, displayedGroups);
                        memberAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                    }
                });
    }

    /**
     * Fetches avatar URLs for the given buddies and writes each onto the buddy with the same id,
     * then redraws the list; empty input sends no request.
     */
    private void loadAvatars(final List<BuddyVo> groupBuddies) {

        if (groupBuddies == null || groupBuddies.size() == 0) {
            return;
        }

        List<Integer> buddyIds = toUserIds(groupBuddies);

        ServiceLocator.getInstance().getCouponRepository()
                .fetchHeadInfos(buddyIds, new ResultCallback<List<UserHeadInfoVo>>() {
                    @Override
                    public void onSuccess(List<UserHeadInfoVo> userHeadVos) {
                        handleHeadInfos(userHeadVos);
                    }

                    public void handleHeadInfos(List<UserHeadInfoVo> userHeadVos) {
                        if (userHeadVos == null || userHeadVos.size() == 0) {
                            return;
                        }

                        for (UserHeadInfoVo userHeadVo : userHeadVos) {
                            // Every returned entry is checked against every buddy, so a buddy with
                            // no returned entry keeps its old avatar.
                            for (BuddyVo buddyVo : groupBuddies) {

                                if (userHeadVo.getUserId() == buddyVo.getBuddyId()) {
                                    buddyVo.setAvatar(userHeadVo.getAvatarUrl());
                                }
                            }
                        }

                        // A failed or empty reply leaves the avatars unchanged and does not
                        // redraw.
                        memberAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * Resets every buddy in allGroups, including Disable ones, to UnSelect, then quits the search
     * looper, which drops any queued search.
     */
    @Override
    public void onDestroy() {


        //恢复初始状态
        int groupCount = allGroups.size();
        for (int i = 0; i < groupCount; i++) {
            ContactVo group = allGroups.get(i);
            List<BuddyVo> buddies = group.getList();
            int buddyCount = buddies.size();
            for (int j = 0; j < buddyCount; j++) {
                BuddyVo buddy = buddies.get(j);
                buddy.setBuddyType(BuddyVo.BuddyType.UnSelect);
            }
        }
        searchThread.quit();
        super.onDestroy();
    }

    /**
     * Toggles the buddy at the clicked row. The indices refer to displayedGroups, which matches
     * the adapter's data.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        BuddyVo buddy = displayedGroups.get(groupPosition).getList().get(childPosition);
        // The limit is checked only when a buddy would be added in the group domain; removing a
        // selection is always allowed.
        if (buddy.getBuddyType() == BuddyVo.BuddyType.UnSelect &&
                subjectDomain == MessageVo.DOMAIN.Group.getValue() &&
                isGroupFull(selectedBuddies.size())) {
            ToastUtils
                    .makeText(AppInitializer.getInstance().getContext(),
                            AppInitializer.getInstance().getContext()
                                    .getString(R.string.group_member_over_limit), Toast.LENGTH_SHORT)
                    .show();
            return true;
        }

        // A Select buddy becomes UnSelect and leaves selectedBuddies, and an UnSelect buddy goes
        // the other way; a Disable buddy takes the else branch and nothing changes.
        if (buddy.getBuddyType() == BuddyVo.BuddyType.Select) {
            selectedBuddies.remove(buddy);
            buddy.setBuddyType(BuddyVo.BuddyType.UnSelect);
        } else if (buddy.getBuddyType() == BuddyVo.BuddyType.UnSelect) {

            selectedBuddies.add(buddy);
            buddy.setBuddyType(BuddyVo.BuddyType.Select);
        } else {
            return false;
        }

        // After a pick made while searching, the full list is restored and the text cleared.
        // searchTyped is reset before setText, and afterTextChanged runs on the empty text without
        // setting it again.
        if (searchTyped) {
            searchTyped = false;
            resetContacts();
            searchEdit.setText("");
        }

        updateSelectionUi();
        memberAdapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Collapses the search field and requests avatars for up to the first 20 children of the
     * clicked group.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        setSearchExpanded(false);


        List<BuddyVo> buddyVos = new ArrayList<BuddyVo>();
        // For example, a group with 35 children yields 20 buddies, and one with 7 yields 7.
        int size = MAX_INITIAL_CHILDREN;
        if (memberAdapter.getChildrenCount(groupPosition) < MAX_INITIAL_CHILDREN) {
            size = memberAdapter.getChildrenCount(groupPosition);
        }

        for (int i = 0; i < size; i++) {
            buddyVos.add(memberAdapter.getBuddyAt(groupPosition, i));
        }

        // An empty group sends no avatar request.
        if (buddyVos == null || buddyVos.size() == 0) {
            return false;
        }

        loadAvatars(buddyVos);

        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }

    /**
     * Counts the group as full when current members plus selected buddies reach the limit. With a
     * limit of 100 and 97 members, a buddy can be picked while 0, 1 or 2 are selected (97 + 2 =
     * 99), but not once 3 are (97 + 3 = 100). An unknown group is never full.
     */
    private boolean isGroupFull(int selectedBuddyCount) {
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(subjectId);

        if (group == null) {
            return false;
        }

        int label = group.getMemberCount();

        if (label + selectedBuddyCount >= group.getUserLimit()) {
            return true;
        }

        return false;
    }

    /**
     * Refreshes the avatar strip and the add button from the number of selected buddies.
     */
    private void updateSelectionUi() {
        final int count = selectedBuddies.size();
        selectedAdapter.notifyDataSetChanged();

        // With 3 selected the button shows the select_member text formatted with 3 and is enabled;
        // with none it shows the starting text and is disabled.
        if (count > 0) {
            addMemberButton.setText(getResources().getString(R.string.select_member, count));
            addMemberButton.setEnabled(true);
        } else {
            addMemberButton.setText(getResources().getString(R.string.select_begain));
            addMemberButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any non-empty raw text, even a single space, sets searchTyped, while the filter gets the
     * text trimmed and lower-cased, e.g. "  Li " becomes "li".
     */
    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();

        if (query.length() > 0) {
            searchTyped = true;
        }

        filterContacts(query.trim().toLowerCase());
    }

    /**
     * Builds a filtered copy of allGroups on the search thread and hands it on as a message.
     */
    private void filterContacts(final String searchText) {

        // Pending searches and any result not yet forwarded are dropped, so only the latest text
        // reaches the list; a search already running still finishes.
        searchHandler.removeCallbacksAndMessages(null);

        searchHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContactVo> contactVos = new ArrayList<ContactVo>();

                int groupCount = allGroups.size();

                for (int i = 0; i < groupCount; i++) {
                    ContactVo contact = allGroups.get(i);
                    // Each group is copied with its fields but given a new buddy list; the BuddyVo
                    // objects themselves are shared, not copied.
                    ContactVo displayed = new ContactVo();
                    displayed.setGroupId(contact.getGroupId());
                    displayed.setGroupName(contact.getGroupName());
                    displayed.setGroupType(contact.getGroupType());
                    displayed.setIsExpanded(contact.isExpanded());

                    List<BuddyVo> buddies = contact.getList();
                    List<BuddyVo> displayedBuddies = new ArrayList<BuddyVo>();
                    int buddyCount = buddies.size();
                    for (int j = 0; j < buddyCount; j++) {
                        BuddyVo buddy = buddies.get(j);

                        String nickName = buddy.getNickName();
                        String remark = buddy.getRemark();
                        String userName = buddy.getUserName();
                        String buddyId = String.valueOf(buddy.getBuddyId());

                        // Existing members are marked Disable here too, whether or not they match.
                        if (existingUserIds.contains(buddy.getBuddyId())) {
                            buddy.setBuddyType(BuddyVo.BuddyType.Disable);
                        }


                        // A Chinese query is matched against the nickname, the remark and the
                        // buddy id as text.
                        if (PinyinUtil.isChinese(searchText)) {
                            if ((!TextUtils.isEmpty(nickName) && nickName.contains(searchText)) ||
                                    (!TextUtils.isEmpty(remark) && remark.contains(searchText)) ||
                                    buddyId.contains(searchText)) {
                                displayedBuddies.add(buddy);
                            }
                        } else {
                            // Otherwise missing pinyin is filled in and stored on the buddy as the
                            // full conversion, a comma and the initials, both lower-cased, so a
                            // query can match either part.
                            if (!TextUtils.isEmpty(nickName) && TextUtils.isEmpty(buddy.getNickNamePinyin())) {
                                buddy.setNickNamePinyin(PinyinUtil.toPinyin(nickName).toLowerCase() + "," +
                                        PinyinUtil.toPinyinInitials(nickName).toLowerCase());
                            }
                            if (!TextUtils.isEmpty(remark) && TextUtils.isEmpty(buddy.getRemarkPinyin())) {
                                buddy.setRemarkPinyin(PinyinUtil.toPinyin(remark).toLowerCase() + "," +
                                        PinyinUtil.toPinyinInitials(remark).toLowerCase());
                            }
                            if (!TextUtils.isEmpty(userName) && TextUtils.isEmpty(buddy.getUserNamePinyin())) {
                                buddy.setUserNamePinyin(PinyinUtil.toPinyin(userName).toLowerCase() + "," +
                                        PinyinUtil.toPinyinInitials(userName).toLowerCase());
                            }

                            // The else-if chain checks the remark first, then the nickname, then
                            // the user name, and adds each buddy at most once.
                            if (!TextUtils.isEmpty(buddy.getRemarkPinyin()) &&
                                    (buddy.getRemarkPinyin().contains(searchText))) {
                                displayedBuddies.add(buddy);
                            } else if (!TextUtils.isEmpty(buddy.getNickNamePinyin()) &&
                                    buddy.getNickNamePinyin().contains(searchText)) {
                                displayedBuddies.add(buddy);
                            } else if (!TextUtils.isEmpty(buddy.getUserNamePinyin()) &&
                                    buddy.getUserNamePinyin().contains(searchText)) {
                                displayedBuddies.add(buddy);
                            }
                        }
                    }

                    // Every group is kept, even with no matches, and its count is the number of
                    // matches.
                    displayed.setGroupNumber(displayedBuddies.size());
                    displayed.setList(displayedBuddies);
                    contactVos.add(displayed);
                }

                // ContactVo must be Parcelable to go into the Bundle.
                Message msg = Message.obtain();

                Bundle data = new Bundle();

                data.putParcelableArrayList(CONTACT_DATA_KEY, contactVos);
                msg.setData(data);
                msg.what = MSG_CONTACT_DATA;

                // The result goes back through this same handler, so a newer search's
                // removeCallbacksAndMessages also drops it if it has not yet been forwarded.
                searchHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Restores the full list without running a search; the adapter is notified by the caller.
     */
    private void resetContacts() {
        displayedGroups.clear();
        displayedGroups.addAll(allGroups);
    }

    // Creates the pinned group header view
    @Override
    public View getPinnedHeader() {
        // Returns no view once the activity is finishing. The height of 40 dp is converted to pixels.
        if (isActivityFinishing()) {
            return null;
        }

        // Inflating without a parent drops the layout's root params, so the size is set explicitly
        // below.
        View view = LayoutInflater.from(AppInitializer.getInstance().getContext())
                .inflate(R.layout.list_item_add_member_group, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(AppInitializer.getInstance().getContext(), 40.0F)));

        return view;
    }

    // Binds the pinned header to the group at the given position
    @Override
    public void updatePinnedHeader(View headerView, int position) {
        // Nothing is bound for a missing view or a position outside the shown groups; with 5
        // groups, only 0 to 4 are used.
        if (headerView == null) {
            return;
        }

        if (position < 0 || position > displayedGroups.size() - 1) {
            return;
        }

        ContactVo group = (ContactVo) memberAdapter.getGroup(position);
        ImageView arrow = (ImageView) headerView.findViewById(R.id.iv_arrow);

        // The arrow follows the group's own expanded flag, not the list's expansion state.
        if (group.isExpanded()) {
            arrow.setImageResource(R.drawable.course_arrow_down);
        } else {
            arrow.setImageResource(R.drawable.arrow_right);
        }

        ((TextView) headerView.findViewById(R.id.tv_group)).setText(group.getGroupName());
        ((TextView) headerView.findViewById(R.id.tv_group_member_num)).setText(String.valueOf(group.getGroupNumber()));
    }

    /**
     * Fills empty pinyin fields for every buddy in allGroups on a shared executor. This pass
     * lower-cases the name before converting, while filterContacts lower-cases the result after
     * converting. A field that already has a value is left as it is.
     */
    private void computePinyinAsync() {
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                int groupCount = allGroups.size();

                for (int i = 0; i < groupCount; i++) {
                    ContactVo contact = allGroups.get(i);

                    int buddyCount = contact.getList().size();

                    for (int j = 0; j < buddyCount; j++) {
                        BuddyVo buddy = contact.getList().get(j);

                        if (TextUtils.isEmpty(buddy.getNickNamePinyin()) && !TextUtils.isEmpty(buddy.getNickName())) {
                            buddy.setNickNamePinyin(PinyinUtil.toPinyin(buddy.getNickName().toLowerCase()) + "," +
                                    PinyinUtil.toPinyinInitials(buddy.getNickName().toLowerCase()));
                        }

                        if (TextUtils.isEmpty(buddy.getRemarkPinyin()) && !TextUtils.isEmpty(buddy.getRemark())) {
                            buddy.setRemarkPinyin(PinyinUtil.toPinyin(buddy.getRemark().toLowerCase()) + "," +
                                    PinyinUtil.toPinyinInitials(buddy.getRemark().toLowerCase()));
                        }

                        if (TextUtils.isEmpty(buddy.getUserNamePinyin()) && !TextUtils.isEmpty(buddy.getUserName())) {
                            buddy.setUserNamePinyin(PinyinUtil.toPinyin(buddy.getUserName().toLowerCase()) + "," +
                                    PinyinUtil.toPinyinInitials(buddy.getUserName().toLowerCase()));
                        }
                    }
                }
            }
        });
    }


    /**
     * Runs on the fragment's looper and replaces the shown groups with a search result.
     */
    class ResultHandler extends Handler {

        private ResultHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Only the contact-data message is handled; any other is ignored.
            if (msg.what != MSG_CONTACT_DATA) {
                return;
            }

            int groupCount;

            Bundle data = msg.getData();

            List<ContactVo> resultGroups = data.getParcelableArrayList(CONTACT_DATA_KEY);

            displayedGroups.clear();
            displayedGroups.addAll(resultGroups);

            groupCount = displayedGroups.size();
            for (int i = 0; i < groupCount; i++) {
                // Every group with at least one match is expanded, so search hits are visible
                // without tapping.
                if (displayedGroups.get(i).getList().size() > 0) {
                    memberList.expandGroup(i);
                }
            }


            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the BuddySearch looper; it runs the filter runnables and passes their results to
     * the fragment's looper.
     */
    class SearchHandler extends Handler {

        public SearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_CONTACT_DATA) {
                // A message that is being handled cannot be sent again, so a new one carries the
                // same data and code.
                Message click = Message.obtain();
                click.setData(msg.getData());
                click.what = msg.what;
                resultHandler.sendMessage(click);
            }
        }
    }
}
