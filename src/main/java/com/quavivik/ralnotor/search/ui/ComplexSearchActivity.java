/*
 * Runs a combined search screen. bindViews reads the intent extras filter, type, from and parent,
 * then either shows a hot word list or hides it. submitSearch sends the keyword either to an
 * invitation code lookup or to a web fragment that loads a search URL built from baseUrl, fromType
 * and searchType; later searches reuse the loaded page by firing a JS event. onCreate is handed to
 * ActivityCreateAspect, and the layout is set through FingerRootViewAspect before the views are
 * bound. From creation until destruction the activity observes the wallet repository's model
 * subject and exits whenever update() runs; the cancel button calls notifyObservers on that
 * subject.
 */
package com.quavivik.ralnotor.search.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.search.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.ActivityCreateAspect;
import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.ComplexSearchActivityInvoker;
import app.core.ComplexSearchBundleInvoker;
import app.core.DataCallback;
import app.core.DialogNavigator;
import app.core.ConfigManager;
import app.core.LessonNavigator;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.SearchState;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;
import app.core.ValueConverter;

public class ComplexSearchActivity extends AbstractActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener, HotWordFragment.OnHotWordClickListener, Observer {
    private static final String CONTENT_TYPE = "content";
    private static final String EQUALS = "=";
    private static final String GROUP_TYPE = "group";
    private static final String PARAM_SEPARATOR = "&";
    private static final String QUERY_START = "?";
    private static final String SEARCH_PATH = "m/search";
    private static final String TAG;
    private static final String USER_TYPE = "user";
    private static final String PATH_SEPARATOR = "/";

    /**
     * Static descriptors of the setContentView call and the onCreate execution, built once in
     * initJoinPoints and reused by Factory.makeJP on each call.
     */
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private EditText searchEdit;

    private TextView cancelText;

    private TextView clearText;

    private ImageView backImage;

    private LinearLayout historyPrompt;

    private RelativeLayout hotWordLayout;

    private TextView goGroupPromptText;

    private HotWordFragment hotWordFragment;
    private X5HJWebViewFragment webFragment;
    /**
     * 0 shows hot words and sends type=find, 3 and 5 send type=contact, and getPositionName maps
     * 0, 2, 3, 4 and 5 to names, any other value giving an empty position.
     */
    private int fromType = 0;//搜索源类型
    /**
     * Becomes null when the intent has no filter extra; every read goes through TextUtils.isEmpty
     * or comes after submitSearch's check, so null is tolerated.
     */
    private String keyword = "";
    /**
     * Written by buildSearchUrl but only used when the web fragment is first created.
     */
    private String browserUrl;
    private String baseUrl;
    private String searchType;
    /**
     * 1 or 6 shows the back arrow, and any other value hides it and reports searchbar_click; 6
     * also makes trackSearchCancel report level 2.
     */
    private int parentType = 0;//搜索的父页面类型

    static {
        initJoinPoints();
        TAG = ComplexSearchActivity.class.getSimpleName();
    }

