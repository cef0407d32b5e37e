package com.quavivik.ralnotor.personal.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.personal.FocusFansUserInfoVo;
import com.quavivik.ralnotor.model.personal.FocusFansVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.PersonNavigator;
import app.core.BIReportBuilder;
import app.core.ErrorMessageResolver;
import app.core.FocusConstants;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.ProfileTrackKeys;
import app.core.ResultCallback;
import app.core.ResultListener;
import app.core.SelectFansAdapter;
import app.core.SelectFansHeadAdapter;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

/**
 * 邀请粉丝入群: the logged-in user's fans, a page at a time, to pick and invite into the group in
 * "extra_group_id" (opened from the group's member list, "entrance" naming where from). Fans already
 * in the group cannot be picked; the picked ones show as heads above the list, and a tap on a head
 * drops it. The search opens SearchFansActivity with the picks and takes its picks back.
 */
public class InviteFansActivity extends AbstractActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_SEARCH = 1;

    private long groupId;
    private String entrance;
    private int userId;

    private final List<FocusFansUserInfoVo> fans = new ArrayList<>();
    /** Held by the head adapter, so it is changed in place. */
    private final List<FocusFansUserInfoVo> selectedFans = new ArrayList<>();
    private SelectFansAdapter fansAdapter;
    private SelectFansHeadAdapter headAdapter;
    private TextView inviteButton;

    private String lastTimeline = "";
    private boolean loading;
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_personal_activity_invite_fans);
        groupId = getIntent().getLongExtra("extra_group_id", 0);
        entrance = getIntent().getStringExtra("entrance");
        userId = AccountLoginManager.getInstance().getUserId();
        initViews();
        loadPage();
    }

    private void initViews() {
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        inviteButton = (TextView) findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(this);

        headAdapter = new SelectFansHeadAdapter(this, selectedFans);
        HorizontalListView headList = (HorizontalListView) findViewById(R.id.lv_head);
        headList.setAdapter(headAdapter);
        headList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FocusFansUserInfoVo removed = selectedFans.remove(position);
                for (FocusFansUserInfoVo fan : fans) {
                    if (fan.getUserId() == removed.getUserId()) {
                        fan.setFansType(FocusFansUserInfoVo.FansType.UnSelect);
                    }
                }
                refreshSelection();
            }
        });

        fansAdapter = new SelectFansAdapter(this, fans, userId);
        ListView fansList = (ListView) findViewById(R.id.lv_fans);
        fansList.setAdapter(fansAdapter);
        fansList.setOnItemClickListener(this);
        fansList.setOnScrollListener(new PageEndListener(this::loadPage));
        refreshSelection();
    }

    /** The next page of the fans, each marked as in the group for this group's id. */
    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        String token = CcAccountStore.getInstance().getAccessToken();
        ServiceLocator.getInstance().getFavoriteRepository().getFollowingListPage(token, groupId, userId, lastTimeline, PAGE_SIZE,
                ObserverWrappers.adaptResultListener(new ResultCallback<FocusFansVo>() {
                    @Override
                    public void onSuccess(FocusFansVo page) {
                        loading = false;
                        List<FocusFansUserInfoVo> users = page.getUserInfoList();
                        if (users != null) {
                            markFans(users);
                            fans.addAll(users);
                        }
                        lastTimeline = page.getLastTimeline() == null ? "" : page.getLastTimeline();
                        if (users == null || users.size() < PAGE_SIZE) {
                            noMore = true;
                            FocusFansUserInfoVo footer = new FocusFansUserInfoVo();
                            footer.setTag(1);
                            fans.add(footer);
                        }
                        fansAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        loading = false;
                        ToastUtils.makeText(InviteFansActivity.this, getString(R.string.cc_personal_fans_list_error_text), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /** Members of the group cannot be picked; fans picked before (here or in the search) show picked. */
    private void markFans(List<FocusFansUserInfoVo> users) {
        for (FocusFansUserInfoVo user : users) {
            if (user.isGroupMember()) {
                user.setFansType(FocusFansUserInfoVo.FansType.Disable);
                continue;
            }
            user.setFansType(FocusFansUserInfoVo.FansType.UnSelect);
            for (FocusFansUserInfoVo selected : selectedFans) {
                if (selected.getUserId() == user.getUserId()) {
                    user.setFansType(FocusFansUserInfoVo.FansType.Select);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FocusFansUserInfoVo fan = (FocusFansUserInfoVo) parent.getItemAtPosition(position);
        if (fan.getTag() == 1) {
            return;
        }
        if (fan.getFansType() == FocusFansUserInfoVo.FansType.Select) {
            fan.setFansType(FocusFansUserInfoVo.FansType.UnSelect);
            for (int i = selectedFans.size() - 1; i >= 0; i--) {
                if (selectedFans.get(i).getUserId() == fan.getUserId()) {
                    selectedFans.remove(i);
                }
            }
        } else if (fan.getFansType() == FocusFansUserInfoVo.FansType.UnSelect) {
            if (isGroupFull(selectedFans.size())) {
                ToastUtils.makeText(this, getString(R.string.cc_personal_group_member_over_limit), Toast.LENGTH_SHORT).show();
                return;
            }
            fan.setFansType(FocusFansUserInfoVo.FansType.Select);
            selectedFans.add(fan);
        } else {
            return;
        }
        refreshSelection();
    }

    /** As SearchFansActivity counts it: the members and the picks together reach the group's limit. */
    private boolean isGroupFull(int selectedCount) {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        if (groupVo == null) {
            return false;
        }
        return groupVo.getMemberCount() + selectedCount >= groupVo.getUserLimit();
    }

    private void refreshSelection() {
        fansAdapter.notifyDataSetChanged();
        headAdapter.notifyDataSetChanged();
        inviteButton.setEnabled(!selectedFans.isEmpty());
        inviteButton.setText(getString(R.string.cc_personal_invite_fans_count, selectedFans.size()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_back) {
            finish();
        } else if (id == R.id.ll_search) {
            openSearch();
        } else if (id == R.id.btn_invite) {
            inviteSelected();
        }
    }

    private void openSearch() {
        Bundle bundle = new Bundle();
        bundle.putInt(FocusConstants.EXTRA_USER_ID, userId);
        bundle.putLong(FocusConstants.EXTRA_GROUP_ID, groupId);
        bundle.putString(FocusConstants.EXTRA_BIREPORT_TAG, entrance);
        bundle.putSerializable(FocusConstants.EXTRA_SELECTED_FANS_LIST, new ArrayList<>(selectedFans));
        PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
        if (router != null) {
            router.openWithBundle(this, bundle, REQUEST_SEARCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchFansActivity always answers 2 with the picks as they stand after the search.
        if (requestCode == REQUEST_SEARCH && resultCode == FocusConstants.RESULT_CANCELED && data != null) {
            List<FocusFansUserInfoVo> picked = (List<FocusFansUserInfoVo>) data.getSerializableExtra(FocusConstants.EXTRA_SELECTED_FANS_LIST);
            if (picked != null) {
                selectedFans.clear();
                selectedFans.addAll(picked);
                List<FocusFansUserInfoVo> rows = new ArrayList<>();
                for (FocusFansUserInfoVo fan : fans) {
                    if (fan.getTag() != 1) {
                        rows.add(fan);
                    }
                }
                markFans(rows);
                refreshSelection();
            }
        }
    }

    private void inviteSelected() {
        if (selectedFans.isEmpty()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.makeText(this, getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }
        final List<Integer> userIds = new ArrayList<>();
        StringBuilder invitedIds = new StringBuilder();
        for (FocusFansUserInfoVo fan : selectedFans) {
            userIds.add(fan.getUserId());
            invitedIds.append(invitedIds.length() == 0 ? "" : ",").append(fan.getUserId());
        }
        final String beInvitedIds = invitedIds.toString();
        inviteButton.setEnabled(false);
        ServiceLocator.getInstance().getDeviceRepository().inviteUsers((int) groupId, userIds,
                ObserverWrappers.adaptResultListener(new ResultListener<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        BIReportBuilder.create().initEvent(InviteFansActivity.this, ProfileTrackKeys.GROUP_INVITE_SEARCH_FINISH)
                                .addParam(ProfileTrackKeys.INVITE_ID, String.valueOf(userId))
                                .addParam(ProfileTrackKeys.BE_INVITED_ID, beInvitedIds)
                                .addParam("groupid", String.valueOf(groupId))
                                .addParam("source", "android")
                                .addParam(ProfileTrackKeys.TAG, entrance)
                                .sendEvent();
                        ToastUtils.makeText(InviteFansActivity.this, getString(R.string.invite_user_success), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        inviteButton.setEnabled(true);
                        ErrorMessageResolver.showError(InviteFansActivity.this, code, message);
                    }
                }));
    }

    public static void onCreateAdvice(InviteFansActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewAdvice(InviteFansActivity activity, InviteFansActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
