package app.core;

import kotlin.Metadata;

/**
 * Presenter 基类
 */
@Metadata(mv = {1, 0, 2}, bv = {1, 1, 10}, k = 1, d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004"}, d2 = {"Lcom/quavivik/hsrating/legacy/mvp/IMVPPresenter;", "Lcom/quavivik/hsrating/legacy/mvp/UserActionListener;", "onNeedData", "", "legacylibrary_release"})
public abstract interface IMVPPresenter extends UserActionListener {

    /**
     * 需要加载数据
     */
    public abstract void onNeedData();
}
