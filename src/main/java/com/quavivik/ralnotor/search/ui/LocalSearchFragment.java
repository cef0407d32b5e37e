/*
 * Searches locally loaded contacts and groups as the user types, and hands longer or remote
 * searches to other screens. onCreateView reads the "from" argument, wires up the list and starts
 * background loads chosen by mode. Each loader builds one ContactVo bucket and posts a message to
 * LocalSearchHandler, which adds the bucket to allGroups on the handler's thread and sets that
 * bucket's loaded flag. Once isDataReady reports every bucket the mode needs, filterLocalResults
 * copies up to three matches per bucket into displayedGroups, the list the adapter shows.
 * onKeywordChanged drives the filtering, child clicks open chats, groups or a full-list screen,
 * and analytics events are reported along the way.
 */
package com.quavivik.ralnotor.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.search.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.ServiceRegistry;
import app.core.PlaybackController;
import app.core.LessonNavigator;
import app.core.DialogNavigator;
import app.core.AppDataCache;
import app.core.ServiceLocator;
import app.core.StoreProvider;
import app.core.DataCallback;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.NetworkUtils;
import app.core.PinyinUtil;
import app.core.ToastUtils;
import app.core.LocalSearchAdapter;
import app.core.BuddyPinyinComparator2;
import app.core.SearchConfig;
import app.core.SearchNavigator;
import app.core.CharTypes;
import app.core.ActivityTransitions;

public class LocalSearchFragment extends AbstractFragment implements View.OnClickListener, View.OnTouchListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener
{
    /**
     * headerView holds rl_search_header, which refreshList shows only when a non-empty keyword
     * matched nothing.
     */
    private View headerView;
    private RelativeLayout searchHeaderLayout;

    /**
     * The footer row repeats the keyword. Clicking footerClickLayout runs doSearch, and
     * footerLayout is hidden while the keyword is empty.
     */
    private RelativeLayout footerClickLayout;
    private View footerView;
    private RelativeLayout footerLayout;

    /**
     * Bucket with group index 1, built by buildFocusGroup off the main thread. addFocusGroup sets
     * contactsLoaded when its message arrives, even if no bucket was built, so loading can finish
     * with no contacts.
     */
    private ContactVo focusGroup;
    private boolean contactsLoaded;

    /**
     * Bucket with group index 2, built by loadGroups. groupsLoaded is set on its message the same
     * way, even when the repository returned no groups.
     */
    private ContactVo addressGroup;
    private boolean groupsLoaded;

    private ExpandableListView listView;

    private BuddyPinyinComparator2 buddyComparator;
    private GroupIndexComparator groupComparator;
    private RelativeLayout contentLayout;
    private TextView complexSearchText;

    private PlaybackController callback;
    private ProgressBar progressBar;

    /**
     * displayedGroups is the list handed to the adapter, so it is cleared and refilled in place
     * rather than replaced. allGroups holds the full loaded buckets, kept sorted by group index,
     * and is the source that filtering reads.
     */
    private List<ContactVo> displayedGroups = new ArrayList<ContactVo>();
    private List<ContactVo> allGroups = new ArrayList<ContactVo>();

    private LocalSearchAdapter adapter;

    /**
     * Latest text from onKeywordChanged. It starts empty, so the header stays hidden and the
     * search paths return early until text arrives.
     */
    private String keyword = "";

    /**
     * The mode picks which loaders loadData starts and which loaded flags isDataReady waits for.
     * loadData reads mode only from onCreateView, so setMode must be called before the view is
     * created.
     */
    private static final int MODE_BOTH = 1;
    private static final int MODE_CONTACT_ONLY = 2;
    public static final int MODE_GROUP_ONLY = 3;

    /**
     * The handler is created with the fragment, so its messages run on the thread that built the
     * fragment. The loaders post here instead of touching allGroups or the views from their worker
     * threads.
     */
    private LocalSearchHandler handler = new LocalSearchHandler();

    private static final String USER_TYPE = "user";
    private static final String GROUP_TYPE = "group";

    /**
     * Type value that marks the synthetic "more" row appended by filterLocalResults and recognised
     * by onChildClick.
     */
    public static final String MORE_TYPE = "more";

    private static final String DATA_EXTRA_KEY = "data";

    /**
     * Possible values of from. It is read from the "from" argument, passed to every screen this
     * fragment starts, and mapped to a report label by getSearchPosition.
     */
    public static final int FROM_HOME = 1;

    public static final int FROM_FIND = 2;

