/*
 * Supplies a ViewPager with one BasePageView per position. Views are cached in pageViews by
 * position and registered with TickNotifier. For each page number minus one, a
 * MediaPlaybackManager track is created if none exists. getItemPosition marks only the current
 * page for rebuild and raises needsRefresh. While needsRefresh is set, destroyItem only detaches
 * the view and instantiateItem reuses the cached one; setPrimaryItem clears the flag. Playback
 * time reaches only the current page through updateTime.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AudioVideoManager;
import app.core.BitmapPoolHolder;
import app.core.DataCallbackListener;
import app.core.RecordManagerRegistry;
import app.core.MediaPlaybackManager;
import app.core.PlayerBusiness;
import app.core.TickNotifier;
import app.core.ViewListener;

/**
 * Pager适配器
 * 
 */
public class OCSPagerAdapter extends PagerAdapter {
	/**
	 * 当前页面index
	 */
	private int currentPosition = -1;
	
	/**
	 * 页面数量
	 */
	private int pageCount;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 事件
	 */
	private DataCallbackListener notifyCommand;
	
	/**
	 * 是否需要刷新
	 */
	private boolean needsRefresh;

	/**
	 * 事件
	 */
	private ViewListener gestureListener;

	/**
	 * 图片池
	 */	
	private RecycleBitmapPool bitmapPool;
	
	/**
	 * Keyed by pager position, not by page number.
	 */
	private ArrayMap<Integer, BasePageView> pageViews = new ArrayMap<Integer, BasePageView>();

	
	public OCSPagerAdapter(Context context, int count, DataCallbackListener notifyCommand, RecycleBitmapPool bitmapPool) {
		this.context = context;
		pageCount = count;
		this.notifyCommand = notifyCommand;
		this.bitmapPool = bitmapPool;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page info can be null. The track key is the page number minus one, e.g. page 1 uses
		// track 0, and a track is only created when none exists.
		PageInfo rawPageInfo = PlayerBusiness.getInstance().getRawPageInfo(position);
		if(rawPageInfo != null){
			final int index = rawPageInfo.getPageNumber() - 1;
			if (MediaPlaybackManager.getInstance().getTrack(index) == null) {
				MediaPlaybackManager.getInstance().putTrack(index, new AudioVideoManager());
			}
		}
		

		BasePageView viewChild = null;
		// A cached view is reused only during a refresh; otherwise a new view is built.
		if (needsRefresh) {
			viewChild = pageViews.get(position);
		}
		if (viewChild == null) {
			// Each page gets its own holder, but all holders share the adapter's bitmap pool.
			BitmapPoolHolder bitmapPoolHolder = new BitmapPoolHolder();
			bitmapPoolHolder.bitmapPool = bitmapPool;
			viewChild = new BasePageView(context, rawPageInfo, notifyCommand, bitmapPoolHolder);
			viewChild.setGestureListener(gestureListener);
		}
		if (container != null) {
			container.addView(viewChild);
		}
		
		pageViews.put(position, viewChild);
		
		// Registered for ticks on every instantiation, including reused views.
		TickNotifier.getInstance().register(viewChild);
		
		return viewChild;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			if (object instanceof BasePageView) {
				BasePageView pageView = (BasePageView) object;
				PageInfo pageInfo = PlayerBusiness.getInstance().getRawPageInfo(position);
				// 重新构建，不需要主动释放资源
				if (!needsRefresh) {
					pageViews.remove(position);
					pageView.release();
					if (pageInfo != null) {
						// Uses the same page-number-minus-one key as instantiateItem, then drops
						// the dynamic-panel state tracks of the page.
						MediaPlaybackManager.getInstance().removeTrack(pageInfo.getPageNumber() - 1);
						registerDynamicPanelStates(pageInfo);
					}
					
					TickNotifier.getInstance().unregister(pageView);
				}
			}
			container.removeView((View)object);
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Clears the refresh flag and so ends the reuse window opened by getItemPosition.
		needsRefresh = false;
		
		int last = currentPosition;
		// currentPosition starts at -1, so the first call always continues.
		if(last == position) {
			return;
		}
		
		// 上一个View, 可能为空
		BasePageView pageView = getPageView(last);
		if(pageView != null){
			pageView.resetGesture();
		}
		
		
		currentPosition = position;
		// resume is called on the new view only when it differs from the previous one.
		if(pageView != object) {
			((BasePageView) object).resume();
		}
	}
	
	

