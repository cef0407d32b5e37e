package app.core;

/**
 * <br/>类说明:容器参数key
 */
public class IntentExtraKeys {
	/** 容器是否为横屏 */
	public static final String KEY_LANDSCAPE = "key_intent_landscape";
	/** 容器类型 */
	public static final String KEY_WRAPPER_TYPE = "key_intent_wrapper_type";
}
