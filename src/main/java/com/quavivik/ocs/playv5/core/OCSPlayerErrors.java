package com.quavivik.ocs.playv5.core;

/**
 * @brief 播放器定义错误码
 * 
 */
public enum OCSPlayerErrors {
	/**
	 * 网络连接异常
	 */
	NETWORK_UNAVAILABLE_ERROR(1),

	/**
	 * 播放器异常
	 */
	PLAYER_ERROR(2),

	/**
	 * 未知错误
	 */
	UNEXPECTED_ERROR(3),

	/**
	 * 数据源异常
	 */
	DATA_SOURCE_ERROR(4),

	/**
	 * 缓冲超时
	 */
	BUFFER_TIMEOUT_ERROR(5),

	/**
	 * 连接超时
	 */
	CONNECTING_TIMEOUT_ERROR(6),

	/**
	 * 通信异常
	 */
	MEDIA_PLAYER_BROKEN_PIPE(7),

	/**
	 * 数据解析异常
	 */
	DATA_PARSE_ERROR(8),

	/**
	 * 播放器不支持
	 */
	UNSUPPORTED_ERROR(9),

	/**
	 * 身份验证错误
	 */
	DECRYPT_ERROR(10),

	/**
	 * 取消播放
	 */
	PLAYER_CANCELED(11),

	/**
	 * 参数空
	 */
	PARAM_NULL(12),

	/**
	 * 课件数据变化
	 */
	RESOURCE_CHANGED_ERROR(13);

	/**
	 * 错误描述
	 */
	private static final String[] ERROR_DESC = { "网络连接异常(1)", "播放器异常(2)", "未知错误(3)", "数据源异常(4)",
			"缓冲超时(5)", "连接超时(6)", "通信异常(7)", "数据解析异常(8)", "播放器不支持(9)", "身份验证出错(10)", "取消播放(11)",
			"参数为空(12)", "课件内容变更(13)"
	};

	/**
	 * 错误码
	 */
	private int value;

	/**
	 * 构造
	 * 
	 * @param value
	 *            错误码值
	 */
	private OCSPlayerErrors(int value) {
		this.value = value;
	}

	/**
	 * 转为int值
	 * 
	 * @return int错误码
	 */
	public int toIntValue() {
		return this.value;
	}

	/**
	 * 由int错误码取得错误类型，仅识别7，其余均为未知错误
	 * 
	 * @param value
	 *            int错误码
	 * @return 错误类型
	 */
	public static OCSPlayerErrors valueOf(int value) {
		// Only 7 is recognised; every other int, including the valid codes, maps to
		// UNEXPECTED_ERROR.
		switch (value) {

		case 7:
			return MEDIA_PLAYER_BROKEN_PIPE;
		default:
			break;
		}
		return UNEXPECTED_ERROR;
	}

	@Override
	public String toString() {
		// ERROR_DESC is indexed by code minus one, so codes must stay 1..13 in declaration order
		// with one entry each. DATA_PARSE_ERROR(8) reads index 7, and a new constant without an
		// entry throws ArrayIndexOutOfBoundsException.
		return ERROR_DESC[this.value - 1];
	}

}