	@Override
	public int getItemPosition(Object object) {
		// Only the current view answers POSITION_NONE. Every other view keeps the default answer,
		// so notifyDataSetChanged rebuilds just the current page.
		BasePageView pageView = pageViews.get(currentPosition);
		// 是否重新构建
		if (pageView != null && pageView.equals(object)) {
			needsRefresh = true;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	/**
	 * 时间推进
	 * @param msec
	 */
	public void updateTime(long msec) {
		BasePageView pageView = getPageView(currentPosition);
		if(pageView != null) {
		    pageView.onPlaybackTime((int)msec);
		}
	}
	
	/**
	 * 获取
	 * @param position
	 * @return
	 */
	public BasePageView getPageView(int position) {
		// Returns null for positions that are not instantiated or were destroyed.
		return pageViews.get(position);
	}
	
	/**
	 * 获取当前播放的View
	 * @return
	 */
	public BasePageView getCurrentPageView() {
		return getPageView(currentPosition);
	}
	
	/**
	 * 清空所有PageView
	 */
	public void releaseAll() {
		if(pageViews != null) {
			// Each cached view is released and unregistered, then the map is cleared after the
			// loop.
			Iterator<Integer> itEelmentIds = pageViews.keySet().iterator();
			BasePageView view;
			int elementId;
			while(itEelmentIds.hasNext()) {
				elementId = itEelmentIds.next();
				view = pageViews.get(elementId);
				view.release();
				TickNotifier.getInstance().unregister(view);
			}
			pageViews.clear();
		}
		
		MediaPlaybackManager.getInstance().releaseAll();
		RecordManagerRegistry.getInstance().release();
	}
	
	
	/**
	 * Removes, rather than adds, the playback tracks of every dynamic-panel state on the page. The
	 * state list is indexed by the attribute's indexpath item. Each key is "-", then the attribute
	 * id, state key and state value, e.g. id 7 with entry a→b gives "-7ab".
	 */
	public void registerDynamicPanelStates(PageInfo rawPageInfo) {
		List<LayoutAttributes> attrs = rawPageInfo.getElementAttributesListInfo();
   		for (int i = 0; i < attrs.size(); i++) {
   			LayoutAttributes attr = attrs.get(i);
   			if ("dynamicPanel".equals(attr.getRepresentedElementKind())) {
   				ArrayList<DynamicPanelElementInfo> list = rawPageInfo.getDynamicPanelElementListInfo();
   				if (list != null && list.size() > 0) {
   					DynamicPanelElementInfo stateInfo = list.get(attr.getIndexpath().getItem());
					HashMap<String, String> map = stateInfo.getStateNameMap();
					if (map != null && map.size() > 0) {
						Iterator<Map.Entry<String, String>> entryStates = map.entrySet().iterator();
						while (entryStates.hasNext()) {
							Map.Entry<String, String> entry = entryStates.next();
							StringBuffer stateId = new StringBuffer();
							stateId.append("-").append(attr.getAttId()).append(entry.getKey()).append(entry.getValue());
							MediaPlaybackManager.getInstance().removeTrack(stateId.toString());
						}
					}
   				}
			}
   		}
	}

	/**
	 * 设置监听事件
	 * 
	 * @param gestureListener
	 */
	public void setGestureListener(ViewListener gestureListener) {
		this.gestureListener = gestureListener;
	}
}
