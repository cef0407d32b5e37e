/*
 * Manages four popups anchored to one SelectableView: a loading popup, a no-data popup, a content
 * popup for dictionary results, and a selection menu. A search sends the hint text to a
 * WordService, and one shared HttpCallback takes the reply. The callback parses the JSON reply
 * with Gson into TranslateInfo and shows either the content popup or the no-data popup. Changing
 * the language radio button in either language popup sends the request again in the new language.
 * Construct first, then call init once before searching, because init attaches the popups to the
 * view and wires the language listener.
 */
package com.quavivik.supermenu.controller;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.quavivik.supermenu.client.DefaultDictRequest;
import com.quavivik.supermenu.client.HttpCallback;
import com.quavivik.supermenu.client.TranslateInfo;

import app.core.AbsFloatWindow;
import app.core.Logger;
import app.core.DictHelper;
import app.core.LoadingPopup;
import app.core.MenuEventDispatcher;
import app.core.NoDataPopup;
import app.core.PopupMenuView;
import app.core.LangPopup;
import app.core.SearchResultPopup;
import app.core.SelectMenuPopup;
import app.core.SelectableView;
import app.core.SelectionMenuController;
import app.core.StatisticsManager;
import app.core.WordService;

public class FloatWindowController {
	public Gson gson = new Gson();
	protected PopupMenuView loadingView;
	protected LangPopup<String> noDataView;
	protected LangPopup<TranslateInfo> contentView;
	protected PopupMenuView menuView;
	protected SelectableView viewProtocol;
	protected boolean inited;
	/**
	 * Both doSearch and the language listener pass this same callback, so every request ends in
	 * one of these two handlers. Each handler first calls hideCursor, so at most one result popup
	 * stays visible.
	 */
	private HttpCallback callback = new HttpCallback() {

		@Override
		public void onSuccess(String response) {
			Logger.log("=========callback::onSuccess::" + response);
			TranslateInfo info;
			// A parse exception, a null result or any status other than 0 all go to onFail with
			// "dataerror", so the no-data popup shows instead of the content.
			try {
				info = gson.fromJson(response, TranslateInfo.class);
			} catch (Exception e) {
				onFail("dataerror");
				return;
			}
			if (info == null || info.getStatus() != 0) {
				onFail("dataerror");
				return;
			}
			hideCursor();
			viewProtocol.getSelectionInfo().select();
			
			// For a "jp" source language the returned headword can span different characters than
			// the touched ones, so the highlight is moved onto the headword's position in the
			// text.
			if ("jp".equals(info.getData().getFromLang())) {
				smartOffsetSelection(info.getData().getHeadword());
			}

			contentView.getTitleView().setText(info.getData().getHeadword());
			contentView.bindData(info);
			try {
				// The pending flag is raised before showing and lowered again if showing, the cast
				// or the listener call throws, so a failed show leaves no stale pending state.
				contentView.setPendingShow(true);
				contentView.showAsDropDown(viewProtocol, 0, 0, Gravity.TOP
						| Gravity.START);
				if (null != mOnShowFloatWindowListener) {
					// The cast needs contentView to be a SearchResultPopup. Any other LangPopup
					// installed through setContentView throws here, and the catch below handles
					// it.
					mOnShowFloatWindowListener.onEvent((SearchResultPopup) contentView);
				}
			} catch (Exception e) {
				contentView.setPendingShow(false);
			}
		}

		@Override
		public void onFail(String message) {
			Logger.log("===========callback::onFail::" + message);
			// A null message is replaced by "dataerror" so bindData always receives a non-null
			// string.
			if (message == null) {
				message = "dataerror";
			}
			hideCursor();
			viewProtocol.getSelectionInfo().select();
			noDataView.bindData(message);
			try {
				noDataView.setPendingShow(true);
				noDataView.showAsDropDown(viewProtocol, 0, 0, Gravity.TOP
						| Gravity.START);
				if (null != mOnShowFloatWindowListener) {
					mOnShowFloatWindowListener.onEvent((NoDataPopup) noDataView);
				}
			} catch (Exception e) {
				noDataView.setPendingShow(false);
			}
		}

	};
	protected MenuEventDispatcher mOnShowFloatWindowListener;
	protected WordService dictRequest;

