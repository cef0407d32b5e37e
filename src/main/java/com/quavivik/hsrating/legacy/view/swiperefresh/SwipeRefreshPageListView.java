/*
 * Shows a pull-to-refresh list in pages, keeping one item list shared with a BaseListAdapter and a
 * PageInfo holding total count, current offset and page size. refreshData replaces the contents
 * and sets the offset to the new item count, appendData adds a page and advances the offset, and
 * addItem raises total and offset together. Each then notifies the adapter and reports completion
 * to the refresh base class. setAdapter has to run first, since these methods call the adapter
 * without a null check.
 */
package com.quavivik.hsrating.legacy.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsrating.legacy.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig6;
import app.core.CollectionUtils;
import app.core.PageInfo;
import app.core.ToastUtil;

public class SwipeRefreshPageListView<Item> extends SwipeRefreshListView {
    public enum LoadDataType {
        INIT, REFRESH, LOAD_MORE
    }

    private static final String TAG = "PageListView";

    protected BaseListAdapter<Item> adapter;
    protected List<Item>            items = new ArrayList<Item>();
    private PageInfo                pageInfo;

    public SwipeRefreshPageListView(Context context) {
        super(context);
        initPageInfo();
    }

    public SwipeRefreshPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageInfo();
    }

    private void initPageInfo() {
        pageInfo = new PageInfo();
    }

    public void setTotalCount(int count) {
        pageInfo.setTotalCount(count);
    }

    public void setCurrentOffset(int offset) {
        pageInfo.setCurrentOffset(offset);
    }

    public void setPageSize(int size) {
        pageInfo.setPageSize(size);
    }

    public int getCurrentOffset() {
        return pageInfo.getCurrentOffset();
    }

    public int getTotalCount() {
        return pageInfo.getTotalCount();
    }

    public int getPageSize() {
        return pageInfo.getPageSize();
    }

    public boolean isNoMore() {
        return pageInfo.isNoMore();
    }

    /**
     * Afterwards both sides hold one List instance: an adapter with no list gets items, otherwise
     * items is replaced by the adapter's list, so later changes through either are seen by the
     * other.
     */
    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);

        if (adapter instanceof BaseListAdapter) {
            this.adapter = (BaseListAdapter<Item>) adapter;
            // reuse the adapter's own list if it already has one
            if (this.adapter.getList() == null) {
                this.adapter.setData(items);
            } else {
                this.items = this.adapter.getList();
            }
        } else {
            throw new ClassCastException("adapter is not instance of BaseListAdapter");
        }
    }

    public ListAdapter getListAdapter() {
        return getRefreshableView().getAdapter();
    }

    public int getItemCount() {
        // Reports 0 until an adapter is set.
        return ((adapter != null) ? adapter.getCount() : 0);
    }

    public List<Item> getItems() {
        return items;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void refreshData(List<Item> datas, int totaleCount) {
        // An empty or null page clears the list and reports that nothing more can load, leaving
        // total count and offset as they were.
        if (CollectionUtils.isEmpty(datas)) {
            items.clear();
            notifyDataChanged();
            onRefreshComplete(false);
        } else {
            // Skipped when the caller passes getItems() back in, because clearing first would
            // empty the source before addAll copies it.
            if (items != datas) {
                items.clear();
                items.addAll(datas);
            }
            pageInfo.setTotalCount(totaleCount);
            setCurrentOffset(items.size());
            adapter.setData(items);
            adapter.notifyDataSetChanged();
            // For example, 20 items with a total of 55 gives offset 20, so load-more stays
            // enabled; 55 of 55 turns it off.
            setLoadmoreable(getCurrentOffset() < getTotalCount());
            onRefreshComplete(!isNoMore());
        }
    }

    public void appendData(List<Item> datas) {
        if (datas != null && !datas.isEmpty()) {
            // A page arriving after the end is reached is dropped and a toast is shown instead.
            if (pageInfo.isNoMore()) {
                ToastUtil.show(AppConfig6.getInstance().getContext(), R.string.no_more_data);
                onLoadMoreComplete(false, true);
                return;
            }
            items.addAll(datas);
            adapter.notifyDataSetChanged();
            pageInfo.increaseOffset(datas.size());
            onLoadMoreComplete(!pageInfo.isNoMore(), true);
        } else if (pageInfo.isNoMore()) {
            ToastUtil.show(AppConfig6.getInstance().getContext(), R.string.no_more_data);
            onLoadMoreComplete(false, true);
        }
    }

    public void addItem(Item item) {
        if (item == null) {
            return;
        }
        // Total and offset move up by one together, so the gap between them is unchanged.
        pageInfo.setTotalCount(this.pageInfo.getTotalCount() + 1);
        pageInfo.increaseOffset(1);
        items.add(item);
        adapter.notifyDataSetChanged();
    }
}
