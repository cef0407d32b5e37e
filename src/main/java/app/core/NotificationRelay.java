/*
 * Adapts a ProgramNotifyListener onto a LiveNotifyHandler so that count, follower-call, programme,
 * message and context events all reach one handler. Every argument passes through unchanged, and
 * no event is queued or replayed.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.business.content.vo.ProgrammeStartNtfVo;
import com.quavivik.ralnotor.business.person.object.CallFollowerNtfVo;
import com.quavivik.ralnotor.business.person.object.ProgramNtfVo;
import com.quavivik.ralnotor.model.business.MessageVo;

/**
 * Forwards each listener callback to the handler, and does nothing while the handler is null.
 * Several names differ: onCountChanged goes to dismissNotice, onUnreadCount to onGroupEvent,
 * onNotification to onContextReady, onMessageNotify to showCallDialog, and onMessageStatus to onMessageWithType.
 */
public class NotificationRelay implements ProgramNotifyListener {
    /**
     * Assigned only in the constructor, so a relay built with null stays silent for its whole
     * life.
     */
    private LiveNotifyHandler handler;

    public NotificationRelay(LiveNotifyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCountChanged(int count) {
        // Without a handler the event is silently dropped rather than causing an exception.
        if (handler != null) {
            handler.dismissNotice(count);
        }
    }

    @Override
    public void onCallFollower(CallFollowerNtfVo vo) {
        if (handler != null) {
            handler.onCallFollower(vo);
        }
    }

    @Override
    public void onProgrammeStart(ProgrammeStartNtfVo vo) {
        // onProgrammeStart also lands on a differently spelled method, onProgramStart.
        if (handler != null) {
            handler.onProgramStart(vo);
        }
    }

    @Override
    public void onProgramNotify(ProgramNtfVo vo) {
        if (handler != null) {
            handler.onProgramNotify(vo);
        }
    }

    @Override
    public void onMessageReceived(MessageVo msg) {
        if (handler != null) {
            // onMessageReceived is handed to onMessage; the message object is passed as-is.
            handler.onMessage(msg);
        }
    }

    @Override
    public void onMessageStatus(MessageVo msg, int status) {
        if (handler != null) {
            handler.onMessageWithType(msg, status);
        }
    }

    @Override
    public void onUnreadCount(Context c, int count) {
        if (handler != null) {
            handler.onGroupEvent(c, count);
        }
    }

    @Override
    public void onNotification(Context context) {
        if (handler != null) {
            handler.onContextReady(context);
        }
    }

    @Override
    public void onMessageNotify(Context context, int id, String sound) {
        if (handler != null) {
            // The id and sound string reach showCallDialog exactly as received, with no null check
            // on either.
            handler.showCallDialog(context, id, sound);
        }
    }
}
