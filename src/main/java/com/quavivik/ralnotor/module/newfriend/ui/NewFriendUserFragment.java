/*
 * Lists user friend requests, using the same cached root, in-place setRequests and empty-view
 * wiring as the group list. Row taps open the sender's profile when online, and ClickThrottle
 * drops taps that come too soon. An action-button tap on a pending invite (status 0) calls the
 * follow repository's addBuddy with the current user's id, nickname and avatar. It does so only
 * when the network is up and the HJAction session is opened. No callback is passed, so this class
 * shows no result.
 */
package com.quavivik.ralnotor.module.newfriend.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.hjaction.client.HJActionSessionStatus;

import java.util.ArrayList;
import java.util.List;

import core.AccountManager;
import app.core.HJActionSessionManager;
import app.core.HJContextHolder;
import app.core.ClickThrottle;
import app.core.InviteJsonUtil;
import app.core.NetworkUtils;
import app.core.PersonNavigator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;
import app.core.CcAccountStore;
import app.core.ServiceLocator;
import app.core.UserInviteAdapter;

/**
 * 好友入场申请
 */
public class NewFriendUserFragment extends AbstractFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View rootView = null;
    private ListView inviteList;
    private UserInviteAdapter adapter;

    /**
     * Backing list shared with the adapter; setRequests refills it in place.
     */
    private List<MessageVo> requests = new ArrayList<MessageVo>();
    private View emptyView;
    private TextView emptyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_new_friend_user, container, false);
        } else {
            // A reused root is detached by clearing its old parent's children before it is
            // returned.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (null != viewGroup) {
                viewGroup.removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.handleInviteButton:
                // The action button's tag must be an Integer row position.
                acceptInvite((Integer) view.getTag());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows are fetched from the adapter by position; a null row does nothing.
        MessageVo item = adapter.getMessage(position);
        if (null != item) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // ClickThrottle decides whether this tap counts; a throttled tap is dropped
                // without a toast.
                if (!ClickThrottle.isTooSoon()) {
                    PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
                    if (router != null) {
                        router.openLongInt(getActivity(), item.getFromId(), 14);
                    }
                }
            } else {
                ToastUtils.makeText(getActivity(), getActivity().getString(R.string.load_net_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initViews() {
        inviteList = (ListView) rootView.findViewById(R.id.inviteListView);
        adapter = new UserInviteAdapter(getActivity(), requests);
        adapter.setActionClickListener(this);
        inviteList.setOnItemClickListener(this);
        inviteList.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.emptyDataView);
        emptyTextView = (TextView) emptyView.findViewById(R.id.emptyDataTextView);
        emptyTextView.setText(R.string.empty_user_invite_text);
        inviteList.setEmptyView(emptyView);
    }

    public void setRequests(List<MessageVo> requests) {
        this.requests.clear();
        this.requests.addAll(requests);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void acceptInvite(int position) {
        MessageVo invite = adapter.getMessage(position);
        if (null != invite) {
            String msgContent = invite.getContent();
            if (0 == InviteJsonUtil.parseStatus(msgContent)) {
                // Either no network or a session status other than SESSION_OPENED gives the same
                // warning, and nothing is sent.
                if (!NetworkUtils.isNetworkAvailable(HJContextHolder.getInstance().getContext()) || !HJActionSessionStatus.SESSION_OPENED.equals(HJActionSessionManager.getInstance().getSessionStatus())) {
                    ToastUtils.makeText(HJContextHolder.getInstance().getContext(), getActivity().getString(R.string.message_network_warning), Toast.LENGTH_SHORT).show();
                } else {
                    // Sender details come from the current account: the id from AccountManager,
                    // the nickname and avatar from CcAccountStore.
                    int userId = AccountManager.getInstance().getUserId().intValue();
                    String nickName = CcAccountStore.getInstance().getNickName();
                    String userphoto = CcAccountStore.getInstance().getAvatar();
                    // The subject id is narrowed to int, keeping only its low 32 bits. No callback
                    // is given, so success or failure is not reported here.
                    ServiceLocator.getInstance().getFollowRepository().addBuddy(
                            (int) invite.getSubjectId(), userId, nickName, userphoto,
                            2, "");
                }
            }
        }
    }

}
