package app.core;

import android.app.Activity;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

/**
 * View 基类
 */
@Metadata(mv = {1, 0, 2}, bv = {1, 1, 10}, k = 1, d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u0000*\n\b\u0000\u0010\u0001 \u0001*\u00020\u00022\u00020\u0003J\b\u0010\u0007\u001a\u00020\bH\u0016J\b\u0010\t\u001a\u00020\nH&J\r\u0010\u000b\u001a\u00028\u0000H&\u00a2\u0006\u0002\u0010\u0006R\u0012\u0010\u0004\u001a\u00028\u0000X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\f"}, d2 = {"Lcom/quavivik/hsrating/legacy/mvp/IMVPView;", "P", "Lcom/quavivik/hsrating/legacy/mvp/IMVPPresenter;", "Lcom/quavivik/hsrating/legacy/mvp/DataUpdateListener;", "presenter", "getPresenter", "()Lcom/quavivik/hsrating/legacy/mvp/IMVPPresenter;", "close", "", "getActivity", "Landroid/app/Activity;", "initPresenter", "legacylibrary_release"})
public abstract interface IMVPView<P extends IMVPPresenter> extends DataUpdateListener {

    /**
     * 返回Presenter
     */
    @NotNull()
    public abstract P getPresenter();

    /**
     * 初始化Presenter
     */
    @NotNull()
    public abstract P initPresenter();

    /**
     * 关闭视图（默认实现为空）
     */
    default void close() {
    }

    /**
     * 找出Activity
     */
    public abstract android.app.Activity getHostActivity();

    @Metadata(mv = {1, 0, 2}, bv = {1, 1, 10}, k = 3)
    final class DefaultImpls {

        public static <P extends IMVPPresenter> void close(IMVPView<? extends P> view) {
        }
    }
}
