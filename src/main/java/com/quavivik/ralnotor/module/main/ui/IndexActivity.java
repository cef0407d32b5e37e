package com.quavivik.ralnotor.module.main.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.discover.DiscoverHomeFragment;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.fragments.MeFragment;
import com.quavivik.ralnotor.model.search.HotWordData;
import com.quavivik.ralnotor.module.addressbook.ui.AddressBookFragment;
import com.quavivik.ralnotor.module.discover.ui.NativeDiscoverFragment;
import com.quavivik.ralnotor.module.timetable.listener.OnTimeTableListener;
import com.quavivik.ralnotor.module.timetable.ui.CourseListFragment;
import com.quavivik.ralnotor.module.timetable.ui.TimeTableFragment;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.AccountLoginManager;
import app.core.AppState;
import app.core.HotWordListener;
import app.core.IndexActivityCreateTask;
import app.core.IndexActivityViewTask;
import app.core.InputCallback;
import app.core.PageNavigator;
import app.core.PermissionAspect;
import app.core.PreferenceStore;
import app.core.SchemeRouter2;
import app.core.SearchConfig;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;
import app.core.VerticalAppConfigHolder;

/**
 * The main screen: a timetable, a discover, an address book and a "me" tab. "extra_select_index"
 * in the intent selects the tab (0 timetable, 1 discover, 2 address book, 3 me, as the app's
 * scheme links name them); a link given as the intent's data is opened over it. The timetable tab shows the calendar or the course list, as its fragments ask.
 */
public class IndexActivity extends AbstractActivity implements OnTimeTableListener, View.OnClickListener, HotWordListener {

    public static final String EXTRA_SELECT_INDEX = "extra_select_index";
    public static final int TAB_TIMETABLE = 0;
    public static final int TAB_DISCOVER = 1;
    public static final int TAB_ADDRESS_BOOK = 2;
    public static final int TAB_ME = 3;
    private static final String SEARCH_TAG = "search";

    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static IndexActivity current;

    static {
        initStaticParts();
    }

    private final Fragment[] tabFragments = new Fragment[4];
    private View[] tabViews;
    private View timetableDot;
    private View meDot;
    private int selectedTab = -1;
    private String searchKey;
    private TextWatcher searchWatcher;

