/*
 * Flattens an ordered list of page sets into one run of pager pages, so a global position maps to
 * a set, and to a page inside it, by subtracting each earlier set's page count. The adapter
 * registers for emoticon data change notices when it is built. A notice stores an update strategy
 * keyed by set index 0 or 1, then either reloads that set at once or waits until the pager lays
 * out pages near it. A reload recounts the set's pages, notifies the pager and shifts the current
 * item by the change in count. Every page reports POSITION_NONE, so each notify rebuilds all
 * pages.
 */
package com.quavivik.ralnotor.emoticon.core.adapter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroup;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageSetEntity;
import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;
import com.quavivik.ralnotor.emoticon.core.utils.notify.EmoticonDataChangeUpdateStrategy;
import com.quavivik.ralnotor.emoticon.core.widget.NoPreloadViewPager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AdapterShared;
import app.core.EmoticonConstants;
import app.core.EmoticonDataChangeManager;
import app.core.EmoticonDataObserver;
import app.core.ViewFactory;

public class PageSetAdapter extends PagerAdapter implements EmoticonDataObserver {

    private static final boolean DEBUG = false;

    /**
     * Copy-on-write, so the list can be iterated while sets are added or removed; list order
     * defines page positions.
     */
    private final List<PageSetEntity> pageSetEntityList = new CopyOnWriteArrayList<>();
    /**
     * Weak, so the adapter does not keep the pager alive; each use checks for a cleared reference.
     */
    private WeakReference<NoPreloadViewPager> pagerReference;
    /**
     * Pending update strategies keyed by page set index, not page position; an entry marks a set
     * whose reload is still pending.
     */
    private final HashMap<Integer, EmoticonDataChangeUpdateStrategy> updateStrategies = new HashMap<>();

    public List<PageSetEntity> getPageSetEntityList() {
        return pageSetEntityList;
    }

