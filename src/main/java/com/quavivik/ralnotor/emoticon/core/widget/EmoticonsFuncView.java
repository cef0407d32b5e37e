package com.quavivik.ralnotor.emoticon.core.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.quavivik.ralnotor.emoticon.core.adapter.PageSetAdapter;
import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;
import com.quavivik.ralnotor.emoticon.core.utils.SelectHistoryHelper;

/**
 * The pager of all page sets (one per emoticon group) laid end to end: tells its listener when the
 * shown page set changes and which of the set's pages shows.
 */
public class EmoticonsFuncView extends NoPreloadViewPager {

    public interface OnEmoticonsPageViewListener {
        /** Another page set shows. */
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        /** The page set shows its page at position, coming from another set. */
        void playTo(int position, PageSetEntity pageSetEntity);

        /** The page set moved from one of its pages to another. */
        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }

    private PageSetAdapter pageSetAdapter;
    private OnEmoticonsPageViewListener listener;
    private SelectHistoryHelper selectHistoryHelper;
    private PageSetEntity currentPageSet;
    private int currentPagePosition = -1;

    public EmoticonsFuncView(Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        pageSetAdapter = adapter;
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        this.listener = listener;
    }

    public void setSelectHistoryHelper(SelectHistoryHelper selectHistoryHelper) {
        this.selectHistoryHelper = selectHistoryHelper;
    }

    /** Shows the page at index of the page set. */
    public void setPageIndex(PageSetEntity pageSetEntity, int index) {
        if (pageSetAdapter == null) {
            return;
        }
        int position = pageSetAdapter.getStartPosition(pageSetEntity) + Math.max(0, index);
        if (position == getCurrentItem()) {
            showPage(position);
        } else {
            setCurrentItem(position, false);
        }
    }

    private void showPage(int position) {
        if (pageSetAdapter == null) {
            return;
        }
        PageSetEntity pageSet = pageSetAdapter.findPageSetByPosition(position);
        if (pageSet == null) {
            return;
        }
        int inSet = position - pageSetAdapter.getStartPosition(pageSet);
        if (listener != null) {
            if (pageSet != currentPageSet) {
                listener.emoticonSetChanged(pageSet);
                listener.playTo(inSet, pageSet);
            } else {
                listener.playBy(currentPagePosition, inSet, pageSet);
            }
        }
        currentPageSet = pageSet;
        currentPagePosition = inSet;
        pageSetAdapter.onPagerWillLayout(position, "select");
    }
}
