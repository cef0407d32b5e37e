/*
 * Supplies one CoursewareView per slide of the current PptVo to a ViewPager and keeps a whiteboard
 * overlay on each slide in step with a page-keyed element cache. Views are held in viewCache by
 * 0-based position and reused across instantiateItem and destroyItem. Whenever a new view is
 * built, views more than PRELOAD_RANGE positions away are destroyed and dropped from the cache.
 * Element changes go into cacheVo, whose listener updates live views, and instantiateItem replays
 * the cache when a page is shown again. Preview sizes reported by each view are remembered so
 * onPageSelected can report a known size without reloading.
 */
package com.quavivik.ralnotor.module.tgroup.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.business.tgroup.ppt.object.PptVo;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBCacheVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.CoursewareView;
import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;
import com.quavivik.ralnotor.whiteboard.extra.OffsetRecycleBitmapPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.core.Logger;

/**
 * Description: (加载课件的adapter).
 */
public class CoursewarePagerAdapter extends PagerAdapter {
    private static final String TAG = "CoursewarePagerAdapter";

    /**
     * A new view at position p keeps cached views from p-3 to p+3, so at most seven stay cached.
     */
    private static final int PRELOAD_RANGE = 3;

    private LayoutInflater inflater;
    private PptVo pptVo;
    private CoursewareView.OnPptPreviewListener pptPreviewListener;
    /**
     * Width and height per 0-based position, filled by each view's load callback; an empty-URL
     * callback removes the entry.
     */
    private SparseArray<Pair<Integer, Integer>> previewSizes = new SparseArray();
    /**
     * Holds views independently of what the pager has attached, so a view detached by destroyItem
     * stays here and is reused.
     */
    private Map<Integer, CoursewareView> viewCache = new HashMap();
    /**
     * Whiteboard elements keyed by 1-based page, while the views above use 0-based positions.
     */
    private WBCacheVo cacheVo = new WBCacheVo();
    private BitmapPool bitmapPool;

    public CoursewarePagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // All field initializers run before this constructor body, so cacheChangedListener is
        // already assigned even though it is declared further down.
        cacheVo.setCacheChangedListener(cacheChangedListener);