    /**
     * Runs once from the static initializer, so both descriptors exist before any instance reaches
     * onCreate.
     */
    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("ComplexSearchActivity.java", ComplexSearchActivity.class);
        setContentViewJoinPoint = joinPointFactory.makeSJP("method-call", joinPointFactory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.search.ui.ComplexSearchActivity", "int", "layoutResID", "", "void"), 91);
        onCreateJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.search.ui.ComplexSearchActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 90);
    }

    // Body of onCreate, run through the around advice
    public static final void onCreateAdvice(ComplexSearchActivity activity, Bundle bundle, JoinPoint joinPoint) throws Throwable {
        // A static method cannot call super, so super$onCreate stands in for super.onCreate, and
        // it must run before the layout is set.
        activity.super$onCreate(bundle);
        int layoutId = R.layout.cc_search_activity_complex_search;
        // The layout id is boxed by ValueConverter and sent, with a join point for the
        // setContentView call, to FingerRootViewAspect as a closure instead of the activity
        // calling setContentView itself.
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity, ValueConverter.toObject(layoutId));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] args = {activity, activity, ValueConverter.toObject(layoutId), contentViewJoinPoint};
        aspect.adviceActivityContentView(new ComplexSearchActivityInvoker(args).linkClosureAndJoinPoint(4112));
        // bindViews looks views up by id, so it depends on the layout having been set by the
        // aspect call above.
        activity.bindViews();
        // Paired with deleteObserver in onDestroy; while registered, any update() call from this
        // subject ends the screen.
        ServiceLocator.getInstance().getWalletRepository().getModelSubject().addObserver(activity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            // Holds none of the creation steps itself; it only packs this, the bundle and a join
            // point into an invoker for ActivityCreateAspect.aroundCreate.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, bundle);
            ActivityCreateAspect aspect = ActivityCreateAspect.getInstance();
            Object[] args = {this, bundle, joinPoint};
            aspect.aroundCreate(new ComplexSearchBundleInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes on whatever the aspect chain threw, checked exceptions included, without
            // wrapping it.
            throw rethrow$(throwable);
        }
    }

    // Body of the setContentView call, run through the content view advice
    public static final void setContentViewAdvice(ComplexSearchActivity activity, ComplexSearchActivity target, int layoutResId, JoinPoint joinPoint) {
        target.setContentView(layoutResId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the shared subject would keep a reference to the destroyed activity and
        // could still call update() on it.
        ServiceLocator.getInstance().getWalletRepository().getModelSubject().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first search there is no fragment, so the result goes no further than the
        // base class.
        if (this.webFragment != null) {
            this.webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void bindViews() {
        this.searchEdit = (EditText) findViewById(R.id.complex_search_edit);
        this.cancelText = (TextView) findViewById(R.id.complex_search_cancel_text);
        this.clearText = (TextView) findViewById(R.id.complex_search_clear_text);
        this.backImage = (ImageView) findViewById(R.id.image_back_complex_search);
        this.historyPrompt = (LinearLayout) findViewById(R.id.search_history_prompt);
        this.hotWordLayout = (RelativeLayout) findViewById(R.id.rl_hot_word);
        this.goGroupPromptText = (TextView) findViewById(R.id.go_group_prompt_text);
        // buildSearchUrl appends "m/search" straight after this value.
        this.baseUrl = ConfigManager.getInstance().getString("ct_web_browser_url_v6");
        Intent intent = getIntent();
        // Missing extras give null for filter and type and 0 for from and parent, so a bare intent
        // behaves like fromType 0: hot words shown and position find.
        this.keyword = intent.getStringExtra("filter");
        this.searchType = intent.getStringExtra("type");
        this.fromType = intent.getIntExtra("from", 0);
        this.parentType = intent.getIntExtra("parent", 0);
        SearchState.getInstance().setSourceType(this.fromType);//传递搜索源
        // Only fromType 0 gets the hot word fragment; its listener is this activity, so a tapped
        // word arrives at onHotWordClick.
        if (this.fromType == 0) {
            this.hotWordFragment = new HotWordFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("from", this.fromType);
            this.hotWordFragment.setArguments(bundle);
            this.hotWordFragment.setOnHotWordClickListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_hot_word, this.hotWordFragment).commitAllowingStateLoss();
        } else {
            this.hotWordLayout.setVisibility(View.GONE);
        }
        // For fromType 3 and 5 with no searchType the add-oriented hint is used; every other case
        // picks the hint by searchType.
        if (this.fromType == 3 || this.fromType == 5) {
            if (TextUtils.isEmpty(this.searchType)) {
                this.searchEdit.setHint(getString(R.string.cc_search_complex_search_edit_hint_for_add));
            } else {
                this.searchEdit.setHint(getEditHint());
            }
        } else {
            this.searchEdit.setHint(getEditHint());
        }
        // searchbar_click is reported only on screens without the back arrow.
        if (this.parentType == 1 || this.parentType == 6) {
            this.backImage.setVisibility(View.VISIBLE);
        } else {
            this.backImage.setVisibility(View.GONE);
            trackSearchBarClick();
        }
        // An initial keyword is searched at once. setText runs before the text watcher is added
        // below, so afterTextChanged does not fire for it and the clear button is shown here by
        // hand.
        if (!TextUtils.isEmpty(this.keyword)) {
            this.searchEdit.setText(this.keyword);
            this.searchEdit.setSelection(this.keyword.length());
            this.clearText.setVisibility(View.VISIBLE);
            submitSearch();
        } else {
            this.searchEdit.requestFocus();
            // Opens the keyboard when there is no keyword to search.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        this.cancelText.setOnClickListener(this);
        this.clearText.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
        this.goGroupPromptText.setOnClickListener(this);
        this.searchEdit.addTextChangedListener(this);
        this.searchEdit.setOnTouchListener(this);
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The enter key is taken on its key down only. The listener returns true for every
                // action, so the editor never handles any action itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ComplexSearchActivity.this.submitSearch();
                    if (!TextUtils.isEmpty(ComplexSearchActivity.this.keyword)) {
                        ComplexSearchActivity.this.trackSearchEnter();
                    }
                }
                return true;
            }
        });
    }


    /**
     * A null or unknown searchType falls back to the general hint.
     */
    private String getEditHint() {
        if ("user".equals(this.searchType)) {
            return getString(R.string.cc_search_complex_search_edit_hint_for_user);
        }
        if ("group".equals(this.searchType)) {
            return getString(R.string.cc_search_edit_hint_for_group);
        }
        if ("content".equals(this.searchType)) {
            return getString(R.string.cc_search_edit_hint_for_program);
        }
        return getString(R.string.cc_search_complex_search_edit_hint);
    }


    /**
     * baseUrl is followed directly by "m/search", so it must end with a path separator. For
     * example, with fromType 0, searchType "user" and keyword " abc ", the result is baseUrl +
     * "m/search/user?keyword=abc&type=find&position=find". Types 3 and 5 send type=contact, and
     * every other fromType sends no type parameter. The keyword is trimmed and URL-encoded
     * here.
     */
    private void buildSearchUrl() {
        // For example fromType 4 gives position contact, and an unlisted fromType such as 7 gives
        // an empty position, sent as "position=".
        String position = getPositionName();
        if (this.fromType == 3 || this.fromType == 5 || this.fromType == 0) {
            String type = this.fromType == 0 ? "find" : "contact";
            if (TextUtils.isEmpty(this.searchType)) {
                this.browserUrl = new StringBuilder(this.baseUrl).append(SEARCH_PATH).append(QUERY_START).append("keyword").append("=").append(Uri.encode(this.keyword.trim())).append("&").append("type").append("=").append(type).append("&").append("position").append("=").append(position).toString();
            } else {
                // searchType is added to the path as given, without encoding, so "group" yields
                // m/search/group.
                this.browserUrl = new StringBuilder(this.baseUrl).append(SEARCH_PATH).append(PATH_SEPARATOR).append(this.searchType).append(QUERY_START).append("keyword").append("=").append(Uri.encode(this.keyword.trim())).append("&").append("type").append("=").append(type).append("&").append("position").append("=").append(position).toString();
            }
        } else if (TextUtils.isEmpty(this.searchType)) {
            // For example fromType 2, no searchType and keyword "a b" give baseUrl +
            // "m/search?keyword=a%20b&position=RalnoTor".
            this.browserUrl = new StringBuilder(this.baseUrl).append(SEARCH_PATH).append(QUERY_START).append("keyword").append("=").append(Uri.encode(this.keyword.trim())).append("&").append("position").append("=").append(position).toString();
        } else {
            this.browserUrl = new StringBuilder(this.baseUrl).append(SEARCH_PATH).append(PATH_SEPARATOR).append(this.searchType).append(QUERY_START).append("keyword").append("=").append(Uri.encode(this.keyword.trim())).append("&").append("position").append("=").append(position).toString();
        }
    }

    /**
     * A null token, which getWindowToken returns while the edit text is not attached to a window,
     * makes this do nothing.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 2);
        }
    }

    private void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchEdit, 0);
    }

    /**
     * Shared path for the back arrow and for update(); the keyboard is hidden before finish, and
     * the exit animation is applied after it.
     */
    private void exitSearch() {
        hideKeyboard(this.searchEdit.getWindowToken());
        finish();
        ActivityTransitions.exitAnim(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.image_back_complex_search) {
            exitSearch();
        } else if (viewId == R.id.complex_search_cancel_text) {
            // Cancel does not call exitSearch here; it notifies the shared subject, and exiting is
            // left to update() on its observers.
            ServiceLocator.getInstance().getWalletRepository().getModelSubject().notifyObservers();
            trackSearchCancel();
        } else if (viewId == R.id.go_group_prompt_text) {
            // The current keyword is used as the group number, and the click is reported whether
            // or not the network check passed.
            hideKeyboard(this.searchEdit.getWindowToken());
            if (!NetworkUtils.isAvailable(this)) {
                ToastUtils.makeText(this, getString(R.string.cc_search_load_net_error), Toast.LENGTH_SHORT).show();
            } else {
                openGroupById(this.keyword);
            }
            trackClick("click_searchnumber_entergroup");
        } else if (viewId == R.id.complex_search_clear_text) {
            // setText("") already runs afterTextChanged, which empties keyword and hides this
            // button; the assignment below repeats it.
            this.searchEdit.requestFocus();
            showKeyboard();
            this.searchEdit.setText("");
            this.keyword = "";
        }
    }

    /**
     * Null, empty or blank keywords only show a toast; "   " is not empty but trims to nothing. A
     * keyword that extractInvitationCode turns into a non-empty value goes to
     * queryInvitationCodeInfo with source "search2" and no web results are shown; any other
     * keyword hides hot words, shows results and reports search_click.
     */
    private void submitSearch() {
        if (TextUtils.isEmpty(this.keyword) || TextUtils.isEmpty(this.keyword.trim())) {
            ToastUtils.makeText(this, getString(R.string.cc_search_please_input_keyword), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isShowWeb = true;
        String schemeUrl = ServiceLocator.getInstance().getFileRepository().extractInvitationCode(this.keyword);
        if (!TextUtils.isEmpty(schemeUrl)) {
            isShowWeb = false;
            ServiceLocator.getInstance().getFileRepository().queryInvitationCodeInfo(schemeUrl, "search2");
        }
        if (isShowWeb) {
            this.hotWordLayout.setVisibility(View.GONE);
            showSearchResult();
            trackSearchClick();
        }
    }

    /**
     * The first search creates the web fragment with the built URL. Later searches keep that page
     * and fire search_startSearch with the raw keyword, plus type contact for fromType 3 or 5, so
     * the rebuilt browserUrl is not loaded. If the fragment has no web view, nothing is sent.
     */
    private void showSearchResult() {
        hideKeyboard(this.searchEdit.getWindowToken());
        buildSearchUrl();
        if (this.webFragment == null) {
            this.webFragment = X5HJWebViewFragment.newInstance(this.browserUrl, new CoreWebBrowserJSEvent());
            getSupportFragmentManager().beginTransaction().replace(R.id.web_browser_fragment, this.webFragment).commitAllowingStateLoss();
        } else if (this.webFragment.webView() != null) {
            String jsonString = this.fromType == 3 || this.fromType == 5 ? JSONUtil.getInstance().addExtraData("keyword", this.keyword).addExtraData("type", "contact").build() : JSONUtil.getInstance().addExtraData("keyword", this.keyword).build();
            JSEvent.callJSFireEvent(this.webFragment.webView(), "search_startSearch", jsonString);
        }
    }

    /**
     * Does nothing when no LessonNavigator is registered.
     */
    private void joinGroup(long groupId) {
        hideKeyboard(this.searchEdit.getWindowToken());
        LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (navigator != null) {
            navigator.openGroup(this, groupId);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs for user typing and for every setText made after bindViews added the watcher, so
     * keyword follows the box; the clear button shows only while text is present.
     */
    @Override
    public void afterTextChanged(Editable s) {
        this.keyword = s.toString();
        if (TextUtils.isEmpty(this.keyword)) {
            this.clearText.setVisibility(View.GONE);
        } else {
            this.clearText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyword is parsed as an int first; "abc" or an empty string shows group-not-exist
     * without any request.
     */
    private void openGroupById(final String gidStr) {
        int groupId;
        try {
            groupId = Integer.valueOf(gidStr);
        } catch (NumberFormatException e) {
            ToastUtils.makeText(this, getString(R.string.cc_search_group_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        ServiceLocator.getInstance().getDeviceRepository().queryGroupState(groupId, ObserverWrappers.adaptResultListener(new DataCallback() {
            @Override
            public void onSuccess(Object state) {
                handleGroupCheckResult((Integer) state);
            }

            // State 2 means the group does not exist, 18 opens it through DialogNavigator.openLive
            // if one is registered, and any other state joins it through joinGroup; both paths
            // parse gidStr again as a long.
            public void handleGroupCheckResult(Integer value) {
                if (value.intValue() == 2) {
                    ToastUtils.makeText(ComplexSearchActivity.this, ComplexSearchActivity.this.getString(R.string.cc_search_group_not_exist), Toast.LENGTH_SHORT).show();
                } else if (value.intValue() == 18) {
                    DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                    if (navigator != null) {
                        navigator.openLive(ComplexSearchActivity.this, Long.valueOf(gidStr).longValue());
                    }
                } else {
                    ComplexSearchActivity.this.joinGroup(Long.valueOf(gidStr).longValue());
                }
            }

            @Override
            public void onFailure(Integer result, String message) {
                if (result.intValue() == -20001) {
                    ToastUtils.makeText(ComplexSearchActivity.this, ComplexSearchActivity.this.getString(R.string.logic_network_error), Toast.LENGTH_SHORT).show();
                } else if (result.intValue() == -200) {
                    ToastUtils.makeText(ComplexSearchActivity.this, ComplexSearchActivity.this.getString(R.string.cc_search_error_try_later), Toast.LENGTH_SHORT).show();
                } else if (result.intValue() == -10002) {
                    ToastUtils.makeText(ComplexSearchActivity.this, ComplexSearchActivity.this.getString(R.string.cc_search_action_fail_tip), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(ComplexSearchActivity.this, ComplexSearchActivity.this.getString(R.string.cc_search_scheme_error_right_testing), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Returning false leaves every touch to the edit text's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Reports the keyword as "number" with UI "discover".
     */
    private void trackClick(String event) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("number", this.keyword);
        map.put("UI", "discover");
        BIReportHelper.reportEvent(this, event, map);
    }

    @Override
    public void onHotWordClick(int id, String hotWord) {
        this.searchEdit.setText(hotWord);
        this.keyword = hotWord;
        submitSearch();
    }

    @Override
    public void update(Observable observable, Object arg) {
        exitSearch();
    }

    /**
     * The same name goes into the search URL's position parameter and into the analytics events.
     */
    private String getPositionName() {
        String position = "";
        if (this.fromType == 2) {
            return "RalnoTor";
        }
        if (this.fromType == 4) {
            return "contact";
        }
        if (this.fromType == 0) {
            return "find";
        }
        if (this.fromType == 3) {
            return "add_cc";
        }
        if (this.fromType == 5) {
            return "add_contact";
        }
        return position;
    }
    //searchbar_click事件
    private void trackSearchBarClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("position", getPositionName());
        map.put("userid", AccountLoginManager.getInstance().getUserId());
        map.put("type", "online");
        map.put("source", "android");
        BIReportHelper.reportEvent(this, "searchbar_click", map);
    }
    //searchbuttonenter事件
    private void trackSearchEnter() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", AccountLoginManager.getInstance().getUserId());
        map.put("keyword", TextUtils.isEmpty(this.keyword) ? "" : this.keyword);
        map.put("position", getPositionName());
        map.put("type", "net");
        map.put("source","android");
        BIReportHelper.reportEvent(this, "searchbutton_enter", map);
    }
    //searchbarcancel_click事件
    private void trackSearchCancel() {
        // Runs after notifyObservers, so keyword and position are read from this screen's fields.
        String level = this.parentType == 6 ? "2" : "1";
        HashMap<String, Object> map = new HashMap<>();
        map.put("position", getPositionName());
        map.put("userid", AccountLoginManager.getInstance().getUserId());
        map.put("keyword", TextUtils.isEmpty(this.keyword) ? "" : this.keyword);
        map.put("level", level);
        map.put("action", "cancel");
        map.put("source", "android");
        BIReportHelper.reportEvent(this, "searchbarcancel_click", map);
    }

    /**
     * invitationcode is always "failure" because submitSearch calls this only when no invitation
     * code was extracted.
     */
    private void trackSearchClick() {
        BIReportBuilder.create().initEvent(this, "search_click").addParam("searchcontent", TextUtils.isEmpty(this.keyword) ? "" : this.keyword).addParam("invitationcode", "failure").sendEvent();
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that declares none; the
     * RuntimeException return type only lets callers write "throw rethrow$(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateAdvice a way to reach AbstractActivity.onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
