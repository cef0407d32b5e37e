/*
 * Lists group join requests and handles the actions on them. The host pushes data through
 * setRequests, which refills the list the adapter was built on and notifies the adapter. Tapping a
 * row opens the sender's profile through a PersonNavigator from ServiceRegistry when online.
 * Tapping a row's action button runs acceptInvite, which checks the network and that the invite
 * status is 0, then loads the group. If the group has room, the device repository is asked to
 * process the invite; if the store says the join limit is reached, a notice is shown instead. The
 * root view is built once and reused when the view is recreated.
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
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.HJContextHolder;
import core.CallbackWrapper;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.GroupInviteAdapter;
import app.core.InviteJsonUtil;
import app.core.NetworkUtils;
import app.core.PersonNavigator;
import app.core.ResultCallback;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteProccessResVo;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

/**
 * 群组入场申请
 */
public class NewFriendGroupFragment extends AbstractFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Cached across onCreateView calls, so the inflated layout and the views wired to it survive
     * view recreation.
     */
    private View rootView = null;
    private ListView inviteList;
    private GroupInviteAdapter adapter;

    /**
     * The adapter's backing list. setRequests replaces its contents in place and never swaps the
     * instance.
     */
    private List<MessageVo> requests = new ArrayList<MessageVo>();
    private View emptyView;
    private TextView emptyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_friend_group, container, false);
        } else {
            // A reused root may still be attached to its previous parent, and Android refuses to
            // add a view that already has one, so that parent's children are removed first. This
            // removes all of them, not only rootView.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here, after onCreateView has set rootView; until this runs, adapter is
        // null and setRequests only stores data.
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.handleInviteButton:
                // Expects the clicked view's tag to hold the row position as an Integer; a null
                // tag would throw on unboxing.
                acceptInvite((Integer) view.getTag());
                break;
        }
    }

    private void initViews() {
        inviteList = (ListView) rootView.findViewById(R.id.inviteListView);
        adapter = new GroupInviteAdapter(getActivity(), requests);
        adapter.setActionClickListener(this);
        inviteList.setOnItemClickListener(this);
        inviteList.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.emptyDataView);
        emptyTextView = (TextView) emptyView.findViewById(R.id.emptyDataTextView);
        emptyTextView.setText(R.string.empty_group_invite_text);
        // ListView shows emptyView instead of rows whenever the adapter reports no items.
        inviteList.setEmptyView(emptyView);
    }

    public void setRequests(List<MessageVo> requests) {
        this.requests.clear();
        this.requests.addAll(requests);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void acceptInvite(int position) {
        // When offline, a toast is shown and nothing else runs.
        if (!NetworkUtils.isNetworkAvailable(HJContextHolder.getInstance().getContext())) {
            ToastUtils.makeText(HJContextHolder.getInstance().getContext(), R.string.message_network_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        MessageVo invite = adapter.getMessage(position);
        if (invite != null) {
            String msgContent = invite.getContent();
            // Only an invite whose status parses to 0 is acted on; any other status returns
            // silently.
            if (InviteJsonUtil.parseStatus(msgContent) == 0) {
                if (!NetworkUtils.isNetworkAvailable(HJContextHolder.getInstance().getContext())) {
                    ToastUtils.makeText(HJContextHolder.getInstance().getContext(), getActivity().getString(R.string.message_network_warning), Toast.LENGTH_SHORT).show();
                }
                // Copied into final locals so the callbacks below can read them.
                final long subjectId = invite.getSubjectId();
                final long fromId = invite.getFromId();

                ServiceLocator.getInstance().getLogRepository().loadGroupInfo(subjectId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onGroupLoaded((GroupVo) result);
                    }

                    public void onGroupLoaded(GroupVo value) {

                        // Joins only when the group loaded, has a non-zero user limit, and is
                        // below it. Otherwise an alert appears only if the group is marked full in
                        // the store, and nothing happens in any other case.
                        if (value != null && value.getUserLimit() != 0 && value.getMemberCount() < value.getUserLimit()) {
                            // The long ids are cast to int, which keeps only their low 32 bits: a
                            // subject id of 4294967301 (2^32 + 5) is sent as 5.
                            ServiceLocator.getInstance().getDeviceRepository().processGroupInvite((int) subjectId, (int) fromId,
                                    1, 0, "",
                                    CallbackWrapper.wrap(new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            onJoinResult(((TGroupInviteProccessResVo) result).getRet());
                                        }

                                        public void onJoinResult(Integer value) {
                                            // The reply can arrive after the fragment is detached,
                                            // when getActivity() is null; nothing is shown then.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            // Return code 14 gets its own toast and any other
                                            // non-zero code a generic failure toast, while 0 shows
                                            // nothing.
                                            if (value == 14) {
                                                ToastUtils.makeText(getActivity(), getActivity().getString(R.string.live_already__handle_group_request), Toast.LENGTH_SHORT).show();
                                            } else if (value != 0) {
                                                ToastUtils.makeText(getActivity(), getActivity().getString(R.string.action_fail_tip), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Integer code, String message) {
                                            // A failed call shows the network warning whatever the
                                            // code.
                                            ToastUtils.makeText(HJContextHolder.getInstance().getContext(), R.string.message_network_warning, Toast.LENGTH_SHORT).show();
                                        }
                                    }));
                        } else if (ServiceLocator.getInstance().getDeviceRepository().isJoinLimitReached(subjectId)) {
                            // Same detached-fragment guard, applied before the dialog is built.
                            if (getActivity() == null) {
                                return;
                            }
                            // Both listener methods are empty, so the dialog only informs and
                            // closing it has no further effect here.
                            DialogHelper.showDialog(getActivity(),
                                    getActivity().getString(R.string.invite_group_num_limit3),
                                    getActivity().getString(R.string.common_known),
                                    new ConfirmListener(){
										@Override
										public void onConfirm() {

										}

										@Override
										public void onCancel() {

										}});
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        // Failing to load the group also ends in the network warning, and no join
                        // is attempted.
                        ToastUtils.makeText(HJContextHolder.getInstance().getContext(), R.string.message_network_warning, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row is read through the AdapterView's own adapter; a null item does nothing.
        MessageVo item = (MessageVo) adapterView.getAdapter().getItem(position);
        if (item != null) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
                // With no PersonNavigator registered, the tap does nothing.
                if (router != null) {
                    router.openLongInt(getActivity(), item.getFromId(), 14);
                }
            } else {
                ToastUtils.makeText(getActivity(), getActivity().getString(R.string.load_net_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
