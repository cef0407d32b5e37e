/*
 * Lets the user search, by keyword, the people they follow and pick some of them for a group, then
 * hands the picks back to the calling screen. onCreate wires the views, then reads the user, the
 * group, an initial list and an earlier selection from the intent extras. The keyboard's search
 * action runs searchFans for page one, and pulling up at the list end runs loadNextPage for later
 * pages. Both result callbacks convert the rows, mark group members and people already picked, and
 * fill the single fansList the adapter shows. Taps toggle people in selectedFans, bounded by the
 * group's member limit, and the cancel/done button returns selectedFans as the result before
 * finishing.
 */
package com.quavivik.ralnotor.personal.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.cctalk.PullToRefreshBase;
import com.handmark.pulltorefresh.cctalk.PullToRefreshListView;
import com.quavivik.ralnotor.business.person.object.SearchFansItemVo;
import com.quavivik.ralnotor.business.person.object.SearchFansVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.personal.FocusFansUserInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.BIReportBuilder;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.ResultCallback;
import app.core.SelectFansAdapter;
import app.core.ServiceLocator;
import app.core.ToastUtils;

/**
 * 从用户关注的人列表中搜索相关关注人，并筛选
 */
public class SearchFansActivity extends AbstractActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, TextWatcher {

    private static final String TAG = SearchFansActivity.class.getSimpleName();

    /**
     * Id of the user whose followed people are searched, read from the "userID" extra; it stays
     * zero when the extras are absent.
     */
    private int userId;
    /**
     * Group the picks are for; it is passed to every search call, used by isGroupFull and reported
     * in analytics events.
     */
    private long groupId;
    /**
     * Server total minus the rows held after the last page loaded; at zero or below, the list
     * stops offering further pages. E.g. with a total of 45, it is 5 after two pages of 20 and 0
     * after the final 5.
     */
    private int remainingCount;

    /**
     * Trimmed search text captured when a search starts; later pages reuse it, so editing the box
     * without searching again does not change what later pages query.
     */
    private String keyword;

    private SelectFansAdapter adapter;
    /**
     * The list the adapter is built on; after initData it is never reassigned, only cleared and
     * refilled, so notifyDataSetChanged shows the changes.
     */
    private List<FocusFansUserInfoVo> fansList = new ArrayList<>();
    /**
     * People picked across all searches; the result intent carries this list back, and its size
     * feeds the group limit check.
     */
    private List<FocusFansUserInfoVo> selectedFans = new ArrayList<>();
    private String biReportTag;

    /**
     * Rows requested per page from the repository.
     */
    private static final int PAGE_SIZE = 20;

    private View emptyErrorPage;
    private TextView emptyErrorText;
    private TextView retryButton;
    private PullToRefreshListView fansListView;
    private View footerProgressBar;
    private View footerRetryView;
    private View searchLoadingView;

    /**
     * User ids of current-result rows that markSelectedFans found already picked; taps do not add
     * to it, and a new search clears it.
     */
    private List<Integer> selectedUserIds = new ArrayList<>();
    /**
     * Rows of the current result that are picked, added by markSelectedFans and by taps; cleared
     * when a new search starts.
     */
    private List<FocusFansUserInfoVo> selectedItems = new ArrayList<>();
    /**
     * Pages loaded for the current keyword; reset to 0 when a search starts, set to 1 when it
     * succeeds, and raised only when a next page succeeds, so a failed page is requested again on
     * retry.
     */
    private int currentPage;

    private View footerView;
    private TextView cancelDoneButton;
    private ImageView clearTextButton;
    private TextView searchEdit;

