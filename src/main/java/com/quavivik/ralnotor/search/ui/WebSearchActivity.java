/*
 * Runs a search screen with an edit field, a suggestion panel fragment and an X5 web view fragment
 * that shows result pages. The suggestion panel comes from an InputCallback provider under a
 * session key. Typed text goes through afterTextChanged and updateSearchPanel to that panel.
 * Submitting calls performSearch, which routes to the first hot word, looks up an invitation code,
 * or loads the web search. The SearchState singleton holds a pending flag and a SearchRequestIdVo
 * pairing a keyword with a request id, which the text watcher, focus listener and report methods
 * read and replace. Two repository subjects are observed: one closes the screen and the other
 * pushes a keyword into the field.
 */
package com.quavivik.ralnotor.search.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CCX5WebBrowserLifeCycleCallback;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import com.quavivik.ralnotor.model.search.HotWordData;
import com.quavivik.ralnotor.model.search.HotWordInfo;
import com.quavivik.ralnotor.search.R;
import com.quavivik.ralnotor.search.SearchRequestIdVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.Observable;
import java.util.Observer;

import app.core.ServiceRegistry;
import app.core.PlaybackController;
import app.core.InputCallback;
import app.core.ServiceLocator;
import app.core.ChangeAwareObservable;
import app.core.ChangeAwareSubject;
import app.core.StoreProvider;
import app.core.ExecutorManager;
import app.core.BIReportBuilder;
import app.core.PinyinUtil;
import app.core.ToastUtils;
import app.core.ConfigManager;
import app.core.SchemeRouter2;
import app.core.SearchState;
import app.core.SearchUtils;
import app.core.CharTypes;
import app.core.ActivityTransitions;

/**
 * The touch hook returns false so touches are not consumed, and only afterTextChanged of the three
 * text watcher callbacks does any work.
 */
public class WebSearchActivity extends AbstractActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener, Observer {
    private static final String TAG = WebSearchActivity.class.getSimpleName();

    /**
     * Used only to place the cursor, so a keyword of 120 characters leaves the cursor at index 99.
     */
    private static final int MAX_KEYWORD_LENGTH = 100;

    /**
     * Read from configuration and used as the direct prefix of every search URL; no separator is
     * added before SEARCH_PATH.
     */
    private String baseUrl;
    private String searchUrl;

    private EditText searchEdit;
    private TextView cancelTextView;
    private TextView clearTextView;
    private ImageView backButton;
    private RelativeLayout searchContainer;
    /**
     * Replaced by the intent's "filter" extra in initViews, which can be null, so performSearch
     * checks for null before trimming.
     */
    private String keyword = "";

    private static final String QUERY_START = "?";
    private static final String PARAM_EQUALS = "=";
    private static final String PARAM_SEPARATOR = "&";
    private static final String SEARCH_PATH = "m/search";
    private static String FRAGMENT_TAG = "search";

    private X5HJWebViewFragment webFragment;
    //搜索联想mainFragment
    private Fragment searchFragment;

    /**
     * The provider's key for this screen's panel, saved across recreation so initFragment can
     * release the old session.
     */
    private String sessionId;

    /**
     * Source code from the intent. It feeds getFromName, the panel's offset and arguments, and the
     * JS event type.
     */
    private int from = 0;

    private int parent = 0;

    /**
     * When false, afterTextChanged returns at once; startWithUrl clears it around its own setText.
     */
    private boolean suppressTextWatch = true;

    private HotWordData hotWordData;
    /**
     * Fallback used by performSearch when the keyword is blank, and only when its link is
     * non-empty.
     */
    private HotWordInfo firstHotWord;

