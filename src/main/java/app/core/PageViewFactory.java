package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds one page view per position; T must extend ViewFactory.
 */
public interface PageViewFactory<T extends ViewFactory> {
    /**
     * 创建视图
     *
     * @param parent   父视图
     * @param position 位置
     * @param data     数据
     * @return 生成的视图
     */
    View createView(ViewGroup parent, int position, T data);
}
