/*
 * Splits one flat emoticon list into fixed-size grid pages and keeps them as a page set. The
 * builder collects grid size, delete-button mode, the list and a view listener;
 * buildEmoticonPageSet fills the inherited page list and then passes itself to the constructor.
 * reload later repeats the same split over the stored list, using the saved builder's settings.
 * The builder's page list and the set's page list are one object, so both paths clear and refill
 * the same list.
 */
package com.quavivik.ralnotor.emoticon.core.data.page;

import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageEntity.DelBtnStatus;

import java.util.ArrayList;
import java.util.List;

import app.core.PageViewFactory;

public class EmoticonPageSetEntity<T> extends PageSetEntity<EmoticonPageEntity> {

    final int            mLine;
    final int            mRow;
    final DelBtnStatus   mDelBtnStatus;
    /**
     * Holds the list given to withEmoticonList, not a copy, so reload pages whatever that list
     * contains when it is called.
     */
    final List<T> mEmoticonList;

    /**
     * The with-methods return this builder type so calls can be chained; the overridden
     * set-methods route to them.
     */
    public static class EmoticonPageSetBuilder<T> extends PageSetBuilder {

        protected int            line;
        protected int            row;
        protected DelBtnStatus   delBtnStatus = DelBtnStatus.GONE;
        protected List<T> emoticonList;
        protected PageViewFactory previewHelper;


        public EmoticonPageSetBuilder withLine(int line) {
            this.line = line;
            return this;
        }

        public EmoticonPageSetBuilder withRow(int row) {
            this.row = row;
            return this;
        }

        public EmoticonPageSetBuilder withDelBtnStatus(DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        public EmoticonPageSetBuilder withEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public EmoticonPageSetBuilder setPreviewHelper(PageViewFactory previewHelper) {
            this.previewHelper = previewHelper;
            return this;
        }


        @Override
        public PageSetBuilder setShowIndicator(boolean show) {
            return withShowIndicator(show);
        }

        public EmoticonPageSetBuilder withShowIndicator(boolean show) {
            this.showIndicator = show;
            return this;
        }

        @Override
        public PageSetBuilder setIconUri(String iconUri) {
            return withIconUri(iconUri);
        }

        public EmoticonPageSetBuilder withIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        @Override
        public PageSetBuilder setIconUri(int iconUri) {
            return withIconUri(iconUri);
        }

        public EmoticonPageSetBuilder withIconUri(int iconUri) {
            // Stores a resource id as its decimal string, the same form
            // PageSetEntity.PageSetBuilder uses.
            this.iconUri = iconUri + "";
            return this;
        }

        @Override
        public PageSetBuilder setName(String name) {
            return withName(name);
        }

        public EmoticonPageSetBuilder withName(String name) {
            this.name = name;
            return this;
        }

        @Override
        public PageSetBuilder setEmptyText(String text) {
            return withEmptyText(text);
        }

        public EmoticonPageSetBuilder withEmptyText(String text) {
            this.emptyText = text;
            return this;
        }

        public EmoticonPageSetBuilder withReserveFirstSlot(boolean reserve) {
            this.reserveFirstSlot = reserve;
            return this;
        }

        public EmoticonPageSetBuilder withUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public EmoticonPageSetBuilder withGroupType(EmoticonGroupType groupType) {
            this.groupType = groupType;
            return this;
        }


        @Override
        public PageSetEntity build() {
            return buildEmoticonPageSet();
        }

        public EmoticonPageSetEntity<T> buildEmoticonPageSet() {
            // Clearing first lets the same builder build again without keeping pages from an
            // earlier call.
            if (!pageEntityList.isEmpty()) {
                pageEntityList.clear();
            }
            pageCount = 0;
            // An empty list gives a set with no pages; getPageCount still reports 1 so the empty
            // view can be shown.
            if (emoticonList.isEmpty()) {
                return new EmoticonPageSetEntity<T>(this);
            }
            List<T> emoticonList = new ArrayList<T>();
            emoticonList.addAll(this.emoticonList);
            // A null placeholder takes the first slot; the first page starts after it
            if (reserveFirstSlot) {
                emoticonList.add(0, null);
            }
            int size = emoticonList.size();
            int delBtnExtSize = delBtnStatus.isShow() ? 1 : 0;
            int itemCount = row * line - delBtnExtSize;
            // With the placeholder, 45 items become 46, still 3 pages; the first page covers
            // indexes 1-20 and holds 19 real items, while later pages keep the same index
            // boundaries as without it.
            pageCount = (int) Math.ceil(emoticonList.size() / (double) itemCount);
            int startIndex = reserveFirstSlot ? 1 : 0;
            // A list shorter than one page ends the first slice at its size.
            int endIndex = itemCount > size ? size : itemCount;
            for (int i = 0; i < pageCount; i++) {
                EmoticonPageEntity entity = new EmoticonPageEntity<T>();
                entity.setLine(line);
                entity.setRow(row);
                entity.setGroupType(groupType);
                // Only the first page is flagged, and only when a slot was reserved.
                entity.setFirstPage(reserveFirstSlot && i == 0);
                entity.setDelBtnStatus(delBtnStatus);
                entity.setEmoticons(emoticonList.subList(startIndex, endIndex));
                entity.setListener(this.previewHelper);
                pageEntityList.add(entity);
                // Later pages start at multiples of itemCount wherever the first page began; the
                // end is clamped to the list size for the last page.
                startIndex = itemCount + i * itemCount;
                endIndex = itemCount + (i + 1) * itemCount;
                endIndex = endIndex >= size ? size : endIndex;
            }
            return new EmoticonPageSetEntity<T>(this);
        }
    }

