/*
 * Runs a shared whiteboard screen. A group view shows the pages, a draw view on top takes local
 * drawing, a laser view shows pointer marks, and a text label shows the page number for a short
 * time. Notifications fetched for groupId go through one switch that changes pages and elements.
 * While the recorder has an open edit session, element changes go to the recorder and not straight
 * to the group view. setFilled opens the edit session and commit closes it; in between, each
 * committed shape becomes a pending JSON element. The draw listener calls whiteboardCallback
 * directly, so presenters have to be bound before the user draws.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.logic.object.TGroupWBDrawInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBGroupView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBHolderView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import java.util.List;

import app.core.Cancelable;
import app.core.DrawShape;
import app.core.Logger;
import app.core.ObserverWrappers;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.SuccessCallback;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WhiteboardElementSync;
import app.core.WhiteboardPainter;
import app.core.WhiteboardShapeCodec;

public class WhiteBoardFragment extends WareFragment implements WBGroupView.WhiteBoardListener,
		WhiteboardPainter, PosterDataCallback {
	private final String TAG = "WhiteBoardFragment";
	/**
	 * Cancelled on each tap. Cleared by unbindPresenters, which onDestroyView also calls.
	 */
	private Cancelable cancelable;
	private WhiteboardCallback whiteboardCallback;
	/**
	 * At most one timer is held; showPageIndicator cancels the old one before it makes a new one.
	 */
	private CountDownTimer hideTimer;
	private TextView pagerTextView;

	private View rootView;
	private WBGroupView groupView;
	private WBDrawView drawView;
	private WBHolderView laserHolderView;

	private WareActionListener wareCallback;
	/**
	 * Whether this recorder is in a session decides, in almost every branch below, whether a
	 * change goes to the recorder or to the group view.
	 */
	private WhiteboardElementSync elementRecorder = new WhiteboardElementSync();

	/**
	 * Set by PAUSE and cleared by RESUME. While it is true, every other notification type is
	 * ignored.
	 */
	private boolean paused = false;
	/**
	 * A value of -1 means no page is known. It is set by START, RESPONSE, ADD_PAGE, DEL_PAGE and
	 * TURN_PAGE, and reset by STOP. setEditMode uses it to put the group view back on that page.
	 */
	private int currentWbId = -1;

	public WhiteBoardFragment() {
		type = Type.white_board;
	}

	public void bindPresenters(Cancelable cancelable, WhiteboardCallback canvasCallback, WareActionListener wareCallback) {
		this.cancelable = cancelable;
		this.whiteboardCallback = canvasCallback;
		this.wareCallback = wareCallback;
	}

	public void unbindPresenters() {
		this.cancelable = null;
		this.whiteboardCallback = null;
		this.wareCallback = null;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated root is kept and reused each time the view is created again.
		if (null == rootView) {
			this.rootView = inflater.inflate(R.layout.live_frag_white_board, container, false);
		}
		// A reused root may still be attached to its old container, and Android does not let a
		// view that already has a parent be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) this.rootView.getParent();
		if (parent != null) {
			parent.removeView(this.rootView);
		}
		// Runs on every creation: it looks up the children again and attaches the listeners that
		// onDestroyView removed.
		bindViews(rootView);

		registerNotifyListener();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Cancelling the hide timer here stops its onFinish from touching the label after the view
		// is gone.
		this.groupView.clearAll();
		unregisterNotifyListener();
		unbindPresenters();

		cancelHideTimer();

		if (null != this.laserHolderView) {
			this.laserHolderView.destroyPainter();
		}

		// The root outlives this view cycle, so its widgets are unhooked from this fragment.
		this.groupView.setWhiteBoarListener(null);
		this.drawView.setOnDrawListener(null);

		super.onDestroyView();
	}

	@Override
	public void onSelected(PosterMediaHolder holder) {
		//clear all whiteboard
		if (elementRecorder.isInSession()) {
			// Only an open edit session has trackers and an unfinished drawing to discard before
			// the new ware is shown.
			elementRecorder.clearTrackers();
			drawView.cancelDrawing();
		}

		groupView.clearAll();
		// Subscribes again for the current groupId after dropping the earlier subscription.
		unregisterNotifyListener();
		registerNotifyListener();

		// Both getActivity and getUserIds are checked for null. A whiteboard id of 0 skips the
		// clearWb call.
		if (null != holder.getActivity() && null != holder.getActivity().getUserIds()) {
			int wid = holder.getActivity().getUserIds().getWhiteBoard();
			if (wid != 0) {
				Logger.info("Optimize", "request white board info...");
				ServiceLocator.getInstance().getSubscribeRepository().clearWb(groupId);
			}
		}
	}

	@Override
	public boolean isInactive() {
		// The fragment counts as inactive while the group view has no pages.
		return groupView.getPageCount() == 0;
	}

	@Override
	public void onWbPageChanged(int currentId, int count) {
		// The label is one-based: currentId 0 with count 3 reads "1/3".
		pagerTextView.setText(String.format("%d/%d", currentId + 1, count));
		pagerTextView.setVisibility(View.VISIBLE);
		showPageIndicator();

		// Laser marks are dropped on each page change; UPDATE_LASER only accepts marks for the
		// page being shown.
		laserHolderView.clearPainter();
	}

	@Override
	public void onTap() {
		// Nothing happens when no presenter is bound.
		if (null != cancelable) {
			cancelable.cancel();
		}
	}

	@Override
	public void onViewResized(final int width, final int height) {
		// Both overlays are sized to the group view's new size.
		resizeDrawView(width, height);
		resizeLaserView(width, height);
	}

	private void bindViews(View root) {
		groupView = (WBGroupView) root.findViewById(R.id.whiteBoard);
		laserHolderView = (WBHolderView) root.findViewById(R.id.laserPenView);
		laserHolderView.bindPainterDefault(null);

		pagerTextView = (TextView) root.findViewById(R.id.pagerTextView);

		drawView = (WBDrawView) root.findViewById(R.id.drawView);

		groupView.setWhiteBoarListener(this);

		drawView.setOnDrawListener(new WBDrawView.OnDrawListener() {
			@Override
			public void onItemStart(WBPaintMode mode) {
				// When the user starts a text item inside a session, the callback also gets
				// onDone.
				whiteboardCallback.onModeChanged(true);

				if (elementRecorder.isInSession() && mode == WBPaintMode.TEXT) {
					whiteboardCallback.onDone();
				}
			}

			@Override
			public void onClear() {

			}

			@Override
			public void onCancel(WBPaintMode mode) {
				// Cancelling a text item also closes text input.
				whiteboardCallback.onModeChanged(false);

				if (mode == WBPaintMode.TEXT) {
					whiteboardCallback.onClose();
				}
			}

			@Override
			public void onItemCommitted(WBPaintMode paintMode, int width, int height,
					DrawShape shape) {
				// Only a non-null, valid shape made during a session is recorded. It is encoded
				// with the canvas width and height and filed under the group view's current page,
				// not under currentWbId.
				whiteboardCallback.onModeChanged(false);

				if (paintMode == WBPaintMode.TEXT) {
					whiteboardCallback.onSave();
				}

				if (elementRecorder.isInSession() && null != shape && shape.isValid()) {
					elementRecorder.addPendingElement(groupView.getCurrentWbId(),
							WhiteboardShapeCodec.toJson(width, height, shape));
				}
			}

			@Override
			public void onTextChanged(String text) {
				whiteboardCallback.onTextInput(text);
			}
		});
	}

	private void resizeLaserView(final int width, final int height) {
		// The range is updated at once. The view stays hidden until the posted runnable has
		// applied the new size on a later pass of the UI thread. The cast requires the parent to
		// be a RelativeLayout.
		laserHolderView.setVisibility(View.INVISIBLE);
		laserHolderView.updateRange(width, height);
		laserHolderView.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
						laserHolderView.getLayoutParams();
				params.width = width;
				params.height = height;
				laserHolderView.setLayoutParams(params);
				laserHolderView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void resizeDrawView(final int width, final int height) {
		// Same hide, resize and show steps as the laser view, but with no range to update.
		drawView.setVisibility(View.INVISIBLE);
		drawView.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
						drawView.getLayoutParams();
				params.width = width;
				params.height = height;
				drawView.setLayoutParams(params);
				drawView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void registerNotifyListener() {
		// Each response is cast to TGroupWBNotify and handled on the switch below.
		ServiceLocator.getInstance().getTaskRepository().fetchWbNotify(groupId, new SuccessCallback() {
			@Override
			public void onSuccess(Object response) {
				handleNotify((TGroupWBNotify) response);
			}

			public void handleNotify(TGroupWBNotify notify) {
				switch (notify.getNotifyType()) {
					// STOP forgets the page, hides the draw view if a session is open, empties the
					// group view and tells the ware listener the whiteboard closed.
					case STOP:
						if (!paused) {
							currentWbId = -1;

							if (elementRecorder.isInSession()) {
								drawView.cancelDrawing();
								drawView.setVisibility(View.INVISIBLE);
								elementRecorder.clearTrackers();
							}

							groupView.clearAll();

							if (null != wareCallback) {
								wareCallback.onWareClosed(Type.white_board, null);
							}
						}

						break;
					// START adds the page, shows it, and shows the draw view again if a session is
					// open.
					case START:
						if (!paused) {
							if (elementRecorder.isInSession()) {
								drawView.setVisibility(View.VISIBLE);
							}

							currentWbId = notify.getWbId();
							groupView.addWb(notify.getWbId());
							groupView.setCurrentWbId(notify.getWbId());

							if (null != wareCallback) {
								wareCallback.onWareOpened(Type.white_board, null);
							}
						}

						break;
					// RESPONSE acts only when a ware listener is bound. The page list is loaded
					// only if the group view has no pages after clearAll, but the ware is reported
					// open either way.
					case RESPONSE:
						if (!paused && null != wareCallback) {
							groupView.clearAll();
							if (groupView.getPageCount() == 0) {
								groupView.addWbIds(notify.getWbIds());
								currentWbId = notify.getWbId();
								groupView.setCurrentWbId(notify.getWbId());
							}

							wareCallback.onWareOpened(Type.white_board, null);
						}

						break;
					// PAUSE clears the view but keeps currentWbId; RESUME does not rebuild the
					// pages.
					case PAUSE:
						paused = true;
						groupView.clearAll();

						break;
					case RESUME:
						paused = false;

						break;
					// The new page is placed after addAfterWbId, then the view moves to
					// turnToWBId.
					case ADD_PAGE:
						if (!paused) {
							if (elementRecorder.isInSession()) {
								drawView.cancelDrawing();
							}
							groupView.insertWbAfter(notify.getWbId(), notify.getAddAfterWbId());
							currentWbId = notify.getTurnToWBId();
							groupView.setCurrentWbId(notify.getTurnToWBId());
						}
						break;
					// The page is removed and the view moves on before the deleted page's elements
					// are cleared, in the recorder during a session or in the group view
					// otherwise.
					case DEL_PAGE:
						if (!paused) {
							groupView.removeWb(notify.getWbId());
							currentWbId = notify.getTurnToWBId();
							groupView.setCurrentWbId(notify.getTurnToWBId());

							if (elementRecorder.isInSession()) {
								drawView.cancelDrawing();
								elementRecorder.clearPage(notify.getWbId());
							} else {
								groupView.clearElements(notify.getWbId());
							}
						}
						break;
					case TURN_PAGE:
						if (!paused) {
							currentWbId = notify.getWbId();

							// An unfinished drawing is cancelled so it does not carry over to the
							// new page.
							if (elementRecorder.isInSession()) {
								drawView.cancelDrawing();
							}
							groupView.setCurrentWbId(notify.getWbId());
						}

						break;
					case ADD_ELEMENT:
						if (!paused) {
							WBElementVo vo = notify.getWBElementVo();

							// During a session the recorder takes the remote element; otherwise it
							// is drawn in the group view at once.
							if (elementRecorder.isInSession()) {
								elementRecorder.updateElement(notify.getWbId(), vo.getElementId(), vo.getElementContent());
							} else {
								groupView.addElement(notify.getWbId(), vo.getElementId(), vo.getElementContent());
							}
							Logger.info(TAG, "add element : " + vo.getElementId() + " which json is :" + vo.getElementContent() + " in wb : " + notify.getWbId());
						}
						break;
					case DEL_ELEMENT:
						if (!paused) {
							if (elementRecorder.isInSession()) {
								elementRecorder.removeElement(notify.getWbId(), notify.getWBElementVo().getElementId());
							} else {
								groupView.deleteElement(notify.getWbId(), notify.getWBElementVo().getElementId());
							}
						}
						break;
					case CLEAR_ELEMENT:
						if (!paused) {
							if (elementRecorder.isInSession()) {
								drawView.cancelDrawing();
								elementRecorder.clearPage(notify.getWbId());
							} else {
								groupView.clearElements(notify.getWbId());
							}
						}
						break;
					case UPDATE_LASER:
						// Laser updates for any page other than the one shown are dropped.
						if (!paused && notify.getWbId() == groupView.getCurrentWbId()) {
							laserHolderView.addElement(notify.getWBElementVo().getElementId(), notify.getWBElementVo().getElementContent());
						}
						break;
					default:
						break;
				}
			}
		});
	}

	private void unregisterNotifyListener() {
		// This call is what ends the groupId subscription started in registerNotifyListener.
		ServiceLocator.getInstance().getTaskRepository().unsubscribePpt(groupId);
	}

	@Override
	public void setFilled(boolean filled) {
		// 1. open the white board view
		setEditMode(true);

		// 2. if asked, fetch the element ids already drawn and hand them to the recorder
		ResultCallback resultListener = new ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				handleElementIds((List<Integer>) response);
			}

			@Override
			public void onFailure(Integer errorCode, String message) {
				Logger.warn("请求在写画绘画中，用户已经绘制的elementId列表" + " 失败");
			}

			public void handleElementIds(List<Integer> ids) {
				if (null != ids) {
					Logger.warn("请求在写画绘画中，用户已经绘制的elementId列表个数为" + ids.size());
					if (elementRecorder.isInSession()) {
						elementRecorder.addRemoteIds(ids);
					}
				} else {
					Logger.warn("请求在写画绘画中，用户已经绘制的elementId列表为空");
				}

			}

		};
		if (filled) {
			ServiceLocator.getInstance().getSubscribeRepository().queryWbIds(groupId,
					ObserverWrappers.adaptResultListener(resultListener));
		}
	}

	@Override
	public void redo() {
		// undoElement runs on the current page only when canRemoveElement allows it.
		if (elementRecorder.canRemoveElement(groupView.getCurrentWbId())) {
			elementRecorder.undoElement(groupView.getCurrentWbId());
		}
	}

	@Override
	public void commit() {
		// Ends the edit session and hides the draw view.
		setEditMode(false);
	}

	@Override
	public void setColorValue(int colorValue) {
		// One colour sets both the solid and the dashed paint.
		drawView.setPaintColor(colorValue);
		drawView.setDashColor(colorValue);
	}

	@Override
	public void setTextSizeValue(float size) {
		drawView.setTextSize(size);
	}

	@Override
	public void setModeValue(WBPaintMode mode) {
		drawView.setPaintMode(mode);
	}

	@Override
	public void setStrokeWidthValue(float width) {
		drawView.setStrokeWidth(width);
	}

	@Override
	public void setTextValue(String text) {
		drawView.refreshText(text);
	}

	@Override
	public void undo() {
		// This finishes the text edit in the draw view.
		drawView.finishTextEdit();
	}

	@Override
	public void clearAll() {
		// Cancels only the unfinished drawing; pages and elements stay.
		drawView.cancelDrawing();
	}

	@Override
	public boolean canUndo() {
		// True while the draw view has an item not yet committed.
		return drawView.isItemPending();
	}

	/**
	 * On entry, the cache and channel are handed to the recorder before beginSession, so the
	 * session starts with both in place.
	 */
	private void setEditMode(boolean editMode) {
		drawView.setEditable(editMode);

		if (editMode) {
			if (currentWbId != -1) {
				groupView.setCurrentWbId(currentWbId);
			}

			drawView.setVisibility(View.VISIBLE);

			// The recorder works on the group view's cache object.
			elementRecorder.setCacheVo(groupView.getCacheVo());
			elementRecorder.setChannel(new WhiteboardElementSync.ElementChannel() {
				@Override
				public void sendDelete(final int wbId, final int elementId, final WhiteboardElementSync.ElementOperationCallback callback) {
					// On success, the recorder gets onElementDeleted with the ids from the reply.
					// On failure it gets onElementMoved with the ids it asked about.
					Logger.debug(TAG, "删除元素: " + "wbId = " + wbId + " ,elementId = " + elementId);

					ResultCallback resultListener = new ResultCallback() {
						@Override
						public void onSuccess(Object response) {
							handleDrawInfo((TGroupWBDrawInfo) response);
						}

						@Override
						public void onFailure(Integer errorCode, String message) {
							callback.onElementMoved(wbId, elementId);
						}

						public void handleDrawInfo(TGroupWBDrawInfo info) {
							callback.onElementDeleted(info.getWbId(), info.getElementId());
						}
					};

					ServiceLocator.getInstance().getSubscribeRepository().queryDrawInfo(
							groupId,
							wbId,
							elementId,
							ObserverWrappers.adaptResultListener(resultListener)
					);
				}

				@Override
				public void sendAdd(final int wbId, final int localId, String content, final WhiteboardElementSync.ElementUpdateListener listener) {
					// Only the content is sent. localId is used only in the reply: success gives
					// onRemoteUpdate with the ids from the reply, and failure gives onRemoteDelete
					// with the local id.
					Logger.debug(TAG, "添加元素: " + "wbId = " + wbId
							+ "localId = " + localId + ", " + "content = " + content);

					ResultCallback resultListener = new ResultCallback() {
						@Override
						public void onSuccess(Object response) {
							handleDrawInfo((TGroupWBDrawInfo) response);
						}

						@Override
						public void onFailure(Integer errorCode, String message) {
							listener.onRemoteDelete(wbId, localId);
						}

						public void handleDrawInfo(TGroupWBDrawInfo info) {
							listener.onRemoteUpdate(info.getWbId(), info.getElementId());
						}
					};

					ServiceLocator.getInstance().getSubscribeRepository().queryDrawInfoByText(
							groupId,
							wbId,
							content,
							ObserverWrappers.adaptResultListener(resultListener)
					);
				}
			});

			elementRecorder.beginSession();
		} else {
			// On exit, the unfinished drawing is dropped and the view hidden before the recorder's
			// session ends.
			drawView.cancelDrawing();
			drawView.setVisibility(View.INVISIBLE);

			elementRecorder.endSession();
		}
	}

	private void showPageIndicator() {
		cancelHideTimer();
		// The indicator hides 2000 ms after the last page change. Ticks every 500 ms do nothing,
		// and a new change restarts the count.
		hideTimer = new CountDownTimer(2000L, 500L) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				pagerTextView.setText("");
				pagerTextView.setVisibility(View.GONE);
			}
		};
		hideTimer.start();
	}

	private void cancelHideTimer() {
		if (null != hideTimer) {
			hideTimer.cancel();
			hideTimer = null;
		}
	}
}
