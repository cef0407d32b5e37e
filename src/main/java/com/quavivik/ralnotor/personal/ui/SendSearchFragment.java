/*
 * Searches the contacts and groups a user can forward to, and shows the matches in an expandable
 * list with a contact section above a group section. On creation, two background tasks load the
 * data. One zips followed users with conversation partners into a pinyin-sorted contact section.
 * The other turns the group list into a sorted group section, and each task posts a message to
 * UiHandler when it is done. Once both load flags are set, the current keyword is matched against
 * each entry's pinyin search string, showing five matches per section plus a "more" row that
 * reveals the rest. Clicks either hand one target straight to the host's MessageView or, in
 * multi-select mode, toggle a selection that is reported to both host interfaces.
 */
package com.quavivik.ralnotor.personal.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.FollowUserInfo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.vo.SendVO;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.ExecutorManager;
import app.core.MessageView;
import app.core.ObserverWrappers;
import app.core.PinyinUtil;
import app.core.ResultCallback;
import app.core.ResultListener;
import app.core.SendContactAdapter;
import app.core.ServiceLocator;
import app.core.SendSearchListener;
import app.core.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 转发界面搜索联系人fragment
 */

public class SendSearchFragment extends AbstractFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, View.OnTouchListener {

    /**
     * Matches shown per section before a "more" row is appended; any further matches wait in
     * hiddenContacts or hiddenGroups until that row is tapped.
     */
    private static final int MAX_VISIBLE_ITEMS = 5;
    /**
     * Joins the parts of every built search string; a keyword that is only this character matches
     * nothing in filterContacts.
     */
    public static final String SEPARATOR = ",";
    /**
     * What codes for UiHandler, posted by the load tasks once their section is built, found empty
     * or has failed.
     */
    private static final int MSG_CONTACTS_LOADED = 1;
    private static final int MSG_GROUPS_LOADED = 2;
    /**
     * 选中状态同步的回调
     */
    private SendSearchListener syncListener;

    /**
     * 加载的进度条
     */
    private ProgressBar progressBar;
    private ExpandableListView listView;
    private SendContactAdapter adapter;
    /**
     * 选中的会话，行为由接口实现
     */
    private MessageView selectListener;
    /**
     * 联系人
     */
    private ContactVo contactGroup;

    /**
     * 群组联系人
     */
    private ContactVo groupContact;


    /**
     * Set on the handler's thread when each load finishes and reset in onCreateView before loading
     * starts; filtering waits until both are true.
     */
    private boolean contactsLoaded;
    private boolean groupsLoaded;

    /**
     * 联系人排序
     */
    private BuddyPinyinComparator buddyComparator;
    /**
     * 群组排序
     */
    private ContactGroupComparator contactGroupComparator;

    /**
     * May be set before the view exists; initViews then passes the stored value to the new
     * adapter.
     */
    private boolean multiSelect;

    /**
     * 显示在列表中的联系人
     */
    private List<ContactVo> displayGroups = new ArrayList<>();

    /**
     * 所有的联系人
     */
    private List<ContactVo> allGroups = new ArrayList<>();

    /**
     * 选中的联系人
     */
    private List<BuddyVo> selectedBuddies = new ArrayList<>();

    /**
     * 隐藏的联系人
     */
    private List<BuddyVo> hiddenContacts = new ArrayList<>();

    /**
     * 隐藏的群组
     */
    private List<BuddyVo> hiddenGroups = new ArrayList<>();

    /**
     * 空界面
     */
    private RelativeLayout emptyView;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; worker threads post here so that list state is changed on that
     * thread.
     */
    private UiHandler handler = new UiHandler();

    /**
     * 搜索的key
     */
    private String searchKeyword = "";

    /**
     * 搜索输入框
     */
    private EditText searchEditText;

