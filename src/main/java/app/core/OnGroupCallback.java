package app.core;

/**
 * 群组信息回调
 */
public interface OnGroupCallback {

    /**
     * 获取群组
     *
     * @param groupModel 群组对象
     */
    void onNext(@Nullable3 GroupStatusEvent groupModel);
}