    public EmoticonPageSetEntity(EmoticonPageSetBuilder builder) {
        super(builder);
        mLine = builder.line;
        mRow = builder.row;
        mDelBtnStatus = builder.delBtnStatus;
        mEmoticonList = builder.emoticonList;
    }

    /**
     * Rebuilds the pages in place from the stored list with the same slicing as
     * buildEmoticonPageSet, reading reserveFirstSlot, groupType and the listener from the saved
     * builder, which must be an EmoticonPageSetBuilder.
     */
    public void reload() {
        if (!mPageEntityList.isEmpty()) {
            mPageEntityList.clear();
        }
        mPageCount = 0;
        if (mEmoticonList.isEmpty()) {
            return;
        }
        List<T> emoticonList = new ArrayList<T>();
        emoticonList.addAll(mEmoticonList);

        if (builder.reserveFirstSlot) {
            emoticonList.add(0, null);
        }
        int size = emoticonList.size();
        int delBtnExtSize = mDelBtnStatus.isShow() ? 1 : 0;
        int itemCount = getRow() * getLine() - delBtnExtSize;
        // mPageCount is updated here, but getPageCount counts the entries of the page list
        // instead.
        mPageCount = (int) Math.ceil(emoticonList.size() / (double) itemCount);
        int startIndex = builder.reserveFirstSlot ? 1 : 0;
        int endIndex = itemCount > size ? size : itemCount;
        for (int i = 0; i < mPageCount; i++) {
            EmoticonPageEntity entity = new EmoticonPageEntity();
            entity.setGroupType(builder.groupType);
            entity.setLine(getLine());
            entity.setRow(getRow());
            entity.setDelBtnStatus(mDelBtnStatus);
            entity.setFirstPage(builder.reserveFirstSlot && i == 0);
            entity.setEmoticons(emoticonList.subList(startIndex, endIndex));

            entity.setListener(((EmoticonPageSetBuilder)builder).previewHelper);
            mPageEntityList.add(entity);
            startIndex = itemCount + i * itemCount;
            endIndex = itemCount + (i + 1) * itemCount;
            endIndex = endIndex >= size ? size : endIndex;
        }
    }

    public int getLine() {
        return mLine;
    }

    public int getRow() {
        return mRow;
    }

    public DelBtnStatus getDelBtnStatus() {
        return mDelBtnStatus;
    }

    public List<T> getEmoticonList() {
        return mEmoticonList;
    }
}