	public FloatWindowController(SelectableView view) {
		viewProtocol = view;
		dictRequest = new DefaultDictRequest(view.getContext());
		loadingView = new LoadingPopup();
		noDataView = new NoDataPopup();
		contentView = new SearchResultPopup();
		menuView = new SelectMenuPopup(view);
	}

	/**
	 * Calls show(view) on each popup, then gives the no-data and content popups one shared
	 * language listener. The inited flag is set only after all of this.
	 */
	public void init(SelectableView view) {
		loadingView.show(view);
		noDataView.show(view);
		contentView.show(view);
		menuView.show(view);
		LangPopup.LangChangeListener langChangeListener = new LangPopup.LangChangeListener() {

			@Override
			public void onCheckedChanged(LangPopup popup, RadioGroup group,
					int checkedId) {
				// Only the popup currently on screen may react. This guard also stops the check()
				// calls below from echoing back through the other popup's copy of this listener.
				if (getCurrentFloatWindow() != popup) {
					return;
				}
				// The word is read from the view's hint text again, not kept from the earlier
				// search, and both titles are updated so whichever popup shows next has the same
				// word.
				String newWord = viewProtocol.getHintText().toString();
				noDataView.getTitleView().setText(newWord);
				contentView.getTitleView().setText(newWord);
				// The other popup's radio group is set to the same language, so both groups agree
				// whichever popup the reply opens.
				if (getCurrentFloatWindow() == noDataView) {
					contentView.getLangGroup().check(checkedId);
				} else {
					noDataView.getLangGroup().check(checkedId);
				}
				StatisticsManager.getInstance().trackEvent(
						viewProtocol.getContext(), "search_word_language");
				SelectionMenuController.setDefaultLang(DictHelper
						.langFromRadioId(checkedId));
				// The language is read back from the popup's radio group. For "jp" the whole
				// display text goes along for word splitting; any other language uses a plain
				// dictionary lookup.
				String lang = DictHelper.getSelectedLang(popup.getLangGroup());
				if ("jp".equals(lang)) {
					String content = viewProtocol.getDisplayText().toString();
					dictRequest.doSplitWord(newWord, lang, content, callback);
				} else {
					dictRequest.doDictWord(newWord, lang, callback);
				}
			}
		};

		noDataView.setLangListener(langChangeListener);
		contentView.setLangListener(langChangeListener);

		inited = true;
	}

	/**
	 * Searches the lowercased text for the headword, starting wordLen characters before cursor1,
	 * or at 0 if cursor1 is smaller. For example, cursor1 10 and a 3-letter headword start the
	 * search at 7. A match at relative index 2 then selects 9 to 12. If there is no match, the
	 * selection is left unchanged.
	 */
	private void smartOffsetSelection(String word) {
		int wordLen = word.length();
		int start = 0;
		int start1 = viewProtocol.getSelectionInfo().getCursor1();
		if (start1 >= wordLen) {
			start = start1 - wordLen;
		}
		String content = viewProtocol.getText().toString();
		if (start <= content.length()) {
			content = content.substring(start);
		}
		// Only the text is lowercased, not the word, so a headword containing uppercase letters
		// finds no match.
		content = content.toLowerCase();
		int selectionstart = content.indexOf(word);
		if (selectionstart >= 0) {
			selectionstart += start;
			int selectionend = selectionstart + word.length();

			viewProtocol.getSelectionInfo().setArea(selectionstart,
					selectionend);
			viewProtocol.getSelectionInfo().select();
		}
	}

	/**
	 * Every other popup is hidden before the menu is shown, and the listener is told the menu is
	 * now on screen.
	 */
	public void showContextMenu() {
		hideCursor();
		menuView.showAsDropDown(viewProtocol, 0, 0, Gravity.TOP | Gravity.START);
		if (mOnShowFloatWindowListener != null) {
			mOnShowFloatWindowListener.onEvent((SelectMenuPopup) menuView);
		}
	}