    /**
     * Comma-joined search keywords gathered on taps that leave the button showing OK; sent as the
     * keyword parameter of the done event.
     */
    private StringBuffer inviteeIdsBuffer = new StringBuffer("");
    /**
     * Overlay shown while typing; its touch listener consumes every touch, so the views beneath do
     * not react until a search hides it.
     */
    private ImageView coverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_personal_activity_search_fans);
        initViews();
        initData();
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.input_clear_text) {
            searchEdit.setText("");
            searchEdit.requestFocus();
            // Clearing the text puts the overlay back over the list, just as typing does.
            coverView.setVisibility(View.VISIBLE);

        } else if (id == R.id.btn_cancel_done) {
            submitSelection();

        } else if (id == R.id.retry_btn) {
            searchFans();

        } else if (id == R.id.list_item_retry_btn) {
            loadNextPage();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(TAG, "onItemClick");
        FocusFansUserInfoVo fansUserInfoVo = (FocusFansUserInfoVo) parent.getItemAtPosition(position);
        // Tag 1 marks the end-of-list row that is added when no pages remain; it has no user, so
        // taps on it are ignored.
        if (fansUserInfoVo.getTag() == 1) {
            return;
        }

        if (fansUserInfoVo.getFansType() == FocusFansUserInfoVo.FansType.Select) {
            selectedFans.remove(fansUserInfoVo);
            selectedItems.remove(fansUserInfoVo);
            fansUserInfoVo.setFansType(FocusFansUserInfoVo.FansType.UnSelect);

        } else if (fansUserInfoVo.getFansType() == FocusFansUserInfoVo.FansType.UnSelect) {

            // Checked before adding, so group members plus people already picked must stay under
            // the limit. With 48 members, a limit of 50 and one pick, 49 < 50 allows a second
            // pick; then 50 refuses a third.
            if (isGroupFull(selectedFans.size())) {
                ToastUtils.makeText(this, getString(R.string.cc_personal_group_member_over_limit), Toast.LENGTH_SHORT).show();
                return;
            } else {
                fansUserInfoVo.setFansType(FocusFansUserInfoVo.FansType.Select);
                selectedFans.add(fansUserInfoVo);
                selectedItems.add(fansUserInfoVo);
            }
        } else {
            // Rows in any other state, such as group members marked Disable, are not toggled.
            return;
        }
        adapter.notifyDataSetChanged();

        // allSelected returns false if either list is null, true if their sizes differ or any
        // row's id is missing from the id list, and false otherwise; true shows OK and records the
        // keyword.
        if (allSelected(selectedUserIds, selectedItems)) {
            cancelDoneButton.setText(getString(R.string.cc_pubres_action_ok));

            if (TextUtils.isEmpty(inviteeIdsBuffer.toString())) {
                inviteeIdsBuffer.append(keyword);
            } else {
                // This is a substring test on the whole buffer, so with "tom" recorded, the
                // keyword "to" is not appended.
                if (!inviteeIdsBuffer.toString().contains(keyword)) {
                    inviteeIdsBuffer.append(",").append(keyword);
                }
            }

        } else {
            cancelDoneButton.setText(getString(R.string.cc_pubres_action_cancel));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        Logger.debug(TAG, "onRefresh");
        loadNextPage();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Any edit brings the overlay back, blocking the stale results until the next search.
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        if (!TextUtils.isEmpty(s.toString())) {
            clearTextButton.setVisibility(View.VISIBLE);
        } else {
            clearTextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and attaches listeners; the footer holds a progress bar and a retry view,
     * which loadNextPage toggles.
     */
    private void initViews() {

        fansListView = (PullToRefreshListView) findViewById(R.id.search_fans_list);
        fansListView.setEmptyView(emptyErrorPage);
        fansListView.setOnItemClickListener(this);
        fansListView.setOnRefreshListener(this);
        fansListView.setScrollingWhileRefreshingEnabled(false);
        // Pulling works only from the end, so a pull always means load more and never reloads from
        // the top.
        fansListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        footerView = this.getLayoutInflater().inflate(R.layout.cc_personal_item_focus_fans_error_retry, null);
        TextView loadRetryButton = (TextView) footerView.findViewById(R.id.list_item_retry_btn);
        loadRetryButton.setOnClickListener(this);
        footerProgressBar = footerView.findViewById(R.id.item_loading_progressbar);
        footerRetryView = footerView.findViewById(R.id.item_retry_view);
        // The footer is added as not selectable, so taps on it do not reach onItemClick.
        fansListView.getRefreshableView().addFooterView(footerView, null, false);

        clearTextButton = (ImageView) findViewById(R.id.input_clear_text);
        clearTextButton.setOnClickListener(this);

        cancelDoneButton = (TextView) findViewById(R.id.btn_cancel_done);
        cancelDoneButton.setOnClickListener(this);

        searchLoadingView = findViewById(R.id.search_fans_loading);

        coverView = (ImageView) findViewById(R.id.cover_view);
        coverView.setVisibility(View.VISIBLE);
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        searchEdit = (EditText) findViewById(R.id.search_fans_edit);
        searchEdit.addTextChangedListener(this);
        // The keyboard's search action hides the keyboard, resets the button to cancel, clears the
        // per-result selection lists, hides the overlay, runs the search and sends an analytics
        // event.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索按钮的点击事件
                    hideKeyboard(searchEdit.getWindowToken());//如果按下完成，搜索的时候把软键盘隐藏
                    cancelDoneButton.setText(getString(R.string.cc_pubres_action_cancel));
                    selectedUserIds.clear();
                    selectedItems.clear();
                    coverView.setVisibility(View.GONE);
                    fansListView.requestFocus();
                    searchFans();

                    // searchFans sets keyword before sending its request, so this event carries
                    // the new text; without a network, searchFans returns early and the previous
                    // keyword is reported.
                    BIReportBuilder.create().initEvent(SearchFansActivity.this, "ralnotor_group_invite_search")
                                                       .addParam("inviteid",String.valueOf(AccountLoginManager.getInstance().getUserId()))
                                                       .addParam("keyword",keyword).addParam("groupid",String.valueOf(groupId))
                                                       .addParam("source","android")
                                                       .addParam("tag",biReportTag)
                                                       .sendEvent();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;

            }
        });

        // Gaining focus also shows the overlay.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.requestFocus();

        emptyErrorPage = findViewById(R.id.empty_error_page);
        emptyErrorText = (TextView) findViewById(R.id.empty_error_text);
        retryButton = (TextView) findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(this);

    }

    private void initData() {

        Bundle data = getIntent().getExtras();
        if (data != null) {
            userId = data.getInt("userID");
            groupId = data.getLong("groupId");
            biReportTag = data.getString("bireport_tag");

            // These casts are unchecked, so the extras must hold lists of FocusFansUserInfoVo
            // under these keys; a given initial list shows until the first search clears it.
            List<FocusFansUserInfoVo> fansListData = (List<FocusFansUserInfoVo>) data.getSerializable("init_data");
            if (fansListData != null) {
                fansList = fansListData;
            }

            List<FocusFansUserInfoVo> cacheSelectedList = (List<FocusFansUserInfoVo>) data.getSerializable("selected_fans_list");
            if (cacheSelectedList != null) {
                // The earlier selection replaces the empty list, so leaving without changes hands
                // it back intact; rows in later results whose ids match it show as picked.
                selectedFans = cacheSelectedList;
            }
        }

        adapter = new SelectFansAdapter(this, fansList, groupId);
        fansListView.setAdapter(adapter);
    }

    /**
     * Sets result code 2 with selectedFans under "selected_fans_list" and finishes whether the
     * button reads cancel or OK; only the OK text also sends the analytics event with the joined
     * ids.
     */
    private void submitSelection() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_fans_list", (Serializable) selectedFans);
        data.putExtras(bundle);
        setResult(2, data);

        hideKeyboard(searchEdit.getWindowToken());

        if (cancelDoneButton.getText().toString().equals(getString(R.string.cc_pubres_action_ok))) {
            String beInviteeIds = joinUserIds(selectedFans);
            BIReportBuilder.create().initEvent(SearchFansActivity.this, "ralnotor_group_invite_search_ok")
                                               .addParam("inviteid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                                               .addParam("beinvitedid",beInviteeIds)
                                               .addParam("keyword", inviteeIdsBuffer.toString())
                                               .addParam("groupid", String.valueOf(groupId))
                                               .addParam("source", "android")
                                               .addParam("tag", biReportTag)
                                               .sendEvent();
        }

        finish();
    }

    private void searchFans() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.makeText(this, getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }

        coverView.setVisibility(View.GONE);

        emptyErrorPage.setVisibility(View.GONE);
        searchLoadingView.setVisibility(View.VISIBLE);
        // Reset first, so a pull before the first page arrives requests page 1.
        currentPage = 0;

        ResultCallback<SearchFansVo> searchFansVoResultCallback = new ResultCallback<SearchFansVo>() {

            @Override
            public void onSuccess(SearchFansVo result) {
                onSearchSuccess(result);
            }

            // A null result or a total of zero switches to the empty page without a retry button;
            // otherwise the list is replaced, matches are marked and the paging state is updated.
            public void onSearchSuccess(SearchFansVo ret) {
                fansListView.onRefreshComplete();
                searchLoadingView.setVisibility(View.GONE);

                if (ret == null || ret.getTotalCount() <= 0) {
                    fansListView.setVisibility(View.GONE);
                    emptyErrorPage.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                    emptyErrorText.setText(getString(R.string.cc_personal_search_result_empty));
                    return;
                }
                fansListView.setVisibility(View.VISIBLE);
                fansList.clear();
                List<FocusFansUserInfoVo> tmpFansList = toFocusFansList(ret.getUserInfoList());
                currentPage = 1;
                markSelectedFans(tmpFansList);

                fansList.addAll(tmpFansList);

                // The remainder is computed before the end row is appended, and at zero paging is
                // disabled, so the end row never enters a later count. The tag 1 row is what
                // onItemClick ignores.
                remainingCount = ret.getTotalCount() - fansList.size();
                if (remainingCount <= 0) {
                    FocusFansUserInfoVo disableVo = new FocusFansUserInfoVo();
                    disableVo.setTag(1);
                    fansList.add(disableVo);
                    fansListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    fansListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Integer ret, String msg) {
                fansListView.onRefreshComplete();
                fansListView.setVisibility(View.GONE);
                searchLoadingView.setVisibility(View.GONE);
                emptyErrorPage.setVisibility(View.VISIBLE);
                emptyErrorText.setText(getString(R.string.cc_personal_fans_list_error_text));
                retryButton.setVisibility(View.VISIBLE);
                hideKeyboard(searchEdit.getWindowToken());
            }
        };

        // Read after the callback is built but before the request, so both this request and later
        // pages use this text.
        keyword = searchEdit.getText().toString().trim();
        ServiceLocator.getInstance().getFavoriteRepository().searchFans(userId, keyword, groupId, 1,
                PAGE_SIZE, ObserverWrappers.adaptResultListener(searchFansVoResultCallback));
    }

    private void loadNextPage() {

        Logger.debug(TAG, "loadNextPageData: current page" + currentPage);
        if (remainingCount <= 0 && fansListView.isRefreshing()) {
            fansListView.onRefreshComplete();
            return;
        }

        footerProgressBar.setVisibility(View.VISIBLE);
        footerRetryView.setVisibility(View.GONE);

        ResultCallback<SearchFansVo> searchFansVoResultCallback = new ResultCallback<SearchFansVo>() {

            @Override
            public void onSuccess(SearchFansVo result) {
                onNextPageSuccess(result);
            }

            public void onNextPageSuccess(SearchFansVo result) {
                fansListView.onRefreshComplete();
                footerProgressBar.setVisibility(View.GONE);
                // A null result leaves the page count unchanged, so the next pull asks for the
                // same page.
                if (result == null) {
                    return;
                }
                currentPage++;

                List<FocusFansUserInfoVo> tmpList =
                        toFocusFansList(result.getUserInfoList());

                markSelectedFans(tmpList);
                // toFocusFansList returns null for an empty page, so nothing is appended, yet
                // remainingCount is still recomputed below.
                if (tmpList != null) {
                    fansList.addAll(tmpList);
                }

                remainingCount = result.getTotalCount() - fansList.size();
                if (remainingCount <= 0) {
                    FocusFansUserInfoVo disableVo = new FocusFansUserInfoVo();
                    disableVo.setTag(1);
                    fansList.add(disableVo);
                    fansListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    fansListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Integer ret, String msg) {
                fansListView.onRefreshComplete();
                footerProgressBar.setVisibility(View.GONE);
                footerRetryView.setVisibility(View.VISIBLE);
            }

        };
        ServiceLocator.getInstance().getFavoriteRepository().
                searchFans(userId, keyword, groupId, currentPage + 1, PAGE_SIZE, ObserverWrappers.adaptResultListener(searchFansVoResultCallback));
    }

    /**
     * Copies id, avatar, names and group membership from each search item into a new
     * FocusFansUserInfoVo; returns null, not an empty list, when the input is null or empty.
     */
    private List<FocusFansUserInfoVo> toFocusFansList(List<SearchFansItemVo> searchFansItemVoList) {

        if (searchFansItemVoList == null || searchFansItemVoList.size() == 0) {
            return null;
        }
        List<FocusFansUserInfoVo> fansUserInfoVos = new ArrayList<>();
        for (SearchFansItemVo item : searchFansItemVoList) {
            FocusFansUserInfoVo focusFansUserInfoVo = new FocusFansUserInfoVo();
            focusFansUserInfoVo.setUserId(item.getUserId());
            focusFansUserInfoVo.setAvatar(item.getAvatar());
            focusFansUserInfoVo.setNickName(item.getNickName());
            focusFansUserInfoVo.setUserName(item.getUserName());
            focusFansUserInfoVo.setGroupMember(item.isGroupMember());

            fansUserInfoVos.add(focusFansUserInfoVo);
        }
        return fansUserInfoVos;
    }

    /**
     * Marks existing group members as Disable and skips matching them. Any other row whose user id
     * matches one in selectedFans becomes Select and is recorded in selectedUserIds and
     * selectedItems; the match scans selectedFans once per row.
     */
    private void markSelectedFans(List<FocusFansUserInfoVo> searchRet) {

        if (searchRet == null) {
            return;
        }

        for (int i = 0, len = searchRet.size(); i < len; ++i) {
            FocusFansUserInfoVo unselectedItem = searchRet.get(i);

            if (unselectedItem.isGroupMember()) {
                unselectedItem.setFansType(FocusFansUserInfoVo.FansType.Disable);
                continue;
            }

            for (FocusFansUserInfoVo selectedItem : selectedFans) {
                if (unselectedItem.getUserId() == selectedItem.getUserId()) {
                    unselectedItem.setFansType(FocusFansUserInfoVo.FansType.Select);
                    selectedUserIds.add(unselectedItem.getUserId());
                    selectedItems.add(unselectedItem);
                    break;
                }
            }
        }
    }

    private boolean allSelected(List<Integer> selectedUserIds, List<FocusFansUserInfoVo> searchRet) {

        if (selectedUserIds == null || searchRet == null) {
            return false;
        }

        if (selectedUserIds.size() != searchRet.size()) {
            return true;
        }

        for (FocusFansUserInfoVo fansUserInfoVo : searchRet) {
            if (!selectedUserIds.contains(fansUserInfoVo.getUserId())) {
                return true;
            }
        }
        return false;
    }

    private boolean isGroupFull(int selectedFanCount) {
        // Reads the group from the log repository; if it is not found, the group never counts as
        // full.
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        if (groupVo == null) {
            return false;
        }
        return groupVo.getMemberCount() + selectedFanCount >= groupVo.getUserLimit();
    }

    /**
     * Does nothing when the view has no window token; HIDE_NOT_ALWAYS leaves on screen a keyboard
     * that the user opened explicitly.
     */
    private void hideKeyboard(IBinder token) {

        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Joins the user ids with commas, e.g. ids 7, 12 and 30 give "7,12,30"; a null or empty list
     * gives "".
     */
    private String joinUserIds(List<FocusFansUserInfoVo> selectedFanVos) {

        StringBuffer inIds = new StringBuffer("");
        if (selectedFanVos == null || selectedFanVos.size() == 0) {
            return inIds.toString();
        }

        inIds.append(selectedFanVos.get(0).getUserId());
        for (int i = 1; i < selectedFanVos.size(); ++i) {
            inIds.append(",").append(selectedFanVos.get(i).getUserId());
        }

        return inIds.toString();
    }

    /**
     * Calls setContentView on target with the given layout.
     */
    public static void adviceSetContentView(SearchFansActivity activity, SearchFansActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    /**
     * Runs onCreate on the given activity with the bundle.
     */
    public static void adviceOnCreate(SearchFansActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }
}
