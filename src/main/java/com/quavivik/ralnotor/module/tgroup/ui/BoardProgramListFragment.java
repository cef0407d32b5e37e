/*
 * Shows a group's programs in a horizontal pager, with a blurred cover as the background and the
 * focused program's name, time and author beside it. showPrograms refills the shared programs list
 * that the adapter was built on, marks reservable items, and scrolls the pager to a computed focus
 * item. After that, the pager's scroll listener keeps the texts and cover in step with the item in
 * view. Adapter clicks are throttled and lead to reservation calls, navigation or analytics. A
 * reservation result changes the item's flag and redraws only that row through refreshItem.
 * initViews runs in onViewCreated and must finish before showPrograms, which reads the views.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.UserInfoVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.HJRecyclerViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.AnalyticsTracker;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.ClickThrottle;
import app.core.GroupServiceImpl;
import app.core.ImageLoaderHelper;
import app.core.LessonNavigator;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.ProgramListAdapter;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;
import app.core.ToastUtils;
import app.core.VoConverter;

public class BoardProgramListFragment extends AbstractFragment implements
        ProgramListAdapter.ProgramItemListener {

    public static final String TAG = "BoardProgramListView";
    /**
     * Page size: a response of exactly this many items gets an extra trailing slot in programs.
     */
    private static final int PAGE_SIZE = 20;

    private ImageView bgImage;
    private ViewGroup contentView;

    private ProgramListAdapter adapter;
    private HJRecyclerViewPager programPager;
    private int groupId;
    /**
     * The same instance is handed to the adapter in initViews. showPrograms clears and refills it,
     * so the adapter keeps reading this list rather than a copy.
     */
    private List<GroupProgramListItemVo> programs = new CopyOnWriteArrayList<>();
    private TextView nameView;
    /**
     * Appended by blurCoverUrl after any query string in the cover url is dropped.
     */
    private static final String BLUR_SUFFIX =  "?imageMogr2/blur/30x20";
    private TextView timeView;
    private TextView authorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_activity_board_programlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Falls back to -1 when the argument is absent. Every group lookup and report in this
        // class then uses that value.
        groupId = bundle.getInt("extra_group_id", -1);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the scroll listener before the adapter is released. The listener writes into
        // this fragment's views.
        programPager.setScrollToItemListener(null);
        adapter.release();
        Logger.info("CC_LEAK", "onDestroyView");
    }

    public void showPrograms(GroupProgramListVo programlist) {
        Context activity = getHostContext();
        // A null or empty response shows the no-content drawable and hides the pager. It returns
        // before programs is cleared, so the list keeps its previous entries.
        if (programlist == null || programlist.getItems() == null || programlist.getItems().size() <= 0) {
            bgImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.live_board_no_content));
            programPager.setVisibility(View.GONE);
            return;
        }
        programs.clear();
        // markReservable changes the items in place and returns the same list.
        programs.addAll(markReservable(programlist.getItems()));
        // The pager gets the count of real items only, not counting the null slot that may be
        // added below.
        programPager.setItemCount(programlist.getItems().size());
        // 是否显示查看更多
        if (programlist.getItems().size() == PAGE_SIZE) {
            programs.add(null);
            programPager.setInterceptLastItemScroll(true);
        } else {
            programPager.setInterceptLastItemScroll(false);
        }
        // Computed over the response items rather than programs, so the index always points at a
        // real, non-null item.
        int focusIndex = findFocusIndex(programlist.getItems());
        // Brings the pager back after an earlier empty response hid it.
        if (programPager.getVisibility() != View.VISIBLE) {
            programPager.setVisibility(View.VISIBLE);
        }
        programPager.scrollToPosition(focusIndex);
        GroupProgramListItemVo item = programlist.getItems().get(focusIndex);
        loadCover(item);
        showProgramInfo(item);
    }

    private List<GroupProgramListItemVo> markReservable(List<GroupProgramListItemVo> items) {
        if (items == null || items.size() == 0) {
            return items;
        }
        // Both flags are computed once per call. isGroupAdmin is consulted only for charge groups.
        boolean isChargeGroup = isChargeGroup(groupId);
        boolean isReservable =  isChargeGroup && isGroupAdmin(groupId);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            GroupProgramListItemVo item = items.get(i);
            // Only items with live status 0 are flagged. The flag is set to true here and never
            // cleared, so other items keep whatever value they came with.
            if (item.getLiveStatus() == 0&& isReservable) {
                item.setReserve(true);
            }
        }
        return items;
    }

    private boolean isChargeGroup(int groupId) {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroupVo(groupId);
        // An unknown group counts as not charged. Only an isCharge value of 1 counts as charged.
        return groupVo != null ? groupVo.isCharge() == 1 : false;
    }

    private boolean isGroupAdmin(int groupId) {
        GroupSelfInfo info = GroupServiceImpl.instance.getGroupSelfInfo(Long.valueOf(groupId));
        UserInfo selfInfo = info != null ? info.getUser() : null;
        if (selfInfo != null) {
            // Identities 1, 3 and 0 return true. Missing self info or a missing user returns
            // false.
            return selfInfo.getIdentity() == 1 || selfInfo.getIdentity() == 3 || selfInfo.getIdentity() == 0;
        }
        return false;
    }

    private void loadCover(GroupProgramListItemVo item) {
        Context activity = getHostContext();
        // A null item leaves the current background and filter untouched.
        if (item == null) {
            return;
        }
        // An empty url shows the placeholder. Any other url loads the blurred variant from
        // blurCoverUrl.
        if (TextUtils.isEmpty(item.getCoverUrl())) {
            bgImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.live_program_placeholder_bigger));
        } else {
            ImageLoaderHelper.getInstance().displayImage(blurCoverUrl(item.getCoverUrl()),
                    bgImage, ImageLoaderHelper.getInstance().getDisplayOptions());
        }
        // 设置默认遮罩层
        bgImage.setColorFilter(activity.getResources().getColor(R.color.live_program_board_cover_color), PorterDuff.Mode.SRC_OVER);
    }

    private String blurCoverUrl(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            // Example: "a.jpg?w=1" splits into "a.jpg" and "w=1", and the result is "a.jpg" plus
            // BLUR_SUFFIX. split returns an empty array only for a url made of nothing but '?'
            // characters, which takes the else branch.
            final String[] split = coverUrl.split("\\?");
            if (split.length > 0) {
                return split[0] + BLUR_SUFFIX;
            } else {
                return coverUrl + BLUR_SUFFIX;
            }
        }
        return coverUrl;
    }

    private void initViews(View view){
        this.bgImage = (ImageView) view.findViewById(R.id.board_bg_image);
        contentView = (ViewGroup) view.findViewById(R.id.board_programlist_content);
        programPager = (HJRecyclerViewPager) view.findViewById(R.id.contentVp);
        nameView = (TextView) view.findViewById(R.id.tv_content_name);
        timeView = (TextView) view.findViewById(R.id.tv_content_time);
        authorView = (TextView) view.findViewById(R.id.tv_content_author);
        // The adapter gets the live programs list and this fragment as its ProgramItemListener.
        adapter = new ProgramListAdapter(getActivity(),programs,this);
        programPager.setAdapter(adapter);
        programPager.setScrollToItemListener(new HJRecyclerViewPager.ScrollToItemListener() {
            @Override
            public void scrollToItem(int position) {
                int size = programs.size();
                // Position -1 and positions past the end are ignored. On the trailing null slot,
                // item is null, and both showProgramInfo and loadCover return early, so the
                // previous item's info stays on screen.
                if (position != -1 && size > position) {
                    GroupProgramListItemVo item = programs.get(position);
                    showProgramInfo(item);
                    loadCover(item);
                }
            }
        });
    }

    public void setContentVisible(boolean visible) {
        // May be called before the view exists, or before initViews has run; it does nothing then.
        if (contentView == null) {
            return;
        }
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showProgramInfo(GroupProgramListItemVo item) {
        if (item != null) {
            nameView.setText(item.getVideoName());
            // Author and time are shown only for status 0 and hidden for every other status. When
            // userInfo is null, the author view keeps its previous text.
            if (item.getLiveStatus() == 0) {
                authorView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                UserInfoVo userInfo = item.getUserInfo();
                if (userInfo != null) {
                    authorView.setText(VoConverter.resolveDisplayName(userInfo.getUserId(),
                            userInfo.getUserName(),
                            userInfo.getNickName(), "", "") );
                }
                timeView.setText(TimeFormatter.formatDateRange(item.getForecastStartDate(),
                        item.getForecastEndDate()));
            } else {
                authorView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
            }
        }
    }

    // Index of the last item before the first one whose status is neither 0 nor 10
    private int findFocusIndex(List<GroupProgramListItemVo> items) {
        int index = 0;
        if (items == null || items.size() <= 0) {
            return index;
        }
        // Example: statuses [0, 10, 0, 11, 0] give 2. A first item with status 11 gives 0. A list
        // that is all 0 or 10 gives its last index.
        for (int i = 0 ;i < items.size(); i++) {
            GroupProgramListItemVo item = items.get(i);
            if (item.getLiveStatus() != 0
                    && item.getLiveStatus() != 10) {
                return index;
            }
            index = i;
        }
        return index;
    }

    private void openGroupProgramList() {
        // Opens the group's detail screen through the registered LessonNavigator, then reports the
        // click with type "not live".
        ServiceRegistry.getInstance().get(LessonNavigator.class).openDetail(getActivity(), groupId);
        HashMap<String, Object> values = new HashMap<>();
        values.put("groupid", groupId);
        values.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
        values.put("type", "not live");
        BIReportHelper.reportEvent(getActivity(),"Click_GroupProgramList", values);

    }

    @Override
    public void onReserveClick(GroupProgramListItemVo item, boolean isReserved) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        // isReserved is the item's current state, so the inverted value is the requested one. The
        // report runs even when updateReserve stops at one of its guards.
        updateReserve(item, !isReserved);
        trackReserveClick(!isReserved);
    }

    @Override
    public void onReadMoreClick() {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        // Reached from the adapter's read-more callback and throttled like the other clicks.
        openGroupProgramList();
    }

    @Override
    public void onContentClick(GroupProgramListItemVo programItemVo) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (programItemVo == null) {
            return;
        }
        // Without a registered tracker, neither the page-exit call nor the two reports happen.
        AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
        if (analyticsTracker == null) {
            return;
        }
        analyticsTracker.onPageExit(getActivity(), String.valueOf(programItemVo.getVideoId()));
        BIReportBuilder.create().initEvent(getActivity(), "undefined_contentId_verify_BoardProgramListFragment")
                .addParam("contentId", programItemVo.getVideoId())
                .sendEvent();
        trackProgramClick(programItemVo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // programPager is null if the view was never created.
        if (programPager != null) {
            programPager.removerListener();
        }
    }

    private void updateReserve(final GroupProgramListItemVo item, boolean isReserve) {
        if (item == null) {
            return;
        }
        // Only items with live status 0 can be reserved or unreserved. Every other status is
        // ignored silently.
        if (item.getLiveStatus() != 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            ToastUtils.showToast(getHostContext(), getHostContext().getString(R.string.live_network_error));
            return;
        }
        // When logged out, this only starts the login flow. The user must tap again after logging
        // in.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getActivity(), false, null);
            return;
        }
        String videoId = String.valueOf(item.getVideoId());
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }
        if (isReserve) {
            ServiceLocator.getInstance().getCacheRepository().reserveProgram(token, videoId, ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // A false result shows nothing and leaves the flag and row unchanged.
                    if (result) {
                        ToastUtils.showSuccess(getHostContext(), getHostContext().getString(R.string.live_reverse_program_success));
                        item.setReserve(true);
                        refreshItem(item);
                    }
                }

                @Override
                public void onFailure(Integer code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(getHostContext(), message);
                    }
                }
            }));
        } else {
            // Uses the same charge-group-and-admin test as markReservable. For those users,
            // cancelling is refused with a toast and no request is sent.
            boolean isChargeGroup = isChargeGroup(groupId);
            boolean isReservable =  isChargeGroup && isGroupAdmin(groupId);
            if (isReservable) {
                ToastUtils.showSuccess(getHostContext(), getHostContext().getString(R.string.live_charge_group_cannot_cancel_reverse));
                return;
            }
            // The raw ResultCallback gives an Object result, so onSuccess casts it to Boolean
            // before checking it.
            ServiceLocator.getInstance().getCacheRepository().cancelReserve(token, videoId, ObserverWrappers.adaptResultListener(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    onCancelSuccess((Boolean) result);
                }

                public void onCancelSuccess(Boolean result) {
                    if (result) {
                        ToastUtils.showSuccess(getHostContext(), getHostContext().getString(R.string.live_cancel_reverse_success));
                        item.setReserve(false);
                        refreshItem(item);
                    }
                }

                @Override
                public void onFailure(Integer code, String message) {
                    // Failures are shown only when a message is present. A failure with an empty
                    // message is silent.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(getHostContext(), message);
                    }
                }
            }));
        }

    }

    private void trackReserveClick(boolean reserved) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("groupid", groupId);
        values.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
        values.put("source", "android");
        // The type is the state that was requested, not a confirmed result.
        if (reserved) {
            values.put("type", "reserve");
        } else {
            values.put("type", "unreserve");
        }
        BIReportHelper.reportEvent(getActivity(),"btn_reserve_ingroups", values);
    }

    private void trackProgramClick(GroupProgramListItemVo programItemVo) {
        if (programItemVo == null) {
            return;
        }
        // Status 0 reports a next-program click and status 11 reports a replay click. Other
        // statuses report nothing.
        if (programItemVo.getLiveStatus() == 0) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("groupid", groupId);
            values.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
            values.put("programid", programItemVo.getVideoId());
            BIReportHelper.reportEvent(getActivity(),"Click_GroupNextProgram", values);
        } else if (programItemVo.getLiveStatus() == 11) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("groupid", groupId);
            values.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
            values.put("programid", programItemVo.getVideoId());
            BIReportHelper.reportEvent(getActivity(),"Click_GroupReplay", values);
        }
    }

    private void refreshItem(final GroupProgramListItemVo item) {
        synchronized (programs) {
            // indexOf compares items with equals. It returns -1 when a newer showPrograms has
            // replaced the entries, and then no row is redrawn.
            final int index = programs.indexOf(item);
            if (index != -1) {
                // Passing the item as the payload asks the adapter for a partial rebind of that
                // single row.
                adapter.notifyItemRangeChanged(index, 1, item);
            }
        }
    }
}
