/*
 * Shows an assignment zone for one group, reading the group id from the launching intent and
 * keeping the topic list in step with GroupZoneNotifier events. The two listeners are registered
 * in onCreate and removed in onDestroy, so updates reach this fragment only while it exists. One
 * listener rewrites a topic and the other removes one. initData sets up the empty-state create
 * button from group permissions and mute state. onLoadFailed picks either a permission message
 * with no retry, or a generic failure with retry, and isRetryLoad reports which was chosen.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.model.business.UserGroupVo;

import app.core.ArticleEditRouter;
import app.core.ConcurrentPublisher;
import app.core.GroupServiceImpl;
import app.core.GroupTextUtils;
import app.core.GroupZoneNotifier;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ZoneTopicAdapter;

public class AssignmentFragment extends GroupZoneFragment
{
    /**
     * Ignores notifications that are null or carry empty content, so a blank update never
     * overwrites a topic's existing text.
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> contentNotifyListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>()
    {
        @Override
        public void onValue(ZoneNotifyVO value)
        {
            handleContentNotify(value);
        }
        
        private void handleContentNotify(ZoneNotifyVO value)
        {
            if (value != null && !TextUtils.isEmpty(value.getContent()))
            {
                updateTopic(value.getTopicId(), value.getTitle(), value.getContent());
            }
        }
    };
    
    /**
     * Removes the topic named by a notification's topic id, for example after a topic is deleted
     * elsewhere; null notifications are skipped.
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> topicNotifyListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>()
    {
        @Override
        public void onValue(ZoneNotifyVO value)
        {
            handleTopicNotify(value);
        }
        
        private void handleTopicNotify(ZoneNotifyVO value)
        {
            if (value != null)
            {
                removeTopicItem(value.getTopicId());
            }
        }
    };
    
    /**
     * Set only by onLoadFailed and read by isRetryLoad; it stays false until the first failure.
     */
    private boolean loadFailed;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 获取传入的组织id;
        groupId = getActivity().getIntent().getLongExtra("business", -1L);
        GroupZoneNotifier.getInstance().addType1Listener(contentNotifyListener);
        GroupZoneNotifier.getInstance().addType2Listener(topicNotifyListener);
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.cc_group_space_fragment_common_assignment;
    }
    
    @Override
    public void onDestroy()
    {
        // Listeners are removed before super.onDestroy so the notifier no longer holds this
        // fragment once it is torn down.
        GroupZoneNotifier.getInstance().removeType1Listener(contentNotifyListener);
        GroupZoneNotifier.getInstance().removeType2Listener(topicNotifyListener);
        super.onDestroy();
    }
    
    @Override
    protected int getZoneType()
    {
        // Zone type 2 is what the GroupZoneFragment base receives for this fragment.
        return 2;
    }
    
    @Override
    protected void initData()
    {
        super.initData();
        // The sort description is hidden here because this zone offers no sorting.
        sortDescriptionView.setVisibility(View.GONE);
        showLoadingView();
    }
    
    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        adapter = new ZoneTopicAdapter(getActivity(), items);
        adapter.setListener(this);
        return adapter;
    }
    
    @Override
    protected void updateTitle(long topicId)
    {
        // A positive value is formatted by GroupTextUtils.formatRelativeTime into the count title;
        // zero or a negative value falls back to the plain title.
        if (topicId > 0L)
        {
            titleView.setText(getString(R.string.cc_group_space_assignment_title_count, GroupTextUtils.formatRelativeTime(
                getHostContext(), topicId)));
        }
        else
        {
            titleView.setText(getString(R.string.cc_group_space_assignment_title));
        }
    }
    
    /**
     * Despite its name, this only configures the create button in the empty view. The button is
     * shown only when the group has power flag 118 and the user has manage permission. It is
     * disabled when the group record is missing or muted, and otherwise opens the assignment
     * editor.
     */
    private void showLoadingView()
    {
        UserGroupVo vo = ServiceLocator.getInstance().getPushRepository().getUserGroup(groupId);
        if (GroupServiceImpl.instance.hasPowerFlag(groupId, 118) && hasManagePermission(groupId))
        {
            setEmptyViewVisible(R.id.assignment_text_create, View.VISIBLE);
            if (vo == null || vo.isMuted())
            {
                setEmptyViewEnable(R.id.assignment_text_create, false);
            }
            else
            {
                setEmptyViewEnable(R.id.assignment_text_create, true);
                setOnEmptyViewClickListener(R.id.assignment_text_create, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                        // The router is looked up on each click; if none is registered, the click
                        // does nothing.
                        if (router != null)
                        {
                            router.setSource("space");
                            router.openAssignment(getActivity(), groupId);
                        }
                    }
                });
            }
        }
        else
        {
            setEmptyViewVisible(R.id.assignment_text_create, View.GONE);
        }
    }
    
    @Override
    protected boolean isRetryLoad()
    {
        return loadFailed;
    }
    
    @Override
    protected void onLoadFailed(int errorCode, String reason)
    {
        // Returns early once detached, because getActivity() below would give null.
        if (isFragmentDetached())
        {
            return;
        }
        // These two codes show the permission image and text and hide the retry link. With
        // loadFailed false, isRetryLoad reports no retry. Every other code shows the generic
        // failure with retry enabled.
        if (errorCode == -3310049 || errorCode == -3310050)
        {
            this.loadFailed = false;
            setErrorImage(R.id.image_error_group_zone, R.drawable.cc_group_space_subscribe_empty);
            setErrorText(R.id.text_error_group_zone, getActivity().getString(R.string.cc_group_space_post_error_permission));
            setErrorViewVisible(R.id.text_click_error_group_zone, View.GONE);
        }
        else
        {
            this.loadFailed = true;
            setErrorImage(R.id.image_error_group_zone, R.drawable.cc_uikit_loading_failed);
            setErrorText(R.id.text_error_group_zone, getActivity().getString(R.string.cc_uikit_fail));
            setErrorViewVisible(R.id.text_click_error_group_zone, View.VISIBLE);
        }
    }
}
