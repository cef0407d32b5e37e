package com.quavivik.ralnotor.module.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.ExecutorManager;
import app.core.ClickThrottle;
import app.core.GroupDiscussAdapter;
import app.core.LessonNavigator;
import app.core.Logger;
import app.core.SuccessCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;

/**
 * @description 群和讨论组列表界面
 */

public class DiscussGroupListFragment extends AbstractFragment implements AdapterView.OnItemClickListener, View.OnClickListener, Observer {

    //讨论组或群domain
    private int subjectDomain;
    private ListView listView;
    private View rootView = null;
    private GroupDiscussAdapter listAdapter;
    private TextView emptyDataTextView;
    private View emptyDataView;
    //讨论组List
    private List<GroupDiscussBasicVO> groupDiscussList = new ArrayList<>();
    private TextView unreadCountView;
    private View spareView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation. A reused view is detached from its old parent
        // because a view can have only one parent. This removes every child of that parent, not
        // just rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_group_discuss, container, false);
        } else {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeAllViewsInLayout();
            }
        }
        initListView();
        return rootView;
    }

    /**
     * bindList needs listView and rootView, which exist only after onCreateView. Every call builds
     * a new adapter from the current data.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds once the wallet repository finishes loading. The isAdded check keeps it off
        // getArguments and the views while detached. The callback is cleared in onDestroy.
        ServiceLocator.getInstance().getWalletRepository().setReloadCallback(new SuccessCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (isAdded() && success) {
                    bindList();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        bindList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            bindList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            bindList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceLocator.getInstance().getWalletRepository().clearReloadCallback();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Drops taps that come too soon after the previous one, so a double tap opens one chat.
        if (ClickThrottle.isTooSoon()) {
            return;
        }


        GroupDiscussBasicVO subjectSessionVo = (GroupDiscussBasicVO) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.putExtra("extra_subject_id", subjectSessionVo.getGroupDiscussId());
        // Only group items open a chat; a tap on an item of any other domain does nothing.
        if (subjectSessionVo.getSubjectDomian() == MessageVo.DOMAIN.Group.getValue()) {
            //跳转群聊
            openGroupChat(subjectSessionVo.getGroupDiscussId(), subjectSessionVo.getGroupDiscussName());

        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * May be called off the UI thread, so the badge update is posted. A null or non-Integer arg
     * throws inside the cast; it is logged and the count stays 0, which hides the badge.
     */
    @Override
    public void update(final Observable observable, final Object arg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    try {
                        count = (int) arg;
                    } catch (Exception e) {
                        Logger.e("AddressBookHeaderFragment", e.getMessage());
                    }
                    updateUnreadBadge(count);
                }
            });
        }
    }

    /**
     * The badge shows only for a positive count while logged in and is capped: 150 shows "99+", 99
     * shows "99".
     */
    private void updateUnreadBadge(int newCount) {
        if (newCount > 0 && AccountLoginManager.getInstance().isLoggedIn()) {
            unreadCountView.setVisibility(View.VISIBLE);
            if (newCount > 99) {
                unreadCountView.setText("99+");
            } else {
                unreadCountView.setText(String.valueOf(newCount));
            }
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }


    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.lv_discuss_group);
        listView.setOnItemClickListener(this);
    }


    private void loadDiscussList() {
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getLoginRepository().load();
            }
        });
    }

    private void bindList() {

        // The domain is reread on every bind. Only Group reloads from the search repository; other
        // domains keep the current list, which starts empty.
        subjectDomain = getArguments().getInt("extra_subject_domain");
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            groupDiscussList = convertGroups(ServiceLocator.getInstance().getSearchRepository().getGroupList());
        }
        listAdapter = new GroupDiscussAdapter(getActivity(), groupDiscussList);
        listView.setAdapter(listAdapter);
        emptyDataView = rootView.findViewById(R.id.emptyDataView);
        emptyDataTextView = (TextView) emptyDataView.findViewById(R.id.emptyDataTextView);
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            emptyDataTextView.setText(R.string.empty_group_list_text);
        }
        // The list shows emptyDataView while the adapter has no items.
        listView.setEmptyView(emptyDataView);
    }

    /**
     * Never returns null; null or empty input gives an empty list. Order is kept, and every item
     * is tagged with the Group domain so onItemClick routes it to openGroupChat.
     */
    private List<GroupDiscussBasicVO> convertGroups(List<GroupVo> groupList) {
        final List<GroupDiscussBasicVO> result = new ArrayList<>();

        if (groupList == null || groupList.size() == 0) {
            return result;
        }

        int length = groupList.size();
        for (int i = 0; i < length; i++) {
            GroupDiscussBasicVO item = new GroupDiscussBasicVO();
            GroupVo group = groupList.get(i);
            item.setGroupDiscussId(group.getGroupId());
            item.setGroupDiscussName(group.getGroupName());
            item.setGroupDiscussCreateTime(group.getCreateTime());
            item.setSubjectDomian(MessageVo.DOMAIN.Group.getValue());
            item.setGroupType(group.getGroupType());
            item.setGroupAvatarUrl(group.getGroupAvatar());
            item.setCharge(group.isCharge());
            result.add(item);
        }

        return result;
    }

    /**
     * @description 跳转群聊
     */
    private void openGroupChat(long id, String name) {
        // The navigator may be absent from the registry; the tap then does nothing.
        LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (lessonNavigator != null) {
            lessonNavigator.openGroup(getActivity(), id);
        }
    }


    private void requestJoinedGroups() {
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getLiveRepository().clearMessagesByCategory(MessageVo.CATEGORY.OneJoinToMyGroup.getValue());
            }
        });
    }


}
