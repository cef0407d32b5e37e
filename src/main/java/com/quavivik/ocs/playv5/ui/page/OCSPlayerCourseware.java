/*
 * A RelativeLayout that hosts an OCSViewPager of courseware pages and, when a laser-pen URL
 * exists, a WhiteBoardView overlay loaded in the background. Swipes are gated by question state
 * and by the current page's forward/backward flags. Selecting a page updates the shared page index
 * and seeks the player to the page start. The pageChangeEnabled flag instead asks the pages to
 * follow the player's position. Playback time flows from updateElementsForTime into the whiteboard
 * and the adapter. setupAdapter reads notifyCommand and gestureListener at the moment it runs, so
 * those setters must come first.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageInfo;
import com.quavivik.ocs.player.ui.OCSViewPager;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;

import java.util.ArrayList;

import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.ItemEntityHub;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.PlayerHints;
import app.core.PlayStateManager;
import app.core.StoryHistoryManager;
import app.core.ViewListener;
import app.core.WhiteboardDataTask;

/**
 * 课件播放UI层，控制页面切换，显示白板等
 * 
 *
 */
public class OCSPlayerCourseware extends RelativeLayout {
	
	/**
	 * 位图缓存池
	 */
	private RecycleBitmapPool bitmapPool = new RecycleBitmapPool();

	/**
	 * 翻页时是否同步播放进度
	 */
	private boolean pageChangeEnabled = true;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 通知回调
	 */
	private DataCallbackListener notifyCommand;

	/**
	 * 手势处理
	 */
	private ViewListener gestureListener;

	/**
	 * 单个页面Page
	 */
	private OCSViewPager viewPager;

	/**
	 * PagerAdapter
	 */
	private OCSPagerAdapter pagerAdapter;

	/**
	 * 激光笔白板
	 */
	private WhiteBoardView whiteBoardView;

	/**
	 * 异步加载激光笔
	 */
	private WhiteboardDataTask laserPenLoader;

	/**
	 * 状态弹出框
	 */
	private QuestionAlertDialog alertDialog;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public OCSPlayerCourseware(Context context) {
		// Chains through the two-argument constructor with defStyleAttr 0, so every constructor
		// ends in init.
		this(context, null);
	}

	/**
	 * 构建UI
	 * @param context 
	 * @param attrs
	 * @param defStyleAttr
	 */
	public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 * @param defStyleRes
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * @param attrs
	 */
	public OCSPlayerCourseware(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		// The pager is built in code and is the first child of this layout.
		viewPager = new OCSViewPager(this.context, null);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setOnSwipeListener(new OCSViewPager.OnSwipeListener() {
			@Override
			public void onSwipeNext() {
				int index = viewPager.getCurrentItem();
				int newIndex = index + 1;
				int size = viewPager.getAdapter().getCount();
				// Clamps at the last page, e.g. size 5 on item 4 gives newIndex 4, so nothing
				// happens.
				if(size > 0 && newIndex >= size) newIndex = size - 1;
				if (viewPager.getCurrentItem() != (newIndex)) {
					if (PlayStateManager.getInstance().canShowCurrentQuestion()) {
						// The forward flag is read from the page index held by PlayerBusiness, not
						// from the pager item.
						int pageIndex = PlayerBusiness.getInstance().getPageIndex();
						PageInfo pageInfo = PlayerBusiness.getInstance().getRawPageInfo(pageIndex);
						if (pageInfo != null && pageInfo.getPageForwardEnabled()) {
							if (PlayerBusiness.getInstance().hasMediaPath()) {
								PlayerController.getInstance().pause();
							}
							viewPager.setCurrentItem(newIndex);
						}
					} else {
						// When the current question cannot be shown yet, a hint is shown and the
						// page stays.
						PlayerHints.showHint(getContext());
					}
				}
			}

			@Override
			public void onSwipePrevious() {
				int index = viewPager.getCurrentItem();
				int newIndex = index - 1;
				if (newIndex < 0) {
					// Swiping back on the first page returns to the previous story, but only when
					// the history holds more than one story.
					if (notifyCommand != null && StoryHistoryManager.getInstance().getHistorySize() > 1) {
						StoryHistoryManager.getInstance().popStory();
						// 通知播放上一个故事
						notifyCommand.onData(1011, null, null);
					}
				}
				else {
					int pageIndex = PlayerBusiness.getInstance().getPageIndex();
					PageInfo pageInfo = PlayerBusiness.getInstance().getRawPageInfo(pageIndex);
					if (pageInfo != null && pageInfo.getPageBackwardEnabled()) {
						if (PlayerBusiness.getInstance().hasMediaPath()) {
							PlayerController.getInstance().pause();
						}
						viewPager.setCurrentItem(newIndex);
					}
				}
			}
		});
		addView(viewPager);
	}

	/**
	 * 设置当前索引
	 */
	public void setCurrentItem(int index, boolean enabled) {
		setCurrentItem(index, enabled, true);
	}