    private FragmentManager fragmentManager;
    /**
     * initViews runs before sessionId is restored and before initFragment, so a search started
     * from the intent runs before the suggestion panel exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_search_activity_web_search);
        initViews();
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("session_id");
        }
        initFragment();
        ServiceLocator.getInstance().getWalletRepository().getModelSubject().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getSearchKeywordSubject().addObserver(this);
        SearchState.getInstance().setPending(true);
    }

    /**
     * Removing the observers stops the repository subjects from calling back into a finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceLocator.getInstance().getWalletRepository().getModelSubject().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getSearchKeywordSubject().deleteObserver(this);
        searchEdit.removeTextChangedListener(this);
        searchViewListener = null;
    }

    /**
     * The stored id lets the next onCreate remove that panel session from the provider before
     * building a new one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("session_id", sessionId);
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.complex_search_edit);
        cancelTextView = (TextView) findViewById(R.id.complex_search_cancel_text);
        cancelTextView.setOnClickListener(this);
        clearTextView = (TextView) findViewById(R.id.complex_search_clear_text);
        backButton = (ImageView) findViewById(R.id.image_back_complex_search);
        searchContainer = (RelativeLayout) findViewById(R.id.search_container);

        baseUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
        Intent intent = getIntent();
        keyword = intent.getStringExtra("filter");
        from = intent.getIntExtra("from", 0);
        parent = intent.getIntExtra("parent", 0);
        hotWordData = (HotWordData) intent.getSerializableExtra("hot_word");
        if (hotWordData != null && hotWordData.getHotWords() != null && hotWordData.getHotWords().size() > 0) {
            firstHotWord = hotWordData.getHotWords().get(0);
        }
        SearchState.getInstance().setSourceType(from);
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            // The cursor goes to the end of the keyword, capped at MAX_KEYWORD_LENGTH - 1; for
            // example, a 5-character keyword puts it at 5.
            if (keyword.length() >= MAX_KEYWORD_LENGTH) {
                searchEdit.setSelection(MAX_KEYWORD_LENGTH - 1);
            } else {
                searchEdit.setSelection(keyword.length());
            }
            clearTextView.setVisibility(View.VISIBLE);
            // The keyword is set before the text watcher is added below, so this setText does not
            // reach afterTextChanged.
            performSearch();
        } else {
            searchEdit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        cancelTextView.setOnClickListener(this);
        clearTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus reopens the suggestion panel and sends a "search_active" report,
                // which carries SrequestId only if a request id is already stored.
                if (hasFocus) {
                    updateSearchPanel(searchEdit.getText());
                    BIReportBuilder builder = BIReportBuilder.create().initEvent(WebSearchActivity.this, "search_active").addParam("from", getFromName());
                    SearchRequestIdVo searchRequestIdVo = SearchState.getInstance().getRequestIdVo();
                    if (searchRequestIdVo != null) {
                        builder.addParam("SrequestId", searchRequestIdVo.getSearchRequestId());
                    }
                    builder.sendEvent();
                } else {
                    updateSearchKey(searchEdit.getText().toString());
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches either the IME search action or a hardware Enter key-down. The event is
                // null for IME actions, so it is checked for null.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    performSearch();
                    saveSearchHistory(searchEdit.getText().toString());
                    trackSearchButtonClick();
                    SearchState.getInstance().setPending(true);
                }
                // Returns true for every editor action, including ones that match neither case, so
                // the default handling never runs.
                return true;
            }
        });
    }

    private  void initFragment(){
        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager holds the panel restored under this tag, while
        // the provider holds the earlier session's panel: that session is released and a new
        // one's panel replaces the restored one, so the text reaches the panel shown.
        searchFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (searchFragment == null || sessionId != null) {
            InputCallback searchCallback = ServiceRegistry.getInstance().get(InputCallback.class);
            if (searchCallback != null) {
                if (sessionId != null) {
                    searchCallback.removeFragment(sessionId);
                }
                sessionId = searchCallback.buildKey(true);
                searchFragment = searchCallback.getFragment(sessionId);
                searchCallback.setOffset(sessionId, from);
                Bundle args = new Bundle();
                args.putInt("from", from);
                args.putSerializable("hot_word", hotWordData);
                args.putString("search_content", keyword);
                searchFragment.setArguments(args);
            }
        }
        // The panel is added and then hidden in a second transaction, so it is attached but stays
        // invisible until updateSearchPanel shows it.
        fragmentManager.beginTransaction().replace(R.id.search_container, searchFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fragmentManager.beginTransaction().hide(searchFragment).commitAllowingStateLoss();
    }

    /**
     * With from 0 and keyword " abc ", the suffix appended to baseUrl is
     * "m/search?keyword=abc&version=2&position=find". Only the keyword is trimmed, and it is URL-encoded.
     */
    private void buildSearchUrl() {
        String position = getFromName();
        searchUrl = new StringBuilder(baseUrl).append(SEARCH_PATH)
                .append(QUERY_START).append("keyword").append(PARAM_EQUALS).append(Uri.encode(keyword.trim()))
                .append(PARAM_SEPARATOR).append("version").append(PARAM_EQUALS).append(2)
                .append(PARAM_SEPARATOR).append("position").append(PARAM_EQUALS).append(position).toString();
    }