    /**
     * Body of onCreate, run through the aspect's around advice: lays out the tab bar, selects the
     * tab that the intent asks for and opens the intent's link.
     */
    public static final void onCreateBody(IndexActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.superOnCreate(savedInstanceState);
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity,
                Conversions.intObject(R.layout.activity_index));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new IndexActivityViewTask(new Object[]{activity,
                activity, Conversions.intObject(R.layout.activity_index), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        activity.tabViews = new View[]{activity.findViewById(R.id.index_tab_timetable),
                activity.findViewById(R.id.index_tab_discover), activity.findViewById(R.id.index_tab_address_book),
                activity.findViewById(R.id.index_tab_me)};
        for (View tab : activity.tabViews) {
            tab.setOnClickListener(activity);
        }
        activity.timetableDot = activity.findViewById(R.id.index_tab_timetable_dot);
        activity.meDot = activity.findViewById(R.id.index_tab_me_dot);
        activity.handleIntent(activity.getIntent());
        activity.refreshMeDot();
        // an invitation code found (the clipboard's when the app is back online, a search's) opens its group's invitation over
        // this screen; the main screen created last holds it (one brought back by CLEAR_TOP comes before the old one goes);
        // a code that the server doesn't know or couldn't look up (state 2) has no group to show: the server's message says so
        ServiceLocator.getInstance().getWalletRepository().setInvitationCallback(info -> {
            if (info != null && info.getInvitationState() != 2) {
                PageNavigator.openInvitationCode(activity, info);
            } else if (info != null) {
                ToastUtils.showToast(activity, info.getInvitationErrorMsg());
            }
        });
        current = activity;
        AppState.getInstance().setLaunched(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint createJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new IndexActivityCreateTask(new Object[]{this,
                    savedInstanceState, createJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Static body of the setContentView call; the layout is set on activity.
     */
    public static final void setContentViewBody(IndexActivity activity, IndexActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
            ServiceLocator.getInstance().getWalletRepository().setInvitationCallback(null);
            AppState.getInstance().setLaunched(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int index = intent.getIntExtra(EXTRA_SELECT_INDEX, selectedTab < 0 ? TAB_TIMETABLE : selectedTab);
        selectTab(index);
        Uri data = intent.getData();
        if (data != null) {
            SchemeRouter2.getInstance().openLinkWithFlag(this, data.toString(), true);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                selectTab(i);
            }
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /** Shows the tab's fragment, created on first use, and hides the one shown before. */
    public void selectTab(int index) {
        if (index < TAB_TIMETABLE || index > TAB_ME || index == selectedTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (selectedTab >= 0 && tabFragments[selectedTab] != null) {
            transaction.hide(tabFragments[selectedTab]);
        }
        if (tabFragments[index] == null) {
            tabFragments[index] = createTabFragment(index);
            transaction.add(R.id.index_content, tabFragments[index]);
        } else {
            transaction.show(tabFragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        selectedTab = index;
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case TAB_TIMETABLE:
                return new TimeTableFragment();
            case TAB_DISCOVER:
                // the discover page on the web where this build's config gives its address, else the native discover home
                return TextUtils.isEmpty(VerticalAppConfigHolder.INSTANCE.getConfig().getDiscoverUrl())
                        ? new DiscoverHomeFragment() : new NativeDiscoverFragment();
            case TAB_ADDRESS_BOOK:
                return new AddressBookFragment();
            default:
                return new MeFragment();
        }
    }

    /** Replaces the timetable tab's fragment, keeping it shown when that tab is selected. */
    private void replaceTimetable(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tabFragments[TAB_TIMETABLE] != null) {
            transaction.remove(tabFragments[TAB_TIMETABLE]);
        }
        tabFragments[TAB_TIMETABLE] = fragment;
        transaction.add(R.id.index_content, fragment);
        if (selectedTab != TAB_TIMETABLE) {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCourseListSwitch(int mode) {
        replaceTimetable(new CourseListFragment());
    }

    @Override
    public void switchMode(int mode) {
        replaceTimetable(mode == calendarMode ? new TimeTableFragment() : new CourseListFragment());
    }

    @Override
    public void onListAction(boolean alert) {
        timetableDot.setVisibility(alert ? View.VISIBLE : View.GONE);
    }

    /**
     * The "me" tab shows a dot while any entry of the me page has one: new fans, my subscriptions,
     * a fresh download not yet looked at, or homework of my own marked hot.
     */
    public void refreshMeDot() {
        AccountLoginManager account = AccountLoginManager.getInstance();
        int userId = account.getUserId();
        PreferenceStore store = PreferenceStore.getInstance();
        boolean download = store.hasAnyJustDownload(account.isLoggedIn() ? userId : 0L) && !store.isClickLookBack(userId);
        boolean assignment = account.isLoggedIn() && PreferenceHelper.getInstance(this)
                .getBooleanFrom(String.valueOf(userId), "key_assignment_myself_task_hot", false);
        boolean dot = store.isNewFans(userId) || store.isMySubscribe(userId) || download || assignment;
        meDot.setVisibility(dot ? View.VISIBLE : View.GONE);
    }

    /**
     * The address book tab's search, as AddressBookActivity hosts it: the search part's fragment over the
     * tabs, fed with the tab's input.
     */
    @Override
    public void showHotWord(EditText input, int from, HotWordData data) {
        final InputCallback search = ServiceRegistry.getInstance().get(InputCallback.class);
        if (search == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SEARCH_TAG);
        if (fragment == null) {
            searchKey = search.buildKey(SearchConfig.getInstance().getVersion(this) == 2);
            fragment = search.getFragment(searchKey);
            search.setOffset(searchKey, 4);
            Bundle arguments = new Bundle();
            arguments.putInt("from", 4);
            arguments.putSerializable("hot_word", data);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.index_search_container, fragment, SEARCH_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        findViewById(R.id.index_search_container).setVisibility(View.VISIBLE);
        input.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                search.setSearchText(searchKey, s);
            }
        };
        input.addTextChangedListener(searchWatcher);
        input.setOnEditorActionListener((view, actionId, event) -> {
            search.performSearch(searchKey);
            return true;
        });
    }

    @Override
    public void onHotWordRemoved(int index) {
        if (searchKey != null) {
            findViewById(R.id.index_search_container).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHotWordSelected(int index) {
        findViewById(R.id.index_search_container).setVisibility(View.GONE);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SEARCH_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        InputCallback search = ServiceRegistry.getInstance().get(InputCallback.class);
        if (search != null) {
            search.setSearchData(searchKey, null);
        }
        searchKey = null;
    }

    @Override
    public void onHotWordsHidden() {
    }

    private static void initStaticParts() {
        Factory factory = new Factory("IndexActivity.java", IndexActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView",
                "com.quavivik.ralnotor.module.main.ui.IndexActivity", "int", "layoutResID", "", "void"), 0);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.ralnotor.module.main.ui.IndexActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
