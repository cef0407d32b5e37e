package com.quavivik.ralnotor.personal.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.model.personal.FocusFansUserInfoVo;
import com.quavivik.ralnotor.model.personal.FocusFansVo;
import com.quavivik.ralnotor.personal.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.FocusConstants;
import app.core.FocusFansAdapter;
import app.core.ResultCallback;
import app.core.ServiceLocator;

/**
 * 关注/粉丝列表: the following list of the user in "userID" when "index" is 1, that user's fans
 * otherwise, loaded a page at a time as the list is scrolled to its end. The last page ends with
 * the "no more" row.
 */
public class FocusFansFragment extends Fragment implements FocusFansAdapter.OnFansActionListener {
    private static final int PAGE_SIZE = 20;

    private final List<FocusFansUserInfoVo> fans = new ArrayList<>();
    private FocusFansAdapter adapter;
    private int pageIndex = FocusConstants.TYPE_USERS;
    private int userId;
    private String lastTimeline = "";
    private boolean loading;
    private boolean noMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_personal_fragment_focus_fans, container, false);
        Bundle args = getArguments();
        if (args != null) {
            pageIndex = args.getInt(FocusConstants.EXTRA_INDEX, FocusConstants.TYPE_USERS);
            userId = args.getInt(FocusConstants.EXTRA_USER_ID, 0);
        }
        adapter = new FocusFansAdapter(getActivity(), fans);
        // The follow button shows on the logged-in user's own fans list only.
        adapter.setPageType(userId == AccountLoginManager.getInstance().getUserId() ? 1 : 0);
        adapter.setSourceType(pageIndex);
        adapter.setListener(this);
        ListView listView = (ListView) view.findViewById(R.id.lv_focus_fans);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PageEndListener(this::loadPage));
        refresh();
        return view;
    }

    /** Reloads the list from its first page. */
    public void refresh() {
        lastTimeline = "";
        noMore = false;
        loading = false;
        fans.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        final String requested = lastTimeline;
        String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ResultCallback<FocusFansVo> callback = new ResultCallback<FocusFansVo>() {
            @Override
            public void onSuccess(FocusFansVo page) {
                // A page answered after a refresh belongs to the old list.
                if (!requested.equals(lastTimeline) || getActivity() == null) {
                    return;
                }
                loading = false;
                List<FocusFansUserInfoVo> users = page == null ? null : page.getUserInfoList();
                if (users != null) {
                    fans.addAll(users);
                }
                lastTimeline = page == null || page.getLastTimeline() == null ? "" : page.getLastTimeline();
                if (users == null || users.size() < PAGE_SIZE) {
                    noMore = true;
                    FocusFansUserInfoVo footer = new FocusFansUserInfoVo();
                    footer.setTag(1);
                    fans.add(footer);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                loading = false;
            }
        };
        if (pageIndex == FocusConstants.TYPE_USERS) {
            ServiceLocator.getInstance().getFavoriteRepository().getFollowingList(token, userId, lastTimeline, PAGE_SIZE, callback);
        } else {
            ServiceLocator.getInstance().getFavoriteRepository().getFansList(token, userId, lastTimeline, PAGE_SIZE, callback);
        }
    }

    @Override
    public void onUserInfoClicked(FocusFansUserInfoVo user) {
        PersonCardActivity.launch(getActivity(), user.getUserId(), 0, false, 0);
    }

    /** Follows back a fan; the row's button offers this while the relation is not mutual (2). */
    @Override
    public void onFocusClicked(final FocusFansUserInfoVo user) {
        if (user.getRelationState() == 2) {
            return;
        }
        String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getFavoriteRepository().follow(token, user.getUserId(), new ResultCallback<PersonFollowResVo>() {
            @Override
            public void onSuccess(PersonFollowResVo result) {
                if (result == null || getActivity() == null) {
                    return;
                }
                // A fan followed back is mutual, the list's state 2.
                user.setRelationState(2);
                adapter.notifyDataSetChanged();
                UserFollowRelationNotify notify = new UserFollowRelationNotify();
                notify.setUserId(user.getUserId());
                notify.setRelationState(result.getRelationState());
                ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(notify);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
            }
        });
    }
}
