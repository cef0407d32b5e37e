/*
 * A list entry whose only state is the load-more footer's LoadStatus, read and written through its
 * own getter and setter.
 */
package app.core;

import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;

//加载更多
public class LoadMoreItem extends ContentInfoHolder {
    private LoadMoreFooterView.LoadStatus loadStatus;
    public LoadMoreFooterView.LoadStatus getLoadStatus() {
        return loadStatus;
    }
    public void setLoadStatus(LoadMoreFooterView.LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }
}
