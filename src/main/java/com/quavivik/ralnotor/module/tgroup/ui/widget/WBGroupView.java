/*
 * Shows a set of whiteboard pages in a ViewPager whose pages follow the order of the wbIds list,
 * and keeps the view at a fixed aspect ratio. Each page's element content is stored in WBCacheVo.
 * Its change listener forwards additions, deletions and clears to a page's WBHolderView only while
 * that view is held in the adapter's cache, and pages created later replay the stored elements.
 * Every change to wbIds is followed by notifyDataSetChanged, and because the adapter answers
 * POSITION_NONE, the pager rebuilds its pages each time. Taps are detected before touches reach
 * the pager and reported through WhiteBoardListener, together with size and page changes.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBCacheVo;
import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;
import com.quavivik.ralnotor.whiteboard.extra.OffsetRecycleBitmapPool;

import java.util.HashMap;
import java.util.LinkedList;

import app.core.Logger;

public class WBGroupView extends RelativeLayout {

    private final String tag = WBGroupView.class.getSimpleName();

    /**
     * Callbacks for view resizes, page selection (the position and the total number of pages) and
     * short taps.
     */
    public interface WhiteBoardListener {
        void onViewResized(int width, int height);

        void onWbPageChanged(int position, int count);

        void onTap();
    }


    private ViewPager viewPager;
    private WBPagerAdapter pagerAdapter;
    private WhiteBoardListener whiteBoardListener;

    /**
     * 默认没有白板的时候的id
     */
    private final int noWbId = -1;


    /**
     * 当前的宽高比
     */
    private float aspectRatio = 4.0f / 3;
    /**
     * 白板Id列表
     */
    private LinkedList<Integer> wbIds = new LinkedList<>();

    /**
     * 白板图元数据
     */
    private WBCacheVo cacheVo = new WBCacheVo();

    public WBGroupView(Context context) {
        this(context, null);
    }

    public WBGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        pagerAdapter = new WBPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);

        // Only page selection is reported, and the count sent is the number of ids at that moment.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (whiteBoardListener != null) {
                    whiteBoardListener.onWbPageChanged(position, wbIds.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // cacheListener is already assigned here because instance field initializers run before
        // the constructor body. pagerAdapter is assigned above, so forwarded changes can look up
        // holders.
        cacheVo.setCacheChangedListener(cacheListener);
        addView(viewPager, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    private float touchDownX;
    private float touchDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press and release that move less than 10 px on both axes count as a tap. The listener
        // is told, and the UP is consumed, so the pager and its pages never receive it. Larger
        // moves reset the recorded point and pass through as usual.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(touchDownX - event.getX()) < 10 && Math.abs(touchDownY - event.getY()) < 10) {
                    if (whiteBoardListener != null) {
                        whiteBoardListener.onTap();
                    }
                    return true;
                } else {
                    touchDownX = 0;
                    touchDownY = 0;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        whiteBoardListener.onViewResized(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Shrinks one side so the box fits the requested size at aspectRatio, keeping the measure
        // modes. At 1200×600 the ratio 2.0 exceeds 1.333, so the width becomes 800. At 800×1200
        // the height becomes 600. A zero side skips the adjustment.
        if (widthSize > 0 && heightSize > 0) {
            if (aspectRatio >= (float) widthSize / heightSize) {
                heightSize = (int) (widthSize / aspectRatio);
            } else {
                widthSize = (int) (aspectRatio * heightSize);
            }
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取白板缓存
     *
     * @return
     */
    public WBCacheVo getCacheVo() {
        return cacheVo;
    }

    /**
     * 获取当前白板的个数
     *
     * @return
     */
    public int getWbCount() {
        return wbIds.size();
    }


    /**
     * 获取当前页
     *
     * @return
     */
    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * 获取pager个数
     *
     * @return
     */
    public int getPageCount() {
        return wbIds.size();
    }


    /**
     * 添加白板Id
     *
     * @param wbIds
     */
    public void addWbIds(int[] wbIds) {
        for (int i : wbIds) {
            addWb(i);
        }
    }

    /**
     * 添加白板Id
     *
     * @param wbId
     */
    public void addWb(int wbId) {
        wbIds.add(wbId);
        pagerAdapter.notifyDataSetChanged();

        Logger.log(tag, "mWbIds << : " + wbIds.toString());

        Logger.log(tag, "add white board   " + wbId);
    }

    /**
     * 添加白板Id
     *
     * @param wbId
     */
    public void insertWbAfter(int wbId, int afterId) {
        // If afterId is not in the list, indexOf returns -1 and the new id is inserted at the
        // front.
        int index = wbIds.indexOf(afterId);
        Logger.log(tag, "-----------addWB before--------------");

        Logger.log(tag, "mWbIds << : " + wbIds.toString());

        Logger.log(tag, "add white board   " + wbId + " after  " + index);
        Logger.log(tag, "child count : " + getChildCount());

        wbIds.add(index + 1, wbId);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 删除白板id
     *
     * @param wbId
     */
    public void removeWb(int wbId) {
        // An id that is not in the list leaves it unchanged, but the adapter is still notified.
        int index = wbIds.indexOf(wbId);
        Logger.log(tag, "-----------removeWb before--------------");

        Logger.log(tag, "mWbIds << : " + wbIds.toString());

        Logger.log(tag, "add white board   " + wbId + " after  " + index);
        Logger.log(tag, "child count : " + getChildCount());
        if (index >= 0) {
            wbIds.remove(index);
        }

        pagerAdapter.notifyDataSetChanged();

    }


    /**
     * Empties the ids and the stored elements, destroys each cached holder's painter and the
     * bitmap pool, then notifies the pager so it drops all pages.
     */
    public void clearAll() {
        wbIds.clear();
        cacheVo.clear();
        pagerAdapter.releaseAll();
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * 切换到某个白板
     *
     * @param wbId
     */
    public void setCurrentWbId(int wbId) {
        // Unknown ids are ignored, and a known id scrolls the pager to its position.
        int currentPagerPosition = wbIds.indexOf(wbId);
        if (currentPagerPosition == -1) {
            return;
        }
        viewPager.setCurrentItem(currentPagerPosition);
    }


    /**
     * 获得当前的白板Id
     *
     * @return
     */
    public int getCurrentWbId() {
        // Returns 0 when the pager position has no id, for example when there are no pages.
        int wbViewIndex = viewPager.getCurrentItem();
        if (wbViewIndex < wbIds.size() && wbViewIndex >= 0) {
            return wbIds.get(wbViewIndex);
        }
        return 0;
    }


    /**
     * 添加多个元素
     *
     * @param pageID
     */
    public void addElement(int pageID, int id, String content) {


        // Stored in cacheVo. The cache listener below then pushes it into the page's holder if
        // that holder is cached.
        cacheVo.addElement(pageID, id, content);


    }

    /**
     * 删除元素
     *
     * @param pageID
     * @param id
     */
    public void deleteElement(int pageID, int id) {

        cacheVo.deleteElement(pageID, id);


    }


    /**
     * 清空当前元素
     *
     * @param pageId
     */
    public void clearElements(int pageId) {
        cacheVo.clearElements(pageId);
    }


    public void setWhiteBoarListener(WhiteBoardListener listener) {
        this.whiteBoardListener = listener;
    }


    /**
     * Adapter whose pages are WBHolderView objects, reused by whiteboard id.
     */
    class WBPagerAdapter extends PagerAdapter {
        //按白板id缓存白板视图，被移出缓存时销毁其画笔
        private LruCache<Integer, WBHolderView> holderCache =
                new LruCache<Integer, WBHolderView>(7) {
                    @Override
                    protected void entryRemoved(boolean evicted, Integer key, WBHolderView oldValue, WBHolderView newValue) {
                        super.entryRemoved(evicted, key, oldValue, newValue);
                        oldValue.destroyPainter();
                    }
                };


        private Context context;

        private BitmapPool bitmapPool;


        public WBPagerAdapter(Context context) {
            this.context = context;
            bitmapPool = new OffsetRecycleBitmapPool(2);
        }


        @Override
        public int getCount() {

            return wbIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.log(tag, "-----------instantiateItem------------------------ ");
            boolean cached = false;
            // A holder is taken from the cache by id, or created and cached. Either way a new
            // painter is bound, because destroyItem discards the previous one, and the elements
            // stored for the id are replayed into it.
            int wbId = wbIds.get(position);
            WBHolderView holderView = holderCache.get(wbId);
            if (holderView == null) {
                cached = false;
                holderView = new WBHolderView(context);
                holderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                holderCache.put(wbId, holderView);
                holderView.setTag(wbId);
            } else {
                cached = true;
            }
            holderView.bindPainter(bitmapPool, true);

            HashMap<Integer, String> preAddElements = WBGroupView.this.cacheVo.getElements(wbId);

            for (Integer key : preAddElements.keySet()) {
                String content = preAddElements.get(key);
                holderView.addElement(key, content);
            }
            // A cached holder keeps its old size, so its onLayout may report no change, and its
            // range is set here from its current size instead. New holders get their range from
            // onLayout because fitToLayout is true.
            if (cached) {
                holderView.updateRange(holderView.getWidth(), holderView.getHeight());
            }
            container.addView(holderView);
            return holderView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.log(tag, "-----------destroyItem------------------------ ");
            // Only the painter is destroyed. The holder stays in holderCache so it can be reused
            // when the page comes back.
            if (object instanceof WBHolderView) {
                WBHolderView wbHolderView = (WBHolderView) object;
                wbHolderView.destroyPainter();
            }
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so each notifyDataSetChanged destroys and
            // re-instantiates all live pages. This keeps the pages in step with insertions into
            // and removals from wbIds.
            return POSITION_NONE;
        }


        /**
         * Returns null for ids that are not in the cache.
         */
        private WBHolderView getHolder(int wbId) {
            return holderCache.get(wbId);
        }


        public void releaseAll() {
            if (holderCache != null) {
                // Each painter is cleared and then destroyed. evictAll then calls entryRemoved for
                // every entry, and its second destroyPainter finds the painter null and does
                // nothing.
                for (WBHolderView wbHolderView : holderCache.snapshot().values()) {
                    if (wbHolderView != null) {
                        wbHolderView.clearPainter();
                        wbHolderView.destroyPainter();
                    }
                }
                holderCache.evictAll();
            }
            bitmapPool.clear();
        }
    }

    /**
     * Forwards element changes only to holders still in the cache. A page without a holder gets
     * them from cacheVo when it is next instantiated.
     */
    private WBCacheVo.CacheChangedListener cacheListener = new WBCacheVo.CacheChangedListener() {
        @Override
        public void onElementAdded(int pageID, int elemID, String context) {
            WBHolderView holder = pagerAdapter.getHolder(pageID);
            if (holder != null) {
                holder.addElement(elemID, context);
            }
        }

        @Override
        public void onElementDeleted(int pageID, int elemID) {
            WBHolderView holder = pagerAdapter.getHolder(pageID);
            if (holder != null) {
                holder.deleteElement(elemID);
            }
        }

        @Override
        public void onElementsCleared(int pageID) {
            WBHolderView holder = pagerAdapter.getHolder(pageID);
            if (holder != null) {
                holder.clearPainter();
            }
        }
    };

}
