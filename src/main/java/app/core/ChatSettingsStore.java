/*
 * Lazily created singleton that reads and writes the chat-room mic-view flag as an int in the
 * private preference file named by ChatPrefKeys.CHAT_SETTING. setContext must be called before the
 * first read or write, because the preferences handle is built from appContext on first use and
 * then cached, so a later setContext does not change it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatSettingsStore {

	private static byte[] lock = new byte[0];
	private static volatile ChatSettingsStore instance;

	private Context appContext;
	private SharedPreferences preferences = null;

	private ChatSettingsStore() {
	}

	public static ChatSettingsStore getInstance() {
		if (instance == null) {
			synchronized (ChatSettingsStore.class) {
				if (instance == null) {
					instance = new ChatSettingsStore();
				}
			}
		}
		return instance;
	}

	public void setContext(Context context) {
		this.appContext = context;
	}

	private SharedPreferences getPreferences() {
		synchronized (lock) {
			if (preferences == null) {
				preferences = this.appContext.getSharedPreferences(ChatPrefKeys.CHAT_SETTING, Context.MODE_PRIVATE);
			}
			return preferences;
		}
	}
	
	
	/***
	 * 获取聊天室开关底部语音 flag
	 * @return 未设置时返回0
	 */
	public int getShowMicView(){
		return getPreferences().getInt(ChatPrefKeys.SHOW_MIC_VIEW, 0);
	}
	
	/***
	 * 设置聊天室开关底部语音 flag
	 */
	public void setShowMicView(int showMicView) {
		// commit writes the value synchronously on the calling thread.
		getPreferences().edit().putInt(ChatPrefKeys.SHOW_MIC_VIEW, showMicView).commit();
	}
}
