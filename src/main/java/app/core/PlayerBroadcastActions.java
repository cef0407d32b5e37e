/*
 * String constants for player broadcasts: one broadcast action name, tags for playback, window and
 * page commands, and keys for extras such as playing state, position, key, type, value and
 * question display. It ends with the small int values -1, 0 and 1.
 */
package app.core;

/**
 * 类说明:播放器广播动作
 */
public class PlayerBroadcastActions {
	/** 播放器广播 */
	public static final String ACTION_PLAYER_BROADCAST = "com.quavivik.ocs.player.lib.ACTION_PLAYER";
	/** TAG:暂停 */
	public static final String PLAY_PAUSE_ACTION = "PLAY_PAUSE";
	/** TAG:恢复播放 */
	public static final String PLAY_RESUME_ACTION = "PLAY_RESUME";
	/** TAG:seek到某时间点 */
	public static final String PLAY_SEEK_ACTION = "PLAY_SEEK";

	/** TAG:倍速 */
	public static final String PLAY_SPEED_ACTION = "PLAY_SPEED";
	/** TAG:开始播放 */
	public static final String PLAY_START_ACTION = "PLAY_START";
	/** TAG:停止播放器 */
	public static final String PLAY_STOP_ACTION = "PLAY_STOP";
	/** TAG:销毁 */
	public static final String PLAY_DESTROY_ACTION = "PLAY_DESTROY";
	/** TAG:重置 */
	public static final String PLAY_RESET_ACTION = "PLAY_RESET";
	/** TAG:比一比 */
	public static final String COMPARE_ONE_ACTION = "PLAYER_ONE_COMPARE_ONE";
	/** TAG:返回 */
	public static final String PLAYER_BACK_ACTION = "PLAYER_BACK";
	/** TAG:全屏 */
	public static final String PLAYER_FULLSCREEN_ACTION = "PLAYER_FULLSCREEN";
	/** TAG:切换 */
	public static final String PLAYER_EXCHANGE_ACTION = "PLAYER_EXCHANGE";
	/** TAG:隐藏小窗 */
	public static final String PLAYER_HIDE_SMALL_ACTION = "PLAYER_HIDE_SMALL";
	/** TAG:下一页 */
	public static final String PAGE_FORWARD_ACTION = "PAGE_FORWARD";
	/** TAG:上一页 */
	public static final String PAGE_BACKWARD_ACTION = "PAGE_BACKWARD";
	/** 是否正在播放 */
	public static final String EXTRA_IS_PLAYING = "EXTRA_IS_PLAING";
	/** TAG:播放当前进度 */
	public static final String EXTRA_PLAYING_POSITION = "EXTRA_PLAYING_POSITION";
	/** TAG:key */
	public static final String EXTRA_KEY = "EXTRA_KEY";
	/** TAG:类型 */
	public static final String EXTRA_TYPE = "TYPE";

	/** TAG:值 */
	public static final String EXTRA_VALUE = "VALUE";
	/** 显示题目 */
	public static final String EXTRA_SHOW_QUESTION = "SHOW_QUESTION";
	/** TAG:学习完成 */
	public static final String STUDY_COMPLETE_ACTION = "STUDY_COMPLETE";
	/** 常用数据 */
	public static final int VALUE_MINUS_ONE = -1;
	/**
	 * VALUE_ONE and VALUE_ZERO complete the shared int set with VALUE_MINUS_ONE, so callers use
	 * named values instead of raw literals.
	 */
	public static final int VALUE_ONE = 1;
	public static final int VALUE_ZERO = 0;
}
