/*
 * Precomputed EventBus subscriber index: a static map from each subscriber class to the methods
 * EventBus should call, so registration can look them up instead of scanning the class by
 * reflection. The static block fills the map once when the class loads, and getSubscriberInfo only
 * reads it. Several classes listen for VoiceEvent on different threads and with different
 * priorities.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.message.ui.UserChatActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LockSmallWindowEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.ChatPresenter;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Written only during static initialization and read afterwards, so this HashMap is not
     * changed after class loading.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each SubscriberMethodInfo names its method by string, so renaming the method or changing
        // its parameter type breaks the lookup. Priority 2 makes ChatFragment receive VoiceEvent
        // before priority-1 or default subscribers on the same thread mode, and false marks it
        // non-sticky.
        putIndex(new SimpleSubscriberInfo(ChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoice", VoiceEvent.class, ThreadMode.MAIN, 2, false),
        }));

        // BACKGROUND delivers off the main thread, so this presenter's handler must not touch
        // views directly.
        putIndex(new SimpleSubscriberInfo(ChatPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoice", VoiceEvent.class, ThreadMode.BACKGROUND),
        }));

        // GroupLiveFragment handles six event types, all on the main thread, and its VoiceEvent
        // handler runs at priority 1.
        putIndex(new SimpleSubscriberInfo(GroupLiveFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onContentEvent", ContentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLockSmallWindowContentEvent", LockSmallWindowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLive", LiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoice", VoiceEvent.class, ThreadMode.MAIN, 1, false),
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWidgetEvent", WidgetEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LivePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoice", VoiceEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(VoiceComponent.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoice", VoiceEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(VoiceDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoice", VoiceEvent.class, ThreadMode.MAIN, 2, false),
        }));

        putIndex(new SimpleSubscriberInfo(UserChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoice", VoiceEvent.class, ThreadMode.MAIN, 1, false),
        }));
    }

    /**
     * Keys each entry by its subscriber class, so a second entry for the same class would replace
     * the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result for an unlisted class lets EventBus fall back to its own method discovery.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
