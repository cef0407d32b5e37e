/*
 * View bridge for the one-to-one chat screen that wires a voice component to UserChatActivity and
 * reacts to voice events. put and remove attach or detach the component only for that activity.
 * read intercepts record switching to force a login, and onVoice sends voice analytics from a
 * background thread.
 */
package com.quavivik.ralnotor.module.tgroup.live.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.module.message.ui.UserChatActivity;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import app.core.AccountLoginManager;
import app.core.ChatEvent;
import app.core.BIReportHelper;
import app.core.Logger;
import app.core.VoiceComponent;
import app.core.Event;
import app.core.DefaultViewBridge;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPresenter extends DefaultViewBridge {

    @NonNull
    private Context context;

    public VoiceComponent registry;

    public ChatPresenter(Context context) {
        this.context = context;
        registry = new VoiceComponent();
    }

    @Override
    public void put(Object target) {
        // Exact class match, so subclasses do not trigger this. The inner put(this) registers the
        // presenter itself and does not recurse, because its own class differs.
        if (target.getClass() == UserChatActivity.class) {
            registry.attach(this);
            put(this);
        }
        super.put(target);
    }

    @Override
    public void remove(Object target) {
        if (target.getClass() == UserChatActivity.class) {
            // Mirrors put: it calls registry.onReady and removes the presenter itself before
            // removing the target.
            registry.onReady();
            remove(this);
        }
        super.remove(target);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Object read(Event event) {
        if (event instanceof VoiceEvent) {
            switch (event.getCode()) {
                case VoiceEvent.EVENT_UI_SWITCH_RECORDED:
                    // Returns true when a login prompt was started and false when the user is
                    // already logged in. For this code, super.read is skipped.
                    return showLoginIfNeeded();
                case VoiceEvent.EVENT_UI_CACHE_FOUND:
                    // The data must be a VoiceResourceInfo or the cast throws; after this case,
                    // control falls through to super.read.
                    registry.getCachePath(((VoiceResourceInfo) event.getData()).key);
                    break;
            }
        }
        return super.read(event);
    }

    private boolean showLoginIfNeeded() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getContext(), false, null);
            return true;
        }
        return false;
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
        // The data must be a ChatEvent. chatMode 1 marks the chat screen (LivePresenter uses 0),
        // and no group id is set here.
        ChatEvent e = (ChatEvent) event.getData();
        e.chatMode = 1;
        e.eventType = null;
        Logger.log("Voice Bi", "make voice bi:" + e.toJson2());
        BIReportHelper.reportLinkEvent(getContext(), e.eventType, e.eventId, e.toJson2());
    }
}
