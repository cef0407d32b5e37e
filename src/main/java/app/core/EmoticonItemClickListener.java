package app.core;

import com.quavivik.ralnotor.emoticon.core.listener.EmoticonClickActionType;

public interface EmoticonItemClickListener<T> {
    /**
     * 点击事件
     *
     * @param t   点击的内容
     * @param actionType 动作类型
     */
    void onEmoticonClick(T t, EmoticonClickActionType actionType);
}
