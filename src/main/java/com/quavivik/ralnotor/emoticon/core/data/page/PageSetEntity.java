/*
 * Holds one set of pages shown as a group, with its icon, name, empty-state text, indicator flag
 * and identifier. A PageSetBuilder gathers these values and the constructor copies them, keeping
 * the builder itself for subclasses that rebuild pages later. Page counts come from the page list,
 * and an empty set still reports one page so a single empty view can be shown.
 */
package com.quavivik.ralnotor.emoticon.core.data.page;

import android.content.Context;
import android.view.View;

import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.ViewFactory;

public class PageSetEntity<T extends ViewFactory> implements Serializable {
    protected final String      mIconUri;
    protected int mPageCount;
    protected final boolean     mIsShowIndicator;
    protected final List<T> mPageEntityList;
    /**
     * A random identifier is the default; the constructor replaces it only when the builder has a
     * non-null uuid.
     */
    protected String            uuid = UUID.randomUUID().toString();
    protected final String      mSetName;
    protected final String      mEmptyText;
    /**
     * Kept after construction so subclasses can read build settings again, as
     * EmoticonPageSetEntity.reload does.
     */
    protected PageSetBuilder builder;
    protected EmoticonPageView mView;

    public static class PageSetBuilder<T extends ViewFactory> {

        protected String                  iconUri;
        protected int                     pageCount;
        protected String                  name;
        protected String                  emptyText;
        protected String                  uuid;
        protected boolean                 reserveFirstSlot;
        protected boolean                 showIndicator    = true;
        /**
         * Defaults to a copy-on-write list; setPageEntityList swaps in the caller's LinkedList
         * instead.
         */
        protected List<T> pageEntityList   = new CopyOnWriteArrayList<>();
        protected EmoticonGroupType groupType;

        public PageSetBuilder setPageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

        public PageSetBuilder setShowIndicator(boolean show) {
            this.showIndicator = show;
            return this;
        }

        public PageSetBuilder setPageEntityList(LinkedList<T> pageEntityList) {
            this.pageEntityList = pageEntityList;
            return this;
        }

        public PageSetBuilder addPageEntity(T pageEntity) {
            pageEntityList.add(pageEntity);
            return this;
        }

        public PageSetBuilder setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public PageSetBuilder setIconUri(int resId) {
            this.iconUri = resId + "";
            return this;
        }

        public PageSetBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PageSetBuilder setEmptyText(String text) {
            this.emptyText = text;
            return this;
        }

        public PageSetEntity<T> build() {
            return new PageSetEntity<T>(this);
        }
    }

    public PageSetEntity(PageSetBuilder builder) {
        this.builder = builder;
        mPageCount = builder.pageCount;
        mIsShowIndicator = builder.showIndicator;
        mPageEntityList = builder.pageEntityList;
        mIconUri = builder.iconUri;
        mSetName = builder.name;
        mEmptyText = builder.emptyText;
        if ((null != builder.uuid)) {
            uuid = builder.uuid;
        }
    }



    public String getIconUri() {
        return mIconUri;
    }

    public int getPageCount() {
        return getPageCount(false);
    }

	/**
	 * With isIgnore true returns the real count, which may be 0; otherwise at least 1, so an empty
	 * or null list counts as one page.
	 */
	public int getPageCount(boolean isIgnore) {
		int count = mPageEntityList == null ? 0 : mPageEntityList.size();
		if (isIgnore) {
			return count;
		}
		return Math.max(1, count);
	}

    /**
     * Created once with the empty text and reused on later calls, even when a different context is
     * passed.
     */
    public View getEmptyView(Context context) {
        if (mView == null) {
            mView = new EmoticonPageView(context);
            mView.showEmpty(mEmptyText);
        }
        return mView;
    }

    public List<T> getPageEntityList() {
        return mPageEntityList;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isShowIndicator() {
        // getPageCount(false) is at least 1, so the indicator shows only with two or more real
        // pages.
        return mIsShowIndicator && getPageCount() > 1;
    }
}