	/**
	 * * 设置当前索引
	 * 
	 * @param index
	 * @param enabled
	 * @param scroll
	 */
	public void setCurrentItem(int index, boolean enabled, boolean scroll) {
		// Indexes at or past the page count are ignored, except 0, which is always allowed.
		if(index != 0 && index >= PlayerBusiness.getInstance().getPageCount()) {
			return;
		}
		
		if (index == getCurrentItem()) {
			return;
		}
		// ViewPager calls onPageSelected inside setCurrentItem, so the listener sees the caller's
		// flag. The flag goes back to true right after.
		pageChangeEnabled = enabled;
		viewPager.setCurrentItem(index, scroll);
		pageChangeEnabled = true;
	}

	/**
	 * 获得当前索引
	 * 
	 */
	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	/**
	 * 设置notify
	 * 
	 * @param notifyCommand
	 */
	public void setNotifyCommand(DataCallbackListener notifyCommand) {
		this.notifyCommand = notifyCommand;
	}

	/**
	 * 设置手势处理
	 * 
	 * @param gestureListener
	 */
	public void setGestureListener(ViewListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	/**
	 * 设置当前项
	 * 
	 * @param item
	 * @param wrap
	 */
	public void setCurrentItemWrapped(int item, int wrap) {
		// Indexes at or past wrap restart at 0, e.g. item 5 with wrap 5 selects page 0.
		item = item >= wrap ? 0 : item;
		setCurrentItem(item, true);
	}

	/**
	 * 时间推进
	 */
	public void setTime(long msec) {
		if (pagerAdapter != null) {
		    pagerAdapter.updateTime((int)msec);
		}
	}
	
	/**
	 * 调整白板
	 * @param msec
	 */
	private void updateWhiteBoard(int msec) {
		// The whiteboard is updated by time first and then resized to the current page's
		// whiteboard attributes. After that, the page's own whiteboard seeks.
		if (whiteBoardView != null) {
			whiteBoardView.updateByTime(msec);
			if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
				whiteBoardView.applyLayoutAttributes(pagerAdapter.getCurrentPageView().getWhiteboardAttributes());
			}
		}
		if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
			pagerAdapter.getCurrentPageView().seekWhiteboard(msec);
		}
	}

	/**
	 * 页面监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			OCSPageInfo curPageInfo = null;
			int currentPageIndex = PlayerBusiness.getInstance().getPageIndex();
			// The previous page's info is read before the index is updated, so the seek check
			// below compares against the page being left.
			if (currentPageIndex != position) {
				curPageInfo = PlayerBusiness.getInstance().getPageInfo(currentPageIndex);
				PlayerBusiness.getInstance().setPageIndex(position);
				ItemEntityHub.getInstance().notifyIndexChanged(position);

				// With sync disabled, the pages follow the player's current position instead of
				// the player seeking.
				if (!pageChangeEnabled) {
					pagerAdapter.updateTime(PlayerController.getInstance().getPosition());
				}
			}

			// 没有媒体时不做处理
			if (!PlayerBusiness.getInstance().hasMediaPath()) {
				// Without a media path there is no pause and no seek.
				return;
			}

			boolean questionPage = PlayerBusiness.getInstance().isQuestionPage(position);
			if (questionPage) {
				//暂停播放
				if(PlayerController.getInstance().isPlaying()) 
					PlayerController.getInstance().pause();
			}

			if (pageChangeEnabled) {
				// 统一同步页面
				int playerPosition = PlayerBusiness.getInstance().getPageInfo(position).startTime;
				// 检测时间
				if (curPageInfo != null && playerPosition != curPageInfo.startTime && playerPosition != curPageInfo.endTime) {
					boolean isPlaying = !PlayerController.getInstance().isPaused();
					// Playback continues after the seek only when it was playing and the new page
					// is not a question page.
					PlayerController.getInstance().seekWithState(playerPosition, !questionPage && isPlaying);
				} else if (notifyCommand != null) {
					// 通知跳转完成
					notifyCommand.onData(1012, new int[] {playerPosition}, null);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 后台加载激光笔笔迹
	 */
	private void loadLaserPen() {
		// No loader is started when lesson info or the laser-pen URL is missing.
		if (PlayerBusiness.getInstance().getLessonInfo() == null ||
				TextUtils.isEmpty(PlayerBusiness.getInstance().getLessonInfo().getLaserpenUrl())) {
			return;
		}
		laserPenLoader = new WhiteboardDataTask(PlayerBusiness.getInstance().getLessonInfo().getLaserpenUrl(), true) {
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				if (data == null) {
					return;
				}
				ArrayList<WbElementInfo> infoList = (ArrayList<WbElementInfo>)data;
				if (infoList != null && infoList.size() > 0) {
					// Any earlier board is removed before the new one is added.
					if (whiteBoardView != null) {
						// 移除已有的白板
						if (whiteBoardView.getParent() != null) {
							((ViewGroup)whiteBoardView.getParent()).removeView(whiteBoardView);
						}
					}
					// Added after the pager, so it is drawn above the pages.
					addView(createWhiteBoard(infoList));
				}
			}
		};
		laserPenLoader.execute();
	}

	/**
	 * 创建白板
	 * 
	 * @param infoList
	 * @return
	 */
	private WhiteBoardView createWhiteBoard(ArrayList<WbElementInfo> infoList) {
		int width = DisplayScaler.getInstance().getDesignWidth();
		int height = DisplayScaler.getInstance().getDesignHeight();
		// Covers the full design area at 0,0 without auto-adjust, in laser mode, sharing this
		// view's bitmap pool.
		whiteBoardView = new WhiteBoardView(context, infoList, 0, 0, width, height, false, true, bitmapPool);
		return whiteBoardView;
	}

	/**
	 * 更新白板布局并刷新页面
	 */
	public void refreshPages() {
		// Re-applies the whiteboard pixel layout now. The adapter refresh is posted to a later UI
		// pass, where getItemPosition rebuilds the current page.
		if (whiteBoardView != null) {
			whiteBoardView.onDone();
		}
		if (pagerAdapter != null) {
			post(new Runnable() {
				@Override
				public void run() {
					pagerAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		// The loader is cancelled only when it has not finished.
		if(laserPenLoader != null && !laserPenLoader.isFinished()) 
			laserPenLoader.cancel(true);
		
		if(whiteBoardView != null) {
			whiteBoardView.destroy();
			whiteBoardView = null;
		}
		
		if (bitmapPool != null) {
			bitmapPool.clear();
		}
		
		if (pagerAdapter != null) {
			pagerAdapter.releaseAll();
		}
	}

	/**
	 * 显示问题列表提示信息
	 */
	public void showQuestionDialog(OCSItemEntity itemEntity) {
		String description;
		String left;
		String right;

		// State index 2 selects the widget texts; the index is reset to 0 either way.
		if (PlayStateManager.getInstance().getCurrentIndex() == 2) {
			description = getResources().getString(R.string.ocs_widget_msg);
			left = getResources().getString(R.string.ocs_widget_left);
			right = getResources().getString(R.string.ocs_widget_right);
		} else {
			description = getResources().getString(R.string.ocs_msg_start_question);
			left = getResources().getString(R.string.ocs_label_start);
			right = getResources().getString(R.string.ocs_label_continue_study);
		}

		PlayStateManager.getInstance().setCurrentIndex(0);

		// The dialog is built once; each call sets its description and buttons anew.
		if (alertDialog == null) {
			alertDialog = new QuestionAlertDialog(context);
			alertDialog.setFirstDescriptionSize(15.0f);
			alertDialog.setCancelable(false);
		}
		alertDialog.setFirstDescription(description);

		alertDialog.setLeftButton(left, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to the next question page with page sync enabled.
				alertDialog.dismiss();
				int index = PlayStateManager.getInstance().getNextQuestionIndex();
				OCSPlayerCourseware.this.setCurrentItem(index, true);
			}
		});

		alertDialog.setRightButton(right, new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// play is only called off question pages and when the player does not report
				// paused.
				if (!PlayerBusiness.getInstance().isCurrentQuestionPage()) {
					if(!PlayerController.getInstance().isPaused()) 
						PlayerController.getInstance().play();
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * 添加Adapter
	 */
	public void setupAdapter() {
		int count = PlayerBusiness.getInstance().getPageCount();
		// The adapter receives the current notifyCommand. The gesture listener is only passed when
		// already set.
		pagerAdapter = new OCSPagerAdapter(context, count, notifyCommand, bitmapPool);
		if (gestureListener != null) {
			pagerAdapter.setGestureListener(gestureListener);
		}
		viewPager.setAdapter(pagerAdapter);
			
		// Swiping is turned off when the lesson has video gestures.
		viewPager.setSwipeEnabled(!PlayerBusiness.getInstance().hasVideoGesture());

		// The laser-pen overlay loads after the adapter is in place.
		loadLaserPen();
	}

	/**
	 * @param msec
	 */
	public void setTimeInt(int msec) {
		if (pagerAdapter != null) {
		    pagerAdapter.updateTime(msec);
		}
	}

	/**
	 * 通知刷新
	 */
	public void notifyPageShown() {
		// Pauses the elements of the current page, if one exists.
		if (pagerAdapter != null && pagerAdapter.getCurrentPageView() != null) {
			pagerAdapter.getCurrentPageView().pauseElements();
		}
	}
	
	/**
	 * 同步更新
	 * @param msec
	 * @param adjustCount
	 */
	public void updateElementsForTime(int msec, int adjustCount) {
		if (viewPager == null) {
			return;
		}
		int pageIndex = viewPager.getCurrentItem();
		// On question pages neither the whiteboard nor the pages receive time updates.
		if (!PlayerBusiness.getInstance().isQuestionPage(pageIndex)) {
			updateWhiteBoard(msec);
			if (pagerAdapter != null) {
			    pagerAdapter.updateTime(msec);
			}
		}
	}
}
