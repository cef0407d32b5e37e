/*
 * Builds a paged grid of chat panel entries from two parallel lists of string and drawable
 * resource ids. The entries are split into pages of sixteen grids inside a ViewPager, with a row
 * of page dots below. Each cell's visibility and enabled state come from flags held by this view
 * plus the current login state. A tap on a cell's icon is routed by its ChatPanelType tag to the
 * matching OnChatPanelListener method. The setters only store flags; cells pick them up when the
 * grids next redraw, which updateChatPanel forces by notifying every page's adapter.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.adapter.ChatPanelViewPagerAdapter;
import com.quavivik.ralnotor.live.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.ClickThrottle;

public class ChatPanelView extends LinearLayout{

	/**
	 * Cells per page; createPanel uses it to count pages, and ImageAdapter uses it to map a
	 * page-local position to an index in the shared lists.
	 */
	private static final int NUMBER_PANEL_ONEPAGE = 16;
	private LinearLayout mLlPanelContainer;
	private ViewPager mVpPanel;
	private LinearLayout mLlcurrPage;
	private Context mContext;
	private OnChatPanelListener mOnPanelListener;
	private ChatPanelViewPagerAdapter mVpAdapter = new ChatPanelViewPagerAdapter();
	/**
	 * This field is per instance. createPanel writes it, and the page-change listener reads it when
	 * drawing the dots.
	 */
	private int numOfPage = 0;
	
	/**
	 * Personal and group mute; either one disables the picture and take-photo cells for a
	 * logged-in user.
	 */
	private boolean mIsMute;
	private boolean mIsGroupMute;
	/**
	 * The camera and picture flags gate the take-photo and picture cells only for a logged-in
	 * user; a logged-out user sees those cells enabled regardless.
	 */
	private boolean mIsSupportCamera = true;
	private boolean mIsSupportPicture = true;
	private boolean mIsSupportArticle = true;
	private boolean mIsSupportPostAssignment = true;
	//麦开关
	private boolean mIsAllowMic = true;
	//反馈开关
	private boolean mIsSupportShowFeedBack = false;
	
	/**
	 * 手机直播是否显示
	 */
	boolean isShowMobileLive = false;
	/**
	 * 手机直播权限
	 */
	private boolean mIsSupportMobileLive = false;
	
	/**
	 * 聊天面板显示的名称
	 */
	private List<Integer> mNameList = new ArrayList<Integer>();
	/**
	 * 聊天面板显示的图标
	 */
	private List<Integer> mThumPicList = new ArrayList<Integer>();
	
	/**
	 * Both lists must be index-aligned: entry i of dataList is the label's string resource id and
	 * entry i of thumList the icon's drawable resource id. They are stored before initView because
	 * initView builds the pages from them, replacing the empty lists set at declaration.
	 */
	public ChatPanelView(Context context, List<Integer> dataList,
			List<Integer> thumList) {
		super(context);
		this.mContext = context;
		this.mNameList = dataList;
		this.mThumPicList = thumList;
		initView();
	}

	/**
	 * Same as the first constructor, also passing attrs through to LinearLayout.
	 */
	public ChatPanelView(Context context, AttributeSet attrs, List<Integer> dataList,
			List<Integer> thumList) {
		super(context, attrs);
		this.mContext = context;
		this.mNameList = dataList;
		this.mThumPicList = thumList;
		initView();
	}
	
	public ChatPanelView(Context context, AttributeSet attrs, int defStyle, List<Integer> dataList,
			List<Integer> thumList) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mNameList = dataList;
		this.mThumPicList = thumList;
		initView();
	}
	

	private void initView() {
		// Inflated without a parent and attached by addView at the end, so the lookups below run
		// on the detached tree.
		View viewContainer = LayoutInflater.from(mContext).inflate(R.layout.live_chat_panel, null);
		mLlPanelContainer = (LinearLayout) viewContainer.findViewById(R.id.ll_chat_panel);
		mVpPanel = (ViewPager) viewContainer.findViewById(R.id.vp_chat_panel);
		mLlcurrPage = (LinearLayout) viewContainer.findViewById(R.id.ll_panel_curr);
		// With a null list this returns before addView, so nothing is shown; the three view fields
		// above are already assigned, so the visibility methods can still be called.
		if (mNameList == null || mThumPicList == null) {
			return;
		}

		// createPanel also sets numOfPage, which the page listener below needs.
		ArrayList<View> views = createPanel();
		mVpAdapter.setViews(views);
		mVpPanel.setAdapter(mVpAdapter);
		mVpPanel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Redraws the dots on every page change, marking the selected page.
				showCurrPagePoint(position, numOfPage);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		addView(viewContainer);
	}

	/**
	 * Call after changing any of the flag setters so existing cells redraw with the new values;
	 * the pages themselves are not rebuilt, so the page count stays as createPanel set it.
	 */
	public void updateChatPanel() {
		refreshGridView();
	}
	
	
	/**
	 * Stored as each icon's view tag in getView and switched on in the click listener to pick the
	 * callback.
	 */
	public interface ChatPanelType {
		/** 相冊 **/
		int SELECT_PHOTO = 0;
		/** 拍照 **/
		int TAKE_PHOTO = 1;
		/** 连麦 **/
		int ON_WHEAT = 2;
		/** 反馈 **/
		int FEEDBACK = 3;
		/** 手机直播 **/
		int MOBILE_LIVE = 4;
	}

	/**
	 * Callbacks for icon taps; each call is skipped when no listener is set.
	 */
	public interface OnChatPanelListener{
		void selectPhoto();
		void takePhoto();
		void onMic();
		void gotoFeedback();
		/**
		 * 手机直播
		 */
		void onPrepareLive();
	}
	
	public void setChatPanelListener(OnChatPanelListener listener){
		mOnPanelListener = listener;
	}
	
	/**
	 * Page count is the ceiling of the list size over sixteen: 20 entries give 20 % 16 = 4 > 0, so
	 * 20 / 16 + 1 = 2 pages; 16 give exactly 1; an empty list gives 0 pages and no views.
	 */
	private ArrayList<View> createPanel() {
		int panelCount = mNameList.size();
		ArrayList<View> views = new ArrayList<View>();
		if (panelCount % NUMBER_PANEL_ONEPAGE > 0) {
			numOfPage = (panelCount / NUMBER_PANEL_ONEPAGE + 1);
		} else {
			numOfPage = panelCount / NUMBER_PANEL_ONEPAGE;
		}
		
		for (int i = 0; i < numOfPage; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_panel_gridview, null);
			GridView gridView = (GridView) view.findViewById(R.id.gv_chat_panel);
			// A transparent selector, so the grid draws no highlight behind a pressed cell.
			gridView.setSelector(new ColorDrawable(0));
			// Each page's adapter gets its page index so it reads only its slice of the lists.
			gridView.setAdapter(new ImageAdapter(mContext, i));
			views.add(view);
		}

		return views;
	}

	/**
	 * Reports the inner container's visibility, which hidePanel and showPanel set, not this view's
	 * own.
	 */
	public boolean isVisible(){
		return mLlPanelContainer.getVisibility() == View.VISIBLE;
	}
	
	public void hidePanel() {
		mLlPanelContainer.setVisibility(View.GONE);
	}

	public void showPanel() {
		mLlPanelContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Rebuilds the dot row from scratch: old dots are removed first so repeated calls don't stack
	 * rows, and with zero pages the row stays empty. The dot at currItem gets live_pic_point2 and
	 * the rest live_pic_point1.
	 */
	private void showCurrPagePoint(int currItem, int numOfPage) {
		mLlcurrPage.removeAllViews();
		if (numOfPage <= 0) {
			return;
		}
		LinearLayout llItem = null;
		ImageView pointView = null;
		RelativeLayout.LayoutParams params = null;
		for (int i = 0; i < numOfPage; i++) {
			llItem = new LinearLayout(mContext);
			pointView = new ImageView(mContext);
			if (i == currItem) {
				pointView.setBackgroundResource(R.drawable.live_pic_point2);
			} else {
				pointView.setBackgroundResource(R.drawable.live_pic_point1);
			}
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pointView.setLayoutParams(params);
			llItem.addView(pointView);
			// Pixel padding of 10 on the left, right and bottom spaces the dots apart.
			llItem.setPadding(10, 0, 10, 10);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			llItem.setLayoutParams(params);
			mLlcurrPage.addView(llItem);
		}
	}
	
	
	/**
	 * Like the other setters this only stores the flag; cells change after updateChatPanel or the
	 * grid's next redraw.
	 */
	public void setMute(boolean isMute){
		mIsMute = isMute;
	}
	
	public void setGroupMute(boolean isMute){
		mIsGroupMute = isMute;
	}

	public void setIsSupportPicture(boolean isSupportPicture){
		mIsSupportPicture = isSupportPicture;
	}
	
	public void setIsSupportCamera(boolean isSupportCamera){
		mIsSupportCamera = isSupportCamera;
	}
	
	public void setIsSupportArticle(boolean isSupportArticle){
		mIsSupportArticle = isSupportArticle;
	}
	
	public void setIsSupportPostAssignment(boolean isSupportAssignement){
		mIsSupportPostAssignment = isSupportAssignement;
	}
	
	public void setIsAllowMic(boolean isAllowMic){
		mIsAllowMic = isAllowMic;
	}
	
	public void setIsSupportShowFeedback(boolean isShowFeedBack){
		mIsSupportShowFeedBack = isShowFeedBack;
	}
	
	public void setIsSupportMobileLive(boolean isMoboleLive) {
		mIsSupportMobileLive = isMoboleLive;
	}
	
	public void setShowMobileLive(boolean isShow) {
		isShowMobileLive = isShow;
	}
	
	/**
	 * Serves one page of cells and reads the outer view's lists and flags directly, so each bind
	 * reflects their current values.
	 */
	class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private int mPage;
			public ImageAdapter(Context c, int page) {
				mContext = c;
				inflater=LayoutInflater.from(mContext);
				mPage = page;
			}

			/**
			 * The full sixteen, or the remainder on the last page: with 20 entries, page 1 gives
			 * min(16, 20 - 16) = 4.
			 */
			public int getCount() {
				return Math.min(NUMBER_PANEL_ONEPAGE, mNameList.size() - mPage * NUMBER_PANEL_ONEPAGE);
			}

			public Object getItem(int position) {
				return mNameList.get(mPage * NUMBER_PANEL_ONEPAGE + position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder = null;
				// Turns the page-local position into an index in the shared lists: page 1,
				// position 3 gives 16 + 3 = 19.
				position += mPage * NUMBER_PANEL_ONEPAGE;
				// A new cell is inflated and its two child views cached in its tag; a recycled
				// cell reuses that holder.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView =inflater.inflate(R.layout.live_item_chat_panel, null);
					holder.ivPic=(ImageView) convertView.findViewById(R.id.iv_chat_panel_pic);
					holder.tvName=(TextView) convertView.findViewById(R.id.tv_chat_panel_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tvName.setText(mContext.getResources().getString(mNameList.get(position)));
				holder.ivPic.setBackgroundResource(mThumPicList.get(position));
				// Reset before the per-type rules, because a recycled cell may still carry GONE or
				// disabled state from the item it showed before.
				holder.ivPic.setVisibility(View.VISIBLE);
				holder.tvName.setVisibility(View.VISIBLE);
				holder.ivPic.setEnabled(true);
				holder.tvName.setEnabled(true);
				// Entries are told apart by their label's string resource id. A logged-out user
				// always gets an enabled cell here; a logged-in user needs the support flag and
				// neither mute flag.
				if (mNameList.get(position) == R.string.live_panel_picture) {
					holder.ivPic.setEnabled(!isLoginUser() || (mIsSupportPicture && !mIsMute && !mIsGroupMute));
					holder.tvName.setEnabled(!isLoginUser() || (mIsSupportPicture && !mIsMute && !mIsGroupMute));
					holder.ivPic.setTag(ChatPanelType.SELECT_PHOTO);
				} else if ( mNameList.get(position) == R.string.live_panel_take_photo) {
					holder.ivPic.setEnabled(!isLoginUser() || (mIsSupportCamera && !mIsMute && !mIsGroupMute));
					holder.tvName.setEnabled(!isLoginUser() || (mIsSupportCamera && !mIsMute && !mIsGroupMute));
					holder.ivPic.setTag(ChatPanelType.TAKE_PHOTO);
				} else if (mNameList.get(position) == R.string.live_panel_on_wheat) {
					// Mic and feedback cells are shown or removed by their flags but keep the
					// enabled state from the reset.
					int visibility = mIsAllowMic ? View.VISIBLE : View.GONE;
					holder.ivPic.setVisibility(visibility);
					holder.tvName.setVisibility(visibility);
					holder.ivPic.setTag(ChatPanelType.ON_WHEAT);
				} else if (mNameList.get(position) == R.string.live_panel_feed_back) {
					int visibility = mIsSupportShowFeedBack? View.VISIBLE : View.GONE;
					holder.ivPic.setVisibility(visibility);
					holder.tvName.setVisibility(visibility);
					holder.ivPic.setTag(ChatPanelType.FEEDBACK);
				} else if( mNameList.get(position) == R.string.live_panel_mobile_live) {
					// When hidden, the cell keeps the enabled state from the reset; when shown, a
					// logged-in user also needs mIsSupportMobileLive.
					int visibility = isShowMobileLive ? View.VISIBLE : View.GONE;
					if( isShowMobileLive )
					{
						holder.ivPic.setEnabled(!isLoginUser() || mIsSupportMobileLive);
						holder.tvName.setEnabled(!isLoginUser() || mIsSupportMobileLive);
					}
					holder.ivPic.setVisibility(visibility);
					holder.tvName.setVisibility(visibility);
					holder.ivPic.setTag(ChatPanelType.MOBILE_LIVE);
				}
				// A new listener is set on every bind; it reads the type back from the clicked
				// icon's tag.
				holder.ivPic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Returns without dispatching when ClickThrottle.isTooSoon() is true.
						if (ClickThrottle.isTooSoon()) {
							return;
						}
						switch ((Integer) v.getTag()) {
						case ChatPanelType.SELECT_PHOTO:
							if (mOnPanelListener != null) {
								mOnPanelListener.selectPhoto();
							}
							break;
						case ChatPanelType.TAKE_PHOTO:
							if (mOnPanelListener != null) {
								mOnPanelListener.takePhoto();
							}
							break;
						case ChatPanelType.ON_WHEAT:
							if (mOnPanelListener != null) {
								//请求麦
								mOnPanelListener.onMic();
							}
							break;
						case ChatPanelType.FEEDBACK:
							if (mOnPanelListener != null) {
								mOnPanelListener.gotoFeedback();
							}
							break;
						case ChatPanelType.MOBILE_LIVE:
							if (mOnPanelListener != null){
								mOnPanelListener.onPrepareLive();
							}
							break;
						default:
							break;
						}
					}
				});
				return convertView;
			}
		}
	
	 /**
	  * Caches a cell's two child views in its tag so getView skips findViewById on reuse.
	  */
	 static class ViewHolder
	{
		ImageView ivPic;
		TextView tvName;
	}
	 
	 /**
	  * Walks the pages held by the pager adapter and notifies each grid's ImageAdapter, so every
	  * visible cell reruns getView with the current flags; pages without a grid or adapter are
	  * skipped.
	  */
	 private void refreshGridView(){
		if (mVpAdapter != null && mVpAdapter.views != null) {
			// Notifies the grid adapter of every page.
			for (int i = 0; i < mVpAdapter.views.size(); i++) {
				GridView gridView = (GridView) mVpAdapter.views.get(i).findViewById(R.id.gv_chat_panel);
				if (gridView != null && gridView.getAdapter() != null) {
					((ImageAdapter) gridView.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	 }
	 
	 
	 /**
	  * Queried on each bind, so a login change shows up at the next redraw.
	  */
	 private boolean isLoginUser(){
		return  AccountLoginManager.getInstance().isLoggedIn();
	 }
}