    /**
     * Does nothing for a null token, which getWindowToken returns when the view is not attached.
     */
    private void hideKeyboard(IBinder windowToken) {
        if (windowToken != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(searchEdit, 0);
    }

    /**
     * Releases the panel session from the provider before finishing, so the provider does not keep
     * this screen's panel.
     */
    private void closeSearch() {
        InputCallback searchCallback = ServiceRegistry.getInstance().get(InputCallback.class);
        if (searchCallback != null) {
            searchCallback.removeFragment(sessionId);
        }
        hideKeyboard(searchEdit.getWindowToken());
        finish();
        ActivityTransitions.exitToLeftAnim(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.image_back_complex_search) {
            closeSearch();
        } else if (viewId == R.id.complex_search_cancel_text) {
            // This activity is one of the model subject's observers, registered in onCreate.
            ServiceLocator.getInstance().getWalletRepository().getModelSubject().notifyObservers();
            // The report is sent before the request id is cleared, because getSearchRequestId
            // would otherwise create a new id for the report.
            trackSearchCancel();
            SearchState.getInstance().setRequestIdVo(null);
        } else if (viewId == R.id.complex_search_clear_text) {
            searchEdit.requestFocus();
            showKeyboard();
            // While the watch flag is true and keyword is non-empty, this setText already runs
            // afterTextChanged, which hides the clear button and drops the request id.
            searchEdit.setText("");
            keyword = "";
            updateSearchPanel(searchEdit.getText());
            SearchState.getInstance().setRequestIdVo(null);
        }
    }

    /**
     * A blank keyword (null, "" or only spaces) opens the first hot word's link if one exists, and
     * otherwise shows a toast asking for input.
     */
    private void performSearch() {
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            if (firstHotWord != null && !TextUtils.isEmpty(firstHotWord.getLink())) {
                SchemeRouter2.getInstance().dispatchLink(this, firstHotWord.getLink(), true, false);
            } else {
                ToastUtils.makeText(this, getString(R.string.cc_search_please_input_keyword), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Text that yields an invitation code is sent to the code lookup tagged "search2" instead
        // of the web search.
        String cache = ServiceLocator.getInstance().getFileRepository().extractInvitationCode(keyword);
        if (!TextUtils.isEmpty(cache)){
            ServiceLocator.getInstance().getFileRepository().queryInvitationCodeInfo(cache, "search2");
        }
        else {
            loadWebSearch();
        }

    }

    private void loadWebSearch() {
        // The keyword is read again from the field, so loading uses the displayed text even when
        // the field changed without updating keyword.
        keyword = searchEdit.getText().toString();
        if (!validateKeyword(keyword)) {
            return;
        }
        hideKeyboard(searchEdit.getWindowToken());
        hideSearchContainer();
        searchEdit.clearFocus();
        buildSearchUrl();
        // The first search creates the web fragment with the built URL. Later searches keep the
        // page and send it a JS event, so searchUrl is only used the first time.
        if (webFragment == null) {
            X5WebBrowserOptions options = CCBrowserHammer.getInstance().getWebBrowserOptionsBuilder(this)
                    .setIsShareDefaultMenu(false)
                    .setIsShowActionBar(true)
                    .setIsShowLoadingProgressBar(true)
                    .setActionBarOptions(CCBrowserHammer.getInstance().getActionBarOptions(this))
                    .setShareCallback(CCBrowserSDK.getInstance().getDefaultShareCallback())
                    .setWebBrowserLifeCycleCallback(new CCX5WebBrowserLifeCycleCallback(null))
                    .setWebViewCallback(new X5HJWebBrowserSDK.WebViewCallback(){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                            return SchemeRouter2.getInstance().dispatchLink(webView.getContext(), s, false, false);
                        }
                    })
                    .build();
            webFragment = X5HJWebViewFragment.newInstance(searchUrl, new CoreWebBrowserJSEvent(), options);
            getSupportFragmentManager().beginTransaction().replace(R.id.web_browser_fragment, webFragment)
                    .commitAllowingStateLoss();
        } else if (webFragment.webView() != null) {
            // For sources 3 and 5 the JSON also has type "contact"; for example, from 5 with
            // keyword "tom" sends both keyword and type.
            String params = 3 == from || 5 == from ?
                    JSONUtil.getInstance().addExtraData("keyword", keyword).addExtraData("type", "contact").build() :
                    JSONUtil.getInstance().addExtraData("keyword", keyword).build();
            JSEvent.callJSFireEvent(webFragment.webView(), "search_startSearch", params);
        }
    }

    /**
     * Passes a renewed request id to the loaded page. It is skipped when there is no web view yet
     * or no request is stored.
     */
    private void notifySearchRequestId(SearchRequestIdVo searchRequestIdVo){
        if(webFragment.webView() != null && searchRequestIdVo != null){
            String params = JSONUtil.getInstance().addExtraData("SrequestId", searchRequestIdVo.getSearchRequestId()).build();
            JSEvent.callJSFireEvent(webFragment.webView(), "set_search_SrequestId", params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed: the model subject's observers are notified and the
            // screen closes. Other keys return false.
            case KeyEvent.KEYCODE_BACK:
                ServiceLocator.getInstance().getWalletRepository().getModelSubject().notifyObservers();
                closeSearch();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after the first search has created the web fragment.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // False only during startWithUrl, whose text is not treated as user input.
        if (!suppressTextWatch) {
            return;
        }
        // Text equal to keyword is ignored, which also covers update() setting keyword before
        // writing it into the field.
        if(s.toString().equals(keyword))
            return;
        keyword = s.toString();
        if (!TextUtils.isEmpty(keyword)) {
            clearTextView.setVisibility(View.VISIBLE);
            SearchRequestIdVo searchRequestIdVo =  SearchState.getInstance().getRequestIdVo();
            if(searchRequestIdVo != null){
                // When the stored request is pending and its key differs, both the pending flag
                // and the request are dropped. Otherwise the request keeps its id and takes the
                // new text as its key.
                if(!searchRequestIdVo.getSearchKey().equals(keyword) && SearchState.getInstance().isPending()){
                    SearchState.getInstance().setPending(false);
                    SearchState.getInstance().setRequestIdVo(null);
                }else {
                    searchRequestIdVo.setSearchKey(keyword);
                    SearchState.getInstance().setRequestIdVo(searchRequestIdVo);
                }
            }
        } else {
            // Empty text hides the clear button and drops any request id, so the next report
            // creates a fresh one.
            clearTextView.setVisibility(View.GONE);
            SearchState.getInstance().setRequestIdVo(null);
        }
        updateSearchPanel(s);
    }

    /**
     * Rejects empty text, and also single-character text for which any of the three CharTypes
     * checks holds. For example, "a" is rejected with a toast, while "ab" passes without checks.
     */
    private boolean validateKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }

        int length = keyword.length();
        char firstChar = 0;
        if (length > 0) {
            firstChar = keyword.charAt(0);
        }

        //中文不需要两个字符
        if (length == 1 && (CharTypes.isAlphanumeric(keyword) || CharTypes.isSafeChar(firstChar) || CharTypes.isPunctuation(firstChar))) {
            ToastUtils.makeText(getApplicationContext(), getApplicationContext().getString(R.string.cc_input_more_search), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void saveSearchHistory(final String content) {
        if (!validateKeyword(content)) {
            return;
        }
        // Validation runs on the calling thread, while building the history entry and computing
        // pinyin run on the executor.
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                SearchHistoryVo couponDetail = new SearchHistoryVo();
                couponDetail.setContent(content);
                String pinyin = PinyinUtil.toPinyin(content);
                couponDetail.setPinyin(pinyin);
                ServiceLocator.getInstance().getAccountRepository().addHistory(couponDetail);
            }
        });
    }

    /**
     * The provider receives the listener before the text for this session, so the panel has its
     * callbacks when the text arrives.
     */
    private void updateSearchPanel(Editable content) {
        searchContainer.setVisibility(View.VISIBLE);
        InputCallback searchCallback = ServiceRegistry.getInstance().get(InputCallback.class);
        if (searchCallback != null) {
            searchCallback.setSearchData(sessionId,searchViewListener);
            searchCallback.setSearchText(sessionId,content);
        }
        // The panel is shown only when hidden, which avoids an extra transaction on each
        // keystroke.
        if (!searchFragment.isVisible()) {
            fragmentManager.beginTransaction().show(searchFragment).commitAllowingStateLoss();
        }
    }

    private void hideSearchContainer() {
        searchContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void update(Observable o, final Object arg) {
        // The check order means an object of both types closes the screen. The closing branch runs
        // on the notifying thread.
        if (o instanceof ChangeAwareObservable) {
            closeSearch();
        }else if(o instanceof ChangeAwareSubject && arg instanceof String){
            // The keyword subject may notify from another thread, so the field is changed on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keyword = (String) arg;
                    searchEdit.setText(keyword);
                    // Because keyword was set first, afterTextChanged returns early, so only the
                    // request id is renewed here; the panel is not updated.
                    updateSearchKey(searchEdit.getText().toString());
                }
            });
        }
    }