    /**
     * Type tag of the synthetic row that expands or collapses a section's hidden matches; such a
     * row is never sent or selected.
     */
    public static final String MORE_MARKER = "more";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both MessageView and SendSearchListener. Otherwise
        // attaching fails immediately.
        if (!(context instanceof MessageView)) {
            throw new IllegalStateException("Activity must implement interface of OnSelectListener!");
        }
        selectListener = (MessageView) context;
        if (!(context instanceof SendSearchListener)) {
            throw new IllegalStateException("Activity must implement interface of OnSyncListener!");
        }
        syncListener = (SendSearchListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_personal_fragment_send_search, container, false);
        initViews(view);
        // Sections and flags are reset before loading, so a recreated view does not append
        // duplicate sections to those from an earlier view.
        allGroups.clear();
        contactsLoaded = false;
        groupsLoaded = false;
        loadData();
        return view;
    }

    /**
     * onTouch reads this field, so it has to be set before the list receives touches.
     */
    public void setSearchEditText(EditText searchEditText) {
        this.searchEditText = searchEditText;
    }

    /**
     * Unselects the first selected entry whose id string equals buddyId and redraws the list; an
     * id that is not in the selection changes nothing.
     */
    public void removeBuddy(String buddyId) {
        for (BuddyVo buddy : selectedBuddies) {
            if (buddy == null) {
                continue;
            }
            String id = String.valueOf(buddy.getBuddyId());
            if (!TextUtils.isEmpty(id)) {
                if (id.equals(buddyId)) {
                    selectedBuddies.remove(buddy);
                    buddy.setSelect(0);
                    adapter.notifyDataSetChanged();
                    // Breaking right after the removal is required, because continuing a for-each
                    // over a list just modified would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Resets every selected entry to 0 and empties the selection; the adapter is not notified
     * here.
     */
    public void clearSelection() {
        for (BuddyVo buddy : selectedBuddies) {
            if (buddy == null) {
                continue;
            }
            buddy.setSelect(0);
        }
        selectedBuddies.clear();
    }

    private void initViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.local_search_listView);
        progressBar = (ProgressBar) view.findViewById(R.id.local_search_progress);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty);
        // The adapter keeps this very list, so displayGroups is always changed in place with clear
        // and addAll, never reassigned.
        adapter = new SendContactAdapter(getActivity(), displayGroups);
        adapter.setSelectable(multiSelect);
        // A null indicator removes the default expand arrow; sections stay expanded through
        // refreshList.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setOnTouchListener(this);
    }


    /**
     * Starts both loads in parallel; their messages may arrive in either order, and each handler
     * step calls onDataReady, which checks both flags.
     */
    private void loadData() {
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                try {
                    loadContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                try {
                    loadGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Signalling on failure too lets groupsLoaded become true, so the progress bar
                    // can still be hidden and contacts searched.
                    handler.sendEmptyMessage(MSG_GROUPS_LOADED);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Sorts in place by pinyin string; an exception from the sort is printed and the list keeps
     * whatever order it has.
     */
    private void sortBuddies(List<BuddyVo> buddies) {
        if (buddyComparator == null) {
            buddyComparator = new BuddyPinyinComparator();
        }
        try {
            Collections.sort(buddies, buddyComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接全拼、简拼、全文搜索关键字
     */
    private String buildSearchKey(BuddyVo vo) {
        // Takes the nickname, adding the user name when it differs, then prefixes full pinyin and
        // initials. Example: nickname N and user name U give the key "N,U" and the result
        // "pinyin(N,U),initials(N,U),N,U". An entry with neither name gets an empty key.
        String key = "";
        if (vo == null) {
            return key;
        }
        if (!TextUtils.isEmpty(vo.getNickName())) {
            key = vo.getNickName();
        }
        if (!TextUtils.isEmpty(vo.getUserName()) && !vo.getUserName().equals(vo.getNickName())) {
            if (!TextUtils.isEmpty(key)) {
                key = new StringBuffer(key).append(SEPARATOR).append(vo.getUserName()).toString();
            } else {
                key = vo.getUserName();
            }
        }

        if (!TextUtils.isEmpty(key)) {
            key = new StringBuffer(PinyinUtil.toPinyin(key)).append(SEPARATOR).append(PinyinUtil.toPinyinInitials(key)).append(SEPARATOR).append(key).toString();
        }

        return key;
    }

    /**
     * Orders entries by their pinyin search string with String.compareTo; entries whose pinyin is
     * null or empty go after all others and compare equal among themselves.
     */
    class BuddyPinyinComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            BuddyVo vo1 = (BuddyVo) lhs;
            BuddyVo vo2 = (BuddyVo) rhs;

            return compareByPinyin(vo1, vo2);
        }

        public int compareByPinyin(BuddyVo vo1, BuddyVo vo2) {
            if (TextUtils.isEmpty(vo1.getPinyin()) && TextUtils.isEmpty(vo2.getPinyin())) {
                return 0;
            }
            if (TextUtils.isEmpty(vo1.getPinyin())) {
                return 1;
            }
            if (TextUtils.isEmpty(vo2.getPinyin())) {
                return -1;
            }

            return vo1.getPinyin().compareTo(vo2.getPinyin());
        }
    }

    /**
     * 加载联系人
     */
    private void loadContacts() {
        // zip waits for one list from each source and passes the pair to merge; subscribeOn(io)
        // moves the subscription off the calling thread.
        Observable.zip(loadFollowUsers(), loadConversations(), new BiFunction() {
            @Override
            public Object apply(Object t1, Object t2) throws Exception {
                return merge((List<FollowUserInfo>) t1, (List<ConversationVo>) t2);
            }

            // Adds every conversation partner who is not already followed as a minimal
            // FollowUserInfo, so these partners become searchable too, then converts the combined
            // list to contact sections through the repository.
            public List<ContactVo> merge(List<FollowUserInfo> followUsers, List<ConversationVo> conversationVos) throws Exception {
                // The follow list may be null; the conversation load emits an empty list when it fails.
                if(followUsers == null){
                    followUsers = new ArrayList<FollowUserInfo>();
                }
                Set<Long> followUserIds = new HashSet<Long>();
                for(FollowUserInfo followUserInfo : followUsers){
                    followUserIds.add((long)followUserInfo.getUserId());
                }

                if(conversationVos != null && conversationVos.size() > 0){
                    for(ConversationVo conversationVo : conversationVos){
                        MessageVo lastMsg = conversationVo.getMessageVo();
                        // A conversation without a last message has no subject id to add, so it is
                        // skipped.
                        if(lastMsg == null){
                            continue;
                        }

                        if(!followUserIds.contains(lastMsg.getSubjectId())){
                            FollowUserInfo fun = new FollowUserInfo();
                            // The subject object is cast to UserInfoVo; when it is null, only the
                            // user id is filled in.
                            UserInfoVo userInfoVo = (UserInfoVo)conversationVo.getSubjectObject();
                            fun.setUserId((int)lastMsg.getSubjectId());
                            if(userInfoVo != null){
                                fun.setAccount(userInfoVo.getUserName());
                                fun.setNickname(userInfoVo.getNickName());
                                fun.setRemark(userInfoVo.getRemark());
                                fun.setRemarkPinyin(userInfoVo.getRemarkPinyin());
                                fun.setPinyin(userInfoVo.getPinyin());
                                fun.setUserAvatar(userInfoVo.getAvatar());
                            }
                            followUsers.add(fun);
                        }
                    }
                }
                return ServiceLocator.getInstance().getProgrammeRepository().convertToContacts(followUsers);
            }
        }).subscribeOn(Schedulers.io())
        .subscribe(new Consumer<List<ContactVo>>() {
            @Override
            public void accept(@NonNull final List<ContactVo> contactVos) throws Exception {
                // An empty result still posts MSG_CONTACTS_LOADED, leaving contactGroup null, so
                // onContactsLoaded adds no contact section.
                if (contactVos != null && contactVos.size() > 0) {
                    buildContactGroup(contactVos);
                } else {
                    handler.sendEmptyMessage(MSG_CONTACTS_LOADED);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // An error from either source or from merge also posts the message, so
                // contactsLoaded can still become true.
                handler.sendEmptyMessage(MSG_CONTACTS_LOADED);
            }
        });
    }

    /**
     * Emits the repository's follow list once, synchronously on subscription, and then completes.
     */
    private Observable<List<FollowUserInfo>> loadFollowUsers() {
        return Observable.create(new ObservableOnSubscribe<List<FollowUserInfo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<FollowUserInfo>> emitter) throws Exception {
                List<FollowUserInfo> contactVos = ServiceLocator.getInstance().getProgrammeRepository().getFollowUsers();
                emitter.onNext(contactVos);
                emitter.onComplete();
            }
        });
    }

    /**
     * Wraps the callback-based conversation load; both callbacks emit one list and complete, so
     * zip receives a value from this source on success and on failure alike.
     */
    private Observable<List<ConversationVo>> loadConversations() {
        return Observable.create(new ObservableOnSubscribe<List<ConversationVo>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<ConversationVo>> emitter) throws Exception {
                ServiceLocator.getInstance().getOrderRepository().loadAllConversations(ObserverWrappers.adaptResultListener(new ResultCallback<List<ConversationVo>>() {
                    @Override
                    public void onSuccess(List<ConversationVo> conversationVos) {
                        List<ConversationVo> filtedVos = new ArrayList<ConversationVo>();
                        if(conversationVos != null && conversationVos.size() > 0){
                            for(ConversationVo vo : conversationVos){
                                // 过滤掉状态为2的会话
                                if(vo.getConversationStatus() != 2){
                                    filtedVos.add(vo);
                                }
                            }
                        }
                        emitter.onNext(filtedVos);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        // Failure emits an empty list rather than an error, so contacts still load
                        // from the follow list alone.
                        emitter.onNext(new ArrayList<ConversationVo>());
                        emitter.onComplete();
                    }
                }));
            }
        });


    }

    /**
     * Flattens every section returned by convertToContacts into one list under group index 1,
     * which ContactGroupComparator places before the groups.
     */
    private void buildContactGroup(List<ContactVo> contacts) {
        contactGroup = new ContactVo();
        contactGroup.setGroupIndex(1);
        contactGroup.setGroupName(getString(R.string.cc_personal_index_contact));
        List<BuddyVo> buddyVos = new ArrayList<>();
        for (ContactVo contactVo : contacts) {
            buddyVos.addAll(contactVo.getList());
        }
        for (BuddyVo buddyVo : buddyVos) {
            // Only entries with neither pinyin nor remark pinyin get the buildSearchKey result,
            // which is stored in the pinyin field that filterContacts and the comparator read.
            if (buddyVo.getPinyin() == null && buddyVo.getRemarkPinyin() == null) {
                buddyVo.setPinyin(buildSearchKey(buddyVo));
            }
        }
        sortBuddies(buddyVos);
        contactGroup.setList(buddyVos);
        // This runs on the worker thread; the message moves the finished section to the handler's
        // thread.
        handler.sendEmptyMessage(MSG_CONTACTS_LOADED);
    }

    /**
     * 加载群组
     */
    private void loadGroups() {
        // Builds section 2 from the group list, reusing BuddyVo with the group id as buddy id and
        // the group name as nickname; a null or empty list leaves groupContact null but still
        // posts MSG_GROUPS_LOADED.
        List<GroupVo> groups = ServiceLocator.getInstance().getSearchRepository().getGroupList();
        if (groups != null && groups.size() > 0) {
            groupContact = new ContactVo();
            groupContact.setGroupIndex(2);
            groupContact.setGroupName(getString(R.string.cc_personal_index_group));
            List<BuddyVo> buddyVos = new ArrayList<>();
            for (GroupVo vo : groups) {
                BuddyVo buddyVo = new BuddyVo();
                buddyVo.setBuddyId((int) vo.getGroupId());
                buddyVo.setNickName(vo.getGroupName());
                buddyVo.setAvatar(vo.getGroupAvatar());
                buddyVo.setCharge(vo.isCharge());
                if (!TextUtils.isEmpty(vo.getGroupName())) {
                    String pinyin = PinyinUtil.toPinyin(vo.getGroupName());
                    // The search string joins pinyin, raw name and id; for example, a group named
                    // G with id 42 gives "pinyin(G),G,42", so typing digits of the id also
                    // matches.
                    buddyVo.setPinyin(new StringBuffer(pinyin).append(SEPARATOR).append(buddyVo.getNickName()).append(SEPARATOR).append(vo.getGroupId()).toString());
                } else {
                    // A nameless group gets an empty string, which the comparator sorts last and
                    // which no non-blank keyword can match.
                    buddyVo.setPinyin("");
                }
                buddyVos.add(buddyVo);
            }
            sortBuddies(buddyVos);
            groupContact.setList(buddyVos);
        }
        handler.sendEmptyMessage(MSG_GROUPS_LOADED);
    }

    private boolean isReady() {
        return contactsLoaded && groupsLoaded;
    }

    /**
     * Expands every displayed section, redraws, and shows the empty view when no section has a
     * match; it runs after each change to displayGroups.
     */
    private void refreshList() {
        for (int i = 0, count = displayGroups.size(); i < count; i++) {
            listView.expandGroup(i);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (displayGroups.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after each load message; only once both flags are set does it hide the progress bar and
     * apply a keyword typed during loading.
     */
    private void onDataReady() {
        if (isReady()) {
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(searchKeyword)) {
                filterContacts();
            }
        }
    }

    /**
     * Dispatches the load messages; the matching onXLoaded method adds the built section to
     * allGroups and sets its flag.
     */
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONTACTS_LOADED:
                    onContactsLoaded();
                    break;
                case MSG_GROUPS_LOADED:
                    onGroupsLoaded();
                    break;
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // Returning true consumes header clicks, so tapping a section title never collapses it.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        // 1为联系人，2为群组
        final int groupIndex = displayGroups.get(groupPosition).getGroupIndex();
        final BuddyVo vo = displayGroups.get(groupPosition).getList().get(childPosition);
        // A new, unselected entry is refused with a toast once the host already holds ten or more
        // targets (count above nine). The more row and selected entries still pass, so they can be
        // toggled or deselected.
        if (selectListener.getDataCount() > 9 && !MORE_MARKER.equals(vo.getType()) && vo.getSelect() == 0) {
            ToastUtils.show(getActivity(), R.string.cc_personal_transmit_limit);
            return true;
        }

        final SendVO send = new SendVO();
        String targetId = "";
        switch (groupIndex) {
            case 1:
                if (!MORE_MARKER.equals(vo.getType())) {
                    targetId = String.valueOf(vo.getBuddyId());
                    // The name prefers the remark, then the nickname, then the user name; for
                    // example, an empty nickname, user name U and remark R give R.
                    String name = TextUtils.isEmpty(vo.getNickName()) ? vo.getUserName() : vo.getNickName();
                    name = TextUtils.isEmpty(vo.getRemark()) ? name : vo.getRemark();
                    send.setType(1);
                    send.setId(targetId);
                    send.setAvatar(vo.getAvatar());
                    send.setName(name);
                }
                break;
            case 2:
                if (!MORE_MARKER.equals(vo.getType())) {
                    targetId = String.valueOf(vo.getBuddyId());
                    send.setType(2);
                    send.setId(targetId);
                    send.setAvatar(vo.getAvatar());
                    send.setName(vo.getNickName());
                }
                break;
        }
        // The more row only expands or collapses; the SendVO stays unfilled for it.
        if (MORE_MARKER.equals(vo.getType())) {
            toggleGroupExpansion(groupIndex, groupPosition, vo);
        } else {
            if (multiSelect) {
                toggleBuddySelection(targetId, send, vo);
            } else {
                // In single-select mode, the target goes straight to the host with no selection
                // state kept here.
                sendSelection(send);
            }
        }
        return true;
    }

    /**
     * 多选状态切换
     *
     * @param id    联系人或者群组的id
     * @param send  想要添加的对象
     * @param buddy 选中的对象
     */
    private void toggleBuddySelection(String id, SendVO send, BuddyVo buddy) {
        // 0未选中，1选中，2不可更改的选中
        if (buddy.getSelect() == 2) {
            // An entry in state 2 was already held by the host when the list was filtered, so it
            // cannot be toggled.
            return;
        }
        if (buddy.getSelect() == 1) {
            buddy.setSelect(0);
            // 已经选了移除掉
            selectListener.onMessageError(id);
            syncListener.onSuccess(id);
            selectedBuddies.remove(buddy);
        } else if (buddy.getSelect() == 0) {
            buddy.setSelect(1);
            // 没有选中增加
            selectListener.onMessageSend(id, send);
            syncListener.onFailure(id);
            selectedBuddies.add(buddy);
        }
        adapter.notifyDataSetChanged();
        // Each 0/1 toggle ends with a redraw and this call to the sync listener.
        syncListener.onSearchCancel();
    }

    /**
     * 点击展开或者收起联系人
     *
     * @param groupIndex 联系人或者群组
     * @param index      当前group的位置
     * @param buddy      当前item的对象
     */
    private void toggleGroupExpansion(int groupIndex, int index, BuddyVo buddy) {
        List<BuddyVo> hiddenBuddies;
        // Section 1 uses hiddenContacts; any other index uses hiddenGroups.
        if (groupIndex == 1) {
            hiddenBuddies = hiddenContacts;
        } else {
            hiddenBuddies = hiddenGroups;
        }

        if (buddy.isExpanded()) {
            buddy.setExpanded(false);
            // Collapsing removes the hidden entries by equality, leaving the first five matches
            // and the more row.
            displayGroups.get(index).getList().removeAll(hiddenBuddies);
        } else {
            buddy.setExpanded(true);
            // The hidden matches are inserted at index 5, between the shown matches and the more
            // row; for example, [a,b,c,d,e,more] with hidden [f,g] becomes [a,b,c,d,e,f,g,more].
            // Index 5 is always valid, because a more row only exists after five matches.
            displayGroups.get(index).getList().addAll(MAX_VISIBLE_ITEMS, hiddenBuddies);
        }
        refreshList();
    }

    /**
     * 搜索联系人
     *
     * @param s 关键字
     */
    public void onSearchTextChanged(Editable s) {
        // While loading, the keyword is only stored and the progress bar shown for it; onDataReady
        // applies it later. After loading, an empty keyword clears the list rather than showing
        // every entry.
        searchKeyword = s.toString();
        if (!isReady()) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(searchKeyword)) {
                filterContacts();
            } else {
                displayGroups.clear();
                refreshList();
            }
        }
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        // Before onCreateView the adapter is still null, so the value is only stored for
        // initViews.
        if (adapter != null) {
            adapter.setSelectable(multiSelect);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds displayGroups from allGroups for the current keyword, refilling the hidden lists
     * and the selection from scratch on each call.
     */
    private void filterContacts() {
        hiddenContacts.clear();
        hiddenGroups.clear();
        selectedBuddies.clear();
        List<ContactVo> contactVos = new ArrayList<>();
        for (int k = 0, groupSize = allGroups.size(); k < groupSize; k++) {
            if (allGroups.get(k) != null && allGroups.get(k).getList() != null) {
                ContactVo contactVo = new ContactVo();
                int groupIndex = allGroups.get(k).getGroupIndex();
                List<BuddyVo> allBuddies = allGroups.get(k).getList();
                List<BuddyVo> showBuddies = new ArrayList<>();
                for (int i = 0, size = allBuddies.size(); i < size; i++) {
                    BuddyVo vo = allGroups.get(k).getList().get(i);
                    // A blank keyword, or one equal to the separator, matches no entry, so every
                    // section ends up empty.
                    if (SEPARATOR.equals(searchKeyword) || TextUtils.isEmpty(searchKeyword.trim())) {
                        continue;
                    }
                    // The keyword is lowercased and trimmed, then tested as a substring of the
                    // pinyin or the remark pinyin string.
                    if ((vo.getPinyin() != null && vo.getPinyin().contains(searchKeyword.toLowerCase().trim())) || (vo.getRemarkPinyin() != null && vo.getRemarkPinyin().contains(searchKeyword.toLowerCase().trim()))) {
                        // With seven matches, matches 1 to 5 are shown. At match 6 the list holds
                        // five, so a more row is appended, making six. Matches 6 and 7 then go to
                        // the hidden list, because the size is above five.
                        if (showBuddies.size() == MAX_VISIBLE_ITEMS) {
                            BuddyVo more = new BuddyVo();
                            more.setType(MORE_MARKER);
                            more.setNickName(getString(R.string.cc_personal_send_search_more_open));
                            showBuddies.add(more);
                        }
                        // Selection state is recomputed from the host for every match, hidden ones
                        // included: entries it already holds become locked (2), and the rest are
                        // reset to 0.
                        if (selectListener.checkMessage(String.valueOf(vo.getBuddyId()))) {
                            vo.setSelect(2);
                            selectedBuddies.add(vo);
                        } else {
                            vo.setSelect(0);
                            selectedBuddies.remove(vo);
                        }
                        if (showBuddies.size() > MAX_VISIBLE_ITEMS) {
                            if (groupIndex == 1) {
                                hiddenContacts.add(vo);
                            } else {
                                hiddenGroups.add(vo);
                            }
                            continue;
                        }
                        showBuddies.add(vo);

                    }
                }
                // Sections with no match are left out, so the empty view appears when nothing
                // matches.
                if (showBuddies.size() > 0) {
                    contactVo.setGroupIndex(allGroups.get(k).getGroupIndex());
                    contactVo.setGroupName(allGroups.get(k).getGroupName());
                    contactVo.setList(showBuddies);
                    contactVos.add(contactVo);
                }
            }
        }
        displayGroups.clear();
        displayGroups.addAll(contactVos);
        refreshList();

    }

    /**
     * Orders sections by group index, so contacts (1) come before groups (2); with these small
     * indexes the subtraction cannot overflow.
     */
    class ContactGroupComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            ContactVo vo1 = (ContactVo) lhs;
            ContactVo vo2 = (ContactVo) rhs;

            return compareByGroupIndex(vo1, vo2);
        }

        public int compareByGroupIndex(ContactVo vo1, ContactVo vo2) {
            return vo1.getGroupIndex() - vo2.getGroupIndex();
        }
    }

    /**
     * The comparator is created on first use; a sort exception is printed and the order is left as
     * it stands.
     */
    private void sortGroups() {
        if (contactGroupComparator == null) {
            contactGroupComparator = new ContactGroupComparator();
        }
        try {
            Collections.sort(allGroups, contactGroupComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onContactsLoaded() {
        if (contactGroup != null) {
            // The contact section goes to the front and the group section to the end, and sorting
            // by index keeps contacts first whichever load finishes first.
            allGroups.add(0, contactGroup);
            if (allGroups.size() > 1) {
                sortGroups();
            }
        }

        contactsLoaded = true;
        onDataReady();

    }

    private void onGroupsLoaded() {
        if (groupContact != null) {
            allGroups.add(groupContact);
            if (allGroups.size() > 1) {
                sortGroups();
            }
        }

        groupsLoaded = true;
        onDataReady();

    }

    private void sendSelection(SendVO vo) {
        // In single-select mode, each click adds one target through the host.
        selectListener.addMessage(vo);
    }

    /**
     * Fetches head info for the given entries and copies each returned avatar URL onto every entry
     * with the same id; on failure, nothing changes and the existing avatars remain.
     */
    private void loadAvatars(final List<BuddyVo> buddies) {
        if (buddies == null || buddies.size() == 0) {
            return;
        }

        List<Integer> ids = collectBuddyIds(buddies);

        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfos(ids, new ResultCallback<List<UserHeadInfoVo>>() {
            @Override
            public void onSuccess(List<UserHeadInfoVo> userHeadInfoVos) {
                applyAvatars(userHeadInfoVos);

            }

            @Override
            public void onFailure(Integer code, String message) {

            }

            public void applyAvatars(List<UserHeadInfoVo> userHeadInfoVos) {
                if (userHeadInfoVos == null || userHeadInfoVos.size() == 0) {
                    return;
                }
                for (UserHeadInfoVo vo : userHeadInfoVos) {
                    for (BuddyVo buddy : buddies) {
                        // The nested loop compares each returned user id with every entry, so
                        // duplicates of one id all get the avatar.
                        if (vo.getUserId() == buddy.getBuddyId()) {
                            buddy.setAvatar(vo.getAvatarUrl());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null for empty input; loadAvatars returns before calling this in that case, so the
     * request receives a non-empty list.
     */
    private List<Integer> collectBuddyIds(List<BuddyVo> buddies) {
        if (buddies == null || buddies.size() == 0) {
            return null;
        }

        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < buddies.size(); i++) {
            ids.add(buddies.get(i).getBuddyId());
        }


        return ids;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Only the contact section loads avatars, using the entries the adapter reports for that
        // position, which after expanding include the hidden matches.
        if (displayGroups.get(groupPosition).getGroupIndex() == 1) {
            int count = adapter.getChildrenCount(groupPosition);
            List<BuddyVo> buddies = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                buddies.add((BuddyVo) adapter.getChild(groupPosition, i));
            }
            if (buddies.size() == 0) {
                return;
            }
            loadAvatars(buddies);
        }
    }

    /**
     * A null token, as for an edit text not attached to a window, skips the call; HIDE_NOT_ALWAYS
     * leaves a keyboard shown with SHOW_FORCED open.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard when any touch on the list starts, and returns false so scrolling and
        // item clicks still proceed normally.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideKeyboard(searchEditText.getWindowToken());
                break;
            default:
                break;
        }
        return false;
    }
}
