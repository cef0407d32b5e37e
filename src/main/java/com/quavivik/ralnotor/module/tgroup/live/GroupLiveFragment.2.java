package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.core.AccountLoginManager;
import app.core.AccountManager4;
import app.core.Cancelable;
import app.core.ChatDataSource;
import app.core.Connection;
import app.core.ContentPresenter;
import app.core.ContentQueue;
import app.core.CountdownHelper;
import app.core.DensityUtils;
import app.core.Enableable;
import app.core.Lifecycle2;
import app.core.Logger;
import app.core.MessageListener;
import app.core.MicListPresenter;
import app.core.NotifyListener;
import app.core.Preparable;
import app.core.ProgressListener4;
import app.core.PropsListDialog;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.SelectionChangeListener;
import app.core.SimpleListener;
import app.core.Task;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LockSmallWindowEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群直播间
 */
public class GroupLiveFragment extends AbstractFragment
        implements ProgressListener4, Task, SimpleListener, MicAndHandUpListFragment.MicListListener,
        Cancelable, Enableable, Observer, WareActionListener, View.OnClickListener, SelectionChangeListener,
        MessageListener, MicListPresenter.MicVideoCallback, Releasable, ToolPaletteDialog.OnToolActionListener,
        Connection, WhiteboardCallback, Lifecycle2, MicAndHandUpFragment.MicHandUpListener,
        Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable,
        CoursewareFragment.CoursewareListener, ChatFragment.MessageActionListener {

    private ChatDataSource chatDataSource;

    private LinearLayout contentLayout2;

    private ContentPresenter contentManager;

    private ViewGroup bottomContainer;


    private PropsListDialog liveSession;

    private LiveSaleView liveSaleView;

    private DragView bottomDragView;

    private DragView dragPreviewView;

    private MicAndHandUpListFragment micListFragment;

    private ControlFragment controlFragment;

    private View blackBoardView;


    private Dialog commonDialog;
    private Dialog alertDialog;


    private boolean needSwitchActive;

    private boolean hasMicPermission;


    boolean isMicEnabled;

    boolean isInitialized;

    private Map<String, WareFragment> wareFragments;

    private LivePresenter livePresenter;

    private View contentView;


    private View bottomBar;

    private CountdownHelper countDownTimer;

    private NotifyListener<TGroupStopLiveNotifyInfo> stopLiveListener;

    private NotifyListener<GroupNotifyInfo> groupNotifyListener;

    private NotifyListener<Integer> intNotifyListener;

    NotifyListener<TGroupInviteVideoNotifyVo> inviteVideoListener;

    NotifyListener<LiveOperatorStateVo> operatorStateListener;

    NotifyListener<TGroupAnnouncementNotifyVo> announcementListener;

    private View.OnClickListener clickListener2;

    /**
     * Only a non-lecturer with a non-empty content id records the content, resets the evaluated
     * flag and starts the tips timer.
     */
    private void handleLiveInfoChanged(GroupLiveInfoChangedVo vo) {
        if (vo.getGroupLiveInfoVo() != null) {
            Logger.d("EvaluateTAG", "LiveInfoChanged-contentId = " + vo.getGroupLiveInfoVo().getId() + "; isLecture = " + isCurrentUserLecturer() + "; userId = " + AccountLoginManager.getInstance().getUserId());
            if (!TextUtils.isEmpty(vo.getGroupLiveInfoVo().getId()) && !isCurrentUserLecturer()) {
                AccountManager4.getInstance().setContentId(vo.getGroupLiveInfoVo().getId());
                AccountManager4.getInstance().setEvaluated(false);
                startPopTipsTimer();
            }
        }
    }



    /**
     * Returns -1 when nobody is logged in.
     */
    private int getLoginUserId() {
        if (AccountLoginManager.getInstance().isLogin()) {
            return AccountLoginManager.getInstance().getUserId();
        } else {
            return -1;
        }
    }

    @Override
    public void onWareOpened(WareFragment.Type type, TGroupMediaUserVo mediaOpenPacketVo) {
        Logger.d("GroupLiveFragment","mediaOpen");
        undoWhiteBoard();

        // Relay video plays on the music volume stream. Relay type 2 also starts VR playback.
        if (type == WareFragment.Type.relay_video && mediaOpenPacketVo != null) {
            useMusicVolumeStream();

            if (mediaOpenPacketVo.getRelayVideoType() == 2) {
                startVrVideo();
            }
        }
        // Without a packet the content is keyed to user id -1.
        int userId = -1;
        if (null != mediaOpenPacketVo) {
            userId = mediaOpenPacketVo.getUid();
        }
        // The constant is chosen by ordinal, so both enums must declare their types in the same
        // order.
        ContentInfo.Type type1 = ContentInfo.Type.values()[type.ordinal()];
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = userId;
        contentInfo.type = type1;

        contentInfo.type = ContentInfo.Type.values()[type.ordinal()];
        Logger.d("GroupLiveFragment","mediaOpen user:" + contentInfo.userID + "; type:" + type1);
        contentManager.openContent(contentInfo);
    }

    @Override
    public void onWareClosed(WareFragment.Type type, TGroupMediaUserVo mediaOpenPacketVo) {
        undoWhiteBoard();

        if (type == WareFragment.Type.relay_video) {
            // Closing relay video restores audio focus and stops VR playback for type 2.
            configureAudioFocus();

            if (mediaOpenPacketVo != null && mediaOpenPacketVo.getRelayVideoType() == 2) {
                stopVrVideo();
            }
        }

        ContentInfo contentInfo = new ContentInfo();
        if (null != mediaOpenPacketVo) {
            contentInfo.userID = mediaOpenPacketVo.getUid();
        } else {
            contentInfo.userID = -1;
        }

        // The constant is chosen by name here. A WareFragment.Type with no ContentInfo.Type of the
        // same name throws IllegalArgumentException.
        contentInfo.type = ContentInfo.Type.valueOf(type.name());

        contentManager.closeContent(contentInfo);
    }

    private void refreshWareVisibility() {
        ContentInfo topContent = contentManager.getTopContent();
        if (topContent != null) {
            try {
                // A name without a match throws here. The catch then leaves the fragments already
                // handled in this loop with their new visibility and the rest unchanged.
                WareFragment.Type type = WareFragment.Type.valueOf(topContent.type.toString());
                for (WareFragment fragment : wareFragments.values()) {
                    View view = fragment.getContentView();

                    // Exactly the fragments whose wareType matches the top content are shown.
                    // VideoFragment is also told it is hidden, not just made GONE.
                    boolean show = !(fragment.wareType != type);

                    if (fragment instanceof VideoFragment) {
                        ((VideoFragment)fragment).setHidden(!show);
                    }

                    view.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With no top content, every ware view is hidden.
            for (WareFragment fragment : wareFragments.values()) {
                fragment.getContentView().setVisibility(View.GONE);
            }
        }
    }

    //check the view to be added to the location
    private View getViewForContent(ContentInfo contentInfo) {
        if (contentInfo != null) {

            if (contentInfo.isCourse()) {
                return bottomContainer;
            } else {
                return contentManager.getContentView(contentInfo.userID, contentInfo.type);
            }
        }

        return null;
    }

    /**
     * The rectangle keeps the small window size for the current orientation. It is moved to the
     * preview window's current margins and adjusted by the presenter, then applied to the bottom
     * drag window.
     */
    private void resetDragViewPosition() {
        Rect rect = new Rect(livePresenter.getSmallWindowRect(resolveOrientation()));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dragPreviewView.getLayoutParams();

        rect.offsetTo(params.leftMargin, params.topMargin);
        rect = livePresenter.adjustRect(rect);
        params = (ViewGroup.MarginLayoutParams) bottomDragView.getLayoutParams();
        params.topMargin = rect.top;
        params.leftMargin = rect.left;

        isMicEnabled = false;
    }

    /**
     * Only GONE and VISIBLE count; INVISIBLE returns false.
     */
    public boolean isVisibilityValue(int visibility) {
        if (visibility == View.GONE || visibility == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
        Logger.d("GroupLiveFragment","onContentEvent");
        List<ContentQueue> contentQueues = contentManager.getContentQueues();
        // Both orientation paths read the shared queue list, so they hold its lock for the whole
        // layout pass.
        synchronized (contentQueues) {
            // A resolveOrientation() value equal to View.GONE or View.VISIBLE takes the landscape
            // path, which works on play queues. Any other value takes the portrait path over
            // content queues.
            if (isVisibilityValue(resolveOrientation())){
                List<ContentQueue> playQueue = contentManager.getPlayQueues();

                // For code 2, toLeft stays 1 only when every play queue after the first is null.
                // In that case the sub windows are repositioned.
                if (event.getCode() == 2) {
                    int toLeft = 1;
                    for (ListIterator<ContentQueue> iter = playQueue.listIterator(1); iter.hasNext(); ) {
                        ContentQueue element = iter.next();
                        if (element != null) {
                            toLeft = 0;
                            break;
                        }
                    }

                    if (toLeft > 0) {
                        adjustSubWindowPositions();
                    }
                }

                handleLandscapeContentEvent(event);
                updateControlFragment(playQueue);

            } else {
                handleVerticalContentEvent(event, contentQueues);
                updateControlFragment(contentQueues);
            }
        }
    }

    /**
     * Only the head of the first queue drives the control fragment. With no such content it
     * receives null so it can clear itself.
     */
    private void updateControlFragment(List<ContentQueue> queues) {
        if (queues != null && queues.size() > 0) {
            ContentQueue queue = queues.get(0);

            if (queue != null) {
                ContentInfo contentInfo = queue.peek();

                if (contentInfo != null) {
                    if (controlFragment != null) {
                        controlFragment.updateContent(contentInfo, resolveOrientation());
                    }

                    return;
                }
            }
        }


        if (controlFragment != null) {
            controlFragment.updateContent(null, resolveOrientation());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockSmallWindowContentEvent(LockSmallWindowEvent event) {
        Logger.d("GroupLiveFragment","onLockSmallWindowContentEvent");
        // Code 7 unlocks the small window and clears the mic flag, while code 8 locks it and sets
        // the flag. Other codes are ignored.
        switch (event.getCode()) {
            case 7:

                if (micListFragment != null) {
                    micListFragment.setWindowLocked(false, event.getType());
                }
                hasMicPermission = false;
                break;

            case 8:

                if (micListFragment != null) {
                    micListFragment.setWindowLocked(true, event.getType());
                }
                hasMicPermission = true;
                break;
            default:
                break;
        }
    }


    /**
     * 竖屏状态下内容事件变更处理
     */
    private void handleVerticalContentEvent(ContentEvent event, List<ContentQueue> playQueue) {

        int size = playQueue.size();
        refreshWareVisibility();
        for (int i = 0; i < playQueue.size(); i++) {
            ContentInfo contentInfo = playQueue.get(i).peek();
            if (contentInfo == null) {
                Logger.d("GroupLiveFragment","handleVeriticalContentEvent info is null at position " + i);
                continue;
            }

            Logger.d("GroupLiveFragment","handleVeriticalContentEvent ui sequence " + i + " :" + contentInfo.type);

            View view = getViewForContent(contentInfo);
            if (view == null) {
                Logger.d("GroupLiveFragment","handleVeriticalContentEvent ui sequence " + i + " :" + contentInfo.type + "; view: null");
                continue;
            }

            Logger.d("GroupLiveFragment","handleVeriticalContentEvent ui sequence " + i + " :" + contentInfo.type + "; view:" + view.toString());

            switch (i) {
                case 0: {
                    if (micListFragment != null) {
                        micListFragment.setMainVideoItem(null);
                        if (view instanceof VideoVoiceView) {
                            VideoVoiceView videoVoiceView = (VideoVoiceView)view;
                            if (videoVoiceView != null) {
                                videoVoiceView.videoLayout.setOnClickListener(clickListener2);
                                videoVoiceView.refreshLayout();
                                videoVoiceView.setWBFlagOfMicVoiceProgressViewMargin(0, DensityUtils.dpToPx(getActivity(), 3.0F), DensityUtils.dpToPx(getActivity(), 3.0F), 0);
                                TGroupMicAndHandupItemVo tGroupMicAndHandupItemVo = new TGroupMicAndHandupItemVo();
                                TGroupUserVo tGroupUserVo = new TGroupUserVo();
                                tGroupUserVo.setUid(videoVoiceView.getUid());
                                tGroupMicAndHandupItemVo.setUserVo(tGroupUserVo);
                                tGroupMicAndHandupItemVo.setContentInfoType(contentInfo.type);
                                micListFragment.setMainVideoItem(tGroupMicAndHandupItemVo);
                            }
                        }
                    }
                    // Course content at the head is not re-added while the main content is already
                    // shown.
                    if (contentInfo.isCourse()) {
                        if (isMainContentShown()) {
                            break;
                        }
                    }
                    contentLayout2.removeAllViews();
                    // The whole old parent is emptied, not just this view, so the view can be
                    // re-parented.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                    contentLayout2.addView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                }

                case 1: {
                    if (micListFragment != null) {
                        micListFragment.setSmallWindow(contentInfo.userID, contentInfo.type, 0, view);
                    }
                    break;
                }
                case 2: {
                    if (micListFragment != null) {
                        micListFragment.setSmallWindow(contentInfo.userID, contentInfo.type, 1, view);
                    }
                    break;
                }
            }

        }

        // Windows with no content are cleared. Size 2 clears small window 1, size 1 or 0 clears
        // both, and size 0 also puts the bottom container into the main area.
        if (size < 3) {
            if (0 == size) {
                if (micListFragment != null) {
                    micListFragment.setMainVideoItem(null);
                }
                if (bottomContainer.getParent() != null) {
                    ((ViewGroup) bottomContainer.getParent()).removeAllViews();
                }
                contentLayout2.removeAllViews();
                contentLayout2.addView(bottomContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (micListFragment != null) {
                micListFragment.setSmallWindow(0, null, 1, null);
                if (size < 2) {
                    micListFragment.setSmallWindow(0, null, 0, null);
                }
            }
        }

    }

    /**
     * Only a ViewGroup can be made draggable. Any other view returns false.
     */
    private boolean tryEnableDrag(View v, boolean isBottom) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            return DragView.enableDrag(group, isBottom);
        }
        return false;
    }

    /**
     * Tracks whether the floating preview slot holds a view. After a view is attached to
     * dragPreviewView, the next attach into contentLayout2 clears the flag. If relay video is
     * visible at that point, it returns without moving anything. Otherwise a child already inside
     * the target parent is left alone on API 25 and below, or for the bottom slot. On newer
     * releases the other slots are re-added anyway.
     */
    private void attachViewToGroup(View child, ViewGroup parent, boolean isBottom) {
        if (child == null || parent == null) {
            return;
        }

        ViewGroup p = (ViewGroup) child.getParent();
        if (isInitialized && parent == contentLayout2) {
            isInitialized = false;
            if (isRelayVideoVisible()) {
                return;
            }
        } else if (p == parent && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 || isBottom)) {
            return;
        }

        if (p != null) {
            p.removeView(child);
        }

        tryEnableDrag(child, isBottom);

        // The slot holds exactly one child. Any previous occupant is dropped before the new child
        // is added full size.
        parent.removeAllViews();
        parent.setVisibility(View.VISIBLE);
        parent.addView(child, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (parent == dragPreviewView) {
            isInitialized = true;
        }
    }

    /**
     * 横屏状态下内容事件变更处理
     */
    private void handleLandscapeContentEvent(ContentEvent event) {
        List<ContentQueue> contentQueues = contentManager.getPlayQueues();

        refreshWareVisibility();

        int nullPositon = 0;
        boolean onlyBottomBar = true;

        // Slot order is fixed: index 0 is the main area, 1 the preview window and 2 the bottom
        // drag window. Queue positions from 3 up have no slot and are ignored.
        ViewGroup[] CHILD_LAYOUTS = {contentLayout2, dragPreviewView, bottomDragView};

        // On API 25 and below, slots are filled from the highest index down to 0, so a view moved
        // into the main area has already left its small window. Newer releases fill them in
        // forward order.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            int count = CHILD_LAYOUTS.length;

            for (ListIterator<ContentQueue> iterator = contentQueues
                    .listIterator(Math.min(3, contentQueues.size()));
                 iterator.hasPrevious(); ) {
                int position = iterator.previousIndex();
                ContentQueue contentQueue = iterator.previous();

                count = CHILD_LAYOUTS.length;

                if (position >= 3) {
                    continue;
                }

                // A null queue empties its slot. The main area is only cleared, never hidden,
                // while small windows are also set GONE.
                if (contentQueue == null) {
                    nullPositon++;
                    CHILD_LAYOUTS[position].removeAllViews();

                    if (position > 0) {
                        CHILD_LAYOUTS[position].setVisibility(View.GONE);
                    }
                } else {
                    onlyBottomBar = false;
                    ContentInfo contentInfo = contentQueue.peek();
                    if (contentInfo == null) {
                        Logger.e("GroupLiveFragment","handleLandscapeContentEvent info is null at position " + position);
                        continue;
                    }

                    Logger.d("GroupLiveFragment","handleLandscapeContentEvent ui sequence " + position + " :" + contentInfo.type);

                    View view = getViewForContent(contentInfo);
                    if (view == null) {
                        Logger.e("GroupLiveFragment","handleLandscapeContentEvent ui sequence " + position + " :" + contentInfo.type + "; view: null");
                        continue;
                    }



                    if (position > 0 && view instanceof VideoVoiceView) {
                        ((VideoVoiceView)view).refreshLayout();
                    }

                    attachViewToGroup(view, CHILD_LAYOUTS[position], position == 2);
                }

            }
        } else {
            for (ListIterator<ContentQueue> iterator = contentQueues.listIterator(0); iterator.hasNext(); ) {
                int position = iterator.nextIndex();
                ContentQueue contentQueue = iterator.next();

                if (position >= 3) {
                    continue;
                }

                if (contentQueue == null) {
                    nullPositon++;
                    CHILD_LAYOUTS[position].removeAllViews();

                    if (position > 0) {
                        CHILD_LAYOUTS[position].setVisibility(View.GONE);
                    }
                    continue;
                } else {
                    onlyBottomBar = false;
                    ContentInfo contentInfo = contentQueue.peek();
                    if (contentInfo == null) {
                        Logger.e("GroupLiveFragment","handleLandscapeContentEvent info is null at position " + position);
                        continue;
                    }

                    Logger.d("GroupLiveFragment","handleLandscapeContentEvent ui sequence " + position + " :" + contentInfo.type);

                    View view = getViewForContent(contentInfo);
                    if (view == null) {
                        Logger.e("GroupLiveFragment","handleLandscapeContentEvent ui sequence " + position + " :" + contentInfo.type + "; view: null");
                        continue;
                    }



                    if (position > 0 && view instanceof VideoVoiceView) {
                        ((VideoVoiceView)view).refreshLayout();
                    }

                    attachViewToGroup(view, CHILD_LAYOUTS[position], position == 2);
                }


            }
        }

        // 没有空位时恢复拖动 view 的位置
        if (event.getCode() == 1) {
            if (isMicEnabled && nullPositon == 0) {
                resetDragViewPosition();
            }
        }

        if (nullPositon == 0) {
            isMicEnabled = false;
        }

        // Still true when every examined queue was null or the list was empty. The bottom
        // container then becomes the main content.
        if (onlyBottomBar) {
            if (micListFragment != null) {
                micListFragment.setMainVideoItem(null);
            }
            ViewGroup group = (ViewGroup) bottomContainer.getParent();
            if (group != null && group != contentLayout2) {
                group.removeAllViews();
            }
            contentLayout2.addView(bottomContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLive(LiveEvent event) {
        // Only code 4 is handled; it opens the add-group dialog with the group id narrowed to int.
        switch (event.getCode()) {
            case 4:

                showAddGroupDialog((int)livePresenter.getGroupId());
                break;
            default:
                break;
        }
    }
}