	/**
	 * Shows the loading popup first; the callback's hideCursor later replaces it. If the hint text
	 * is blank, no request is sent and hideCursor closes the loading popup right away.
	 */
	public void onSearchEvent(String lang) {
		loadingView.showAsDropDown(viewProtocol, 0, 0, Gravity.TOP
				| Gravity.START);
		if (mOnShowFloatWindowListener != null) {
			mOnShowFloatWindowListener.onEvent((LoadingPopup) loadingView);
		}
		String newWord = viewProtocol.getHintText().toString();
		String content = viewProtocol.getDisplayText().toString();
		// The context text sent with the word has all spaces, tabs and newlines removed.
		content = content.replace(" ", "").replace("\t", "").replace("\n", "");
		if (!TextUtils.isEmpty(newWord.trim())) {
			doSearch(lang, newWord, content);
		} else {
			hideCursor();
		}
	}

	public void doSearch(String lang, String newWord, String content) {
		noDataView.getTitleView().setText(newWord);
		contentView.getTitleView().setText(newWord);
		// Both radio groups are set to the requested language before the request. If these checks
		// reach the listener from init, its current-window guard drops them while the loading
		// popup is showing.
		noDataView.getLangGroup().check(DictHelper.radioIdFromLang(lang));
		contentView.getLangGroup().check(DictHelper.radioIdFromLang(lang));
		if ("jp".equals(lang)) {
			dictRequest.doSplitWord(newWord, lang, content, callback);
		} else {
			dictRequest.doDictWord(newWord, lang, callback);
		}
	}

	/**
	 * Any exception while hiding is swallowed, so a popup that fails to hide does not stop the
	 * callbacks from showing the next popup.
	 */
	public void hideCursor() {
		try {
			loadingView.hide();
			noDataView.hide();
			menuView.hide();
			contentView.hide();
			contentView.setPendingShow(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Uses isShowing(), while getCurrentFloatWindow uses isWindowShowing(), so the two can
	 * disagree on whether a popup is up.
	 */
	public boolean isShowing() {
		return loadingView.isShowing() || noDataView.isShowing()
				|| contentView.isShowing() || menuView.isShowing();
	}

	/**
	 * Checks the popups in a fixed order (loading, no-data, content, menu) and returns the first
	 * one whose window is showing, or null if none is. The language listener depends on this
	 * identity.
	 */
	public PopupMenuView getCurrentFloatWindow() {
		PopupMenuView result = null;
		if (((AbsFloatWindow) loadingView).isWindowShowing()) {
			result = loadingView;
		} else if (noDataView.isWindowShowing()) {
			result = noDataView;
		} else if (contentView.isWindowShowing()) {
			result = contentView;
		} else if (((AbsFloatWindow) menuView).isWindowShowing()) {
			result = menuView;
		}
		return result;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public FloatWindowController setOnShowFloatWindowListener(
			MenuEventDispatcher onShowFloatWindowListener) {
		this.mOnShowFloatWindowListener = onShowFloatWindowListener;
		return this;
	}

	public boolean isInited() {
		return inited;
	}

	public PopupMenuView getMenuView() {
		return menuView;
	}

	public LangPopup<String> getNoDataView() {
		return noDataView;
	}

	public LangPopup<TranslateInfo> getContentView() {
		return contentView;
	}

	public PopupMenuView getLoadingView() {
		return loadingView;
	}

	/**
	 * These setters only replace the field. A popup installed after init is not attached to the
	 * view and does not get the language listener.
	 */
	public void setNoDataView(LangPopup<String> noDataView) {
		this.noDataView = noDataView;
	}

	public void setContentView(LangPopup<TranslateInfo> contentView) {
		this.contentView = contentView;
	}

	public void setMenuView(PopupMenuView menuView) {
		this.menuView = menuView;
	}

	public void setLoadingView(PopupMenuView loadingView) {
		this.loadingView = loadingView;
	}

	public WordService getDictRequest() {
		return dictRequest;
	}

	public void setDictRequest(WordService dictRequest) {
		this.dictRequest = dictRequest;
	}

}
