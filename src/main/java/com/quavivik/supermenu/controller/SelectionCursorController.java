/*
 * Turns a touch on a SelectableView into a highlighted word, then lets the user adjust it with two
 * drag cursors. The touch point becomes a character offset, and SplitController supplies the word
 * range. Feature characters are trimmed from both ends, and the range is marked with a
 * BackgroundColorSpan through the view's selection info. Dragging either cursor moves that end of
 * the selection and re-centres the menu popup above the two cursors. The constructor registers
 * this object as the view's drag listener, plus a dismiss listener that clears the highlight and
 * hides both cursors.
 */
package com.quavivik.supermenu.controller;

import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivik.supermenu.view.CursorView;

import app.core.LoadingPopup;
import app.core.MenuConfig;
import app.core.PopupMenuView;
import app.core.SelectableView;

public class SelectionCursorController implements SelectableView.OnCursorDragListener {
	protected CursorView mStartCursorView;
	protected CursorView mEndCursorView;
	public SelectableView viewProtocol;
	protected PopupMenuView menuView;

	public SelectionCursorController(final SelectableView view,
			PopupMenuView menuView) {
		this.viewProtocol = view;
		mStartCursorView = new CursorView(view);
		mEndCursorView = new CursorView(view);
		this.menuView = menuView;
		mStartCursorView.setDrawable(CursorView.defaultCursorResId);
		mEndCursorView.setDrawable(CursorView.defaultCursorResId);

		view.addDragListener(this);
		SelectableView.OnMenuDismissListener onMenuDismissListener = new SelectableView.OnMenuDismissListener() {

			@Override
			public void onDismiss(PopupMenuView pop) {
				// Dismissing the loading popup keeps the selection, because a result popup
				// replaces it for the same word; dismissing any other popup clears the highlight
				// and cursors.
				if (pop instanceof LoadingPopup) {
					return;
				}
				try {
					view.getSelectionInfo().remove();
					mStartCursorView.hide();
					mEndCursorView.hide();
				} catch (Exception e) {
				}
			}
		};
		view.addDismissListener(onMenuDismissListener);

	}

	/**
	 * Returns false when the touch is past the end of the text, or when the word range is empty
	 * before or after trimming. Trimming removes one feature character from each end; the private
	 * overload then trims any that remain.
	 */
	public boolean showSelection() {
		int offset = getPreciseOffset(viewProtocol.getTouchX(),
				viewProtocol.getTouchY());
		String content = viewProtocol.getText().toString();
		if (offset >= content.length()) {
			return false;
		}

		int[] begin_Last_Offset = SplitController.splitWord(offset, content);
		if (begin_Last_Offset[0] == begin_Last_Offset[1]) {
			return false;
		}
		if (SplitController
				.isFeatureChar(content.charAt(begin_Last_Offset[1] - 1))) {
			begin_Last_Offset[1] = begin_Last_Offset[1] - 1;
		}
		if (SplitController.isFeatureChar(content
				.charAt(begin_Last_Offset[0]))) {
			begin_Last_Offset[0] = begin_Last_Offset[0] + 1;
		}
		if (begin_Last_Offset[0] == begin_Last_Offset[1]) {
			return false;
		}

		return showSelection(begin_Last_Offset[0], begin_Last_Offset[1]);

	}

	/**
	 * Uses the same word-range steps as showSelection but returns the text without highlighting
	 * it. It returns an empty string when the touch is past the text or trimming crosses the
	 * bounds.
	 */
	public CharSequence getSelectedText() {
		int offset = getPreciseOffset(viewProtocol.getTouchX(),
				viewProtocol.getTouchY());
		String content = viewProtocol.getText().toString();
		if (offset >= content.length()) {
			return "";
		}

		int[] begin_Last_Offset = SplitController.splitWord(offset, content);
		if (begin_Last_Offset[0] != begin_Last_Offset[1]) {
			if (SplitController.isFeatureChar(content
					.charAt(begin_Last_Offset[1] - 1))) {
				begin_Last_Offset[1] = begin_Last_Offset[1] - 1;
			}
			if (SplitController.isFeatureChar(content
					.charAt(begin_Last_Offset[0]))) {
				begin_Last_Offset[0] = begin_Last_Offset[0] + 1;
			}
		}
		// If the range starts as a single feature character, trimming both ends turns {5,6} into
		// {6,5}. That case, like an empty range, yields "".
		if (begin_Last_Offset[0] > begin_Last_Offset[1]) {
			return "";
		}
		return content.substring(begin_Last_Offset[0], begin_Last_Offset[1]);

	}

	public boolean showSelection(int start, int end) {
		return showSelection(MenuConfig.menuColor, start, end);
	}

