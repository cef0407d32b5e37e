/*
 * Five compile-time String constants, each equal to its own field name in lower case, so the
 * values stay unique as long as the names do.
 */
package app.core;

/**
 * 消息类型常量
 * 
 *
 */
public class MessageTypes {

	/**
	 * 系统消息
	 */
	public static final String SYSTEM_MESSAGE = "system_message";

	/**
	 * 班级消息
	 */
	public static final String GROUP_MESSAGE = "group_message";

	/**
	 * 我的作业
	 */
	public static final String MY_ASSIGNMENT = "my_assignment";

	public static final String MANAGEMENT = "management";

	/**
	 * 我的空间
     */
	public static final String SPACE = "space";
}