    /**
     * Callbacks handed to the panel provider in updateSearchPanel. Each one that touches
     * searchEdit checks it for null, since the field is assigned only in initViews.
     */
    private PlaybackController searchViewListener = new PlaybackController() {
        @Override
        public void start() {
            if (searchEdit != null) {
                hideKeyboard(searchEdit.getWindowToken());
            }
        }

        @Override
        public void release() {
            showKeyboard();
        }

        @Override
        public void setUrl(String currentSearch){
            if (searchEdit != null) {
                searchEdit.setHint(currentSearch);
            }
        }
        @Override
        public String getCurrentUrl() {
            if (searchEdit != null) {

                return searchEdit.getText().toString();
            }
            return null;
        }
        // Clearing focus runs the focus listener, which may renew the request id for the current
        // text.
        @Override
        public void pause() {
            if (searchEdit != null) {
                searchEdit.clearFocus();
            }
        }
        @Override
        public void stop() {
            if (searchEdit != null) {
                searchEdit.requestFocus();
            }
        }

        @Override
        public void startWithUrl(String url) {
            if (searchEdit != null) {
                // Text set here skips afterTextChanged, so keyword keeps its old value; the focus
                // loss that follows then renews the request id for the new text.
                suppressTextWatch = false;
                searchEdit.setText(url);
                searchEdit.clearFocus();
                suppressTextWatch = true;
            }
        }

    };