	/**
	 * Rejects a range that is inverted or runs past the text. It then moves start forward past
	 * leading feature characters and end back past trailing ones, so a range of nothing but
	 * feature characters ends with end <= start and returns false. Any earlier highlight is
	 * removed before the new span is set.
	 */
	private boolean showSelection(int bgcolor, int start, int end) {
		if (start < 0 || start > end
				|| end > viewProtocol.getText().length()) {
			return false;
		}
		CharSequence subtext = viewProtocol.getText().subSequence(start, end);
		for (int i = 0; i < subtext.length(); i++) {
			if (!SplitController.isFeatureChar(subtext.charAt(i))) {
				break;
			}
			start++;
		}
		for (int i = subtext.length() - 1; i >= 0; i--) {
			if (!SplitController.isFeatureChar(subtext.charAt(i))) {
				break;
			}
			end--;
		}
		if (start < 0) {
			start = 0;
		}
		if (end > viewProtocol.getText().length()) {
			int add = end - viewProtocol.getText().length();
			end = viewProtocol.getText().length();
			start -= add;
		}
		if (end >= viewProtocol.getText().length()) {
			end = viewProtocol.getText().length();
		}
		if (end <= start) {
			return false;
		}
		viewProtocol.getSelectionInfo().remove();
		viewProtocol
				.getSelectionInfo()
				.set(viewProtocol.getText(), new BackgroundColorSpan(bgcolor),
						start, end);
		viewProtocol.getSelectionInfo().select();

		return true;
	}

	/**
	 * Same word finding as showSelection(). The cursors are placed only when the highlight was
	 * actually applied.
	 */
	public boolean showSelectionCursor() {
		int offset = getPreciseOffset(viewProtocol.getTouchX(),
				viewProtocol.getTouchY());
		String content = viewProtocol.getText().toString();
		if (offset >= content.length()) {
			return false;
		}

		boolean ishandled = false;
		int[] begin_Last_Offset = SplitController.splitWord(offset, content);
		if (begin_Last_Offset[0] == begin_Last_Offset[1]) {
			return false;
		}
		if (SplitController
				.isFeatureChar(content.charAt(begin_Last_Offset[1] - 1))) {
			begin_Last_Offset[1] = begin_Last_Offset[1] - 1;
		}
		if (SplitController.isFeatureChar(content
				.charAt(begin_Last_Offset[0]))) {
			begin_Last_Offset[0] = begin_Last_Offset[0] + 1;
		}
		if (begin_Last_Offset[0] == begin_Last_Offset[1]) {
			return false;
		}

		ishandled = showSelection(begin_Last_Offset[0], begin_Last_Offset[1]);

		if (ishandled) {
			showCursor(begin_Last_Offset[0], begin_Last_Offset[1]);
		}

		return ishandled;
	}

	/**
	 * The two ends are ordered first, so callers may pass them either way round. Both cursor
	 * positions go through SelectableView.tempLocation, a shared static array, so each
	 * getAdjusteXY call overwrites the one before it.
	 */
	public void showCursor(int start, int last) {
		int begin = Math.min(start, last);
		int end = Math.max(start, last);

		int[] XY = SelectableView.tempLocation;

		getAdjusteXY(begin, XY);
		mStartCursorView.showAt(XY[0], XY[1]);

		
		getAdjusteXY(end, XY);
		if (XY[0] < 4) {
			// too close to the left edge: extrapolate from the two preceding characters
			getAdjusteXY(end - 2, XY);
			int tmpx2 = XY[0];
			getAdjusteXY(end - 1, XY);
			// The x step between the two preceding characters is added once more: x(end-2)=100 and
			// x(end-1)=112 give 124.
			XY[0] = XY[0] + XY[0] - tmpx2;
		}
		mEndCursorView.showAt(XY[0], XY[1]);
	}

	/**
	 * Returns -1 when the anchor is not a TextView and there is no layout. In the layout path, if
	 * the chosen character's left edge lies right of x, the offset one position to the left is
	 * returned, so the touch maps to the character under it.
	 */
	private int getPreciseOffset(float x, float y) {

		int offset = -1;
		if (viewProtocol.getAnchorView() instanceof TextView) {
			offset = ((TextView) viewProtocol.getAnchorView())
					.getOffsetForPosition(x, y);
		} else {
			Layout layout = viewProtocol.getLayout();
			if (layout != null) {
				int line = layout.getLineForVertical((int) y);
				offset = layout.getOffsetForHorizontal(line, x);
				int leftXoff = (int) layout.getPrimaryHorizontal(offset);
				if (leftXoff > x) {
					return layout.getOffsetToLeftOf(offset);
				}
			}
		}
		return offset;
	}

	/**
	 * When the character after begin starts the next line and begin sits exactly at its line's
	 * right edge, begin+1 is used instead. Without this, the cursor would be drawn at the end of
	 * the previous line.
	 */
	public void getAdjusteXY(int begin, int[] XY) {
		if (begin < viewProtocol.getText().length()) {
			Layout layout = viewProtocol.getLayout();
			if (layout != null && isEndOfLineOffset(begin + 1)) {
				if (layout.getPrimaryHorizontal(begin) == layout
						.getLineRight(layout.getLineForOffset(begin))) {
					begin = begin + 1;
				}
			}
		}
		getXY(begin, XY);
	}

