/*
 * Local search screen that filters the signed-in user's contacts and address-book groups by a
 * typed keyword and shows the matches in a two-level expandable list. At the top level,
 * loadLocalData builds the two source groups on background threads and posts messages 1 and 2 to
 * UiHandler. On the main thread, UiHandler adds each group to allGroups, sorts by group index and
 * sets the matching loaded flag. Once both flags are set, afterTextChanged and onDataReady copy
 * the matches from allGroups into groups, which is the list handed to the adapter. A group with
 * more than three matches can open a nested instance of this same screen; that instance gets the
 * one group through the intent, skips loading and lists every match. Row clicks open chats or
 * groups, most clicks are reported as analytics events, and the screen closes on a notification
 * from the shared model subject or when cleanup finds the user logged out.
 */
package com.quavivik.ralnotor.search.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.search.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.ActivityTransitions;
import app.core.BIReportHelper;
import app.core.BuddyPinyinComparator2;
import app.core.DialogNavigator;
import app.core.ExecutorManager;
import app.core.LessonNavigator;
import app.core.ListenerManager;
import app.core.LocalSearchActivityInvoker;
import app.core.LocalSearchAdapter;
import app.core.LocalSearchBundleInvoker;
import app.core.ObserverWrappers;
import app.core.PermissionAspect;
import app.core.PinyinUtil;
import app.core.PrioritizedCleanupListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SearchNavigator;
import app.core.ResultCallback;
import app.core.ToastUtils;
import app.core.ValueConverter;

/**
 * Registers itself as the listener for clicks, text edits, touches, list group and child events
 * and model notifications, so every callback reads and writes the same fields directly.
 */
public class LocalSearchActivity extends AbstractActivity implements View.OnClickListener, TextWatcher , View.OnTouchListener, Observer, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener
{
    /**
     * 切面连接点的静态部分
     */
    private static JoinPoint.StaticPart setContentViewStaticPart = null;
    /**
     * Static join point descriptors for the setContentView call and the onCreate execution, built
     * once in the static initializer and combined with the live target and arguments on each call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    /**
     * footer布局
     */
    private View footerView;

    /**
     * 底部布局
     */
    private RelativeLayout footerLayout;
    /**
     * Container for the hot word fragment; it is visible only while the keyword is empty, at the
     * top level, and when the fragment reports hot words.
     */
    private RelativeLayout hotWordLayout;

    /**
     * 底部搜索内容
     */
    private TextView footerContentText;

    /**
     * 底部图标
     */
    private ImageView footerArrowImage;

    /**
     * ListView布局
     */
    private ExpandableListView resultListView;
    
    /**
     * header布局
     */
    private View headerView;

    /**
     * 底部内容布局点击
     */
    private RelativeLayout footerClickLayout;

    /**
     * 内容区域布局
     */
    private RelativeLayout contentLayout;

    /**
     * 头部编辑框
     */
    private EditText searchEdit;

    /**
     * 头部返回按钮
     */
    private ImageView backImage;

    /**
     * 取消
     */
    private TextView cancelText;

    /**
     * 清空按钮
     */
    private TextView clearText;

    /**
     * 数据分组集合
     */
    private List<ContactVo> groups = new ArrayList<ContactVo>();
    
    /**
     * 原始数据
     */
    private List<ContactVo> allGroups = new ArrayList<ContactVo>();

    /**
     * 适配器
     */
    private LocalSearchAdapter adapter;

    /**
     * 过滤条件
     */
    private String keyword = "";

    /**
     * 加载框
     */
    private ProgressBar progressBar;

    /**
     * UIHanlder
     */
    private UiHandler handler = new UiHandler();

    /**
     * 是否最顶层进入
     */
    private boolean isTopLevel = true;

    /**
     * Set on the main thread once the contacts source has been handled, whether it was built, came
     * back empty or failed; a nested screen sets it to true at once because it loads nothing.
     */
    private boolean contactsLoaded;
    /**
     * Counterpart flag for the address book groups; both flags must be true before any filtering
     * runs, see isDataReady.
     */
    private boolean groupsLoaded;

    /**
     * 好友数据
     */
    private ContactVo contactGroup;
    
    /**
     * Created only at the top level, so it stays null in nested screens, and afterTextChanged
     * checks for that.
     */
    private HotWordFragment hotWordFragment;

    /**
     * Built on a background thread by loadGroups and read only on the main thread after message 2
     * is handled; it stays null when the repository returns no groups.
     */
    private ContactVo addressBookGroup;

    /**
     * 来源
     */
    private int fromSource = DEFAULT_FROM;
    /**
     * Set to 1 when startSubSearch opens this screen as a nested sub-search; it is read only to
     * pick the level reported on cancel.
     */
    private int parentSource = 2;

    /**
     * Values passed as the type extra to a nested screen; getSearchHint uses them to choose its
     * hint.
     */
    private static final String USER_TYPE = "user";
    private static final String GROUP_TYPE = "group";