    /**
     * Sums the page counts of the sets before the one with the same uuid. A null set, an empty
     * uuid, an empty list or no match gives 0; for example, counts 3, 5 and 2 with a match at
     * index 2 give 8.
     */
    public int getStartPosition(PageSetEntity pageSetEntity) {
        if (pageSetEntity == null || TextUtils.isEmpty(pageSetEntity.getUuid())) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < pageSetEntityList.size(); i++) {
            if (i == pageSetEntityList.size() - 1 && !pageSetEntity.getUuid().equals(pageSetEntityList.get(i).getUuid())) {
                return 0;
            }
            if (pageSetEntity.getUuid().equals(pageSetEntityList.get(i).getUuid())) {
                return result;
            }
            result += pageSetEntityList.get(i).getPageCount();
        }
        return result;
    }

    public PageSetAdapter() {
        EmoticonDataChangeManager.INSTANCE.register(this);
    }

    public void addView(View view) {
        insertView(pageSetEntityList.size(), view);
    }

    /**
     * Wraps a single view as a one-page set without an indicator; no notify is sent, so the pager
     * sees the page only after a later notify.
     */
    public void insertView(int index, View view) {
        PageSetEntity pageSetEntity = new PageSetEntity.PageSetBuilder<>().addPageEntity(new ViewFactory<>(view))
                .setShowIndicator(false)
                .build();
        pageSetEntityList.add(index, pageSetEntity);
    }

    public void addPageSet(PageSetEntity pageSetEntity) {
        insertPageSet(pageSetEntityList.size(), pageSetEntity);
    }

    public void addPageSets(List<PageSetEntity> pageSetEntities) {
        pageSetEntityList.addAll(pageSetEntities);
        notifyDataSetChanged();
    }

    /**
     * A null set is ignored; the index follows List.add rules and must be between 0 and the
     * current size.
     */
    public void insertPageSet(int index, PageSetEntity pageSetEntity) {
        if (pageSetEntity == null) {
            return;
        }
        pageSetEntityList.add(index, pageSetEntity);
        notifyDataSetChanged();
    }

    public PageSetEntity getPageSet(int index) {
        return pageSetEntityList.get(index);
    }

    public void removePageSet(int index) {
        pageSetEntityList.remove(index);
        notifyDataSetChanged();
    }

    public void setViewPager(WeakReference<NoPreloadViewPager> viewPager) {
        pagerReference = viewPager;
    }

    /**
     * Only set 0 is watched, and a pending update for it is scheduled when the laid-out position
     * is at most three past set 0's end. If set 0 has 4 pages, lastPosition is 4 and positions up
     * to 7 qualify. With LAZY_UPDATE_NEXT_OPEN it keeps waiting while the current item is still
     * within set 0.
     */
    public void onPagerWillLayout(int position, String action) {
        try {
            log("pagerWillLayoutNewItem: " + position + " action: " + action);
            if (pageSetEntityList.isEmpty()) {
                return;
            }
            PageSetEntity emoticon = pageSetEntityList.get(0);
            int lastPosition =  getStartPosition(emoticon) + emoticon.getPageCount();
            if (position - 2 - 1 <= lastPosition) {
                if (!updateStrategies.containsKey(0)) {
                    return;
                }
                EmoticonDataChangeUpdateStrategy strategy = updateStrategies.get(0);
                if (getCurrentItem() <= lastPosition && strategy == EmoticonDataChangeUpdateStrategy.LAZY_UPDATE_NEXT_OPEN) {
                    return;
                }

                scheduleUpdate(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the entry before posting means repeated calls before the delay fires schedule only
     * one reload; the reload runs 100 ms later on the calling thread's looper.
     */
    public void scheduleUpdate(final int position) {
        log("========update: " + position);
        if (!updateStrategies.containsKey(position)) {
            return;
        }
        log("========update start : " + position);
        updateStrategies.remove(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePageSet(position, true);
            }
        }, 100 );
    }

    /**
     * With notify false a reload happens only if a strategy is pending for the index; with true it
     * always runs. The set at that index must be an EmoticonPageSetEntity, because it is cast.
     */
    public void updatePageSet(int position, boolean notify) {
        if (pageSetEntityList.size() == 0) {
            log("update: updatePageSetSync but mPageSetEntityList is Empty");
            return;
        }

        if (!notify && !updateStrategies.containsKey(position)) {
            return;
        }
        updateStrategies.remove(position);
        // Read before notifyDataSetChanged, since the notify may move the pager's current item.
        int oldCurrentItem = getCurrentItem();

        EmoticonPageSetEntity pageSetEntity = (EmoticonPageSetEntity) pageSetEntityList.get(position);
        int startUpdate = getStartPosition(pageSetEntity);
        int oldCount = pageSetEntity.getPageCount();
        pageSetEntity.reload();
        int newCount = pageSetEntity.getPageCount();
        notifyDataSetChanged();
        // The current item stays put if it is at or before the set's start, and otherwise shifts
        // by the change in count; for example, current 10, start 4, 6 old pages and 8 new ones
        // give 12.
        if (newCount != oldCount) {
            log("update: page change currentItem: " + oldCurrentItem);
            if (oldCurrentItem <= startUpdate) {
                restoreLastItem(Math.max(0, oldCurrentItem));
            } else {
                restoreLastItem(Math.max(0, oldCurrentItem + newCount - oldCount));
            }
        }
    }

    /**
     * Falls back to 0 when no pager is set or it has been collected, and also when the call
     * throws.
     */
    private int getCurrentItem() {
        try {
            if (pagerReference != null && pagerReference.get() != null) {
                return pagerReference.get().getCurrentItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    private void restoreLastItem(int oldCurrentItem) {
        try {
            log("restoreLastItem: " + oldCurrentItem);
            if (pagerReference != null && pagerReference.get() != null) {
                pagerReference.get().setCurrentItem(oldCurrentItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The assets folder group maps to set 1 and reloads at once whatever its strategy. The config
     * group maps to set 0 and reloads now only for FORCE_UPDATE; otherwise it stays pending for
     * onPagerWillLayout.
     */
    @Override
    public void onChangeByGroupId(@NonNull String s, @NonNull EmoticonDataChangeUpdateStrategy strategy) {
        if (TextUtils.equals(s, EmoticonConstants.getAssetsFolder())) {
            updateStrategies.put(1, strategy);
            updatePageSet(1, true);
        } else if (TextUtils.equals(s, EmoticonConstants.getEmoticonConfig())) {
            updateStrategies.put(0, strategy);
            if (strategy == EmoticonDataChangeUpdateStrategy.FORCE_UPDATE) {
                updatePageSet(0, true);
            }
        }
    }

    @Override
    public void onAddGroup(EmoticonGroup... emoticonGroups) {
        // Builds page sets for the new groups and appends them, which notifies the pager.
        addPageSets((List) AdapterShared.Companion.createPage(emoticonGroups));
    }

    /**
     * Subtracts each set's page count until the remaining position falls inside a set; for
     * example, counts 3 and 5 with position 4 give page 1 of the second set. A set with pages
     * counted but no page entities returns ViewFactory.DEFAULT, and a position past the end
     * returns null.
     */
    public ViewFactory getPageEntity(int position) {
        for (PageSetEntity pageSetEntity : pageSetEntityList) {
            if (pageSetEntity.getPageCount() > position) {
                if (pageSetEntity.getPageEntityList().size() == 0) {
                    return ViewFactory.DEFAULT;
                } else {
                    return (ViewFactory) pageSetEntity.getPageEntityList().get(position);
                }

            } else {
                position -= pageSetEntity.getPageCount();
            }
        }
        return null;
    }

    public PageSetEntity findPageSetByPosition(int position) {
        for (PageSetEntity pageSetEntity : pageSetEntityList) {
            if (pageSetEntity.getPageCount() > position) {
                return pageSetEntity;
            } else {
                position -= pageSetEntity.getPageCount();
            }
        }
        return null;
    }

    /**
     * The total page count is the sum over all sets, so it changes whenever a set is reloaded.
     */
    @Override
    public int getCount() {
        int result = 0;
        for (PageSetEntity pageSetEntity : pageSetEntityList) {
            result += pageSetEntity.getPageCount();
        }
        return result;
    }

    /**
     * Tags the view with its position before adding it; any error while creating the view is
     * printed, and the method then returns null instead of a view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        log("instantiateItem: " + position);
        View view = null;
        try {
            ViewFactory viewFactory = getPageEntity(position);
            if (viewFactory == ViewFactory.DEFAULT) {
                log("instantiateItem -- EMPTY_PageEntity : " + position);
                view = findPageSetByPosition(position).getEmptyView(container.getContext());
            } else {
                view = viewFactory.createView(container, position, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view == null) {
            log("instantiateItem -- view null : " + position);
            return null;
        }

        view.setTag(position);
        try {
            container.addView(view);
        } catch (IllegalStateException e) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
                container.removeView(view);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                container.addView(view);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        log("destroyItem: " + position);
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes the pager destroy and recreate every page on each notify, so reloaded
     * sets show fresh views.
     */
    @Override
    public int getItemPosition(Object object) {
        log("getItemPosition: " + object);
        return POSITION_NONE;
    }

    /**
     * This holds because instantiateItem returns the view itself as the page key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void log(String msg) {
    }
}