	/**
	 * Arrays shorter than 2 are ignored. Without a layout both values are -1. Otherwise x is the
	 * character's horizontal position and y is the bottom of its line, so the cursor hangs below
	 * the text.
	 */
	private void getXY(int begin, int[] XY) {
		if (null == XY || XY.length < 2) {
			return;
		}
		XY[1] = -1;
		XY[0] = -1;
		Layout layout = viewProtocol.getLayout();
		if (layout != null) {
			XY[0] = (int) layout.getPrimaryHorizontal(begin);
			XY[1] = layout.getLineBottom(layout.getLineForOffset(begin));
		}
	}

	/**
	 * True when offset sits one line below offset-1, meaning offset is the first character of a
	 * new line. This calls getLayout() without a null check, so callers check the layout first.
	 */
	private boolean isEndOfLineOffset(int offset) {
		return offset > 0
				&& viewProtocol.getLayout().getLineForOffset(offset) == viewProtocol
						.getLayout().getLineForOffset(offset - 1) + 0x1;
	}

	@Override
	public void onDragStart(SelectableView view, CursorView cursorView) {
		
	}
	
	@Override
	public void onDragMove(SelectableView textView, CursorView cursorView) {
		if (cursorView != mStartCursorView && cursorView != mEndCursorView) {
			return;
		}

		// The start cursor tracks cursor1 and the end cursor tracks cursor2, so the two may cross
		// and cursor1 can become greater than cursor2.
		int begin = (cursorView == mStartCursorView) ? viewProtocol
				.getSelectionInfo().getCursor1() : viewProtocol
				.getSelectionInfo().getCursor2();

		int[] XY = viewProtocol.getLocationOnScreen();
		// The cursor's screen position minus the view's on-screen origin gives view-local
		// coordinates for the offset lookup.
		int offset = getPreciseOffset(cursorView.getPosX() - XY[0],
				cursorView.getPosY() - XY[1]);
		// The selection is updated only when the offset changes, but the cursor and menu follow
		// the finger on every move.
		if (offset != begin) {
			if (cursorView == mStartCursorView) {
				viewProtocol.getSelectionInfo().setCursor1(offset);
			} else {
				viewProtocol.getSelectionInfo().setCursor2(offset);
			}
			viewProtocol.getSelectionInfo().select();
		}
		cursorView.updatePosition(cursorView.getPosX(), cursorView.getPosY());
		moveMenuView();
	}

	@Override
	public void onDragEnds(SelectableView textview, CursorView cursorView) {
		if (cursorView != mStartCursorView && cursorView != mEndCursorView) {
			return;
		}
		// A clone keeps this method's coordinates apart from the shared static buffer that
		// showCursor writes into.
		int[] XY = SelectableView.tempLocation.clone();

		int begin = (cursorView == mStartCursorView) ? viewProtocol
				.getSelectionInfo().getCursor1() : viewProtocol
				.getSelectionInfo().getCursor2();

		getAdjusteXY(begin, XY);
		// The extrapolation applies only to the later end of the selection, and only when begin >=
		// 2 so that begin-2 stays inside the text.
		if (begin == Math.max(viewProtocol.getSelectionInfo().getCursor1(), viewProtocol
				.getSelectionInfo().getCursor2()) && begin >= 2 && XY[0] < 4) {
			// too close to the left edge: extrapolate from the two preceding characters
			getAdjusteXY(begin - 2, XY);
			int tmpx2 = XY[0];
			getAdjusteXY(begin - 1, XY);
			XY[0] = XY[0] + XY[0] - tmpx2;
		}

		int[] XY2 = viewProtocol.getLocationOnScreen();
		// Local layout coordinates plus the view's screen origin give the final screen position,
		// snapping the released cursor onto the character boundary.
		cursorView.updatePosition(XY[0] + XY2[0], XY[1] + XY2[1]);
		moveMenuView();
	}

	private void moveMenuView() {
		// Centres the menu between the two cursors. For example, cursors at x=100 and x=300 with
		// an 80-wide menu give (100+300-80)/2 = 160.
		int posX = (mStartCursorView.getPosX() + mEndCursorView.getPosX() - menuView
				.getMenuWidth()) / 2;
		int height = 0;
		if (viewProtocol.getAnchorView() instanceof TextView) {
			TextView textView = (TextView) viewProtocol.getAnchorView();
			height = textView.getLineHeight();
		}
		// Places the menu above the higher cursor by its own height plus one line height. The line
		// height is 0 when the anchor is not a TextView.
		int posY = Math.min(mStartCursorView.getPosY(),
				mEndCursorView.getPosY())
				- menuView.getMenuHeight() - height;
		menuView.updateLayout(posX, posY, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
	}

}
