/*
 * Callback contract with one method per kind of notice: program changes, programme starts,
 * follower calls, unread counts and messages. Some methods take a Context and others only a value
 * object, a count or a type with content.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.business.content.vo.ProgrammeStartNtfVo;
import com.quavivik.ralnotor.business.person.object.CallFollowerNtfVo;
import com.quavivik.ralnotor.business.person.object.ProgramNtfVo;
import com.quavivik.ralnotor.model.business.MessageVo;

public interface ProgramNotifyListener{
    void onNotification(Context ctx);

    /**
     * 节目变更提醒
     */
    void onProgramNotify(ProgramNtfVo vo);

    void onUnreadCount(Context context, int unreadCount);

    /**
     * Unlike onUnreadCount, this takes only the count, with no Context.
     */
    void onCountChanged(int unreadCount);

    /**
     * 节目开始提醒
     */
    void onProgrammeStart(ProgrammeStartNtfVo vo);

    /**
     * 召唤提醒
     */
    void onCallFollower(CallFollowerNtfVo vo);

    void onMessageNotify(Context context, int type, String content);

    void onMessageReceived(MessageVo messageVo);

    void onMessageStatus(MessageVo messageVo, int tip);
}
