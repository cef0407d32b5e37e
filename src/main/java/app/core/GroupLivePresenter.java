/*
 * Implements PlayerCallbacks by acting on GroupLiveFragment instances and on the shared
 * FlowServiceImpl and MediaServiceImpl singletons. Fragment-facing methods create a
 * GroupLiveFragment and forward titles, arguments, key and touch events, the control listener and
 * the invite flag to it. They do nothing, or return null or false, when handed any other Fragment
 * type. Flow methods build FlowModel objects and pass them to FlowServiceImpl, whose displaying
 * state and group id are shared by every caller of that singleton. Registered PlayerListener
 * objects are kept in a list that subclasses read when notifying.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 直播间Presenter
 */

public class GroupLivePresenter implements PlayerCallbacks {

    /**
     * Protected so subclasses can iterate it when notifying. CopyOnWriteArrayList lets a loop over
     * it finish without ConcurrentModificationException while add or remove run, at the cost of
     * copying the array on each change. add does not check for duplicates, so one listener added
     * twice is notified twice.
     */
    protected List<PlayerListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public Fragment createFragment() {
        return new GroupLiveFragment();
    }

    @Override
    public String getLiveTitle(Fragment fragment) {
        // Any other Fragment type, or null, yields null rather than a title.
        if (fragment instanceof GroupLiveFragment) {
            return ((GroupLiveFragment) fragment).getLiveTitle();
        }
        return null;
    }

    @Override
    public void restoreFragmentState(Fragment fragment, Bundle bundle) {
        if (fragment instanceof GroupLiveFragment) {
            ((GroupLiveFragment) fragment).handleArguments(bundle);
        }
    }

    @Override
    public boolean dispatchKeyEvent(Fragment fragment, int keyCode, KeyEvent evt) {
        if (fragment instanceof GroupLiveFragment) {
            return ((GroupLiveFragment) fragment).handleKeyEvent(keyCode, evt);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(Fragment fragment, MotionEvent event) {
        if (fragment instanceof GroupLiveFragment) {
            return ((GroupLiveFragment) fragment).handleTouch(event);
        }
        return false;
    }

    @Override
    public void setFragmentListener(Fragment fragment, ControlListener listener) {
        if (fragment instanceof GroupLiveFragment) {
            ((GroupLiveFragment) fragment).setRoomController(listener);
        }
    }

    @Override
    public void setFragmentFlag(Fragment fragment, boolean hide) {
        if (fragment instanceof GroupLiveFragment) {
            ((GroupLiveFragment) fragment).setInviteHidden(hide);
        }
    }

    @Override
    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void pause(Context context) {
        // Acts only when FlowServiceImpl reports a flow displaying for group id 0L; otherwise the
        // call does nothing. Remote audio is muted before the PAUSE status is pushed.
        if (FlowServiceImpl.INSTANCE.flowDisplaying(0L)) {
            MediaServiceImpl.INSTANCE.muteRemoteAudio(true);
            // The model carries only a status; no group id or url is set, unlike in setFlowStatus.
            FlowModel model = new FlowModel();
            model.setStatus(FlowStatus.PAUSE);
            FlowServiceImpl.INSTANCE.updateFlow(model);
        }
    }

    @Override
    public void setFlowStatus(Context context, long groupId, String url, int orientation) {
        FlowModel model = new FlowModel();
        model.setGroupId(groupId);
        model.setUrl(url);
        // orientation picks the status: 1 gives LIVE, 2 gives PAUSE, and any other value, such as
        // 0 or 3, gives UNKNOWN.
        if (orientation == 1) {
            model.setStatus(FlowStatus.LIVE);
        } else if (orientation == 2) {
            model.setStatus(FlowStatus.PAUSE);
        } else {
            model.setStatus(FlowStatus.UNKNOWN);
        }
        // Uses createFlow rather than updateFlow, so each call hands a newly built model to the
        // service.
        FlowServiceImpl.INSTANCE.createFlow(context, model);
    }

    @Override
    public void start() {
        // start, close and destroy forward to visibleFlow, invisibleFlow and destroyFlow on the
        // shared flow service.
        FlowServiceImpl.INSTANCE.visibleFlow();
    }

    @Override
    public void close() {
        FlowServiceImpl.INSTANCE.invisibleFlow();
    }

    @Override
    public void destroy() {
        FlowServiceImpl.INSTANCE.destroyFlow();
    }

    @Override
    public boolean isOpen(long groupId) {
        return FlowServiceImpl.INSTANCE.flowDisplaying(groupId);
    }

    @Override
    public long getCurrentGroupId() {
        return FlowServiceImpl.INSTANCE.flowGroupId();
    }

    @Override
    public void openLive(Context context) {
        // Does nothing unless the group component is up (AppState flag N, set by GroupComponentActivity).
        if (AppState.getInstance().isFlagN()) {
            GroupComponentActivity.startExitLive(context);
        }
    }
}