        bitmapPool = new OffsetRecycleBitmapPool(2);
    }

    public void setPptVo(PptVo pptVo) {
        // Clearing first destroys the views, cached elements and pooled bitmaps built for the
        // previous deck, so none carry over to the new one.
        clearAll();
        this.pptVo = pptVo;
    }

    public void setPPTPreviewListener(CoursewareView.OnPptPreviewListener pptPreviewListener) {
        this.pptPreviewListener = pptPreviewListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // A view whose position is no longer in viewCache, after clearAll or recycling, gets
        // POSITION_NONE, so notifyDataSetChanged makes the pager destroy and re-instantiate it;
        // cached views keep the default answer.
        if(object != null){
            int position = ((CoursewareView)object).getPosition();
            CoursewareView coursewareView = viewCache.get(position);
            if(coursewareView != null){
                return super.getItemPosition(object);
            }
            return POSITION_NONE;
        }
        return POSITION_NONE;
    }

    /**
     * Return the number of views available
     *
     * @return The number of views available
     */
    @Override
    public int getCount() {
        return pptVo != null ? pptVo.getPageCount() : 0;
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(ViewGroup, int)}.
     * This method is required for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 这个方法中需要做的事情是根据当前位置创建Item对象，所以我们可以在这里写个Item布局，然后inflate，
        // 并为里面的子View添加一些东西，比如图片
        Logger.debug(TAG, "instantiateItem() [position: " + position + "]");
        CoursewareView coursewareView = getOrCreateView(position);
        if (coursewareView == null) {
            return container;
        }
        coursewareView.getWhiteBoardView().bindPainterDefault(bitmapPool);

        // Pager positions are 0-based and cache pages 1-based, so position 0 reads page 1.
        HashMap<Integer, String> updateElementIds = cacheVo.getElements(position + 1);
        // Clearing before the replay keeps elements from being drawn twice when a cached view is
        // instantiated again.
        coursewareView.getWhiteBoardView().clearPainter();
        for (Integer key : updateElementIds.keySet()) {
            coursewareView.getWhiteBoardView().addElement(key, updateElementIds.get(key));
        }
        coursewareView.loadImage();

        container.addView(coursewareView);
        return coursewareView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 销毁那一项
        Logger.debug(TAG, "destroyItem() [position: " + position + "]");
        // The view stays in viewCache and only its painter is released; instantiateItem binds a
        // painter again from the shared pool.
        container.removeView((View) object);
        if (object instanceof CoursewareView) {
            ((CoursewareView)object).getWhiteBoardView().destroyPainter();
        }
    }

    public void onPageSelected(int position) {
        CoursewareView coursewareView = getOrCreateView(position);
        // A known size is reported at once; otherwise loadImage runs, and the wrapper listener in
        // getOrCreateView records and reports the size when loading completes.
        Pair<Integer, Integer> previewSize = previewSizes.get(position);
        if (previewSize != null) {
            if (pptPreviewListener != null) {
                pptPreviewListener.onLoadComplete(position, previewSize.first, previewSize.second);
            }
        } else {
            coursewareView.loadImage();
        }
    }

    public Pair<Integer, Integer> getPreviewSize(int position) {
        return previewSizes.get(position);
    }

    private CoursewareView getOrCreateView(int position) {
        CoursewareView coursewareView = viewCache.get(position);
        if (coursewareView == null) {
            coursewareView = (CoursewareView) inflater.inflate(R.layout.live_item_viewpager_courseware, null);
            coursewareView.bindPosition(position);
            // The wrapper records or removes the size before forwarding, so previewSizes stays
            // current even when no outer listener is set.
            coursewareView.setOnPPTPreviewListener(new CoursewareView.OnPptPreviewListener() {
                @Override
                public void onEmptyUrl(int position) {
                    previewSizes.remove(position);
                    if(pptPreviewListener != null){
                        pptPreviewListener.onEmptyUrl(position);
                    }
                }

                @Override
                public void onLoadComplete(int position, int width, int height) {
                    previewSizes.put(position, new Pair<>(width, height));
                    if (pptPreviewListener != null) {
                        pptPreviewListener.onLoadComplete(position, width, height);
                    }
                }
            });
            coursewareView.setPptVo(pptVo);
            viewCache.put(position, coursewareView);

            // Recycling runs after the put, so the new view lies inside the window that is kept.
            recycleDistantViews(position);
        }
        return coursewareView;
    }

    public void clearAll() {
        if (viewCache != null) {
            for (Integer position : viewCache.keySet()) {
                CoursewareView coursewareView = viewCache.get(position);
                if (coursewareView == null) {
                    continue;
                }
                coursewareView.clearWhiteBoard();
                coursewareView.destroy();
            }
            viewCache.clear();
        }
        cacheVo.clear();
        bitmapPool.clear();
    }

    private void recycleDistantViews(int position) {
        int max = position + PRELOAD_RANGE;
        // For position 5 the kept positions are 2 to 8; for position 1 the lower bound is clamped
        // to 0, keeping 0 to 4.
        int min = position - PRELOAD_RANGE >= 0 ? position - PRELOAD_RANGE : 0;

        // A copy is taken so entries can be removed from viewCache while iterating over the
        // positions to drop.
        Set<Integer> cachePositions = new HashSet<>(viewCache.keySet());
        Set<Integer> leavePositions = new HashSet<>();
        for (int i = min; i <= max; i++) {
            leavePositions.add(i);
        }

        cachePositions.removeAll(leavePositions);
        //cachePositions为要删除的内容
        if (viewCache != null) {
            for (Integer pos : cachePositions) {
                CoursewareView poll = viewCache.remove(pos);
                if (poll != null) {
                    poll.destroy();
                }
            }
        }
    }

    /**
     * Pages here are 1-based. An element added on an uncached page is left to instantiateItem,
     * which replays the cache. For other changes getOrCreateView builds the view if it is absent,
     * so such a change on an uncached page creates that page's view and recycles views outside
     * PRELOAD_RANGE of it.
     */
    private WBCacheVo.CacheChangedListener cacheChangedListener = new WBCacheVo.CacheChangedListener() {
        @Override
        public void onElementAdded(int page, int id, String ele) {
            CoursewareView coursewareView = viewCache.get(page-1);
            if (coursewareView == null) {
                return;
            }
            coursewareView.getWhiteBoardView().addElement(id, ele);
        }

        @Override
        public void onElementDeleted(int page, int id) {
            CoursewareView coursewareView = getOrCreateView(page-1);
            coursewareView.getWhiteBoardView().deleteElement(id);
        }

        @Override
        public void onElementsCleared(int slideTag) {
            // slideTag is 1-based like page, so it is shifted the same way.
            CoursewareView coursewareView = getOrCreateView(slideTag-1);
            coursewareView.getWhiteBoardView().clearPainter();
        }
    };

    public void release() {
        previewSizes.clear();

        // After this, cache changes no longer reach any view; cached views and elements are left
        // as they are.
        cacheVo.setCacheChangedListener(null);
        cacheChangedListener = null;
    }

    public void addCacheElement(int page, int realElementId, String ele) {
        // Null or empty element strings are never cached.
        if (TextUtils.isEmpty(ele)) {
            return;
        }
        cacheVo.addElement(page, realElementId, ele);
    }

    public void deleteCacheElement(int page, int realElementId) {
        cacheVo.deleteElement(page, realElementId);
    }

    public void clearCacheElements(int page) {
        cacheVo.clearElements(page);
        cacheVo.getLocalElementIdMap(page).clear();
    }

    /**
     * Only a cached view is laid out again; previewSizes is not changed.
     */
    public void updatePreviewSize(int position, int width, int height) {
        if (viewCache == null) {
            return;
        }

        CoursewareView coursewareView = viewCache.get(position);
        if (coursewareView != null) {
            coursewareView.reLayoutWhiteBoard(width, height);
        }
    }

    /**
     * Returns the adapter's own cache instance, so changes made through it go into the same cache
     * the listener is attached to.
     */
    public WBCacheVo getCacheVo() {
        return cacheVo;
    }
}
