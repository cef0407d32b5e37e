/*
 * View bridge for the group live screen. It lays out the video, thumbnail and small-window
 * rectangles from the screen and video sizes, posts small-window lock events, and makes voice
 * recording depend on login and group membership. Like ChatPresenter, it attaches its voice
 * component only when GroupLiveFragment is put and calls registry.onReady when that fragment is
 * removed. groupId must be set through setGroupId before voice analytics or the membership check
 * run, since both read it and it is 0 otherwise.
 */
package com.quavivik.ralnotor.module.tgroup.live.presenter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LockSmallWindowEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;

import app.core.AccountLoginManager;
import app.core.ChatEvent;
import app.core.BIReportHelper;
import app.core.Logger;
import app.core.GroupServiceImpl;
import app.core.VoiceComponent;
import app.core.Event;
import app.core.DefaultViewBridge;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePresenter extends DefaultViewBridge {

    @NonNull
    private Context context;

    /**
     * layoutRects rewrites these four rects in place, and the pick and get methods hand them out
     * directly. Callers therefore see later layouts and share any changes they make.
     */
    private Rect videoRect = new Rect();
    private Rect screenRect = new Rect();
    private Rect thumbRect = new Rect();
    private Rect smallWindowRect = new Rect();

    private long groupId;

    public VoiceComponent registry;

    public LivePresenter(Context context) {
        this.context = context;
        registry = new VoiceComponent();
    }

    @Override
    public void put(Object target) {
        // Exact class match. put(this) registers the presenter itself and stops there, since its
        // class is not the fragment's.
        if (target.getClass() == GroupLiveFragment.class) {
            registry.attach(this);
            put(this);
        }
        super.put(target);
    }

    @Override
    public void remove(Object target) {
        if (target.getClass() == GroupLiveFragment.class) {
            registry.onReady();
            remove(this);
        }
        super.remove(target);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The axes swap with orientation, and videoSize[0] must be non-zero or the divisions throw.
     * Example in portrait with point (1080, 1920) and a 1280x720 video: screenRect is 1920x1080,
     * and videoRect is 1080 wide by 720*1080/1280 = 607 high. The small window is 384x216 (1920/5
     * wide), and the thumb is 360x202 (1080/3 wide), all at origin 0,0.
     */
    public void layoutRects(Point point, int[] videoSize, int orientation) {
        boolean isLandScape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        int width = videoSize[0];
        int height = videoSize[1];
        int screenHeight = isLandScape ? point.y : point.x;
        int screenWidth = isLandScape ? point.x : point.y;
        screenRect.set(0, 0, screenWidth, screenHeight);
        videoRect.set(0, 0, screenHeight, height * screenHeight / width);

        int smallWindowWidth = screenWidth / 5;
        int smallWindowHeight = screenHeight / 3;
        smallWindowRect.set(0, 0, smallWindowWidth,
                smallWindowWidth * height / width);

        thumbRect.set(0, 0, smallWindowHeight,
                smallWindowHeight * height / width);
    }

    /**
     * Needs layoutRects first. It places a copy of the small window in the screen's bottom-right
     * corner and, if that copy overlaps the banner, lifts it so its bottom meets the banner top.
     * With a 1920x1080 screen and a 384x216 window it starts at (1536, 864), and a banner whose
     * top is at 900 moves it up to top 684.
     */
    public Rect getSafeSmallWindowRect(Rect bannderRect) {
        Rect rect = new Rect(smallWindowRect);
        rect.offsetTo(screenRect.width() - smallWindowRect.width(),
                screenRect.height() - smallWindowRect.height());
        if (new Rect().setIntersect(bannderRect, rect)) {
            rect.offsetTo(rect.left, bannderRect.top - rect.height());
        }
        return rect;
    }

    /**
     * Landscape uses the full screen rect; every other orientation uses the scaled video rect.
     */
    public Rect pickVideoRect(int orientation) {
        boolean isLandScape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (isLandScape) {
            return screenRect;
        } else {
            return videoRect;
        }
    }

    public Rect pickThumbRect(int orientation) {
        boolean isLandScape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (isLandScape) {
            return smallWindowRect;
        } else {
            return thumbRect;
        }
    }

    public Rect getVideoRect() {
        return videoRect;
    }

    /**
     * Locked gives code 8 (clicks disallowed), and unlocked gives code 7.
     */
    public void postLockSmallWindow(boolean isLocked, WareFragment.Type type) {
        if (isLocked) {
            register(new LockSmallWindowEvent(LockSmallWindowEvent.SMALL_WINDOW_CLICK_DISALLOW, type));
        } else {
            register(new LockSmallWindowEvent(LockSmallWindowEvent.SMALL_WINDOW_CLICK_ALLOW, type));
        }
    }

    @Override
    public Object read(Event event) {
        if (event instanceof VoiceEvent) {
            switch (event.getCode()) {
                case VoiceEvent.EVENT_UI_SWITCH_RECORDED:
                    // Returns true when a login or group join was triggered and false when
                    // recording may go ahead. For this code, super.read is skipped.
                    return joinGroupIfAllowed();
                case VoiceEvent.EVENT_UI_CACHE_FOUND:
                    registry.getCachePath(((VoiceResourceInfo) event.getData()).key);
                    break;
            }
        }
        return super.read(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVoice(VoiceEvent event) {
        switch (event.getCode()) {
            case VoiceEvent.EVENT_UI_BI:
                makeVoiceBi(event);
                break;
            default:
        }
    }

    private void makeVoiceBi(VoiceEvent event) {
        // The data must be a ChatEvent. This stamps the current groupId and chatMode 0 before
        // logging and reporting the JSON.
        ChatEvent e = (app.core.ChatEvent) event.getData();
        e.groupId = groupId;
        e.chatMode = 0;
        e.eventType = null;
        Logger.log("Voice Bi", "make voice bi:" + e.toJson2());
        BIReportHelper.reportLinkEvent(getContext(), e.eventType, e.eventId, e.toJson2());
    }

    private boolean joinGroupIfAllowed() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getContext(), false, null);
            return true;
        }
        GroupSelfInfo selfInfo = GroupServiceImpl.instance
                .getGroupSelfInfo(groupId);
        UserInfo userInfo = selfInfo != null ? selfInfo.getUser() : null;
        // without known membership the identity counts as 6
        short identidy = userInfo != null ? userInfo.getIdentity() : 6;

        // identity 5 and above has to join the group first
        if (identidy >= 5) {
            // A user with identity 4 gets false and may record. Missing self info or a missing
            // user counts as 6 and lands here.
            register(new LiveEvent(LiveEvent.EVENT_JOIN_GROUP));
            return true;
        }
        return false;
    }
}
