package app.core;

import android.support.annotation.Nullable;

/**
 * 群组信息回调
 */
public interface OnGroupCallback {

    /**
     * 获取群组
     *
     * @param groupModel 群组对象
     */
    void onNext(@Nullable GroupStatusEvent groupModel);
}
