/*
 * Runs a search screen that hosts a header, hot-word and history child fragment above a suggestion
 * list. It turns typed text, taps and the search button into a WebSearchActivity launch or a
 * routed link, a history write and an analytics event. Each text change goes into a lazily built
 * debounced stream. After a quiet period, loadSuggestions merges a remote auto-complete call with
 * a local history query and redraws the header and list. The argument from picks which layouts
 * show, what URL the PlaybackController gets and the page label on most events, while a request id
 * kept in SearchState links the events of one search.
 */
package com.quavivik.ralnotor.search.ui;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import com.quavivik.ralnotor.model.search.AutoCompleteData;
import com.quavivik.ralnotor.model.search.HotWordData;
import com.quavivik.ralnotor.model.search.HotWordInfo;
import com.quavivik.ralnotor.search.R;
import com.quavivik.ralnotor.search.SearchRequestIdVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.PlaybackController;
import app.core.ServiceLocator;
import app.core.StoreProvider;
import app.core.ResultCallback;
import app.core.ExecutorManager;
import app.core.BIReportBuilder;
import app.core.NetworkUtils;
import app.core.PinyinUtil;
import app.core.ToastUtils;
import app.core.ResponseTransformsKt;
import app.core.SchemeRouter2;
import app.core.RelativeWordAdapter;
import app.core.SearchState;
import app.core.SearchUtils;
import app.core.CharTypes;
import app.core.ActivityTransitions;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.RxSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends AbstractFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = WebSearchActivity.class.getSimpleName();
    /**
     * Quiet period for the suggestion stream: a keyword reaches loadSuggestions only if no newer
     * keyword arrives within 400 ms.
     */
    private static final int DEBOUNCE_MILLIS = 400;
    /**
     * Grouped with the literals 4 and 5 as the from values that hide hot words and set a fixed URL
     * in onActivityCreated.
     */
    private static final int MIN_FROM_VALUE = 3;

    private ListView listView;
    private View hotWordLayout;
    private View historyLayout;
    private ProgressBar progressBar;
    private View headerView;
    private AutoCompleteData autoCompleteData;
    private RelativeWordAdapter adapter;
    /**
     * The adapter built in bindViews holds this same list, so it is changed in place with clear
     * and addAll, never reassigned, and shown through notifyDataSetChanged in refreshViews.
     */
    private List<String> suggestList = new ArrayList<String>();//联想搜索
    private PlaybackController listener;
    private HotWordFragment hotWordFragment;
    private SearchHeaderFragment searchHeaderFragment;
    private SearchHistoryFragment searchHistoryFragment;
    private HotWordData hotWordData;
    /**
     * Current input. initArguments overwrites it with the search_content argument, and
     * Bundle.getString gives null when that key is absent, which is why search() null-checks
     * before trimming. Hot-word and history taps also overwrite it.
     */
    private String searchKeyword = "";
    private HotWordInfo hotWordInfo;
    /**
     * Defaults to 2 when there are no arguments or the key is missing; getFromPage turns it into
     * the event label and updateHotWordVisibility into layout visibility.
     */
    private int from = 2;
    /**
     * Filled in place by loadSuggestions and passed by reference to the header's updateData.
     */
    private List<SearchHistoryVo> historyList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initArguments must run before bindViews because the child fragments copy from and
        // hotWordData into their own arguments when they are created.
        View contentView = inflater.inflate(R.layout.cc_search_fragment_search, container, false);

        // Inflated with no parent because addHeaderView in bindViews attaches it to the list.
        headerView = inflater.inflate(R.layout.cc_search_container_header, null);

        initArguments();
        bindViews(contentView);

        // trackers
        trackActivePageInit();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing each child's listener drops callbacks that point back into this fragment, and
        // nulling the fields makes the next bindViews create fresh children.
        if (searchHeaderFragment != null) {
            searchHeaderFragment.setListener(null);
            searchHeaderFragment = null;
        }
        if (searchHistoryFragment != null) {
            searchHistoryFragment.setListener(null);
            searchHistoryFragment = null;
        }
        if (hotWordFragment != null) {
            hotWordFragment.setListener(null);
            hotWordFragment = null;
        }

        // The list's anonymous listeners also reference this fragment, so they are detached with
        // the view.
        listView.setOnItemClickListener(null);
        listView.setOnScrollListener(null);

        listener = null;
        adapter = null;

        super.onDestroyView();
    }

    /**
     * May stay null; every call into the controller in this class is guarded by a null check.
     */
    public void setListener(PlaybackController listener) {
        this.listener = listener;
    }

    /**
     * if user didn't provide searchKeyword, we use hotWord
     */
    public void search() {
        // The invitation-code check runs on the untrimmed keyword and comes first. When it
        // extracts anything, only the code query runs: no network check, web search, history write
        // or tracking.
        String filterStr = ServiceLocator.getInstance().getFileRepository().extractInvitationCode(searchKeyword);
        if (!TextUtils.isEmpty(filterStr)) {
            ServiceLocator.getInstance().getFileRepository().queryInvitationCodeInfo(filterStr, "search1");
            return;
        }
        // Trimming means input such as "  cat " is searched, tracked and saved as "cat", and an
        // all-space input falls into the empty branch below.
        if (searchKeyword != null) {
            searchKeyword = searchKeyword.trim();
        }
        // check network
        if (!checkNetwork()) {
            return;
        }

        // With no keyword, the first hot word stands in for it. onActivityCreated sets that hot
        // word only for from values other than 3, 4 and 5, so those screens reach the toast
        // instead.
        if (TextUtils.isEmpty(searchKeyword)) {
            //if no input keyword, use want to search for the hotWord
            if (hotWordInfo != null) {
                // A hot word with a link is routed as a link rather than opened as a web search,
                // but it is still tracked and saved to history.
                if (TextUtils.isEmpty(hotWordInfo.getLink())) {
                    startWebSearch(hotWordInfo.getHotWord());
                } else {
                    SchemeRouter2.getInstance()
                            .dispatchLink(getActivity(), hotWordInfo.getLink(), true,
                                    false);
                }
                trackDefaultKeywordClick();
                // save to history
                saveHistory(hotWordInfo.getHotWord());
                if (listener != null) {
                    listener.start();
                }
            } else {
                ToastUtils.makeToast(getActivity(), getString(R.string.cc_search_please_input_keyword),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Launch, then tracking, then history: trackSearchButton reads suggestList and the
            // header state before saveHistory causes any refresh.
            startWebSearch(searchKeyword);
            trackSearchButton();
            // save to history
            saveHistory(searchKeyword);
            if (listener != null) {
                listener.start();
            }
        }
    }

    private void startWebSearch(String filter) {
        // isValidKeyword may show its own toast here, so a rejected keyword gets feedback without
        // a launch.
        if (!isValidKeyword(filter)) {
            return;
        }

        Intent searchIntent = new Intent();

        // WebSearchActivity receives the keyword, the entry point and the hot-word data under
        // these extra keys.
        searchIntent.putExtra("filter", filter);
        searchIntent.putExtra("from", from);
        searchIntent.putExtra("hot_word", hotWordData);
        searchIntent.setClass(getActivity(), WebSearchActivity.class);
        // The activity is started only while the fragment is attached; the instanceof test below
        // is also false when getActivity() returns null.
        if (getActivity() != null) {
            getActivity().startActivity(searchIntent);
        }

        if (getActivity() instanceof Activity) {
            ActivityTransitions.enterAnim(getActivity());
        }
    }

    /**
     * Empty text is rejected silently. A single character is rejected with a toast when any of the
     * three CharTypes checks accepts it, e.g. "a" if it counts as alphanumeric. Any text of two or
     * more characters, such as "ab", always passes.
     */
    private boolean isValidKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }

        if (keyword.length() == 1) {
            char c = keyword.charAt(0);

            if (CharTypes.isAlphanumeric(keyword) || CharTypes.isSafeChar(c) || CharTypes.isPunctuation(c)) {
                ToastUtils.makeToast(getSafeContext(), getSafeContext().getString(R.string.cc_input_more_search), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private boolean checkNetwork() {
        // Shows the network-error toast itself, so callers only need to return on false.
        if (!NetworkUtils.isNetworkAvailable(getSafeContext())) {
            ToastUtils.makeToast(getSafeContext(), getString(R.string.cc_pubres_load_net_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * save input keyword to history
     *
     * @param key
     */
    private void saveHistory(final String key) {
        // startWithUrl is called before validation, so the controller hears about every key, even
        // one rejected below.
        if (listener != null) {
            listener.startWithUrl(key);
        }

        if (!isValidKeyword(key)) {
            return;
        }
        // The history row, with its pinyin form, is written on the fixed pool scheduler. The
        // result is then delivered on the main thread to refresh the history child; the
        // subscription is passed to bind together with the activity.
        ResponseTransformsKt.bind(
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        SearchHistoryVo history = new SearchHistoryVo();
                        history.setContent(key);
                        history.setPinyin(PinyinUtil.toPinyin(key));

                        ServiceLocator.getInstance().getAccountRepository().addHistory(history);

                        // The emitted empty string is only a completion signal; refreshHistory
                        // ignores its value.
                        emitter.onNext("");
                        emitter.onComplete();
                    }
                })
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {
                        //update history list
                        refreshHistory((String) s);
                    }

                    public void refreshHistory(String s) throws Exception {
                        // The view may have been destroyed before the write finished, in which
                        // case onDestroyView has already nulled this field.
                        if (searchHistoryFragment != null) {
                            searchHistoryFragment.refresh();
                        }
                    }
                }), getActivity());
    }

    private void bindViews(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.search_listView);
        progressBar = (ProgressBar) contentView.findViewById(R.id.search_progress);
        hotWordLayout = contentView.findViewById(R.id.rl_hot_word);
        historyLayout = contentView.findViewById(R.id.rl_history_word);

        //listview
        adapter = new RelativeWordAdapter(getSafeContext(), suggestList);
        // The header occupies list position 0, which is why the click handler below subtracts one.
        // Tapping the first suggestion gives position 1, which reads suggestList index 0.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    String s = suggestList.get(position - 1);
                    if (!TextUtils.isEmpty(s)) {
                        // check network
                        if (!checkNetwork()) {
                            return;
                        }

                        // Clearing the request id before tracking makes getRequestId mint a new id
                        // tagged with the current searchKeyword for this click.
                        SearchState.getInstance().setRequestIdVo(null);
                        startWebSearch(s);
                        saveHistory(s);
                        trackRecommendRelatedClick(s);
                    }
                }
            }
        });

        //listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The controller's start() is called each time scrolling comes to rest.
                if (scrollState == SCROLL_STATE_IDLE && listener != null) {
                    listener.start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //header
        if (searchHeaderFragment == null) {
            searchHeaderFragment = new SearchHeaderFragment();

            Bundle args = new Bundle();
            args.putInt("from", from);
            searchHeaderFragment.setArguments(args);
            searchHeaderFragment.setListener(new SearchHeaderFragment.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(int index, String keyword) {
                    if (!TextUtils.isEmpty(keyword)) {
                        // check network
                        if (!checkNetwork()) {
                            return;
                        }

                        SearchState.getInstance().setRequestIdVo(null);
                        startWebSearch(keyword);
                        saveHistory(keyword);
                        // The reported index is 1-based: the child's index 0 is sent as 1.
                        trackRecommendHistoryClick(index + 1, keyword);
                    }
                }
            });
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rl_search_container, searchHeaderFragment)
                    .commitAllowingStateLoss();
        }

        //热词
        if (hotWordFragment == null) {
            hotWordFragment = new HotWordFragment();


            Bundle args = new Bundle();
            args.putInt("from", from);
            args.putSerializable("hot_word", hotWordData);
            args.putBoolean("optimize", true);
            hotWordFragment.setArguments(args);

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rl_hot_word, hotWordFragment)
                    .commitAllowingStateLoss();
        }
        // Set outside the creation guard so that every bindViews call attaches a listener bound to
        // the current view.
        hotWordFragment.setListener(new HotWordFragment.OnHotWordClickListener() {

            @Override
            public void onHotWordClick(int index, String hotWord) {
                if (!TextUtils.isEmpty(hotWord)) {
                    // The keyword is stored before the network check, so it stays set even when no
                    // search happens.
                    searchKeyword = hotWord;
                    // check network
                    if (!checkNetwork()) {
                        return;
                    }

                    SearchState.getInstance().setRequestIdVo(null);

                    // The link is looked up in hotWordData by the same index the child reports; a
                    // non-empty link is dispatched through SchemeRouter2 in place of a web search.
                    String link = hotWordData.getHotWords().get(index).getLink();
                    if (TextUtils.isEmpty(link)) {
                        startWebSearch(hotWord);
                    } else {
                        SchemeRouter2.getInstance()
                                .dispatchLink(getActivity(), link, true,
                                        false);
                    }
                    saveHistory(hotWord);
                    trackActiveHotClick(index + 1, hotWord);
                }
            }
        });

        //历史
        if (searchHistoryFragment == null) {
            searchHistoryFragment = new SearchHistoryFragment();

            Bundle args = new Bundle();
            args.putInt("from", from);
            searchHistoryFragment.setArguments(args);

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rl_history_word, searchHistoryFragment)
                    .commitAllowingStateLoss();
        }
        // History taps follow the hot-word path without the link lookup; clearing history is only
        // tracked here.
        searchHistoryFragment.setListener(new SearchHistoryFragment.OnHistoryListener() {
            @Override
            public void onHistoryClick(int index, String hotWord) {
                if (!TextUtils.isEmpty(hotWord)) {
                    searchKeyword = hotWord;
                    // check network
                    if (!checkNetwork()) {
                        return;
                    }

                    SearchState.getInstance().setRequestIdVo(null);
                    startWebSearch(hotWord);
                    saveHistory(hotWord);
                    trackActiveHistoryClick(index + 1, hotWord);
                }
            }

            @Override
            public void onClearHistory() {
                trackClearHistory();
            }
        });
    }

    /**
     * 根据是不是默认显示来确定是否显示header与热词
     */
    private void refreshViews() {
        // Called for every state change, so the adapter always picks up the current suggestList
        // contents first.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Typing state shows the suggestion list and hides the hot-word and history layouts, and
        // the header gets the keyword, the auto-complete data and the matched history.
        if (!TextUtils.isEmpty(searchKeyword)) {
            listView.setVisibility(View.VISIBLE);
            hotWordLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            if (searchHeaderFragment != null) {
                searchHeaderFragment.setHeaderVisible(true);
                searchHeaderFragment
                        .updateData(searchKeyword, autoCompleteData, historyList);
            }
        } else {
            //url change
            if (listener != null && hotWordInfo != null) {
                // Idle state sends the default hot word to the controller as its URL, if one
                // exists.
                listener.setUrl(hotWordInfo.getHotWord());
            }

            listView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            if (searchHeaderFragment != null) {
                searchHeaderFragment.setHeaderVisible(false);
            }

            if (searchHistoryFragment != null) {
                searchHistoryFragment.refresh();
            }

            // Hot-word visibility in the idle state depends on from, so the hot-word layout is not
            // simply shown.
            updateHotWordVisibility();
        }
    }

    private void initArguments() {
        if (getArguments() != null) {
            // Missing keys fall back to from 2, a null hotWordData and, through getString, a null
            // searchKeyword.
            from = getArguments().getInt("from", 2);
            hotWordData = (HotWordData) getArguments().getSerializable("hot_word");
            searchKeyword = getArguments().getString("search_content");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // For from 3, 4 and 5 the controller gets a fixed string resource. Otherwise the first hot
        // word becomes the default, and the controller URL is the typed keyword if present, else
        // that hot word.
        updateHotWordVisibility();

        if (from == MIN_FROM_VALUE || from == 4 || from == 5) {
            //in search and url change
            if (listener != null) {
                listener.setUrl(getString(R.string.cc_search_user_group));
            }
        } else {
            if (hotWordData != null && hotWordData.getHotWords() != null && hotWordData.getHotWords().size() > 0) {
                hotWordInfo = hotWordData.getHotWords().get(0);
            }

            if (listener != null) {
                if (!TextUtils.isEmpty(searchKeyword)) {
                    listener.setUrl(searchKeyword);
                } else if (hotWordInfo != null && !TextUtils.isEmpty(hotWordInfo.getHotWord())) {
                    listener.setUrl(hotWordInfo.getHotWord());
                }
            }
        }
    }

    /**
     * from 0 or 2 shows the hot-word layout and 3, 4 or 5 hides it. Any other value leaves the
     * visibility as it was.
     */
    private void updateHotWordVisibility() {
        //热词只在查找页显示
        if (from == 2
                || from == 0) {
            hotWordLayout.setVisibility(View.VISIBLE);
        } else if (from == MIN_FROM_VALUE || from == 4
                || from == 5) {
            hotWordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only taps on the rl_content view reach the controller.
        if (view.getId() == R.id.rl_content && listener != null) {
            listener.start();
        }
    }

    /**
     * Only reports the cancel event; it does not stop a pending suggestion request.
     */
    public void cancel() {
        trackCancel();
    }

    public void onSearchTextChanged(Editable s) {
        // A non-empty keyword refreshes the views, pushes the keyword into the debounced stream
        // and shows the progress bar until loadSuggestions finishes.
        searchKeyword = s.toString();
        if (!TextUtils.isEmpty(searchKeyword)) {
            refreshViews();
            // This must come before searchEmitter.onNext: the emitter is assigned inside
            // Observable.create's subscribe, which runs synchronously when scheduleSearch
            // subscribes.
            scheduleSearch();
            //发送监听使内容变化
            searchEmitter.onNext(searchKeyword);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            refreshViews();
            progressBar.setVisibility(View.GONE);

            // Clearing the field sets the window's soft input mode to adjust-pan. A keyword
            // already in the debounce window can still arrive, and onComplete then clears the list
            // because searchKeyword is empty.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Null until the first scheduleSearch; after that one emitter serves every later keystroke for
     * this fragment instance.
     */
    ObservableEmitter<String> searchEmitter = null;

    private void scheduleSearch() {
        // The stream is built once. Typing "c", "ca" and "cat" less than 400 ms apart loads
        // suggestions only for "cat", 400 ms after the last key. debounce with a time unit emits
        // on RxJava's computation scheduler by default, and loadSuggestions moves work back to the
        // main thread.
        if (searchEmitter == null) {
            //防抖
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<String> s) throws Exception {
                    searchEmitter = s;
                }
            }).debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object topic) throws Exception {
                            onDebounced((String) topic);
                        }

                        public void onDebounced(String topic) throws Exception {
                            loadSuggestions(topic);
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(Object throwable) throws Exception {
                            // Stream errors are only printed; nothing is shown to the user.
                            logError((Throwable) throwable);
                        }

                        public void logError(Throwable e) throws Exception {
                            e.printStackTrace();
                        }
                    });

        }

    }

    /**
     * Zips the remote suggestions with matching local history and refreshes the header and list
     * once both finish. On an error the suggestions are cleared and the progress bar is hidden.
     */
    private void loadSuggestions(String keyword) {
        // mergeDelayError passes each result on as it arrives, in either order, and holds back an
        // error until both sources finish. onNext tells the two apart by type, and subscribeOn
        // main thread means fetchAutoComplete's request starts on the main thread.
        Observable.mergeDelayError(fetchAutoComplete(keyword),
                fetchHistory(keyword))
                .subscribeOn(RxSchedulers.mainThread())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object result) {
                        if (result instanceof AutoCompleteData) {
                            autoCompleteData = (AutoCompleteData) result;
                        } else if (result instanceof List) {
                            List<SearchHistoryVo> historyData = (List<SearchHistoryVo>) result;

                            // Cleared and refilled in place, so the header's reference to
                            // historyList sees the new rows.
                            historyList.clear();
                            historyList.addAll(historyData);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        autoCompleteData = null;
                        suggestList.clear();
                        progressBar.setVisibility(View.GONE);
                        refreshViews();
                    }

                    @Override
                    public void onComplete() {
                        //refresh header view data
                        if (searchHeaderFragment != null && !TextUtils
                                .isEmpty(searchKeyword)) {
                            searchHeaderFragment
                                    .updateData(searchKeyword, autoCompleteData, historyList);
                        }
                        progressBar.setVisibility(View.GONE);
                        // Suggestions are replaced only when the server returns a non-null list;
                        // otherwise the previous suggestions stay and no show event is sent.
                        List<String> tips = autoCompleteData.getSuggestTerms();
                        if (tips != null) {
                            suggestList.clear();
                            suggestList.addAll(tips);

                            //track
                            trackRelatedShow(searchKeyword, tips);
                        }
                        // The keyword may have changed or been cleared while the requests ran, so
                        // the current field, not the requested keyword, decides between showing
                        // results and emptying the list.
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            progressBar.setVisibility(View.GONE);
                            refreshViews();
                        } else {
                            //输入框清空时 重新刷新list 搜索关键词对随之为空的时候及时刷新listview
                            suggestList.clear();
                            refreshViews();
                        }
                    }
                });

    }

    private Observable<AutoCompleteData> fetchAutoComplete(final String s) {
        // Wraps the callback API in an Observable: success emits the data and completes, failure
        // emits an error unless the subscriber has already gone.
        return Observable.create(new ObservableOnSubscribe<AutoCompleteData>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<AutoCompleteData> emitter) throws Exception {
                //网络查询建议
                ResultCallback callbackListener = new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((AutoCompleteData) data);
                    }

                    public void handleResult(AutoCompleteData data) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer code, String errorMsg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable());
                        }
                    }

                };
                // A logged-in user sends the URL-encoded access token; otherwise an empty string
                // is encoded and sent.
                String token = URLEncoder.encode(AccountLoginManager.getInstance().isLoggedIn()
                        ? CcAccountStore.getInstance().getAccessToken() : "", "UTF-8");
                ServiceLocator.getInstance().getRecommendRepository()
                        .autoComplete(token, s, callbackListener);
            }
        });
    }

    private Observable<List<SearchHistoryVo>> fetchHistory(final String keyword) {

        // The query runs on the concurrent executor with the keyword and 3, and its result list is
        // emitted from that thread.
        return Observable.create(new ObservableOnSubscribe<List<SearchHistoryVo>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<SearchHistoryVo>> emitter) throws Exception {
                //后台刷新历史
                ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                    @Override
                    public void run() {

                        List<SearchHistoryVo> result = ServiceLocator.getInstance().getSearchRepository().queryHistory(keyword, 3);

                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A finger-down calls the controller's start(); returning false lets the view handle the
        // touch as usual.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.start();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Labels the entry point for events, e.g. from 4 gives "contact" and from 0 gives "find". Any
     * value not listed gives an empty string.
     */
    private String getFromPage() {
        if (from == 2) {
            return "RalnoTor";
        } else if (from == 4) {
            return "contact";
        } else if (from == 0) {
            return "find";
        } else if (from == 3) {
            return "add_cc";
        } else if (from == 5) {
            return "add_contact";
        }
        return "";
    }


    /**
     * Creates an id only when SearchState holds none, tagging it with the current keyword. Later
     * calls reuse it until a click handler resets it to null.
     */
    private String getRequestId() {
        SearchRequestIdVo vo = SearchState.getInstance().getRequestIdVo();
        if (vo == null) {
            String id = SearchUtils.randomRequestId();
            vo = new SearchRequestIdVo();
            vo.setSearchKey(searchKeyword);
            vo.setSearchRequestId(id);
            SearchState.getInstance().setRequestIdVo(vo);
        }
        return vo.getSearchRequestId();
    }

    /**
     * Sends the 1-based history position, the tapped text, the page label and the request id.
     */
    private void trackActiveHistoryClick(int index, String clickItem) {
        BIReportBuilder.create()
                .initEvent(getActivity(), "search_active_history_click")
                .addParam("index", index)
                .addParam("clickitem", clickItem)
                .addParam("from", getFromPage())
                .addParam("SrequestId", getRequestId())
                .sendEvent();
    }

    /**
     * Unlike the history event above, this one also sends the keyword typed at the time of the
     * header tap.
     */
    private void trackRecommendHistoryClick(int index, String clickItem) {
        BIReportBuilder.create()
                .initEvent(getActivity(), "search_recommend_history_click")
                .addParam("index", index)
                .addParam("keyword", searchKeyword)
                .addParam("clickitem", clickItem)
                .addParam("from", getFromPage())
                .addParam("SrequestId", getRequestId())
                .sendEvent();
    }

    /**
     * The index is the 1-based position passed in by the hot-word listener.
     */
    private void trackActiveHotClick(int position, String hotWord) {
        BIReportBuilder.create().initEvent(getActivity(), "search_active_hot_click")
                .addParam("index", position)
                .addParam("clickitem", hotWord)
                .addParam("from", getFromPage())
                .addParam("SrequestId", getRequestId())
                .sendEvent();
    }

    /**
     * Carries no keyword; only the page label and the request id.
     */
    private void trackClearHistory() {
        BIReportBuilder.create().initEvent(getActivity(), "search_active_clearhistory")
                .addParam("from", getFromPage())
                .addParam("SrequestId", getRequestId())
                .sendEvent();
    }

    /**
     * The status is recommendpage when the header has content or suggestions are listed, else
     * activepage. No id is created here; an existing one is attached.
     */
    private void trackCancel() {
        String status = "";
        if ((searchHeaderFragment != null && searchHeaderFragment.hasContent())
                || suggestList.size() > 0) {
            status = "recommendpage";
        } else {
            status = "activepage";
        }
        BIReportBuilder builder = BIReportBuilder.create().initEvent(getActivity(), "search_cancel")
                .addParam("from", getFromPage())
                .addParam("keyword", searchKeyword)
                .addParam("status", status);
        SearchRequestIdVo vo = SearchState.getInstance().getRequestIdVo();
        if (vo != null) {
            builder.addParam("SrequestId", vo.getSearchRequestId());
        }
        builder.sendEvent();
    }


    /**
     * Sends the typed keyword next to the tapped suggestion.
     */
    private void trackRecommendRelatedClick(String clickItem) {
        BIReportBuilder.create().initEvent(getActivity(), "search_recommend_relatedkw_click")
                .addParam("keyword", searchKeyword)
                .addParam("clickitem", clickItem)
                .addParam("from", getFromPage())
                .addParam("SrequestId", getRequestId())
                .sendEvent();
    }

    private void trackRelatedShow(String keyword, List<String> array) {
        // Null or empty suggestion lists send no show event.
        if (array == null || array.size() == 0) {
            return;
        }

        try {
            JSONObject json = new JSONObject();

            // The suggestion strings are wrapped as a JSON array under "results" before being
            // attached.
            json.put("results", new JSONArray(array));

            BIReportBuilder builder = BIReportBuilder.create()
                    .initEvent(getActivity(), "search_recommend_relatedkw_show")
                    .addParam("keyword", keyword)
                    .addParam("from", getFromPage())
                    .addParam("recommendkwshow", json)
                    .addParam("SrequestId", getRequestId());
            builder.sendEvent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same status rule as trackCancel but always sends a request id, creating one if
     * needed.
     */
    private void trackSearchButton() {
        String status = "";
        if ((searchHeaderFragment != null && searchHeaderFragment.hasContent())
                || suggestList.size() > 0) {
            status = "recommendpage";
        } else {
            status = "activepage";
        }

        BIReportBuilder.create().initEvent(getActivity(), "search_input_searchbtn")
                .addParam("keyword", searchKeyword)
                .addParam("status", status)
                .addParam("from", getFromPage())
                .addParam("SrequestId", getRequestId())
                .sendEvent();
    }

    /**
     * Reads hotWordInfo without a check; search() calls this only inside its hotWordInfo null
     * check. It sends the user id and no page label.
     */
    private void trackDefaultKeywordClick() {
        BIReportBuilder.create().initEvent(getActivity(), "search_default_kwd__click")
                .addParam("keyword", hotWordInfo.getHotWord())
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .sendEvent();
    }

    /**
     * Runs from onCreateView and attaches a request id only if an earlier screen left one in
     * SearchState.
     */
    private void trackActivePageInit() {
        BIReportBuilder builder = BIReportBuilder.create().initEvent(getActivity(), "search_activepage_initialize")
                .addParam("from", getFromPage());
        SearchRequestIdVo vo = SearchState.getInstance().getRequestIdVo();
        if (vo != null) {
            builder.addParam("SrequestId", vo.getSearchRequestId());
        }
        builder.sendEvent();
    }
}