    /**
     * 类型
     */
    private String searchType;

    /**
     *  排序器
     */
    private BuddyPinyinComparator2 buddyComparator;
    /**
     * Created lazily by sortGroups on first use.
     */
    private GroupIndexComparator groupIndexComparator;

    /**
     * Joins the pinyin, name and id in a group's search key, so a keyword equal to it alone would
     * match every group; filterBuddies skips that keyword.
     */
    public static final String SEPARATOR = ",";

    /**
     * Intent extra key for the single ContactVo a nested screen searches in; its presence is what
     * makes a screen non-top-level.
     */
    private static final String DATA_KEY = "data";

    /**
     * Runs at the lowest listener priority on cleanup and finishes this screen only if the account
     * is no longer logged in; it is registered in onCreateBody and removed in onDestroy.
     */
    private PrioritizedCleanupListener networkListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                LocalSearchActivity.this.finish();
            }
        }
    };

    /**
     * Used when the from extra is missing; getPositionName reports this value as RalnoTor.
     */
    private static final int DEFAULT_FROM = 2;

    /**
     * 好友
     */
    private static final int CONTACT_INDEX = 1;

    /**
     * 通讯录
     */
    private static final int ADDRESSBOOK_INDEX = 2;

    static {
        initStaticParts();
    }

    /**
     * Builds each descriptor from this source file and class, giving the method name, declaring
     * class, parameter type and name, and return type. The makeJP calls in onCreate and
     * onCreateBody reuse these, so they must be set before the first onCreate.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("LocalSearchActivity.java", LocalSearchActivity.class);
        setContentViewStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.search.ui.LocalSearchActivity", "int",
                "layoutResID", "", "void"), 140);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.search.ui.LocalSearchActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 139);
    }

    /**
     * onCreate 的实际内容，由切面闭包调用
     */
    public static final void onCreateBody(LocalSearchActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        // A static method cannot call super.onCreate, so it goes through the private bridge
        // super$onCreate; this has to run before the content view is set.
        activity.super$onCreate(savedInstanceState);

        int layoutResId = R.layout.cc_search_activity_local_search;
        // The setContentView call is routed through FingerRootViewAspect: a join point for the
        // call is built with the layout id boxed as its argument, and the argument array is
        // wrapped in a closure that is handed to the aspect's advice.
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewStaticPart, activity, activity, ValueConverter.intObject(layoutResId));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] args = {activity, activity, ValueConverter.intObject(layoutResId), contentViewJoinPoint};
        aspect.adviceActivityContentView(new LocalSearchActivityInvoker(args).linkClosureAndJoinPoint(4112));
        // Order matters here. The views must be found before initFromIntent touches backImage and
        // searchEdit, and initFromIntent must settle isTopLevel before loadLocalData decides
        // whether to load anything.
        activity.bindViews();
        activity.initFromIntent();
        activity.loadLocalData();
        
        // Registered so that a notification on this subject closes the screen through update; it
        // is removed again in onDestroy.
        ServiceLocator.getInstance().getWalletRepository().getModelSubject().addObserver(activity);

        ListenerManager.getInstance().addCleanupListener(activity.networkListener);
    }

    /**
     * Builds a join point for this onCreate execution and passes it, with the activity and bundle,
     * in a closure to PermissionAspect.onActivityCreate instead of running the setup inline; the
     * setup itself lives in onCreateBody.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new LocalSearchBundleInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable from the advice, checked ones included, is thrown on unchanged through
            // rethrow$, since onCreate cannot declare checked exceptions.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * setContentView 的实际调用，由切面闭包调用
     */
    public static final void setContentViewBody(LocalSearchActivity activity, LocalSearchActivity target, int layoutResId, JoinPoint joinPoint) {
        target.setContentView(layoutResId);
    }

    /**
     * Called from initFromIntent after isTopLevel is known, so the header is added only at the top
     * level. Header and footer are both added before setAdapter, which older ListView versions
     * require. The adapter receives the groups list itself, and filterBuddies and afterTextChanged
     * refill that list in place.
     */
    private void setupListView() {

        if (isTopLevel) {
            resultListView.addHeaderView(headerView);
        }

        resultListView.addFooterView(footerView);

        // Removes the default expand arrow; expandAllGroups keeps every group expanded instead.
        resultListView.setGroupIndicator(null);
        
        adapter = new LocalSearchAdapter(this, groups);
        resultListView.setAdapter(adapter);
    }

    /**
     * Undoes both registrations from onCreateBody, so that neither the subject nor the listener
     * manager calls back into a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceLocator.getInstance().getWalletRepository().getModelSubject().deleteObserver(this);

        ListenerManager.getInstance().removeCleanupListener(networkListener);
    }

    /**
     * The header and footer come from separate layouts inflated without a parent, so their
     * children are looked up on those views; the other views are found in the content view that
     * was set just before.
     */
    private void bindViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(LocalSearchActivity.this);
        headerView = layoutInflater.inflate(R.layout.cc_search_for_class_header, null);
        footerView = layoutInflater.inflate(R.layout.cc_search_for_class_footer, null);
        
        footerLayout = (RelativeLayout) footerView.findViewById(R.id.rl_footer);
        footerClickLayout = (RelativeLayout) footerView.findViewById(R.id.rl_footer_click);
        footerContentText = (TextView) footerView.findViewById(R.id.text_complex_search_content);
        footerArrowImage = (ImageView) footerView.findViewById(R.id.image_end);

        resultListView = (ExpandableListView) findViewById(R.id.local_search_listView);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        hotWordLayout = (RelativeLayout) findViewById(R.id.rl_hot_word);
        searchEdit = (EditText)findViewById(R.id.local_search_edit);
        backImage = (ImageView)findViewById(R.id.local_search_back_image);
        cancelText = (TextView)findViewById(R.id.local_search_cancel_text);
        clearText = (TextView)findViewById(R.id.local_search_clear_text);
        progressBar = (ProgressBar)findViewById(R.id.local_search_progress);

        footerClickLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        resultListView.setOnGroupClickListener(this);
        resultListView.setOnChildClickListener(this);
        resultListView.setOnTouchListener(this);
        cancelText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        clearText.setOnClickListener(this);
        resultListView.setOnGroupExpandListener(this);

        searchEdit.addTextChangedListener(this);
        // The search key, or an Enter key-down, starts the online search only when there is a
        // keyword and no local match. The action is consumed in every case.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != keyEvent && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!TextUtils.isEmpty(keyword) && groups.size() < 1) {
                        startComplexSearch();
                        trackSearchEnter();
                    }
                }
                return true;
            }
        });


    }

    /**
     * Reads the launch extras, where from and parent default to 2. A parcelable under DATA_KEY
     * marks a nested screen, which gets that single group, both loaded flags set to true and a
     * visible back arrow.
     */
    private void initFromIntent() {
        // setup the params from intent.
        Intent data = getIntent();
        if (null != data) {
            fromSource = data.getIntExtra("from", DEFAULT_FROM);
            parentSource = data.getIntExtra("parent", 2);
            // This is null when the extra is absent; the later checks use TextUtils.isEmpty, which
            // treats null as empty.
            keyword = data.getStringExtra("filter");
            searchType = data.getStringExtra("type");
            ContactVo group = data.getParcelableExtra(DATA_KEY);
            if (null != group) {
                isTopLevel = false;
                contactsLoaded = true;
                groupsLoaded = true;
                allGroups.add(group);
                backImage.setVisibility(View.VISIBLE);
            } else {
                backImage.setVisibility(View.GONE);
            }
        }
        
        // The hot word fragment exists only at the top level; commitAllowingStateLoss lets the
        // transaction go through even if the activity state was already saved.
        if (isTopLevel) {
            hotWordFragment = new HotWordFragment();
            Bundle args = new Bundle();
            args.putInt("from", fromSource);
            hotWordFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_hot_word, hotWordFragment).commitAllowingStateLoss();
        }

        // Must come after the isTopLevel decision above, because the header depends on it.
        setupListView();
        
        searchEdit.setHint(getSearchHint());
        if (!TextUtils.isEmpty(keyword)) {
            // setText triggers afterTextChanged. In a nested screen the data is already marked
            // ready, so the preset keyword is filtered at once. At the top level it only shows the
            // progress bar until both loads finish.
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
        // Only the top-level screen takes focus and reports the search bar click.
        if (isTopLevel) {
            searchEdit.requestFocus();
            trackSearchBarClick();
        }
    }

    /**
     * Picks the hint from the type extra: user, group, or the general hint for anything else,
     * including a null type at the top level.
     */
    private String getSearchHint() {
        if (USER_TYPE.equals(searchType)) {
            return getString(R.string.cc_search_local_search_edit_hint_for_user);
        } else if (GROUP_TYPE.equals(searchType)) {
            return getString(R.string.cc_search_edit_hint_for_group);
        } else {
            return getString(R.string.cc_search_local_search_edit_hint);
        }
    }

    /**
     * Only the top level loads. The two tasks run concurrently, and each ends by posting its own
     * message to the handler, so the groups can arrive in either order.
     */
    private void loadLocalData() {
        if (isTopLevel) {
            //contacts
            ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                @Override
                public void run() {
                    loadCachedContacts();
                }
            });
            //groups
            ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                @Override
                public void run() {
                    loadGroups();
                }
            });

        }
    }

    /**
     * 获取好友
     */
    private void fetchContactsRemote() {
        // Both a failure and an empty result still post message 1, so contactsLoaded becomes true
        // and the screen can leave the loading state; in that case contactGroup is left null.
        ResultCallback<List<ContactVo>> callBack = new ResultCallback<List<ContactVo>>() {
            @Override
            public void onSuccess(List<ContactVo> value) {
                onContactsLoaded(value);
            }

            @Override
            public void onFailure(Integer responseStatus, String reason) {
                handler.sendEmptyMessage(1);
            }
        };
        final ResultCallback<List<ContactVo>> finalCallBack = callBack;

        // The callback only builds data and posts to the handler, which leaves every list change
        // to the main thread.
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getFollowRepository().loadBuddyContacts(finalCallBack);
            }
        });
    }

    /**
     * Sorts in place with the lazily created pinyin comparator; if the comparator throws, the
     * exception is printed and the list is used as it stands.
     */
    private void sortBuddies(List<BuddyVo> buddies) {
        if (null == buddyComparator) {
            buddyComparator = new BuddyPinyinComparator2();
        }
        try {
            Collections.sort(buddies, buddyComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a pool thread. Local contacts are preferred, and only a null or empty cache falls
     * back to the remote load.
     */
    private void loadCachedContacts() {
        List<ContactVo> contactVos = ServiceLocator.getInstance().getProgrammeRepository().loadContacts(null);
        if (null != contactVos && contactVos.size() >= 1) {
            buildContactGroup(contactVos);
        } else {
            fetchContactsRemote();
        }
    }

    private void onContactsLoaded(List<ContactVo> contactVos) {
        if (null != contactVos && contactVos.size() > 0) {
            buildContactGroup(contactVos);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Flattens the buddy lists of all contacts into one group with index 1, sorts it by pinyin and
     * then posts message 1; the handler reads contactGroup only after this point.
     */
    private void buildContactGroup(List<ContactVo> contactVos) {
        contactGroup = new ContactVo();
        contactGroup.setGroupIndex(CONTACT_INDEX);
        contactGroup.setGroupName(getString(R.string.cc_search_local_search_contacts));
        List<BuddyVo> tmp = new ArrayList<BuddyVo>();
        for (ContactVo contact : contactVos) {
            tmp.addAll(contact.getList());
        }

        sortBuddies(tmp);

        contactGroup.setList(tmp);
        handler.sendEmptyMessage(1);
    }

    /**
     * Turns each address book group into a BuddyVo so that both sources share one row type and one
     * filter. The group id is narrowed to an int buddy id, and the search key joins the name's
     * pinyin, the name and the id with SEPARATOR.
     */
    private void loadGroups() {
        List<GroupVo> list = ServiceLocator.getInstance().getSearchRepository().getGroups();
        if (null != list && list.size() > 0) {
            addressBookGroup = new ContactVo();
            addressBookGroup.setGroupIndex(ADDRESSBOOK_INDEX);
            addressBookGroup.setGroupName(getString(R.string.cc_search_address_book_group));

            //transfer
            List<BuddyVo> buddies = new ArrayList<BuddyVo>();
            for (GroupVo groupVo : list) {
                BuddyVo vo = new BuddyVo();
                vo.setBuddyId((int) groupVo.getGroupId());
                vo.setNickName(groupVo.getGroupName());
                vo.setAvatar(groupVo.getGroupAvatar());
                vo.setCharge(groupVo.isCharge());
                if (!TextUtils.isEmpty(groupVo.getGroupName())) {
                    // For a group named Abc with id 42, the key becomes the pinyin of Abc followed
                    // by ",Abc,42", so typing part of the name or the id also matches. A group
                    // with no name gets an empty pinyin key, which no non-empty keyword is
                    // contained in.
                    String pinyin = PinyinUtil.toPinyin(groupVo.getGroupName());
                    StringBuffer stringBuffer = new StringBuffer(pinyin);
                    stringBuffer.append(SEPARATOR).append(vo.getNickName()).append(SEPARATOR).append(groupVo.getGroupId());
                    vo.setPinyin(stringBuffer.toString());
                } else {
                    vo.setPinyin("");
                }
                buddies.add(vo);
            }
            sortBuddies(buddies);

            addressBookGroup.setList(buddies);
        }
        // Posted even when the list is empty, so groupsLoaded always becomes true and
        // addressBookGroup simply stays null.
        handler.sendEmptyMessage(2);
    }


    /**
     * True once both sources have been handled on the main thread, with or without data; a nested
     * screen is ready from the start.
     */
    private boolean isDataReady() {
        return contactsLoaded && groupsLoaded;
    }

    /**
     * 展开所有组
     */
    private void expandAllGroups() {
        // Expands each visible group by position and refreshes the adapter. With an empty groups
        // list only the refresh happens, which clears the display.
        int groupCount = groups.size();
        for (int i = 0; i < groupCount; i++) {
            resultListView.expandGroup(i);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after each source is added. It does nothing until both flags are set; then it hides
     * the progress bar and applies any keyword typed while loading.
     */
    private void onDataReady() {
        if (isDataReady()) {
            // hide progress bar.
            progressBar.setVisibility(View.GONE);

            //有过滤，直接过滤
            if (!TextUtils.isEmpty(keyword)) {
                filterBuddies();
            }
        }
    }

    /**
     * A null token, as returned when the view is not attached to a window, is ignored.
     */
    private void hideKeyboard(IBinder token) {
        if (null != token) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEdit, 0);
    }

    /**
     * Asks the device repository for the group's state before opening it. Status 2 shows the
     * not-exist toast, 18 opens through DialogNavigator.openLive, and any other status opens the
     * group chat.
     */
    private void checkGroupAndOpen(final int groupId) {
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                if (status == 2) {
                    ToastUtils.makeText(LocalSearchActivity.this, getString(R.string.cc_search_group_not_exist), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (status == 18) {
                    DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                    if (null != navigator) {
                        navigator.openLive(LocalSearchActivity.this, groupId);
                    }
                    return;
                }

                // para1: groupId
                openChat(groupId);
            }

            @Override
            public void onFailure(Integer responseStatus, String reason) {
                // Failure codes map to toasts: -20001 gives the network error, -200 the try-later
                // text, -10002 the action-failed tip, and any other code the generic error text.
                if (responseStatus == -20001) {
                    ToastUtils.makeText(LocalSearchActivity.this, getString(R.string.logic_network_error), Toast.LENGTH_SHORT).show();
                } else if (responseStatus == -200) {
                    ToastUtils.makeText(LocalSearchActivity.this, getString(R.string.cc_search_error_try_later), Toast.LENGTH_SHORT).show();
                } else if (responseStatus == -10002) {
                    ToastUtils.makeText(LocalSearchActivity.this, getString(R.string.cc_search_action_fail_tip), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(LocalSearchActivity.this, getString(R.string.cc_search_scheme_error_right_testing), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The plain callback is adapted to the listener type that queryGroupState expects.
        ServiceLocator.getInstance().getDeviceRepository().queryGroupState(groupId, ObserverWrappers.adaptResultListener(callback));
    }

    /**
     * The navigator is looked up at call time; if none is registered nothing opens, but the
     * keyboard is still hidden.
     */
    private void openChat(long uniqueId) {
        hideKeyboard(searchEdit.getWindowToken());

        LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (null != navigator) {
            navigator.openGroup(this, uniqueId);
        }
    }

    /**
     * Hides the keyboard before finishing, while the edit box still has a window token, and then
     * plays the exit animation.
     */
    private void closeSearch() {
        hideKeyboard(searchEdit.getWindowToken());
        finish();
        ActivityTransitions.exitAnim(LocalSearchActivity.this);
    }

    /**
     * Hands the current keyword and source to SearchNavigator for the full search; this screen
     * stays open.
     */
    private void startComplexSearch() {
        hideKeyboard(searchEdit.getWindowToken());
        new SearchNavigator().sendMessageCoded(this, keyword, fromSource, 1);
    }

    /**
     * Dispatches by view id. The footer row starts the online search, and a tap on the content
     * area only dismisses the keyboard.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // back click
        if (id == R.id.local_search_back_image) {
            closeSearch();
        } else if (id == R.id.rl_content) {
            hideKeyboard(searchEdit.getWindowToken());
        } else if (id == R.id.rl_footer_click) {
            startComplexSearch();
            trackSearchButtonClick();
        } else if (id == R.id.go_group_prompt_text) {
            trackEnterGroupClick("click_searchnumber_entergroup");
        } else if (id == R.id.local_search_clear_text) {
            //cancel search, but not all.
            searchEdit.requestFocus();
            showKeyboard();
            searchEdit.setText("");
            keyword = "";
        } else if (id == R.id.local_search_cancel_text) {
            // Cancel does not finish directly. It goes through the shared model subject, whose
            // notification, when delivered, calls update and closeSearch in each search screen
            // observing it, nested levels included.
            ServiceLocator.getInstance().getWalletRepository().getModelSubject().notifyObservers();
            trackCancelClick();
        }
    }

    /**
     * Only a group flagged hasMore reacts, by opening a nested screen for its full source group.
     * Returning true keeps the list from collapsing or expanding the group on any click.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groups.get(groupPosition).hasMore()) {
            Intent intent = new Intent();
            // The intent starts empty; startSubSearch fills it from allGroups, using the group
            // index.
            startSubSearch(intent, groups.get(groupPosition).getGroupIndex());
            String classification = "";
            if (groups.get(groupPosition).getGroupIndex() == CONTACT_INDEX) {
                classification = "contactmore";
            } else if (groups.get(groupPosition).getGroupIndex() == ADDRESSBOOK_INDEX) {
                classification = "groupmore";
            }
            trackResultMoreClick(classification);
        }
        return true;
    }

    /**
     * Contacts open a user chat directly, while address book rows first go through
     * checkGroupAndOpen. The reported sort is the 1-based row position; for example, the first
     * child reports 1.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent();
        int groupIndex = groups.get(groupPosition).getGroupIndex();
        BuddyVo buddyVo = groups.get(groupPosition).getList().get(childPosition);
        switch (groupIndex) {
            case CONTACT_INDEX:
                LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (null != navigator) {
                    navigator.openChatWithPosition(this, buddyVo.getBuddyId(), MessageVo.DOMAIN.User.getValue(), MessageVo.CATEGORY.Chat.getValue());
                }
                String resultClass = "contact";
                // A nested screen reports the more variant of the class.
                if (!isTopLevel) {
                    resultClass = "contactmore";
                }
                trackResultClick(buddyVo.getBuddyId(), (childPosition+1), resultClass);
                break;
            case ADDRESSBOOK_INDEX:
                checkGroupAndOpen(buddyVo.getBuddyId());

                String resultClass2 = "group";
                if (!isTopLevel) {
                    resultClass2 = "groupmore";
                }
                trackResultClick(buddyVo.getBuddyId(), (childPosition+1), resultClass2);
                break;
        }

        return true;
    }

    /**
     * Fills the subject extras, widening belongId to long, and starts targetClass with the enter
     * animation.
     */
    private void launchDetail(Intent intent, int belongId, int belongType, int category, Class<?> targetClass) {
        intent.putExtra("extra_subject_id", (long)belongId);
        intent.putExtra("extra_subject_domain", belongType);
        intent.putExtra("extra_category", category);
        intent.setClass(LocalSearchActivity.this, targetClass);
        startActivity(intent);
        ActivityTransitions.enterAnim(LocalSearchActivity.this);
    }

    /**
     * Looks up the unfiltered source group with the matching index, so the nested screen searches
     * all of it and not only the three rows shown here. If no group matches, the nested screen
     * starts without data and therefore behaves as a top-level screen.
     */
    private void startSubSearch(Intent intent, int type) {
        // This local variable shadows the keyword field and is read from the edit box.
        String keyword = searchEdit.getText().toString();
        for (ContactVo vo : allGroups) {
            if (null != vo && vo.getGroupIndex() == type) {
                ContactVo tmp = truncateGroup(vo);
                intent.putExtra(DATA_KEY, tmp);
                intent.putExtra("filter", keyword);
                String typeName = getTypeName(type);
                intent.putExtra("type", typeName);
                break;
            }
        }
        intent.setClass(LocalSearchActivity.this, LocalSearchActivity.class);
        intent.putExtra("from", this.fromSource);
        // Parent 1 marks the nested level for cancel reporting.
        intent.putExtra("parent", 1);
        startActivity(intent);
        ActivityTransitions.enterAnim(LocalSearchActivity.this);
    }

    /**
     * Index 1 gives user, 2 gives group, and anything else gives an empty string, which
     * getSearchHint treats as the general hint.
     */
    private String getTypeName(int type) {
        String typeName = "";
        if (type == CONTACT_INDEX) {
           typeName = USER_TYPE;
        } else if (type == ADDRESSBOOK_INDEX) {
            typeName = GROUP_TYPE;
        }
        return typeName;
    }

    /**
     * Groups of up to 2800 rows are passed on unchanged. A larger group is copied into a new
     * ContactVo that carries the first 2800 rows and the same group fields; for example, 3000 rows
     * become rows 0 to 2799.
     */
    private ContactVo truncateGroup(ContactVo source) {
        ContactVo target = source;
        // 数据过多时只传递前2800条
        if (null != source && null != source.getList() && source.getList().size() > 2800) {
            target = new ContactVo();
            target.setList(source.getList().subList(0, 2800));
            target.setGroupId(source.getGroupId());
            target.setGroupIndex(source.getGroupIndex());
            target.setGroupName(source.getGroupName());
            target.setGroupNumber(source.getGroupNumber());
            target.setGroupType(source.getGroupType());
            target.setOnLineNumber(source.getOnLineNumber());
            target.setIsExpanded(source.isExpanded());
        }
        return target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    /**
     * Runs for typing, for clearing and for the preset keyword set in initFromIntent. With a
     * keyword, the top level shows the footer row for the online search and hides the hot words,
     * while a nested screen hides that row and shows only the arrow. With an empty keyword, the
     * footer and clear button hide and the hot words return if there are any.
     */
    @Override
    public void afterTextChanged(Editable s) {
        keyword = s.toString();
        if (!TextUtils.isEmpty(keyword)) {
            if (isTopLevel) {
                footerLayout.setVisibility(View.VISIBLE);
                footerArrowImage.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.GONE);
                footerArrowImage.setVisibility(View.VISIBLE);
            }

            footerContentText.setText(keyword);
            clearText.setVisibility(View.VISIBLE);
            hotWordLayout.setVisibility(View.GONE);
        } else {
            if (isTopLevel && hotWordFragment != null && hotWordFragment.hasHotWords()) {
                hotWordLayout.setVisibility(View.VISIBLE);
            } else {
                hotWordLayout.setVisibility(View.GONE);
            }
            clearText.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            footerArrowImage.setVisibility(View.GONE);
            footerContentText.setText("");
        }

        // Before both loads finish, the progress bar shows that a keyword is waiting. Afterwards,
        // an empty keyword empties groups instead of listing everything.
        if (!isDataReady()) {
            if (!TextUtils.isEmpty(keyword)) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            //先过滤,然后自动展开所有结果，或者恢复原始数据就可以了
            if (!TextUtils.isEmpty(keyword)) {
                filterBuddies();
            } else {
                groups.clear();
                expandAllGroups();
            }
        }
    }

    /**
     * Builds a fresh result group for each source group that has at least one match. A row matches
     * when the lowercased, trimmed keyword is a substring of its pinyin key or its remark pinyin
     * key.
     */
    private void filterBuddies() {

    /*
           处理本地数据，去掉空格
         */
        List<ContactVo> tmp = new ArrayList<ContactVo>();

        int allLength = allGroups.size();

        for (int i = 0; i < allLength; i++) {

            if (null != allGroups.get(i) && null != allGroups.get(i).getList()) {

                ContactVo site = new ContactVo();

                List<BuddyVo> buddies = new ArrayList<BuddyVo>();
                boolean hasMore = false;
                int size = allGroups.get(i).getList().size();
                for (int j = 0; j < size; j++) {

                    BuddyVo vo = allGroups.get(i).getList().get(j);

                    // A keyword made only of the separator, or only of spaces, matches nothing, so
                    // every group is dropped and the list empties.
                    if (!SEPARATOR.equals(keyword) && !TextUtils.isEmpty(keyword.trim())) {
                        if ((null != vo.getPinyin() && vo.getPinyin().contains(keyword.toLowerCase().trim()))
                                    || (null != vo.getRemarkPinyin() && vo.getRemarkPinyin().contains(keyword.toLowerCase().trim()))) {

                            // At the top level a group keeps three matches: rows are added while
                            // the list holds 0, 1 or 2, and a fourth match sets hasMore and stops
                            // scanning that group. Nested screens keep every match.
                            if (isTopLevel && buddies.size() > 2) {
                                hasMore = true;
                                break;
                            }

                            buddies.add(vo);
                        }
                    }
                }

                if (buddies.size() > 0) {
                    site.setHasMore(hasMore);
                    site.setGroupIndex(allGroups.get(i).getGroupIndex());
                    site.setGroupName(allGroups.get(i).getGroupName());
                    site.setList(buddies);
                    tmp.add(site);
                }
            }
        }

        // Refilled in place, so the list passed to the adapter stays the same object.
        groups.clear();
        groups.addAll(tmp);

        expandAllGroups();
    }

    /**
     * 根据groupIndex 排序 1 2 3 4
     */
    class GroupIndexComparator implements Comparator {

        private GroupIndexComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareGroupIndex((ContactVo) lhs, (ContactVo) rhs);
        }

        public int compareGroupIndex(ContactVo lhs, ContactVo rhs) {
            // Ascending by group index; with the indices 1 and 2 used here, the difference is -1,
            // 0 or 1.
            return lhs.getGroupIndex() - rhs.getGroupIndex();
        }
    }

    /**
     * Keeps allGroups in index order, contacts before the address book, whichever load finished
     * first.
     */
    private void sortGroups() {
        if (null == groupIndexComparator) {
            groupIndexComparator = new GroupIndexComparator();
        }
        try {
            Collections.sort(allGroups, groupIndexComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add contacts
     */
    private void addContactGroup() {
        // Runs on the main thread for message 1. A null contactGroup still marks contacts as
        // loaded, so a failed load never blocks filtering.
        if (null != contactGroup) {
            // Inserted at the front and then sorted, so the final order does not depend on
            // arrival.
            allGroups.add(0, contactGroup);
            if (allGroups.size() > 1) {
                sortGroups();
            }
        }
        contactsLoaded = true;
        onDataReady();
    }

    /**
     * Counterpart for message 2: the group is appended, sorted, and the groups flag is set.
     */
    private void addAddressBookGroup() {
        if (null != addressBookGroup) {
            allGroups.add(addressBookGroup);
            if (allGroups.size() > 1) {
                sortGroups();
            }
        }
        groupsLoaded = true;
        onDataReady();
    }

    /**
     * Created with the activity, so it is bound to the main looper and serializes every change to
     * allGroups and the loaded flags. Message 1 adds the contacts and message 2 the address book
     * groups.
     */
    class UiHandler extends Handler {

        private UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addContactGroup();
                    break;
                case 2:
                    addAddressBookGroup();
                    break;
            }
        }
    }

    /**
     * Fetches head info for the given rows, copies each returned avatar URL onto every row with
     * the same id, and then refreshes the list; an empty or failed reply changes nothing. The
     * match is a nested loop, so its cost grows with rows times replies.
     */
    private void loadAvatars(final List<BuddyVo> buddies) {
        if (null != buddies && buddies.size() != 0) {
            //load avatars
            List<Integer> userIds = collectBuddyIds(buddies);
            ServiceLocator.getInstance().getCouponRepository().fetchHeadInfos(userIds, new ResultCallback<List<UserHeadInfoVo>>() {
                @Override
                public void onSuccess(List<UserHeadInfoVo> infoVos) {

                    if (null == infoVos || infoVos.size() == 0) {
                        return;
                    }

                    for (UserHeadInfoVo vo : infoVos) {
                        for (BuddyVo buddyVo : buddies) {
                            if (vo.getUserId() == buddyVo.getBuddyId()) {
                                buddyVo.setAvatar(vo.getAvatarUrl());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Integer responseStatus, String reason) {
                }

            });

        }
    }

    /**
     * Returns null rather than an empty list when there is no input; loadAvatars checks for that
     * case first.
     */
    private List<Integer> collectBuddyIds(List<BuddyVo> buddies) {
        if (null == buddies || buddies.size() == 0) {
            return null;
        }
        List<Integer> userIds = new ArrayList<Integer>();
        for (int i = 0; i < buddies.size(); i++) {
            userIds.add(buddies.get(i).getBuddyId());
        }

        return userIds;
    }

    /**
     * Only the contacts group starts avatar loading, using the children the adapter reports for
     * that position. Since expandAllGroups expands every group after each filter, each filter pass
     * can start a new fetch.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        if (groups.get(groupPosition).getGroupIndex() == CONTACT_INDEX) {
            int size = adapter.getChildrenCount(groupPosition);

            List<BuddyVo> buddies = new ArrayList<BuddyVo>();
            for (int i = 0; i < size; i++) {
                buddies.add((BuddyVo)adapter.getChild(groupPosition, i));
            }

            if (null == buddies || buddies.size() == 0) {
                return;
            }

            loadAvatars(buddies);
        }
    }

    /**
     * Any notification from the wallet repository subject closes the screen, whatever data it
     * carries.
     */
    @Override
    public void update(Observable observable, Object data) {
        closeSearch();
    }

    /**
     * A touch-down on the list hides the keyboard; returning false leaves the event to the list,
     * so scrolling and clicks still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideKeyboard(searchEdit.getWindowToken());
                break;
        }
        return false;
    }


    /**
     * Reports the typed keyword under the number property, using the given event name.
     */
    private void trackEnterGroupClick(String position) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("number", keyword);
        props.put("UI", "ralnotor");
        BIReportHelper.reportEvent(this, position, props);
    }

    /**
     * Maps fromSource to the reported position name. The default source, 2, gives "RalnoTor", and
     * any value not listed gives "".
     */
    private String getPositionName() {
        String position = "";
        if (fromSource == 2) {
            position = "RalnoTor";
        } else if (fromSource == 4) {
            position = "contact";
        } else if (fromSource == 0) {
            position = "find";
        } else if (fromSource == 3) {
            position = "add_cc";
        } else if (fromSource == 5) {
            position = "add_contact";
        }
        return position;
    }
    // 回车键
    private void trackSearchEnter() {
        // Sent only from the editor action after the online search starts; a null keyword is
        // reported as an empty string.
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        props.put("position", getPositionName());
        props.put("type", "local"); // 小写
        props.put("source", "android");
        BIReportHelper.reportEvent(this, "searchbutton_enter", props);
    }

    // 点击搜索框
    private void trackSearchBarClick() {
        // Reported once, when a top-level screen opens.
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("position", getPositionName());
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("type", "offline"); // 小写
        props.put("source", "android");
        BIReportHelper.reportEvent(this, "searchbar_click", props);
    }

    // 全网搜索
    private void trackSearchButtonClick() {
        // Reported when the footer row starts the online search.
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("position", getPositionName());
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        props.put("source", "android");
        BIReportHelper.reportEvent(this, "searchbutton_click", props);
    }

    // 取消
    private void trackCancelClick() {
        // Level is 2 for a nested screen (parent 1), and 1 otherwise.
        String level = "1";
        if (parentSource == 1) {
            level = "2";
        }
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("position", getPositionName());
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        props.put("level", level);
        props.put("action", "cancel");
        props.put("source", "android");
        BIReportHelper.reportEvent(this, "searchbarcancel_click", props);
    }

    // 更多
    private void trackResultMoreClick(String classification) {
        // Classification is contactmore or groupmore, or empty for any other group index.
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("position", getPositionName());
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("type", "offline");
        props.put("classification", classification);
        props.put("source", "android");
        BIReportHelper.reportEvent(this, "searchresultmore_click", props);
    }

    // 搜索结果UI点击
    private void trackResultClick(int contentid, int sort, String classification) {
        // contentid is the row's buddy id and sort is its 1-based position in the group.
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("position", getPositionName());
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("keyword",TextUtils.isEmpty(keyword) ? "" : keyword);
        props.put("contentid", contentid);
        props.put("sort", sort);
        props.put("type", "offline");
        props.put("classification", classification);
        props.put("source", "android");
        BIReportHelper.reportEvent(this, "searchresult_click", props);
    }

    /**
     * The unchecked cast to the inferred type T lets any Throwable, checked ones included, leave
     * onCreate without wrapping. The RuntimeException return type only lets callers write throw
     * rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateBody a way to reach the superclass onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