    private static final int DEFAULT_FROM = FROM_FIND;

    private int from = DEFAULT_FROM;

    public int mode = MODE_BOTH;
    /**
     * Joins a group's converted name, raw name and id into one searchable pinyin string.
     * filterLocalResults ignores a keyword equal to the separator, because every joined string
     * contains it.
     */
    public static final String SEPARATOR = ",";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // readArguments runs before initViews because initViews reports the search-bar event using
        // from. initViews runs before loadData because the handler's callbacks use progressBar and
        // listView, which must exist by then. Header and footer are inflated without a parent and
        // attached to the list later.
        final View root = inflater.inflate(R.layout.cc_search_fragment_local_search, container, false);
        headerView = inflater.inflate(R.layout.cc_search_for_class_header, null);
        footerView = inflater.inflate(R.layout.cc_search_for_class_footer, null);
        readArguments();
        initViews(root);
        loadData();

        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Once the callback is dropped, each later callback.start() or getCurrentUrl() is skipped,
        // since every use checks for null first.
        callback = null;
    }

    public void setCallback(PlaybackController callback)
    {
        this.callback = callback;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Reruns doSearch only when there is a keyword and the local filter shows no bucket. If any
     * local result is on screen, it does nothing.
     */
    public void retrySearch()
    {
        if (TextUtils.isEmpty(keyword))
        {
            return;
        }

        if (displayedGroups.size() < 1)
        {
            doSearch();
        }
    }

    /**
     * Takes one of three paths. If extractInvitationCode returns non-empty text for the keyword,
     * only that text is queried. Otherwise, a search config version of 1 starts the full search
     * and reports two events. Any other version opens web search and saves the keyword to history,
     * but only when the network check passes.
     */
    private void doSearch()
    {
        if (callback != null)
        {
            callback.start();
        }

        String result = ServiceLocator.getInstance().getFileRepository().extractInvitationCode(keyword);
        if(!TextUtils.isEmpty(result))
        {
            ServiceLocator.getInstance().getFileRepository().queryInvitationCodeInfo(result, "search1");
        }
        else if (SearchConfig.getInstance().getVersion(getActivity()) == 1)
        {
            startFullSearch();
            trackSearchButtonEnter();
            trackSearchClick();
        }
        else
        {
            if(checkNetwork())
            {
                startWebSearch(keyword);
                saveSearchHistory(keyword);
            }
        }
    }

    public void setFrom(int from)
    {
        this.from = from;
    }

    /**
     * Without arguments, or without a "from" entry, from stays at DEFAULT_FROM, which is
     * FROM_FIND.
     */
    private void readArguments()
    {
        if (getArguments() != null)
        {
            from = getArguments().getInt("from", DEFAULT_FROM);
        }
    }

    private void initViews(View root)
    {
        searchHeaderLayout = (RelativeLayout) headerView.findViewById(R.id.rl_search_header);

        footerLayout = (RelativeLayout) footerView.findViewById(R.id.rl_footer);
        footerClickLayout = (RelativeLayout) footerView.findViewById(R.id.rl_footer_click);
        complexSearchText = (TextView) footerView.findViewById(R.id.text_complex_search_content);

        listView = (ExpandableListView) root.findViewById(R.id.local_search_listView);
        contentLayout = (RelativeLayout) root.findViewById(R.id.rl_content);


        progressBar = (ProgressBar) root.findViewById(R.id.local_search_progress);

        // The adapter keeps a reference to displayedGroups, which is why that list is only ever
        // changed in place.
        adapter = new LocalSearchAdapter(getActivity(), displayedGroups);

        // Header and footer are added before setAdapter, an order that older platform versions of
        // ListView require. setGroupIndicator(null) removes the default expand arrow.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        // 设置点击事件
        footerClickLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnTouchListener(this);
        listView.setOnGroupExpandListener(this);

        trackSearchBarClick();
    }

    /**
     * Each loader runs as its own background task, so in MODE_BOTH contacts and groups load in
     * parallel and their messages can arrive in either order. addFocusGroup and addAddressGroup
     * sort afterwards to keep a fixed order. Exceptions are only printed. A mode outside 1 to 3
     * starts no loader, so isDataReady stays false.
     */
    private void loadData()
    {
        if (mode == MODE_BOTH)
        {
            // 获取联系人
            ExecutorManager.getInstance().executeConcurrent(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        loadContacts();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });

            // 获取群列表
            ExecutorManager.getInstance().executeConcurrent(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        loadGroups();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        else if (mode == MODE_CONTACT_ONLY)
        {
            ExecutorManager.getInstance().executeConcurrent(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        loadContacts();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        else if (mode == MODE_GROUP_ONLY)
        {
            ExecutorManager.getInstance().executeConcurrent(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        loadGroups();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Fallback for when the local store has no contacts: fetches buddy contacts on another
     * background task. Failure still posts message 1, so contactsLoaded becomes true and filtering
     * can go ahead with only the group bucket.
     */
    private void loadRemoteContacts()
    {
        final DataCallback<List<ContactVo>> listener = new DataCallback<List<ContactVo>>()
        {
            @Override
            public void onSuccess(List<ContactVo> contactVos)
            {
                try
                {
                    onContactsLoaded(contactVos);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage)
            {
                handler.sendEmptyMessage(1);
            }
        };

        ExecutorManager.getInstance().executeConcurrent(new Runnable()
        {
            @Override
            public void run()
            {
                ServiceLocator.getInstance().getFollowRepository().loadBuddyContacts(listener);
            }
        });
    }

    /**
     * Orders entries with BuddyPinyinComparator2, which is created once and reused. A comparator
     * exception is printed and the list is left as the sort leaves it.
     */
    private void sortBuddies(List<BuddyVo> contacts)
    {
        if (buddyComparator == null)
        {
            buddyComparator = new BuddyPinyinComparator2();
        }

        try
        {
            Collections.sort(contacts, buddyComparator);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty local result starts the remote fetch; otherwise the local list builds the
     * bucket directly.
     */
    private void loadContacts()
    {
        List<ContactVo> contacts = ServiceLocator.getInstance().getProgrammeRepository().loadContacts(null);
        if (contacts == null || contacts.size() < 1)
        {
            loadRemoteContacts();
        }
        else
        {
            buildFocusGroup(contacts);
        }
    }

    /**
     * Empty remote results post message 1 without building a bucket, so addFocusGroup only marks
     * contacts as loaded.
     */
    private void onContactsLoaded(List<ContactVo> contacts)
    {
        if (contacts != null && contacts.size() > 0)
        {
            buildFocusGroup(contacts);
        }
        else
        {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Flattens the entries of every incoming contact group into one list, sorts it and stores it
     * as bucket 1. For example, two groups of 3 and 4 entries give a bucket of 7. The message is
     * posted last so the handler sees a finished bucket.
     */
    private void buildFocusGroup(List<ContactVo> contacts)
    {
        // 构造focusGroup;
        focusGroup = new ContactVo();
        focusGroup.setGroupIndex(1);
        focusGroup.setGroupName(getString(R.string.cc_search_my_focus));
        List<BuddyVo> buddyList = new ArrayList<BuddyVo>();
        for (ContactVo contact : contacts)
        {
            buddyList.addAll(contact.getList());
        }

        sortBuddies(buddyList);

        focusGroup.setList(buddyList);

        handler.sendEmptyMessage(1);
    }

    /**
     * Converts each GroupVo into a BuddyVo so that groups use the same row type as contacts. The
     * group id is cast to int for the buddy id, and the group name becomes the nickname. Message 2
     * is posted even when no groups came back, so groupsLoaded can still become true.
     */
    private void loadGroups()
    {
        List<GroupVo> list = ServiceLocator.getInstance().getSearchRepository().getGroups();
        if (list != null && list.size() > 0)
        {
            addressGroup = new ContactVo();
            addressGroup.setGroupIndex(2);
            addressGroup.setGroupName(getString(R.string.cc_search_address_book_group));

            List<BuddyVo> buddyList = new ArrayList<BuddyVo>();

            for (GroupVo vo : list)
            {
                BuddyVo bddVo = new BuddyVo();
                bddVo.setBuddyId((int) vo.getGroupId());
                bddVo.setNickName(vo.getGroupName());
                bddVo.setAvatar(vo.getGroupAvatar());
                bddVo.setCharge(vo.isCharge());

                if (!TextUtils.isEmpty(vo.getGroupName()))
                {
                    String pinyin = PinyinUtil.toPinyin(vo.getGroupName());
                    // A group named N with id 42 gets the pinyin "<pinyin of N>,N,42". The
                    // contains check in filterLocalResults can then match the converted name, the
                    // typed name or the id.
                    pinyin = new StringBuffer(pinyin).append(SEPARATOR).append(bddVo.getNickName()).append(SEPARATOR).append(vo.getGroupId()).toString();
                    bddVo.setPinyin(pinyin);
                }
                else
                {
                    // An unnamed group gets an empty pinyin, so no non-empty keyword can match it
                    // through pinyin.
                    bddVo.setPinyin("");
                }

                buddyList.add(bddVo);
            }

            sortBuddies(buddyList);

            addressGroup.setList(buddyList);
        }

        handler.sendEmptyMessage(2);

    }

    /**
     * Message 1 completes the contact bucket and message 2 completes the group bucket. Any other
     * code is ignored.
     */
    class LocalSearchHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                addFocusGroup();
                break;
            case 2:
                addAddressGroup();
                break;
            default:
                break;
            }
        }

    }

    /**
     * Readiness depends on mode: MODE_BOTH needs both flags, the other two modes need one flag
     * each, and any other mode is never ready.
     */
    private boolean isDataReady()
    {
        boolean result = false;

        if (mode == MODE_BOTH)
        {
            result = contactsLoaded && groupsLoaded;
        }
        else if (mode == MODE_CONTACT_ONLY)
        {
            result = contactsLoaded;
        }
        else if (mode == MODE_GROUP_ONLY)
        {
            result = groupsLoaded;
        }

        return result;
    }

    /**
     * Expands every displayed bucket so matches show without a tap, then notifies the adapter. The
     * header shows only when a keyword is present and no bucket matched. For example, keyword "zz"
     * with no matches shows it, while an empty keyword hides it.
     */
    private void refreshList()
    {
        int size = displayedGroups.size();

        for (int i = 0; i < size; i++)
        {
            listView.expandGroup(i);
        }

        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

        if (TextUtils.isEmpty(keyword) || displayedGroups.size() >= 1)
        {
            searchHeaderLayout.setVisibility(View.GONE);
        }
        else
        {
            searchHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after each bucket arrives. Once data is ready it hides the spinner and filters with
     * whatever keyword was typed during loading, so text entered early still gets results.
     */
    private void checkLoaded()
    {
        if (isDataReady())
        {
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(keyword))
            {
                filterLocalResults();
            }
        }
    }

    /**
     * Queries the group's state before opening it. State 2 shows the not-exist toast, state 18
     * opens it through DialogNavigator.openLive, and any other state goes to openChat.
     */
    private void openGroup(final int contentId)
    {
        final DataCallback<Integer> listener = new DataCallback<Integer>()
        {
            @Override
            public void onSuccess(Integer state)
            {
                if (state == 2)
                {
                    ToastUtils.makeText(getContext(), getString(R.string.cc_search_group_not_exist), Toast.LENGTH_SHORT).show();
                }
                else if (state == 18)
                {
                    Activity activity = getActivity();
                    if (activity == null)
                    {
                        return;
                    }

                    // Operator precedence makes this (SDK >= 17 && isDestroyed) || isFinishing. So
                    // isDestroyed, which exists only from API 17, is called only on those
                    // versions, while isFinishing is checked on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() || activity.isFinishing())
                    {
                        return;
                    }
                    DialogNavigator dialogNavigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                    if (dialogNavigator != null)
                    {
                        dialogNavigator.openLive((Context) activity, (long) contentId);
                    }
                }
                else
                {
                    openChat(contentId);
                }

            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage)
            {
                // Each listed error code shows its own message string; any other code shows the
                // fallback string.
                if (errorCode == -20001)
                {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.logic_network_error), Toast.LENGTH_SHORT).show();
                }
                else if (errorCode == -200)
                {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.cc_search_error_try_later), Toast.LENGTH_SHORT).show();
                }
                else if (errorCode == -10002)
                {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.cc_search_action_fail_tip), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.cc_search_scheme_error_right_testing), Toast.LENGTH_SHORT).show();
                }
            }
        };

        ServiceLocator.getInstance().getDeviceRepository().queryGroupState(contentId, ObserverWrappers.adaptResultListener(listener));
    }

    /**
     * Returns quietly if the activity is gone or finishing. Otherwise it calls callback.start()
     * when a callback is set, then opens the group through LessonNavigator if one is registered.
     */
    private void openChat(long contentId)
    {
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() || activity.isFinishing())
        {
            return;
        }
        if (callback != null)
        {
            callback.start();
        }
        LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (lessonNavigator != null)
        {
            lessonNavigator.openGroup(getActivity(), contentId);
        }
    }

    /**
     * A click on the content layout only calls callback.start(); a click on the footer runs
     * doSearch with the current keyword.
     */
    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.rl_content)
        {
            if (callback != null)
            {
                callback.start();
            }
        }
        else if (viewId == R.id.rl_footer_click)
        {
            doSearch();
        }
    }

    /**
     * Passes the keyword, from and the constant 1 to SearchNavigator.sendMessageCoded.
     */
    private void startFullSearch()
    {
        SearchNavigator searchNavigator = new SearchNavigator();
        searchNavigator.sendMessageCoded(getActivity(), keyword, from, 1);
    }

    /**
     * Returning true consumes clicks on group headers, so a tap cannot collapse a bucket.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        return true;
    }

    /**
     * Positions index into displayedGroups, the same list the adapter shows. The "more" row opens
     * the full bucket, a contact row opens a chat with that buddy, and a group row goes through
     * openGroup. Returning true marks the click as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition, int childPosition, long id)
    {
        Intent intent = new Intent();
        int groupIndex = displayedGroups.get(groupPosition).getGroupIndex();
        BuddyVo vo = displayedGroups.get(groupPosition).getList().get(childPosition);
        String classification = "";
        // The reported position is 1-based: the first row in a bucket is sent as sort 1.
        childPosition++;
        switch (groupIndex)
        {
        case 1:
            if (MORE_TYPE.equals(vo.getType()))
            {
                startLocalSearchMore(intent, displayedGroups.get(groupPosition).getGroupIndex());

                if (displayedGroups.get(groupPosition).getGroupIndex() == 1)
                {
                    classification = "contactmore";
                }
                else if (displayedGroups.get(groupPosition).getGroupIndex() == 2)
                {
                    classification = "groupmore";
                }

                trackMoreClick(classification);
            }
            else
            {
                LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (lessonNavigator != null)
                {
                    lessonNavigator.openChatWithPosition(getActivity(), vo.getBuddyId(), MessageVo.DOMAIN.User.getValue(),
                            MessageVo.CATEGORY.Chat.getValue());
                }

                classification = "contact";
                trackResultClick(vo.getBuddyId(), childPosition, classification);
            }
            break;

        case 2:
            if (MORE_TYPE.equals(vo.getType()))
            {
                startLocalSearchMore(intent, displayedGroups.get(groupPosition).getGroupIndex());

                if (displayedGroups.get(groupPosition).getGroupIndex() == 1)
                {
                    classification = "contactmore";
                }
                else if (displayedGroups.get(groupPosition).getGroupIndex() == 2)
                {
                    classification = "groupmore";
                }

                trackMoreClick(classification);
            }
            else
            {
                openGroup(vo.getBuddyId());
                classification = "group";
                trackResultClick(vo.getBuddyId(), childPosition, classification);
            }
            break;
        default:
            break;
        }

        return true;
    }

    private void startActivityWithExtras(Intent data, int contentId, int contentDomain, int contentType, Class<?> cls)
    {
        data.putExtra("extra_subject_id", (long) contentId);
        data.putExtra("extra_subject_domain", contentDomain);
        data.putExtra("extra_category", contentType);
        data.setClass(getActivity(), cls);
        startActivity(data);
        ActivityTransitions.enterAnim(getActivity());
    }

    /**
     * Maps bucket index 1 to "user" and 2 to "group"; any other index gives an empty string.
     */
    private String typeForGroup(int index)
    {
        String type = "";
        if (index == 1)
        {
            type = USER_TYPE;
        }
        else if (index == 2)
        {
            type = GROUP_TYPE;
        }

        return type;
    }

    /**
     * Finds the bucket in allGroups with the same index and passes it, capped by truncateGroup,
     * along with the callback's current URL as "filter" and its type. If no bucket matches, the
     * screen still starts with only the from and parent extras.
     */
    private void startLocalSearchMore(Intent data, int groupIndex)
    {
        String filter = "";
        if(null != callback){
            filter = callback.getCurrentUrl();
        }

        String type = "";

        for (ContactVo vo : allGroups)
        {
            if (vo != null)
            {
                if (vo.getGroupIndex() == (groupIndex))
                {
                    ContactVo group = truncateGroup(vo);

                    data.putExtra(DATA_EXTRA_KEY, group);
                    data.putExtra("filter", filter);
                    type = typeForGroup(groupIndex);
                    data.putExtra("type", type);
                    break;
                }
            }
        }

        data.setClass(getActivity(), LocalSearchActivity.class);
        data.putExtra("from", from);
        data.putExtra("parent", 1);
        startActivity(data);
        ActivityTransitions.enterAnim(getActivity());
    }

    /**
     * Buckets of up to 2800 entries are returned unchanged. Larger ones are copied with their
     * first 2800 entries and the other fields, so 3000 entries become 2800. subList gives a view
     * over the original list, not a separate copy.
     */
    private ContactVo truncateGroup(ContactVo vo)
    {
        ContactVo result = vo;

        if (vo != null && vo.getList() != null)
        {
            if (vo.getList().size() > 2800)
            {
                result = new ContactVo();
                result.setList(vo.getList().subList(0, 2800));
                result.setGroupId(vo.getGroupId());
                result.setGroupIndex(vo.getGroupIndex());
                result.setGroupName(vo.getGroupName());
                result.setGroupNumber(vo.getGroupNumber());
                result.setGroupType(vo.getGroupType());
                result.setOnLineNumber(vo.getOnLineNumber());
                result.setIsExpanded(vo.isExpanded());
            }
        }
        return result;
    }

    /**
     * Updates the footer first. While data is loading, the spinner shows only for a non-empty
     * keyword. Once data is ready, a non-empty keyword filters, and an empty one clears
     * displayedGroups and refreshes so the list empties.
     */
    public void onKeywordChanged(Editable s)
    {
        keyword = s.toString();

        if (!TextUtils.isEmpty(keyword))
        {
            footerLayout.setVisibility(View.VISIBLE);
            complexSearchText.setText(keyword);
        }
        else
        {
            footerLayout.setVisibility(View.GONE);
            complexSearchText.setText("");
        }

        if (!isDataReady())
        {
            if (!TextUtils.isEmpty(keyword))
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(keyword))
            {
                filterLocalResults();
            }
            else
            {
                displayedGroups.clear();
                refreshList();
            }
        }
    }

    /**
     * Builds a new set of buckets from allGroups, keeping each non-empty result under its source
     * index and name, then swaps it into displayedGroups in place and refreshes. A keyword of only
     * spaces, or exactly the separator, matches nothing.
     */
    private void filterLocalResults()
    {
        List<ContactVo> group = new ArrayList<ContactVo>();

        int size = allGroups.size();
        List<BuddyVo> buddys;
        boolean isNeedMore = false;
        for (int i = 0; i
                < size; i++)
        {
            if (allGroups.get(i) != null && allGroups.get(i).getList() != null)
            {
                buddys = new ArrayList<BuddyVo>();
                int gSize = allGroups.get(i).getList().size();
                // 要增加的是更多 1条
                isNeedMore = false;
                // Within a bucket, matches are added until three are held; the fourth match adds
                // one "more" row instead and stops the scan. So 5 matches show three entries plus
                // "more" with hasMore true, while exactly 3 matches show 3 rows and no "more".
                for (int j = 0; j
                        < gSize; j++)
                {
                    BuddyVo vo = allGroups.get(i).getList().get(j);
                    if (!SEPARATOR.equals(keyword) && !TextUtils.isEmpty(keyword.trim()))
                    {
                        // The keyword is lowercased and trimmed, as the pinyin part of the
                        // stored string is in lower case.
                        if ((vo.getPinyin() != null && vo.getPinyin().contains(keyword.toLowerCase().trim())) || (vo.getRemarkPinyin() != null
                                && vo.getRemarkPinyin().contains(keyword.toLowerCase().trim())))
                        {
                            // 最多显示3条，多于就是更多
                            if (buddys.size() > 2)
                            {
                                //多于 2条，不加这条数据
                                BuddyVo bVo = new BuddyVo();
                                bVo.setType(MORE_TYPE);
                                bVo.setNickName(getString(R.string.cc_search_local_search_more_label));
                                buddys.add(bVo);
                                isNeedMore = true;
                                break;
                            }
                            buddys.add(vo);
                        }
                    }

                }
                if (buddys.size() > 0)
                {
                    ContactVo contact = new ContactVo();

                    contact.setHasMore(isNeedMore);
                    contact.setGroupIndex(allGroups.get(i).getGroupIndex());
                    contact.setGroupName(allGroups.get(i).getGroupName());
                    contact.setList(buddys);
                    group.add(contact);
                }
            }
        }
        displayedGroups.clear();
        displayedGroups.addAll(group);

        refreshList();
    }

    /**
     * Orders allGroups by group index with one lazily created comparator. A sort exception is only
     * printed.
     */
    private void sortGroups()
    {
        if (groupComparator == null)
        {
            groupComparator = new GroupIndexComparator();
        }

        try
        {
            Collections.sort(allGroups, groupComparator);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sorts ascending by group index, so bucket 1 comes before bucket 2 whichever loaded first.
     * Subtraction cannot overflow for these small indexes.
     */
    class GroupIndexComparator implements Comparator
    {

        @Override
        public int compare(Object object1, Object object2)
        {
            return compareGroupIndex((ContactVo) object1, (ContactVo) object2);
        }

        public int compareGroupIndex(ContactVo o1, ContactVo o2)
        {
            return o1.getGroupIndex() - o2.getGroupIndex();
        }

    }

    /**
     * Runs on the handler's thread. Inserts the contact bucket at the front, sorts once two
     * buckets are present, and marks contacts as loaded even without a bucket.
     */
    private void addFocusGroup()
    {
        if (focusGroup != null)
        {
            allGroups.add(0, focusGroup);

            if (allGroups.size() > 1)
            {
                sortGroups();
            }
        }

        contactsLoaded = true;
        checkLoaded();
    }

    /**
     * Appends the group bucket, sorts once two buckets are present, and marks groups as loaded
     * even without a bucket.
     */
    private void addAddressGroup()
    {
        if (addressGroup != null)
        {
            allGroups.add(addressGroup);
            if (allGroups.size() > 1)
            {
                sortGroups();
            }
        }

        groupsLoaded = true;
        checkLoaded();
    }

    /**
     * Requests head info for the entries' ids. On success, each returned user id is matched
     * against every entry's buddy id, and a match gets that avatar URL. The entries are the same
     * objects held in allGroups, so the change persists across later filters. The adapter is then
     * refreshed. A failure is ignored and existing avatars stay.
     */
    private void loadAvatars(final List<BuddyVo> buddys)
    {
        if (buddys == null || buddys.size() == 0)
        {
            return;
        }

        List<Integer> ids = toBuddyIds(buddys);

        DataCallback listener = new DataCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                onAvatarsLoaded((List<UserHeadInfoVo>) data);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage)
            {
            }

            public void onAvatarsLoaded(List<UserHeadInfoVo> userHeadInfoVos)
            {
                if (userHeadInfoVos == null || userHeadInfoVos.size() == 0)
                {
                    return;
                }

                for (UserHeadInfoVo userHeadInfoVo : userHeadInfoVos)
                {
                    for (BuddyVo buddyVo : buddys)
                    {
                        if (userHeadInfoVo.getUserId() == buddyVo.getBuddyId())
                        {
                            buddyVo.setAvatar(userHeadInfoVo.getAvatarUrl());
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        };

        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfos(ids, listener);
    }

    /**
     * Returns null for a null or empty list, otherwise the buddy ids in list order. loadAvatars
     * already returns early on empty input.
     */
    private List<Integer> toBuddyIds(List<BuddyVo> list)
    {
        if (list == null || list.size() == 0)
        {
            return null;
        }

        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++)
        {
            ids.add(list.get(i).getBuddyId());
        }

        return ids;
    }

    /**
     * Acts only on bucket 1, the contacts. It collects that bucket's rows as the adapter reports
     * them and fetches avatars for them.
     */
    @Override
    public void onGroupExpand(int groupPosition)
    {
        if (displayedGroups.get(groupPosition).getGroupIndex() == 1)
        {
            int childCount = adapter.getChildrenCount(groupPosition);
            List<BuddyVo> buddyList = new ArrayList<BuddyVo>();

            for (int i = 0; i < childCount; i++)
            {
                buddyList.add((BuddyVo) adapter.getChild(groupPosition, i));
            }

            if (buddyList.size() == 0)
            {
                return;
            }

            loadAvatars(buddyList);

        }
    }

    /**
     * Checks the keyword, then opens WebSearchActivity with the keyword, from and the cached
     * hot-word data. The start and the transition are skipped when the fragment has no activity.
     */
    private void startWebSearch(String keyword)
    {
        if(!checkSearchValid(keyword))
        {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("filter", keyword);
        intent.putExtra("from", from);
        intent.putExtra("hot_word", AppDataCache.getInstance().getHotWordData());
        intent.setClass(getActivity(), WebSearchActivity.class);

        if (getActivity() != null)
        {
            getActivity().startActivity(intent);
        }
        if (getActivity() instanceof Activity)
        {
            ActivityTransitions.enterAnim(getActivity());
        }
    }

    /**
     * An empty keyword fails without a message. A one-character keyword fails with a toast when it
     * is alphanumeric or passes isSafeChar or isPunctuation. Any keyword of two or more characters
     * passes.
     */
    private boolean checkSearchValid(String keyword)
    {
        if(TextUtils.isEmpty(keyword))
        {
            return false;
        }
        if (keyword.length() == 1)
        {
            char ch = keyword.charAt(0);
            if (CharTypes.isAlphanumeric(keyword) || CharTypes.isSafeChar(ch) || CharTypes.isPunctuation(ch))
            {
                ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.cc_input_more_search), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the network error toast and returns false when no network is available.
     */
    private boolean checkNetwork()
    {
        if(!NetworkUtils.isNetworkAvailable(getHostContext()))
        {
            ToastUtils.makeText(getHostContext(), (getString(R.string.cc_pubres_load_net_error)), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
    
    /**
     * Applies the same validity check again, then builds a history record with the text and its
     * pinyin and stores it on a background task.
     */
    private void saveSearchHistory(final String content)
    {
        if(!checkSearchValid(content))
        {
            return;
        }

        ExecutorManager.getInstance().executeConcurrent(new Runnable()
        {
            @Override
            public void run()
            {
                SearchHistoryVo historyVo = new SearchHistoryVo();
                historyVo.setContent(content);
                historyVo.setPinyin(PinyinUtil.toPinyin(content));
                ServiceLocator.getInstance().getAccountRepository().addHistory(historyVo);
            }
        });
    }

    /**
     * ACTION_DOWN calls callback.start(). Returning false leaves the touch to the list, so
     * scrolling and row clicks still work.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (callback != null)
            {
                callback.start();
            }
            
            break;
        default:
            break;
        }

        return false;
    }
    

    /**
     * Maps from codes to report labels. FROM_HOME (1) and any code not listed give an empty
     * string.
     */
    private String getSearchPosition()
    {
        String result = "";
        if(from == FROM_FIND)
        {
            result = "RalnoTor";
        }
        else if(from == 4)
        {
            result = "contact";
        }
        else if(from == 0)
        {
            result = "find";
        }
        else if(from == 3)
        {
            result = "add_cc";
        }
        else if(from == 5)
        {
            result = "add_contact";
        }
        else if(from == 7)
        {
            result = "fans";
        }

        return result;
    }

    /**
     * Search-button event for the full-search path, sent with type "local". An empty keyword is
     * reported as an empty string.
     */
    private void trackSearchButtonEnter()
    {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("userid", AccountLoginManager.getInstance().getUserId());
        properties.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        properties.put("position", getSearchPosition());
        properties.put("type", "local");
        properties.put("source", "android");
        BIReportHelper.reportEvent(getContext(), "searchbutton_enter", properties);
    }

    /**
     * Search-bar event, reported once per view creation from initViews with type "offline".
     */
    private void trackSearchBarClick()
    {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("position", getSearchPosition());
        properties.put("userid", AccountLoginManager.getInstance().getUserId());
        properties.put("type", "offline");
        properties.put("source", "android");
        BIReportHelper.reportEvent(getContext(), "searchbar_click", properties);
    }

    private void trackSearchButtonClick()
    {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("position", getSearchPosition());
        properties.put("userid", AccountLoginManager.getInstance().getUserId());
        properties.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        properties.put("source", "android");
        BIReportHelper.reportEvent(getContext(), "searchbutton_click", properties);
    }

    /**
     * Reports a click on a "more" row along with its bucket classification.
     */
    private void trackMoreClick(String classification)
    {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("position", getSearchPosition());
        properties.put("userid", AccountLoginManager.getInstance().getUserId());
        properties.put("type", "offline");
        properties.put("classification", classification);
        properties.put("source", "android");
        BIReportHelper.reportEvent(getContext(), "searchresultmore_click", properties);
    }

    /**
     * Reports the clicked result's id, its 1-based position, its bucket kind and the keyword.
     */
    private void trackResultClick(int id, int sort, String classification)
    {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("position", getSearchPosition());
        properties.put("userid", AccountLoginManager.getInstance().getUserId());
        properties.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        properties.put("contentid", id);
        properties.put("sort", sort);
        properties.put("type", "offline");
        properties.put("classification", classification);
        properties.put("source", "android");
        BIReportHelper.reportEvent(getContext(), "searchresult_click", properties);
    }

    /**
     * Sent after the full search starts on config version 1, always with invitationcode "failure".
     * doSearch reaches this path only when no invitation code text was extracted.
     */
    private void trackSearchClick()
    {
        BIReportBuilder.create().initEvent(getContext(), "search_click")
                .addParam("searchcontent", TextUtils.isEmpty(keyword) ? "" : keyword)
                .addParam("invitationcode", "failure")
                .sendEvent();
    }
}
