/*
 * Declares the live module's notification callbacks. LiveInitTask looks up the registered
 * implementation in ServiceRegistry and wraps it in a NotificationRelay set as the API config.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.business.content.vo.ProgrammeStartNtfVo;
import com.quavivik.ralnotor.business.person.object.CallFollowerNtfVo;
import com.quavivik.ralnotor.business.person.object.ProgramNtfVo;
import com.quavivik.ralnotor.model.business.MessageVo;

@ApiReturn
public interface LiveNotifyHandler
{
	/**
	 * Two fixed int codes, one apart, exposed to every implementer.
	 */
	int NOTIFY_CODE_PRIMARY = 87646;
	int NOTIFY_CODE_SECONDARY = 87645;

	void onMessageWithType( MessageVo message,  int pushPort);

	void onMessage( MessageVo message);

	void onProgramStart( ProgrammeStartNtfVo ntf);

	void onContextReady( Context context);

	void onProgramNotify( ProgramNtfVo ntf);

	void clearAll();

	void dismissNotice( int noticeId);

	void showCallDialog( Context context,  int count,  String message);

	void onCallFollower( CallFollowerNtfVo ntfVo);

	void onGroupMessage( Context context,  String groupId);

	void onGroupEvent( Context context,  int code);
}