    private void updateSearchKey(String text){
        SearchRequestIdVo searchRequestIdVo = SearchState.getInstance().getRequestIdVo();
        if(searchRequestIdVo != null && !TextUtils.isEmpty(text) && !searchRequestIdVo.getSearchKey().equals(text)){
            searchRequestIdVo.setSearchRequestId(SearchUtils.randomRequestId());
            searchRequestIdVo.setSearchKey(text);
            SearchState.getInstance().setRequestIdVo(searchRequestIdVo);
            notifySearchRequestId(searchRequestIdVo);
        }
    }

    private String getFromName(){
        // Maps the source code to a report name: 0 find, 2 RalnoTor, 3 add_cc, 4 contact, 5
        // add_contact, 7 fans. Any other value gives "".
        return from == 2 ? "RalnoTor" : (from == 4 ? "contact" : (from == 0 ? "find" :(from == 3 ? "add_cc":(from == 5 ? "add_contact":(from == 7 ? "fans":""))))) ;
    }

    /**
     * Creates and stores a request keyed to the current keyword when none exists, so every report
     * carries an id.
     */
    private String getSearchRequestId(){
        SearchRequestIdVo searchRequestIdVo = SearchState.getInstance().getRequestIdVo();
        if(searchRequestIdVo == null){
            String id = SearchUtils.randomRequestId();
            searchRequestIdVo = new SearchRequestIdVo();
            searchRequestIdVo.setSearchKey(keyword);
            searchRequestIdVo.setSearchRequestId(id);
            SearchState.getInstance().setRequestIdVo(searchRequestIdVo);
        }
        return searchRequestIdVo.getSearchRequestId();
    }

    /**
     * The status is "resultpage" or "noresultpage", based on SearchState's result flag.
     */
    private void trackSearchCancel(){
        String status = SearchState.getInstance().isHasResult() ? "resultpage" : "noresultpage";
        BIReportBuilder.create().initEvent(this, "search_cancel").addParam("from", getFromName())
                .addParam("keyword", keyword)
                .addParam("SrequestId", getSearchRequestId())
                .addParam("status", status).sendEvent();
    }

    /**
     * Sent after performSearch and saveSearchHistory, so on the web search path keyword holds the
     * text just submitted.
     */
    private void trackSearchButtonClick(){
        String status = SearchState.getInstance().isHasResult() ? "resultpage" : "noresultpage";
        BIReportBuilder.create().initEvent(this, "search_input_searchbtn").addParam("keyword", keyword).addParam("status", status).addParam("from", getFromName())
                .addParam("SrequestId", getSearchRequestId()).sendEvent();
    }

    // Body of onCreate, run through the aspect's closure (WebSearchTask)
    public static void onCreateBody(WebSearchActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    // The setContentView call, run through the aspect's closure (WebSearchActivityInvoker)
    public static void setContentViewBody(WebSearchActivity activity, WebSearchActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
