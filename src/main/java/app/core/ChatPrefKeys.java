/*
 * Holds the preference file name and mic-view flag key that ChatSettingsStore uses.
 */
package app.core;

public class ChatPrefKeys {
	/**
	 * 开关底部语音 flag
	 */
	public static final String SHOW_MIC_VIEW = "show_mic_view";
	
	/**
	 * 聊天室配置信息
	 */
	public static final String CHAT_SETTING = "chat_setting";
}
