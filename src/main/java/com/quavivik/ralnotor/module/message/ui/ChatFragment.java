package com.quavivik.ralnotor.module.message.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.FileInfoVo;
import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.business.message.vo.RewardTipVo;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerPresentVo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.TGroupGiftNtfVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecallInfo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoItem;
import com.quavivik.ralnotor.model.business.UserInfoItem2;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.remote.http.ImageUploadHost;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.recyclerview.layoutmanager.RecyclerViewLinearLayoutManager;
import com.quavivik.common.preference.PreferenceHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ServiceRegistry;
import app.core.ImagePicker;
import app.core.ProgressReporter;
import app.core.AppEnvironment;
import app.core.AppDataCache;
import app.core.ServiceLocator;
import app.core.GroupMemberCenter;
import app.core.SignalObservable;
import app.core.EventObservable;
import app.core.ChatEvent;
import app.core.TimerNotifier;
import app.core.MessageBuilder;
import app.core.VoConverter;
import app.core.SuccessCallback;
import app.core.ResultListener;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.RxTransformers;
import app.core.TimeFormatter;
import app.core.ConnectivityHelper;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.ImageCompressor2;
import app.core.ConfirmDialog2;
import app.core.GroupServiceImpl;
import app.core.MessageListener;
import app.core.ReadyCallback;
import app.core.EmojiUtils2;
import app.core.ChatAdapter;
import app.core.LiveMessageUtils;
import app.core.ViewBridge;
import app.core.TransferProgressListener;
import app.core.SchemeRouter2;
import app.core.PreferenceStore;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends AbstractFragment implements View.OnTouchListener, ChatAdapter.ChatActionListener, Observer, ChatAdapter.ChatPermissionChecker {

    private final static int MSG_LOAD_MORE = 1;
    private final static int MSG_SCROLL_TO_BOTTOM = 2;
    private final static int MSG_SCROLL_CHECK = 4;
    private final static int MSG_SENSITIVE_FAILURE = 5;

    private static final int MAX_CACHED_MESSAGES = 2000; //历史消息优化：消息大于2000，删除1000条
    /**
     * The number of oldest entries removed by trimOldMessages, 1000. The trim itself starts at
     * MAX_CACHED_MESSAGES.
     */
    private static final int TRIM_TRIGGER_SIZE = MAX_CACHED_MESSAGES / 2;
    private static final int LOAD_DELAY_MS = 500;
    private static final int SCROLL_DELAY_MS = 50;

    private static final int PAGE_SIZE = 12; //定义每次加载消息条数
    private static final int MAX_UNREAD_DISPLAY = 199; //历史消息优化：最多显示“199+”
    private static final String UNREAD_OVERFLOW_TEXT = "199+";
    private static final int MIN_VISIBLE_COUNT = 3;

    private static final int MIN_COMPARE_VALUE = 5; //群成员加载时过滤，只加载这个权限以下的数据

    private View rootView = null;
    private RecyclerView messageList;
    private ChatAdapter adapter;
    /**
     * Shared with ChatAdapter as its backing list, so every change here needs a matching adapter
     * notification. Index 0 may hold a null loading row while history loads.
     */
    private List<MessageVo> messages = Collections.synchronizedList(new ArrayList<MessageVo>());
    private MessageHandler handler = new MessageHandler(this);
    /**
     * Voice messages keyed by the decimal string of their local id. Player events look entries up
     * by VoiceResourceInfo.id, so the key must match that id.
     */
    private final Map<String, MessageVo> voiceMessages = new ConcurrentHashMap<>();
    private boolean atBottom = true;

    private long subjectId; //会话id
    private int subjectDomain; //会话类型
    private int category; //类型
    private int maxEmojiFriends = Integer.MAX_VALUE;
    private int maxContentLength = 1000;
    private boolean fromLive = false;

    private String studyAvatar;

    private MessageListener listener;

    private DisplayMetrics displayMetrics;
    private int chatSource = 0;

    private int unreadCount; //未读消息数量

    /**
     * Server message ids already shown. Incoming messages whose id is here are dropped, except
     * system messages.
     */
    private Set<Long> sentMessageIds = new HashSet<>();

    private boolean noMoreHistory = false;
    private boolean loadingHistory;
    private boolean chatEnabled = true;    // 是否允许聊天
    private boolean allowPicture;          // 是否允许图片消息
    private boolean allowVoice;
    private long lastSendTime;
    private final String TAG = ChatFragment.class.getSimpleName();
    private ReadyCallback inputCallback;
    private boolean inputReady = false;
    private boolean sendFlag = false;

    /**
     * Number of messages requested per fetch: 12 normally, up to 199 when jumping to the first
     * unread.
     */
    private int loadCount = PAGE_SIZE;
    private int loadedCount = 0;
    private RelativeLayout unreadLayout; //总的未读消息布局
    private TextView unreadCountView; //未读消息数量显示

    private int voicePlayMode = 1;
    private boolean headsetTipShown = false;

    private TextView newMessageTip;
    private boolean finishing = false;

    private final int maxCacheSize = 1000;
    private SparseArray<TGroupUserListItemVo> groupUsers = new SparseArray<>();

    private ReentrantLock userLock = new ReentrantLock();

    @NonNull
    ViewBridge eventBus;

    @Override
    public boolean canRecallOwn() {
        return this.subjectDomain == MessageVo.DOMAIN.User.getValue();
    }

    @Override
    public boolean canManageAll() {
        return this.subjectDomain == MessageVo.DOMAIN.Group.getValue();
    }

    @Override
    public boolean canSendForIdentity(int targetUserId) {
        userLock.lock();
        try {
            // The current user must be in groupUsers, which only holds members with compareValue
            // below 5. A target missing from the map is treated as operable, and otherwise a lower
            // compareValue outranks a higher one. Example: self 1 and other 3 allows the action,
            // but equal values do not.
            TGroupUserListItemVo self = groupUsers.get(AccountLoginManager.getInstance().getUserId());
            TGroupUserListItemVo other = groupUsers.get(targetUserId);
            if (self == null) {
                return false;
            } else {
                if (other == null) {
                    return true;
                } else {
                    if (self.getIdentity() < other.getIdentity()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } finally {
            userLock.unlock();
        }
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation. A view can have only one parent, so
        // its previous container is emptied before the view is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_frag_chat2, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        this.category = arguments.getInt("extra_category");
        this.subjectId = arguments.getLong("extra_subject_id");
        this.subjectDomain = arguments.getInt("extra_subject_domain");
        if (subjectDomain == MessageVo.DOMAIN.Study.getValue()) {
            this.studyAvatar = arguments.getString("extra_study_avatar");
        }
        this.fromLive = arguments.getBoolean("extra_chat_from_live");
        if (this.fromLive) {
            this.chatSource = 1;
        } else {
            this.chatSource = 0;
        }

        // Runs before initAdapter, whose first fetch should already include the slip-down row.
        ensureChatLoaded(category, subjectDomain, subjectId);

        // initViews must come first, because initAdapter attaches to messageList.
        initViews();

        initAdapter();

        if (AppEnvironment.getInstance().getApiConfig() != null) {
            AppEnvironment.getInstance().getApiConfig().onCountChanged((int) subjectId);
        }
        registerMessageListeners();

        registerObservers();
        registerNetworkListener();

        ServiceLocator.getInstance().getOrderRepository().markReadPosition((int) subjectId, category, subjectDomain, 1);
        ServiceLocator.getInstance().getOrderRepository().markConversationRead(category, subjectDomain, subjectId);

        ServiceLocator.getInstance().getFeedRepository().setActive(false);
    }


    private void markLastMessageRead() {

        if (messages.size() > 0) {
            //标记最后一条未读消息的已读状态
            ConversationVo conversation = ServiceLocator.getInstance().getRankRepository().findConversation(category, subjectDomain, subjectId);
            // Only when no conversation record exists is the last message itself marked read and
            // saved.
            if (conversation == null) {
                MessageVo messageVo = messages.get(messages.size() - 1);
                messageVo.setReadStatus(MessageVo.READSTATUS.Read);
                saveMessage(messageVo);
            }
        }
    }

    private void registerNetworkListener() {
        ConnectivityHelper.getInstance(getContextOrActivity()).addCallback(dialogCallback);
    }

    private void unregisterNetworkListener() {
        ConnectivityHelper.getInstance(getContextOrActivity()).removeCallback(dialogCallback);
    }

    private ConnectivityHelper.Callback dialogCallback = new ConnectivityHelper.Callback() {

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onConnected() {
            resetPlayingVoice();
        }
    };

    public void updateMessagesRead(int category, int subjectDomain, long subjectId, boolean isFirstEnter) {
        // Only the first entry into a group chat inserts the slip-down row and reloads. Unread is
        // cleared only once the fetch reports success.
        if (category == MessageVo.CATEGORY.GroupChat.getValue() && isFirstEnter) {
            insertSlipDownMessage(category, subjectDomain, subjectId);
            this.fetchMessages(false, false, Long.MAX_VALUE, Integer.MAX_VALUE, new ResultListener<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (data) {
                        ServiceLocator.getInstance().getOrderRepository().markConversationRead(ChatFragment.this.category, ChatFragment.this.subjectDomain, ChatFragment.this.subjectId);
                    }
                }

                @Override
                public void onFailure(Integer errCode, String failMsg) {

                }
            });
        }
    }

    /**
     * queryMessages is asked for one message, and the first result is taken as the newest stored
     * one.
     */
    private void insertSlipDownMessage(int category, int subjectDomain, long subjectId) {
        List<MessageVo> messageVos = ServiceLocator.getInstance().getLiveRepository().queryMessages(category, subjectDomain, subjectId, 1, Integer.MAX_VALUE,
                Integer.MAX_VALUE);
        List<MessageVo> retVal = new ArrayList<>();
        if (messageVos == null || messageVos.size() == 0) {
            // Inserts a local slip-down row ahead of the newest stored message. Its content is
            // "ssn_serverMsgId" and its server id is one past the newest. Example: newest server
            // id 41 gives server id 42 and content "2147483647_42". With no stored messages it
            // gives "2147483647_1".
            MessageVo slipDwonMessageVo = buildLocalMessage(category, subjectDomain, subjectId, 2147483647L, 1L, 1L);
            retVal.add(slipDwonMessageVo);

        } else {
            MessageVo messageVo = messageVos.get(0);

            MessageVo slipDwonMessageVo = buildLocalMessage(category, subjectDomain, subjectId, 2147483647L, 1L + messageVo.getServerMsgId(), 1L + messageVo.getServerMsgId());
            retVal.add(slipDwonMessageVo);
        }

        if (retVal.size() > 0) {
            ServiceLocator.getInstance().getLiveRepository().fetchMessages(retVal);
        }
    }

    private void ensureChatLoaded(int subjectType, int subjectDomain, long subjectId) {

        // The marker is added once per one-to-one chat partner. After the first fetch,
        // onMessagesFetched records the id through addUserToList, and later entries return early.
        if (subjectType == MessageVo.CATEGORY.Chat.getValue()) {

            List<Integer> userIds = AppDataCache.getInstance().getUserIds();
            if (userIds.contains((int) subjectId)) {
                return;
            }

            insertSlipDownMessage(subjectType, subjectDomain, subjectId);
        }
    }

    private void addUserToList(int subjectType, int subjectId) {
        if (subjectType == MessageVo.DOMAIN.User.getValue()) {
            List<Integer> userIds = AppDataCache.getInstance().getUserIds();
            if (!userIds.contains(subjectId)) {
                userIds.add(subjectId);
            }
        }
    }

    /**
     * Builds a read, already-sent local message of content type 11. ssn and serverMsgId only
     * become the text "ssn_serverMsgId", while sn becomes the row's actual server id.
     */
    private MessageVo buildLocalMessage(int category, int domain, long groupId, long ssn, long serverMsgId, long sn) {

        MessageVo messageVo = new MessageVo();
        messageVo.setReadStatus(MessageVo.READSTATUS.Read);
        messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
        messageVo.setToId(groupId);
        messageVo.setToDomain(MessageVo.DOMAIN.fromValue(domain));
        messageVo.setSubjectDomain(MessageVo.DOMAIN.fromValue(domain));
        messageVo.setCategory(MessageVo.CATEGORY.fromValue(category));
        messageVo.setFromDomain(MessageVo.DOMAIN.fromValue(domain));
        messageVo.setSubjectId(groupId);
        messageVo.setContentType(11);
        messageVo.setCreateTime(TimeFormatter.currentTime());
        messageVo.setServerMsgId(sn);

        messageVo.setContent(ssn + "_" + serverMsgId);
        messageVo.setSubSn(MessageVo.SUBSN.SLIP_DOWN.getValue());

        return messageVo;
    }

    private void registerMessageListeners() {

        ServiceLocator.getInstance().getWalletRepository().setMessageListCallback(chatSource, category, subjectDomain, subjectId, new SuccessCallback<List<MessageVo>>() {
            @Override
            public void onSuccess(List<MessageVo> data) {
                appendMessages(data);
            }
        });
        ServiceLocator.getInstance().getWalletRepository().setMessageCallback(category, subjectDomain, subjectId, new SuccessCallback<MessageVo>() {
            @Override
            public void onSuccess(MessageVo data) {
                onMessageReceived(data);
            }
        });
        ServiceLocator.getInstance().getWalletRepository().setKeyedBooleanCallback(category, subjectDomain, subjectId, new SuccessCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    Logger.debug("rMessageListChange", "rMessageListChange....");
                    loadUnreadCount();
                    // A read-status change reloads from the newest message. Long.MAX_VALUE and
                    // Integer.MAX_VALUE as anchors start paging from the end.
                    loadCount = PAGE_SIZE;
                    noMoreHistory = false;
                    ChatFragment.this.fetchMessages(false, false, Long.MAX_VALUE, Integer.MAX_VALUE, null);
                }
            }
        });
        ServiceLocator.getInstance().getWalletRepository().setKeyedIntCallback(category, subjectDomain, subjectId, new SuccessCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // data is the server id of the voice that was played. Zero and negative values are
                // ignored.
                if (data > 0) {
                    setVoicePlayStatus(data, 1);
                }
            }
        });

        ServiceLocator.getInstance().getWalletRepository().setKeyedMessageCallback(category, subjectDomain, subjectId, new SuccessCallback<MessageVo>() {

            @Override
            public void onSuccess(MessageVo messageVo) {
                if (messageVo == null) {
                    return;
                }
                if (messageVo.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                    if (!sentMessageIds.contains(messageVo.getServerMsgId())) {
                        sentMessageIds.add(messageVo.getServerMsgId());
                    }
                }
                synchronized (messages) {
                    int targetIdx = -1;
                    int size = messages.size();
                    for (int i = 0; i < size; i++) {
                        MessageVo mVo = messages.get(i);
                        if (mVo == null) {
                            continue;
                        }
                        if (mVo.getId() == messageVo.getId()) {
                            targetIdx = i;
                            break;
                        }
                    }
                    if (targetIdx >= 0) {
                        MessageVo mVo = messages.get(targetIdx);
                        // Picture and GIF messages (types 4 and 19) also take the uploaded picture
                        // and content, so the row shows the remote image instead of the local
                        // file.
                        if (mVo.getContentType() == 4 || mVo.getContentType() == 19) {
                            mVo.setSendStatus(messageVo.getSendStatus());
                            mVo.setContentObject(MessageBuilder.getPictureInfo(messageVo));
                            mVo.setContent(messageVo.getContent());
                        }
                        if (messageVo.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                            // Once sent, the message takes its real server id. Local sends were
                            // appended at the tail with the previous message's id, so only the
                            // last nine rows are re-sorted by server id.
                            mVo.setServerMsgId(messageVo.getServerMsgId());
                            List<MessageVo> items = messages.subList(size >= 9 ? (size - 9) : 0, size);
                            // 重新排序
                            Collections.sort(items, messageComparator);
                            adapter.notifyItemRangeChanged(adapter.getItemCount() - 9, 9);
                        } else if (messageVo.getSendStatus() == MessageVo.SENDSTATUS.Uploading && (messageVo.getContentType() == 4 || messageVo.getContentType() == 19)) {
                            adapter.notifyItemChanged(targetIdx, mVo);
                        } else {
                            adapter.notifyItemChanged(targetIdx);
                        }
                    }
                }
            }
        });

        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {

            // 观察用户权限变更
            lastState = GroupServiceImpl.instance.hasPower(subjectId, 10);
            ServiceLocator.getInstance().getTaskRepository().getHandState().addObserver(groupObserver);
            //打赏礼物通知（道具）
            ServiceLocator.getInstance().getTaskRepository().fetchGifts(subjectId, ObserverWrappers.adaptSingleListener(new SuccessCallback<TGroupGiftNtfVo>() {
                @Override
                public void onSuccess(TGroupGiftNtfVo data) {

                    if (getActivity() == null) {
                        return;
                    }
                    if (data == null || data.getPropsSimpleVo() == null || data.getPresenterUserInfo() == null) {
                        return;
                    }
                    UserInfoItem presenterUserInfo = data.getPresenterUserInfo();
                    String name = VoConverter.resolveDisplayName(data.getPresenterUserId(), presenterUserInfo.getAccount(),
                            presenterUserInfo.getNick(), "", presenterUserInfo.getGNick());
                    String language = getContextOrActivity().getResources().getConfiguration().locale.getLanguage();
                    String desc;

                    // Only a Chinese locale gets the Chinese description. Every other language
                    // gets the English one.
                    boolean isZh = language.equals(new Locale("zh").getLanguage());

                    if (isZh) {
                        desc = data.getPropsSimpleVo().getDescriptionZH_CN();
                    } else {
                        desc = data.getPropsSimpleVo().getDescriptionEN_US();
                    }
                    String template = getString(R.string.live_msg_reward_tip_format);
                    String rewardTip = String.format(template, name, desc);

                    MessageVo rewardTipMessage = buildSystemMessage(subjectId, rewardTip);

                    RewardTipVo rewardTipVo = new RewardTipVo();
                    rewardTipVo.setRewardTip(rewardTip);
                    rewardTipVo.setRewardPropsImg(data.getPropsSimpleVo().getIco());
                    rewardTipMessage.setContentObject(rewardTipVo);
                    rewardTipMessage.setContentType(17);

                    // The tip is placed after the current last row by copying its server id and
                    // raising subSn by one. Example: last row 500/0 gives the tip 500/1. An empty
                    // list falls back to Integer.MAX_VALUE with the start subSn.
                    MessageVo messageVo = getLastMessage();
                    if (messageVo != null) {
                        rewardTipMessage.setServerMsgId(messageVo.getServerMsgId());
                        rewardTipMessage.setSubSn(messageVo.getSubSn() + 1);
                    } else {
                        rewardTipMessage.setServerMsgId(2147483647L);
                        rewardTipMessage.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
                    }

                    messages.add(rewardTipMessage);
                    adapter.notifyItemInserted(messages.size() - 1);
                    scrollToBottom();
                }
            }));

            ServiceLocator.getInstance().getTaskRepository().fetchFlowerPresent(subjectId, new SuccessCallback<TGroupFlowerPresentVo>() {
                @Override
                public void onSuccess(TGroupFlowerPresentVo data) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (data == null || data.getPresenterUserInfo() == null) {
                        return;
                    }

                    UserInfoItem2 presenterUserInfo = data.getPresenterUserInfo();
                    String name = VoConverter.resolveDisplayName(data.getOperateUserId(), presenterUserInfo.getAcc(),
                            presenterUserInfo.getNick(), "", presenterUserInfo.getGnick());

                    String template = getContextOrActivity().getString(R.string.live_msg_flower_tip_format);
                    String rewardTip = String.format(template, name);

                    MessageVo rewardTipMessage = buildSystemMessage(subjectId, rewardTip);

                    RewardTipVo rewardTipVo = new RewardTipVo();
                    rewardTipVo.setRewardTip(rewardTip);
                    rewardTipVo.setRewardPropsImg("drawable://" + R.drawable.live_flower_mini);
                    rewardTipMessage.setContentObject(rewardTipVo);
                    rewardTipMessage.setContentType(17);

                    MessageVo messageVo = getLastMessage();
                    if (messageVo != null) {
                        rewardTipMessage.setServerMsgId(messageVo.getServerMsgId());
                        rewardTipMessage.setSubSn(messageVo.getSubSn() + 1);
                    } else {
                        rewardTipMessage.setServerMsgId(2147483647L);
                        rewardTipMessage.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
                    }
                    messages.add(rewardTipMessage);
                    adapter.notifyItemInserted(messages.size() - 1);
                    scrollToBottom(); // 获取花的道具通知
                }
            });

        }



        ServiceLocator.getInstance().getWalletRepository().setMessageListCallbackTyped(category, subjectDomain, subjectId, new SuccessCallback<List<MessageVo>>() {
            @Override
            public void onSuccess(List<MessageVo> data) {
                if (isFinishingOrDetached()) {
                    return;
                }

                applyRecallMessages(data);
            }
        });
    }

    private void unregisterMessageListeners() {

        ServiceLocator.getInstance().getWalletRepository().clearMessageListCallback(chatSource, category, subjectDomain, subjectId);
        ServiceLocator.getInstance().getWalletRepository().clearMessageCallback(category, subjectDomain, subjectId);
        ServiceLocator.getInstance().getWalletRepository().removeKeyedBooleanCallback(category, subjectDomain, subjectId);
        ServiceLocator.getInstance().getLiveRepository().updateReadStatusByKey(category, subjectDomain, subjectId, MessageVo.READSTATUS.Read);

        ServiceLocator.getInstance().getWalletRepository().removeKeyedIntCallback(category, subjectDomain, subjectId);
        ServiceLocator.getInstance().getWalletRepository().removeKeyedMessageListCallback(category, subjectDomain, subjectId);

        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            ServiceLocator.getInstance().getTaskRepository().getHandState().deleteObserver(groupObserver);
            ServiceLocator.getInstance().getTaskRepository().unsubscribeRoom(subjectId);
            ServiceLocator.getInstance().getTaskRepository().unsubscribeHand(subjectId);
        }

        ServiceLocator.getInstance().getWalletRepository().removeKeyedMessageCallback(category, subjectDomain, subjectId);
    }

    private void registerObservers() {
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(this);
            // 刷新用户信息
            if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
                // An earlier member subscription is disposed before a new one is made, so repeated
                // registration does not leave duplicate refreshes running.
                refreshDisposable.dispose();
                refreshDisposable = null;
            }
            refreshDisposable = GroupMemberCenter.INSTANCE.getGroupMemberObservable(subjectId)
                    .compose(RxTransformers.<TGroupUserListVo>executorTransformer())
                    .subscribe(new Consumer<TGroupUserListVo>() {
                        @Override
                        public void accept(TGroupUserListVo data) throws Exception {
                            refreshGroupUsers();
                        }
                    });
        }
        ServiceLocator.getInstance().getWalletRepository().getMarkObservable().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getMessageSubject().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getNicknameObservable().addObserver(this);

    }

    private void unregisterObservers() {
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getMarkObservable().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getMessageSubject().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getNicknameObservable().deleteObserver(this);
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
    }

    private void appendMessages(List<MessageVo> messageVoList) {

        if (messageVoList == null || messageVoList.size() == 0) {
            return;
        }

        // 已发送消息不再显示
        if (isSentMessage(messageVoList.get(0))) {
            return;
        }

        trimOldMessages();

        final List<MessageVo> downloadingVoices = registerDownloadingVoices(messageVoList);
        final int start = messages.size();
        messages.addAll(messageVoList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // registerDownloadingVoices returns the same list, so this count equals the number
                // of messages appended at start.
                adapter.notifyItemRangeInserted(start, downloadingVoices.size());
            }
        });

        if (!atBottom) {
            updateNewMessageTip(true);
        } else {
            updateNewMessageTip(false);
            scrollToBottom();
        }

        if (subjectDomain == MessageVo.DOMAIN.Study.getValue()) {
            reportStudyReadIndex(messageVoList);
        }

        for (MessageVo messageVo : messageVoList) {
            sentMessageIds.add(messageVo.getServerMsgId());
        }

        refreshUserHeads(messageVoList);
    }

    private void refreshUserHeads(List<MessageVo> messageVoList) {

        ResultListener<List<MessageVo>> listener = new ResultListener<List<MessageVo>>() {
            @Override
            public void onSuccess(List<MessageVo> data) {
                if (data != null && data.size() > 0) {
                    notifyHeadChanged(data, "refresh_user_head");
                }
            }

            @Override
            public void onFailure(Integer errCode, String errMsg) {

            }
        };

        if (category == MessageVo.CATEGORY.Chat.getValue()) {
            loadUserAvatars(messageVoList, listener);
        }
    }

    private void onMessageReceived(MessageVo messageVo) {

        if (messageVo == null) {
            return;
        }

        // 已发送消息不再显示
        if (isSentMessage(messageVo)) {
            return;
        }

        trimOldMessages();

        // A pushed message is not inserted here. Only an existing row with the same local id gets
        // its send status updated and redrawn.
        updateMessageStatus(messageVo, messages);

        if (!atBottom) {
            updateNewMessageTip(true);
        } else {
            updateNewMessageTip(false);
            scrollToBottom();
        }
        sentMessageIds.add(messageVo.getServerMsgId());
    }

    private boolean updateMessageStatus(MessageVo msg, List<MessageVo> msgList) {
        if (msg == null || msgList == null || msgList.size() == 0) {
            return false;
        }

        int index = -1;
        int size = msgList.size();
        for (int i = 0; i < size; i++) {
            MessageVo messageVo = msgList.get(i);
            // Matching is by local id, not server id, because a message being sent has no server
            // id yet.
            if (messageVo.getId() == msg.getId()) {
                index = i;
                messageVo.setSendStatus(msg.getSendStatus());
                break;
            }
        }
        if (index != -1) {
            notifyMessageChanged(msgList.get(index));
            return true;
        }
        return false;
    }

    private List<MessageVo> registerDownloadingVoices(List<MessageVo> newMessages) {
        if (newMessages == null) {
            return null;
        }

        int size = newMessages.size();

        for (int i = 0; i < size; i++) {
            MessageVo vo = newMessages.get(i);

            if (vo == null) {
                continue;
            }

            if (vo.getContentType() != 3) {// 不是音频消息
                continue;
            }

            final VoiceResourceInfo voiceInfo = MessageBuilder.parseVoiceInfo(vo);
            if (voiceInfo == null) {
                continue;
            }

            // Voices still downloading get the local id written into their JSON content and are
            // cached under that id. Event 7 then asks the player to fetch them, and download
            // results come back through onVoice keyed by the same id.
            if (voiceInfo.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Ing) {
                voiceInfo.id = vo.getId();
                vo.setContent(JsonUtils.toJson(voiceInfo));
                voiceMessages.put(String.valueOf(voiceInfo.id), vo);
                if (eventBus != null) {
                    eventBus.register(new VoiceEvent(VoiceEvent.EVENT_UI_DOWNLOADED_HEAD, voiceInfo));
                }
            }
        }
        return newMessages;
    }

    /**
     * Trims the cache only while the user sits at the bottom, so rows being read higher up never
     * vanish. Example: at 2000 messages the oldest 1000 are removed, leaving 1000.
     */
    private void trimOldMessages() {
        if (atBottom && messages.size() >= MAX_CACHED_MESSAGES) {
            messages.subList(0, TRIM_TRIGGER_SIZE).clear();
            adapter.notifyItemRangeRemoved(0, TRIM_TRIGGER_SIZE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        clearUnreadMessages(subjectDomain, subjectId);

        if (messages.size() > 0) {
            //标记最后一条已读位置（updateReadPosition）
            MessageVo messageVo = this.messages.get(this.messages.size() - 1);
            // The last displayed message's server id is stored as the read position.
            this.updateReadPosition(this.subjectDomain, messageVo.getServerMsgId(), this.subjectId);
        }
    }

    @Override
    public void onDestroyView() {
        Logger.error("CC_LEAK", "onDestroyView");
        // If onPause already unregistered everything because the activity was finishing, it is not
        // done a second time.
        if (!finishing) {
            unregisterObservers();
            unregisterMessageListeners();
        }
        // Pending delayed messages are dropped, so no load or scroll runs against a destroyed
        // view.
        handler.removeMessages(MSG_LOAD_MORE);
        handler.removeMessages(MSG_SCROLL_CHECK);
        handler.removeMessages(MSG_SCROLL_TO_BOTTOM);
        handler.removeMessages(MSG_SENSITIVE_FAILURE);
        handler.removeMessages(3);
        ServiceLocator.getInstance().getOrderRepository().markConversationRead(category, subjectDomain, subjectId);
        if (isAdded()) {
            messageList.removeOnScrollListener(scrollListener);
        }
        if (null != eventBus) {
            eventBus.remove(this);
        }
        adapter.setActionListener((ChatAdapter.ChatActionListener) null);
        adapter.setMessageCallback((MessageListener) null);
        adapter.setChatPermissions2(null);
        resetPlayingVoice();
        unregisterNetworkListener();
        markLastMessageRead();

        // Undoes setActive(false) from onActivityCreated.
        ServiceLocator.getInstance().getFeedRepository().setActive(true);

        super.onDestroyView();
    }

    private void resetPlayingVoice() {

        // Looks up the voice marked as playing. If it is still PLAYING, event EVENT_FORCE_CANCEL stops the
        // player and the row is shown as complete. This runs on pause, on reconnect and when the
        // view is destroyed.
        String key = String.valueOf(playingMessageId);
        if (voiceMessages.containsKey(key)) {
            MessageVo messageVo = voiceMessages.get(key);
            if (messageVo != null) {
                VoiceResourceInfo voiceInfo = MessageBuilder.parseVoiceInfo(messageVo);
                if (voiceInfo != null && voiceInfo.playstatus == VoiceResourceInfo.PLAYSTATUS.PLAYING) {
                    if (eventBus != null) {
                        eventBus.register(new VoiceEvent(VoiceEvent.EVENT_FORCE_CANCEL));
                    }

                    voiceInfo.id = messageVo.getId();// 1.更新播放状态到内存中
                    voiceInfo.playstatus = VoiceResourceInfo.PLAYSTATUS.PALY_COMPLETE;

                    updateVoiceMessage(messageVo);// 2.更新状态到UI
                }
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int firstItem = lm.findFirstVisibleItemPosition();
                if (firstItem == 0 && !loadingHistory) {
                    if (!noMoreHistory) {
                        loadingHistory = true;
                        // Adds a null row at the top as a loading indicator and holds off the
                        // history request for 500 ms. MSG_LOAD_MORE then calls
                        // loadMoreHistory(true), which relies on the null being at index 0.
                        messages.add(0, null);
                        adapter.notifyItemInserted(0);
                        messageList.scrollToPosition(0);
                        handler.sendEmptyMessageDelayed(MSG_LOAD_MORE, LOAD_DELAY_MS);
                    }
                }
            }

            // atBottom is cleared on every scroll state change. It comes back only when the list
            // is idle with the last item visible, and trimOldMessages and new-message handling
            // depend on it.
            atBottom = false;

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastVisibility = lm.findLastVisibleItemPosition();
                int count = lm.getItemCount();
                if (lastVisibility == count - 1) {
                    atBottom = true;
                    updateNewMessageTip(false);
                }
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int first = lm.findFirstVisibleItemPosition();
                if (first != -1) {
                    int last = lm.findLastVisibleItemPosition();
                    if (last != -1) {
                        // Voices still downloading in the visible range are registered again, so
                        // rows scrolled into view resume their download.
                        final List<MessageVo> downloadingVoices = getDownloadingVoices(first, last);
                        if (downloadingVoices != null && downloadingVoices.size() > 0) {
                            registerDownloadingVoices(downloadingVoices);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 动态刷新提示消息位置
            int start = lm.findFirstCompletelyVisibleItemPosition();
            // 所有显示的都属于未读
            if ((loadedCount - start) >= unreadCount) {
                updateUnreadBadge(0);
            }
        }
    };

    private List<MessageVo> getDownloadingVoices(int firstVisiblePos, int lastVisiblePos) {
        int size = messages.size();
        // Returns null when the list is shorter than the last visible position. Otherwise only
        // rows up to the list size are read.
        if (size < lastVisiblePos) {
            return null;
        }

        List<MessageVo> items = new ArrayList<>();

        int idx = firstVisiblePos;
        for (; idx <= lastVisiblePos && idx < size; idx++) {
            MessageVo vo = messages.get(idx);
            if (vo == null) {
                continue;
            }

            if (vo.getContentType() != 3) {
                continue; // 非音频消息继续
            }

            String content = vo.getContent();
            if (TextUtils.isEmpty(content)) {
                continue;
            }

            VoiceResourceInfo data = JsonUtils.fromJson(content, VoiceResourceInfo.class);
            if (data == null) {
                continue;
            }

            if (data.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Ing) {
                items.add(vo);
            }
        }

        return items;
    }

    private void initViews() {

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        messageList = (RecyclerView) rootView.findViewById(R.id.lv_msg_detail);

        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        RecyclerViewLinearLayoutManager lm = new RecyclerViewLinearLayoutManager(getActivity());
        messageList.setLayoutManager(lm);
        messageList.setOnTouchListener(this);

        newMessageTip = (TextView) rootView.findViewById(R.id.tv_new_message);
        newMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
                newMessageTip.setVisibility(View.GONE);
            }
        });

        unreadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_unread_message_count);
        unreadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadingHistory) {
                    return;
                }

                // Works out how many older messages are needed to reach the first unread one,
                // capped at 199. Example: 250 unread with 12 loaded gives 238, capped to 199. Zero
                // means exactly the loaded rows are unread, so only a hint row is added. A
                // negative value means the first unread is already loaded.
                loadCount = unreadCount - loadedCount;
                if (loadCount > MAX_UNREAD_DISPLAY) {
                    loadCount = MAX_UNREAD_DISPLAY;
                }

                if (loadCount > 0 && messages.size() > 0 && messages.get(0) != null) {
                    long serverMsgId = messages.get(0).getServerMsgId();
                    int subSn = messages.get(0).getSubSn();
                    fetchMessages(true, true, serverMsgId, subSn, null);
                } else if (loadCount == 0) {
                    MessageVo hintMsg = createHintMessage();
                    messages.add(0, hintMsg);
                    adapter.notifyItemRangeInserted(0, 1);
                    messageList.smoothScrollToPosition(0);
                } else {
                    // All unread messages are already in the list, and this is the index of the
                    // first one. Example: 30 loaded and 10 unread scrolls to position 20.
                    int last = loadedCount - unreadCount;
                    if (last >= 0) {
                        messageList.smoothScrollToPosition(last);
                    }
                }

                updateUnreadBadge(0);
            }
        });
        unreadCountView = (TextView) rootView.findViewById(R.id.tv_unread_message);
    }

    /**
     * 更新消息的未读数
     *
     * @param unreadCount 未读数量
     */
    private void updateUnreadBadge(int unreadCount) {

        if (unreadLayout == null) {
            return;
        }

        if (unreadCount > 0) {
            if (unreadLayout.getVisibility() == View.GONE) {
                unreadLayout.setVisibility(View.VISIBLE);

                Animation animation = AnimationUtils.loadAnimation(getContextOrActivity(), R.anim.live_show_from_right);
                if (animation != null) {
                    unreadLayout.startAnimation(animation);
                }

                String showCount;
                // The parameter only decides between showing and hiding. The text always uses the
                // field unreadCount and shows "199+" from 199 upward. The text is set only when
                // the badge goes from hidden to shown.
                if (this.unreadCount >= MAX_UNREAD_DISPLAY) {
                    showCount = String.valueOf(UNREAD_OVERFLOW_TEXT);
                } else {
                    showCount = String.valueOf(this.unreadCount);
                }

                unreadCountView.setText(getContextOrActivity().getString(R.string.live_unread_message_count, showCount));
            }
        } else {
            if (unreadLayout.getVisibility() == View.VISIBLE) {
                unreadLayout.setVisibility(View.GONE);

                Animation animation = AnimationUtils.loadAnimation(getContextOrActivity(), R.anim.live_hide_to_right);
                if (animation != null) {
                    unreadLayout.startAnimation(animation);
                }
            }
        }
    }

    private void refreshGroupUsers() {
        io.reactivex.Observable.create(new ObservableOnSubscribe<TGroupUserListVo>() {
            @Override
            public void subscribe(ObservableEmitter<TGroupUserListVo> emitter) throws Exception {
                emitter.onNext(GroupMemberCenter.INSTANCE.getMembers(subjectId));
                emitter.onComplete();
            }
        }).compose(RxTransformers.<TGroupUserListVo>executorTransformer())
                .subscribe(new Consumer<TGroupUserListVo>() {
                    @Override
                    public void accept(TGroupUserListVo data) throws Exception {
                        if (isFinishingOrDetached()) {
                            return;
                        }

                        // Same lock as canSendForIdentity. The map is cleared and refilled as one
                        // step, so a permission check never sees it half-built.
                        userLock.lock();
                        try {
                            // An empty or missing member list leaves the previous map in place
                            // instead of emptying it.
                            if (data != null && data.getGroupUserListItemVoList() != null && data.getGroupUserListItemVoList().size() > 0) {
                                List<TGroupUserListItemVo> userList = data.getGroupUserListItemVoList();

                                groupUsers.clear();

                                for (TGroupUserListItemVo vo : userList) {
                                    // Only members below MIN_COMPARE_VALUE (5) are kept. Anyone at
                                    // 5 or above is absent from the map and so counts as operable
                                    // in canSendForIdentity.
                                    if (vo != null && vo.getIdentity() < MIN_COMPARE_VALUE) {
                                        groupUsers.put(vo.getUserId(), vo);
                                    }
                                }
                            }
                        } finally {
                            userLock.unlock();
                        }
                    }
                });
    }

    /**
     * Holds the fragment weakly, so a pending send does not keep a closed chat in memory.
     */
    private SendResultCallback sendCallback = new SendResultCallback(this);

    static class SendResultCallback implements ResultListener<MessageVo> {

        private WeakReference<ChatFragment> fragmentRef = null;

        public SendResultCallback(ChatFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(MessageVo result) {
            ChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            if (result != null) {
                ServiceLocator.getInstance().getWalletRepository().notifyKeyedMessage(result);
            }
        }

        @Override
        public void onFailure(Integer errCode, String failMsg) {
            ChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Power 10 state for this subject, taken when groupObserver is registered.
     */
    private boolean lastState;

    private Observer groupObserver = new Observer() {
        // The list is redrawn only when power 10 for this subject actually changes, not on every
        // signal.

        @Override
        public void update(Observable o, final Object arg) {
            if (isFinishingOrDetached()) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (arg instanceof Long && (Long) arg == subjectId) {
                        boolean state = GroupServiceImpl.instance.hasPower(subjectId, 10);
                        if (state != lastState) {
                            refreshProtectionState();
                            adapter.notifyDataSetChanged();
                            lastState = state;
                        }
                    }
                }
            });
        }
    };

    private Disposable refreshDisposable = null;

    private void refreshProtectionState() {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(subjectId);
        // Mark names are shown only in groups with user protection and only to members without
        // power 10.
        boolean canProtect = groupVo != null && groupVo.isUserProtection();
        boolean allowShow = false;
        if (canProtect) {
            allowShow = !GroupServiceImpl.instance.hasPower(subjectId, 10);
        }
        adapter.setShowMarkName(allowShow);
    }

    private Comparator<MessageVo> messageComparator = new Comparator<MessageVo>() {
        @Override
        public int compare(MessageVo lhs, MessageVo rhs) {
            return compareMessages(lhs, rhs);
        }

        public int compareMessages(MessageVo lhs, MessageVo rhs) {
            // Null rows, the loading placeholder, sort before everything else. The rest are
            // ordered by server id only, so rows with equal ids keep their relative order under
            // Collections.sort.
            if (lhs == null) {
                return -1;
            }

            if (rhs == null) {
                return 1;
            }

            if (lhs.getServerMsgId() > rhs.getServerMsgId()) {
                return 1;
            } else if (lhs.getServerMsgId() < rhs.getServerMsgId()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    private void initAdapter() {
        adapter = new ChatAdapter(getActivity(), messages);

        refreshProtectionState();

        adapter.setStudyAvatarUrl(studyAvatar);
        messageList.setAdapter(adapter);
        messageList.setItemAnimator(null);
        adapter.setActionListener(this);
        adapter.setChatPermissions2(this);
        adapter.setMessageCallback(this.listener);

        loadCount = PAGE_SIZE;

        // 第一次加载消息
        fetchMessages(false, false, Long.MAX_VALUE, Integer.MAX_VALUE, null);

        messageList.addOnScrollListener(scrollListener);

        loadUnreadCount(); //加载未读消息的数量，（显示未读消息）

        recallHistory = AppDataCache.getInstance().getRecallInfo(
                category, subjectDomain, subjectId);
        if (recallHistory == null) {
            long serverMsgId = AppDataCache.getInstance().getValue(category,
                    subjectDomain, subjectId);
            // Recall history is fetched only when nothing is cached and the stored value is
            // positive. The value is divided by 1000 before being passed as endTime, e.g. 65000
            // becomes 65.
            if (serverMsgId > 0) {
                loadRecallHistory(subjectId, serverMsgId / 1000);
            }
        }
    }

    private void loadUnreadCount() {

        ConversationVo conversationVo = ServiceLocator.getInstance().getRankRepository().findConversation(category, subjectDomain, subjectId);

        if (conversationVo != null) {
            unreadCount = conversationVo.getUnreadMessageCount();
        }
    }

    public void setInputCallback(ReadyCallback callback) {
        inputCallback = callback;
    }

    public void setAutoScrollEnabled(boolean newValue) {
        inputReady = newValue;
        // touchStartY stays at -1 until the first touch. Auto-scroll is scheduled only before the
        // user has touched the list.
        if (touchStartY == -1.0f && newValue) {
            scheduleScrollToBottom();
        }
    }

    private void updateReadPosition(int subjectDomain, long serverMsgId, long subjectId) {
        // Read positions are stored only for user and group chats, with ids narrowed to int.
        if (subjectDomain == MessageVo.DOMAIN.User.getValue() || subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            ServiceLocator.getInstance().getFeedRepository().setRecordStatus(subjectDomain, (int) serverMsgId, (int) subjectId);
        }
    }

    private void clearUnreadMessages(int subjectDomain, long subjectId) {
        if (subjectDomain == MessageVo.DOMAIN.User.getValue()) {
            ServiceLocator.getInstance().getFeedRepository().deleteMessage((int) subjectId);
        }
    }

    float touchStartY = -1.0f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A press followed by a release within 10 px is treated as a tap: it keeps the list at the
        // bottom and tells the input callback. Returning false lets the RecyclerView still scroll.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 手指压下屏幕
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP: // 手指离开屏幕

                float touchEndY = event.getRawY();

                //点击了聊天滑动区
                if (Math.abs(touchEndY - touchStartY) <= 10.0f) {

                    if (atBottom) {
                        scrollToBottom();
                    }

                    if (inputCallback != null) {
                        inputCallback.onReady();
                    }

                }
                break;
            default:
                break;
        }
        return false;
    }

    // 发送文本消息
    public boolean sendRichText(RichText text, int mode) {

        // Outside a live session, sending requires a login. The login screen opens and nothing is
        // sent.
        if (!fromLive && !AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(this.getActivity(), false, null);
            return false;
        }

        if (text == null) {
            return false;
        }

        String contentText = text.getDisplayContent();
        if (TextUtils.isEmpty(contentText)) {
            return false;
        }
        if (TextUtils.isEmpty(contentText.trim())) {
            return false;
        }
        int friendIdCount = Integer.parseInt(EmojiUtils2.splitEmojiPair(contentText)[0]);
        if (friendIdCount > maxEmojiFriends) {
            ToastUtils.make(getContextOrActivity(), getContextOrActivity().getString(R.string.live_emoji_frined_max_error), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (contentText.length() > maxContentLength) {
            ToastUtils.make(getContextOrActivity(), getContextOrActivity().getString(R.string.live_chat_content_length_too_long), Toast.LENGTH_SHORT).show();
            return false;
        }

        MessageVo msg = MessageBuilder.buildRichText(text, contentText, mode, subjectDomain, subjectId);

        // The new message is placed after the last displayed one in the same way as reward tips,
        // until the server reply replaces its server id.
        MessageVo messageVo = getLastMessage();
        if (messageVo != null) {
            msg.setServerMsgId(messageVo.getServerMsgId());
            msg.setSubSn(messageVo.getSubSn() + 1);
        } else {
            msg.setServerMsgId(2147483647L);
            msg.setSubSn(MessageVo.SUBSN.STARTSN.getValue());

        }

        // 判断发言间隔
        if (isSendTooFrequent(msg)) {
            ToastUtils.make(getActivity(), getString(R.string.live_chat_send_frequently), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 发言功能权限检查
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            if (fromLive) {
                if (!checkSendPermission(msg)) {
                    return false;
                }
            }
        }

        // 显示开始
        trimOldMessages();
        // The row is shown and notified before it is persisted. persistMessage returns the stored
        // copy, and that copy is what gets sent, so its id matches later status callbacks.
        msg.setSendStatus(MessageVo.SENDSTATUS.Ing);
        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);
        msg = ServiceLocator.getInstance().getLiveRepository().persistMessage(msg);
        sendMessage(msg, sendCallback);

        scrollToBottom();

        // 显示结束

        notifyInputCallbackIfReady();
        return true;
    }

    public boolean sendEmoticon(EmoticonStickerElement emoticonElement) {

        final MessageVo msg = MessageBuilder.buildEmoticon(emoticonElement, subjectDomain, subjectId);

        MessageVo messageVo = getLastMessage();
        if (messageVo != null) {
            msg.setServerMsgId(messageVo.getServerMsgId());
            msg.setSubSn(messageVo.getSubSn() + 1);
        } else {
            msg.setServerMsgId(2147483647L);
            msg.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
        }

        // 发言功能权限检查
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            if (fromLive) {
                if (!checkSendPermission(msg)) {
                    return false;
                }
            }
        }

        if (isSendTooFrequent(msg)) {
            ToastUtils.make(getActivity(), getString(R.string.live_chat_send_frequently), Toast.LENGTH_SHORT).show();
            return false;
        }

        trimOldMessages();
        // 显示开始

        msg.setSendStatus(MessageVo.SENDSTATUS.Ing);
        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);
        sendMessage(ServiceLocator.getInstance().getLiveRepository().persistMessage(msg), sendCallback);

        scrollToBottom();

        // 显示结束

        notifyInputCallbackIfReady();
        return true;
    }

    private MessageVo getLastMessage() {
        int nSize = messages.size();
        if (nSize > 0) {
            return messages.get(nSize - 1);
        }
        return null;
    }

    private void sendMessage(MessageVo msg, ResultListener<MessageVo> callback) {
        if (msg != null) {
            // lastSendTime is what isSendTooFrequent compares against. It is updated on every send
            // attempt, including resends and delayed image sends.
            lastSendTime = msg.getCreateTime();
            msg.setSendStatus(MessageVo.SENDSTATUS.Ing);
            notifyMessageChanged(msg);
            ServiceLocator.getInstance().getLiveRepository().updateSendStatus(msg.getSendStatus(), msg.getId());
            saveMessage(msg);
            ServiceLocator.getInstance().getFeedRepository().sendMessage(
                    msg, this.sendFlag, ObserverWrappers.adaptResultListener(callback));
        }
    }

    private void notifyInputCallbackIfReady() {
        if (inputReady && inputCallback != null) {
            inputCallback.onReady();
        }
    }

    private void updateNewMessageTip(boolean show) {
        if (newMessageTip == null) {
            return;
        }

        if (fromLive) {
            // In a live session the new-message tip is never shown.
            newMessageTip.setVisibility(View.GONE);
            return;
        }

        if (show) {
            if (newMessageTip.getVisibility() == View.GONE) {
                newMessageTip.setVisibility(View.VISIBLE);
            }
        } else {
            if (newMessageTip.getVisibility() == View.VISIBLE) {
                newMessageTip.setVisibility(View.GONE);
            }
        }
    }

    private void scrollToBottom() {
        // atBottom is set even when the list is empty, so the next incoming message scrolls down.
        if (messageList != null && adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
        atBottom = true;
    }

    private void scheduleScrollToBottom() {
        handler.sendEmptyMessageDelayed(MSG_SCROLL_TO_BOTTOM, SCROLL_DELAY_MS);
    }

    private void loadMoreHistory(boolean restore) {
        if (messages.size() < 2) {
            return;
        }

        // Index 0 is the null loading row added by the scroll listener, so the oldest real message
        // sits at index 1. When that is a hint row (type 13), the anchor moves to index 2, because
        // hint rows carry no server id of their own.
        MessageVo firstMsg = messages.get(1);
        long serverMsgId;
        int subSn;
        if (firstMsg.getContentType() == 13) {
            serverMsgId = messages.get(2).getServerMsgId();
            subSn = messages.get(2).getSubSn();
        } else {
            serverMsgId = firstMsg.getServerMsgId();
            subSn = firstMsg.getSubSn();
        }

        loadCount = PAGE_SIZE;
        fetchMessages(restore, false, serverMsgId, subSn, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        resetPlayingVoice();

        // When the activity is finishing, listeners are torn down here already and finishing is
        // set, so onDestroyView skips the teardown.
        if (getActivity() != null && getActivity().isFinishing()) {
            unregisterObservers();
            unregisterMessageListeners();
            finishing = true;
        } else {
            finishing = false;
        }
    }

    /**
     * Empties the list before a room's messages are fetched again: the shown rows, the ids
     * already shown and the history paging.
     */
    public void clearMessages() {
        messages.clear();
        sentMessageIds.clear();
        noMoreHistory = false;
        loadedCount = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshAll() {
        refreshProtectionState();
        adapter.notifyDataSetChanged();
    }

    private void saveMessage(MessageVo message) {
        ServiceLocator.getInstance().getOrderRepository().saveMessage(message);
    }

    // 已收到过的服务端消息（系统消息除外）
    private boolean isSentMessage(MessageVo message) {
        // Server ids are matched against everything already displayed. System-domain messages such
        // as reward tips reuse another message's server id, so they are never treated as
        // duplicates.
        return sentMessageIds.contains(message.getServerMsgId()) && message.getFromDomain() != MessageVo.DOMAIN.System;
    }

    @Override
    public void onMessageSelect(MessageVo message) {

    }

    public void scrollAndHideTip() {
        scrollToBottom();
        newMessageTip.setVisibility(View.GONE);
    }

    @Deprecated
    public void onRawImageReceived(byte[] imagePack) {

    }

    public void sendImage(String imagePath, boolean raw) {

        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // GIFs are sent as type 19 and other images as type 4. Picture-specific handling elsewhere
        // checks both values.
        final MessageVo message = MessageBuilder.createMessage(imagePath.toLowerCase().endsWith(".gif") ? 19 : 4, subjectDomain, subjectId);

        MessageVo messageVo = getLastMessage();
        if (messageVo != null) {
            message.setServerMsgId(messageVo.getServerMsgId());
            message.setSubSn(messageVo.getSubSn() + 1);
        } else {
            message.setServerMsgId(2147483647L);
            message.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
        }

        // 发言功能权限检查
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            if (fromLive) {
                if (!checkSendPermission(message)) {
                    return;
                }
            }
        }

        try {
            File file = new File(imagePath);
            if (!file.exists()) {
                return;
            }

            Logger.debug("sendMsgImage", "filePath: " + imagePath);
            String path = imagePath;
            if (!raw) {
                // Compression is skipped for raw images. If compression gives no path, the
                // original file is uploaded.
                String zipPath = ImageCompressor2.compressIfOversized(path, 1638400 / 1024);
                if (!TextUtils.isEmpty(zipPath)) {
                    path = zipPath;
                }
            }

            // 显示开始
            Logger.debug("sendMsgImage", "resultPath: " + path);
            PictureVo pictureVo = new PictureVo();
            pictureVo.setLocalPicPath(path);

            message.setContentObject(pictureVo);
            message.setContent(JsonUtils.toJson(pictureVo));

            // The image row appears immediately with its local path. The actual message is sent
            // only after the upload succeeds, from the upload listener.
            messages.add(message);
            adapter.notifyItemInserted(messages.size() - 1);
            scrollToBottom();

            notifyInputCallbackIfReady();

            // 显示结束

            uploadImage(path, ServiceLocator.getInstance().getLiveRepository().saveMessage(message));
        } catch (Exception e) {

            Logger.error(getContextOrActivity().getString(R.string.live_send_pic_error));
        }

    }

    private void uploadImage(final String path, final MessageVo targetMessage) {

        ResultListener<FileInfoVo> uploadListener = new ResultListener<FileInfoVo>() {
            @Override
            public void onSuccess(FileInfoVo data) {
                MessageVo target = targetMessage;
                PictureVo cImage = MessageBuilder.getPictureInfo(target);
                if (cImage != null) {
                    // A missing upload result leaves an empty URL and a zero size instead of
                    // failing.
                    cImage.setUploadUrl(data == null ? "" : data.getUrl());
                } else {
                    cImage = new PictureVo();
                    cImage.setLocalPicPath(path);
                    cImage.setUploadUrl(data == null ? "" : data.getUrl());
                }

                cImage.setWidth(data == null ? 0 : data.getWidth());
                cImage.setHeight(data == null ? 0 : data.getHeight());
                if (displayMetrics != null && displayMetrics.density > 0) {
                    // The logical size is pixels divided by screen density. Example: 1080 px at
                    // density 3.0 gives 360.
                    cImage.setLogicWidth((int) (cImage.getWidth() / displayMetrics.density));
                    cImage.setLogicHeight((int) (cImage.getHeight() / displayMetrics.density));
                }

                target.setContentObject(cImage);
                target.setContent(JsonUtils.toJson(cImage));

                // The frequency limit is checked only after the upload finishes. A message sent
                // too soon is marked Err, which lets onRetry send it later without uploading
                // again.
                if (isSendTooFrequent(target)) {
                    ToastUtils.make(getActivity(), getString(R.string.live_chat_send_frequently), Toast.LENGTH_SHORT).show();
                    target.setSendStatus(MessageVo.SENDSTATUS.Err);
                    ServiceLocator.getInstance().getWalletRepository().notifyKeyedMessage(target);
                    ServiceLocator.getInstance().getLiveRepository().saveMessage(target);
                } else {
                    target.setSendStatus(MessageVo.SENDSTATUS.Ing);
                    ServiceLocator.getInstance().getWalletRepository().notifyKeyedMessage(target);
                    ServiceLocator.getInstance().getLiveRepository().saveMessage(target);

                    sendMessage(target, sendCallback);
                }
            }

            @Override
            public void onFailure(Integer errCode, String failMsg) {

                // UploadFail is the status onRetry looks for to retry the upload itself
                // instead of just resending.
                targetMessage.setSendStatus(MessageVo.SENDSTATUS.UploadFail);
                ServiceLocator.getInstance().getWalletRepository().notifyKeyedMessage(targetMessage);
                ServiceLocator.getInstance().getLiveRepository().updateSendStatus(targetMessage.getSendStatus(), targetMessage.getId());
                saveMessage(targetMessage);

                LiveMessageUtils.showModuleMessage(getContextOrActivity(), errCode);
            }
        };

        TransferProgressListener progress = new TransferProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                // Upload percentage, e.g. 512 of 2048 bytes gives 25.
                int percent = (int) ((double) progress / max * 100);
                PictureVo image = MessageBuilder.getPictureInfo(targetMessage);
                if (image != null) {
                    image.setPercent(percent);
                    targetMessage.setContentObject(image);
                    ServiceLocator.getInstance().getWalletRepository().notifyKeyedMessage(targetMessage);
                }
            }
        };
        //获取图片上传地址并上传
        ServiceLocator.getInstance().getCourseListRepository().uploadChatImage(ImageUploadHost.CHAT, path, uploadListener, progress);
    }

    public void sendVoice(final VoiceResourceInfo value) {
        if (value == null) {
            return;
        }

        if (TextUtils.isEmpty(value.cachePath)) {
            return;
        }

        final MessageVo msg = MessageBuilder.createMessage(3, subjectDomain, subjectId);
        msg.setContent(JsonUtils.toJson(value));
        msg.setContentObject(value);

        MessageVo messageVo = getLastMessage();
        if (messageVo != null) {
            msg.setServerMsgId(messageVo.getServerMsgId());
            msg.setSubSn(messageVo.getSubSn() + 1);
        } else {
            msg.setServerMsgId(2147483647L);
            msg.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
        }

        // 发言功能权限检查
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            if (fromLive) {
                if (!checkSendPermission(msg)) {
                    return;
                }
            }
        }

        // 显示开始
        messages.add(msg);

        adapter.notifyItemInserted(messages.size() - 1);

        scrollToBottom();

        notifyInputCallbackIfReady();
        // 显示结束

        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                // 保存消息
                ServiceLocator.getInstance().getLiveRepository().persistMessage(msg);

                if (msg != null) {
                    if (!voiceMessages.containsKey(value.cachePath)) {
                        voiceMessages.put(String.valueOf(msg.getId()), msg);
                    }

                    // 1.开始上传,首先做好准备工作
                    value.id = msg.getId();
                    // 2.通知播放器开启上传准备
                    if (eventBus != null) {
                        eventBus.register(new VoiceEvent(VoiceEvent.EVENT_UI_VOICE_UPLOADED, value));
                    }
                } else {
                    Logger.error(TAG, "ChatFragment insertMessage() return null: ");
                }
            }
        });
    }

    @Override
    public void onLinkClick(String link) {
        SchemeRouter2.getInstance().dispatchLink(this.getActivity(), link, true, false);
    }

    @Override
    public void onRetry(MessageVo message) {
        // Voice messages cannot be resent during a live session.
        if (message.getContentType() == 3 && fromLive) {
            ToastUtils.make(getContextOrActivity(),
                    getContextOrActivity().getString(R.string.live_active_send_audio_forbid),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The creation time is reset to now, so the frequency check measures the resend against
        // the previous send.
        message.setCreateTime(System.currentTimeMillis());

        // 判断发言间隔
        if (isSendTooFrequent(message)) {
            ToastUtils.make(getActivity(), getString(R.string.live_chat_send_frequently), Toast.LENGTH_SHORT).show();
            return;
        }

        if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            if (fromLive) {
                // 发言功能权限检查
                if (!checkSendPermission(message)) {
                    return;
                }
            }
        }

        if (!ServiceLocator.getInstance().getLiveRepository().deleteMessage(message)) {
            return;
        }

        // 删除原来的显示
        int index = indexOfMessage(message);
        adapter.notifyItemRangeRemoved(index, 1);

        notifyMessageChanged(message);
        messages.remove(message);

        if (message.getFromObject() == null) {
            UserInfoVo fromObj = new UserInfoVo();
            fromObj.setUserName(CcAccountStore.getInstance().getUserName());
            fromObj.setNickName(CcAccountStore.getInstance().getNickName());
            fromObj.setUserId(AccountLoginManager.getInstance().getUserId());
            message.setFromObject(fromObj);
        } else {
            UserInfoVo fromObject = (UserInfoVo) message.getFromObject();
            if (TextUtils.isEmpty(fromObject.getNickName())) {
                fromObject.setNickName(CcAccountStore.getInstance().getNickName());
            }
            if (TextUtils.isEmpty(fromObject.getUserName())) {
                fromObject.setUserName(CcAccountStore.getInstance().getUserName());
            }
            message.setFromObject(fromObject);
        }

        MessageVo messageVo = getLastMessage();
        if (messageVo != null) {
            message.setServerMsgId(messageVo.getServerMsgId());
            message.setSubSn(messageVo.getSubSn() + 1);
        } else {
            message.setServerMsgId(2147483647L);
            message.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
        }

        // 显示开始
        trimOldMessages();

        final MessageVo vo = ServiceLocator.getInstance().getLiveRepository().persistMessage(message);

        messages.add(vo);

        scrollToBottom();

        adapter.notifyItemInserted(messages.size() - 1);
        // 显示结束

        if (vo.getContentType() == 4 || vo.getContentType() == 19) {
            PictureVo cImage = JsonUtils.fromJson(vo.getContent(), PictureVo.class);
            if (cImage != null) {
                final String localPicPath = cImage.getLocalPicPath();
                // A picture that uploaded but failed to send (Err) is only resent. One whose
                // upload failed (UploadFail) is uploaded again before sending.
                if (vo.getSendStatus() == MessageVo.SENDSTATUS.Err) {
                    sendMessage(vo, sendCallback);
                    Logger.debug("doUpload", "doRealSendMessage......");
                } else if (vo.getSendStatus() == MessageVo.SENDSTATUS.UploadFail) {
                    // 更新成上传中的状态
                    vo.setSendStatus(MessageVo.SENDSTATUS.Uploading);
                    ServiceLocator.getInstance().getLiveRepository().saveMessage(vo);
                    uploadImage(localPicPath, vo);

                    Logger.debug("doUpload", "doUpload......");
                }
            }
        } else if (vo.getContentType() == 1) {
            sendMessage(vo, sendCallback);
        } else if (vo.getContentType() == 3) {
            VoiceResourceInfo data = JsonUtils.fromJson(vo.getContent(), VoiceResourceInfo.class);
            if (data != null) {
                // A voice with an upload key was already uploaded and is simply resent. Without a
                // key, event 6 restarts the upload.
                if (!TextUtils.isEmpty(data.key)) {
                    sendMessage(vo, sendCallback);
                } else {

                    if (!voiceMessages.containsKey(String.valueOf(vo.getId()))) {
                        voiceMessages.put(String.valueOf(vo.getId()), vo);
                    }

                    // 1.首先做好准备工作
                    data.id = vo.getId();
                    // 2.通知播放器开启上传准备
                    if (eventBus != null) {
                        eventBus.register(new VoiceEvent(VoiceEvent.EVENT_UI_VOICE_UPLOADED, data));
                    }
                }
            }
        } else if (vo.getContentType() == 18 || vo.getContentType() == 19) {
            sendMessage(vo, sendCallback);
        } else if (vo.getContentType() == 24) {
            sendMessage(vo, sendCallback);
        }
    }

    @Override
    public void onStudyClick(String studyId, String messageId, String msgType, String link, String title, String description) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("studyid", studyId);
        map.put("msgid", messageId);
        map.put("msgtype", msgType);
        map.put("msglink", link);
        map.put("msgtitle", title);
        map.put("msgdigest", description);
        BIReportHelper.reportEvent(getActivity(), "click_broadcastmsg", map);
    }

    public void setChatEnabled(boolean enabled) {
        this.chatEnabled = enabled;
    }

    public void setImageAllowed(boolean allowed) {
        this.allowPicture = allowed;
    }

    public void setVoiceAllowed(boolean allowed) {
        this.allowVoice = allowed;
    }

    private boolean checkSendPermission(MessageVo msg) {
        // The checks run in order: chat allowed at all, then pictures, then allowVoice. The first
        // failure shows a toast and stops.
        if (!chatEnabled) {
            Toast.makeText(getContextOrActivity(),
                    getContextOrActivity().getString(R.string.live_disallow_chat), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!allowPicture && (msg.getContentType() == 4
                || msg.getContentType() == 19)) {
            Toast.makeText(getContextOrActivity(),
                    getContextOrActivity().getString(R.string.live_only_allow_text), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!allowVoice && EmojiUtils2.hasEmojiSuffix(msg.getContent())) {
            Toast.makeText(getContextOrActivity(),
                    getContextOrActivity().getString(R.string.live_only_allow_text), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void reportStudyReadIndex(List<MessageVo> messages) {
        // Reports the highest server id among the given messages as the study read index. -1 means
        // no non-null message was present. The id is narrowed to int for storage.
        if (MessageVo.CATEGORY.Study.getValue() == category) {
            long maxServerMsgId = -1L;

            for (MessageVo messageVo : messages) {
                if (messageVo == null) {
                    continue;
                }

                long currentServerMsgId = messageVo.getServerMsgId();
                if (currentServerMsgId > maxServerMsgId) {
                    maxServerMsgId = currentServerMsgId;
                }
            }

            if (maxServerMsgId == -1) {
                return;
            }

            ConversationVo conv = ServiceLocator.getInstance().getOrderRepository().findConversation(
                    MessageVo.CATEGORY.Study.getValue(), subjectId, MessageVo.DOMAIN.Study.getValue());
            if (conv != null) {
                conv.setReadMsgIdIndex((int) maxServerMsgId);
                ServiceLocator.getInstance().getOrderRepository().updateConversation(conv);
            }

            ServiceLocator.getInstance().getNoticeRepository().sendStudyOperation((int) subjectId, (int) maxServerMsgId);
        }
    }

    /**
     * 刷新ui
     */
    @Override
    public void update(Observable observable, Object data) {
        // Timer notifications are ignored. A sensitive-content signal with data shows a toast
        // through the handler on the main thread, and event signals redraw the whole list on the
        // UI thread.
        if (!(observable instanceof TimerNotifier)) {
            if (observable instanceof SignalObservable) {
                if (data == null) {
                    return;
                }

                Message message = Message.obtain();
                message.what = MSG_SENSITIVE_FAILURE;
                handler.sendMessage(message);
            } else if (observable instanceof EventObservable && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void insertMessages(final List<MessageVo> newMessages, final boolean fromHistory) {
        int size = newMessages.size();

        if (fromHistory) {
            messages.addAll(0, newMessages);
            adapter.notifyItemRangeInserted(0, size);
        } else {
            // Index 0 holds the null loading row while history loads. Inserting at 1 and then
            // removing 0 puts the new page at the top and drops the placeholder, with only one
            // removal to notify.
            if (messages.size() >= 1 && messages.get(0) == null) {
                messages.addAll(1, newMessages);
                messages.remove(0);
                adapter.notifyItemRangeRemoved(0, 1);
            } else {
                messages.addAll(0, newMessages);
            }
        }
        if (fromHistory) {
            messageList.smoothScrollToPosition(0);
        } else {
            adapter.notifyItemRangeInserted(0, size);
        }
    }

    public void setFromLive(boolean value) {
        this.fromLive = value;

        if (!isAdded()) {
            return;
        }
        if (value) {
            updateNewMessageTip(false);
        }
    }

    public void setRecallMode(boolean liveFocus) {
        if (!isAdded()) {
            return;
        }

        adapter.setLiveFocus(liveFocus);
    }

    private MessageVo createHintMessage() {
        MessageVo hintMsg = new MessageVo();
        String content;
        // More than 199 unread messages still unloaded means only part was fetched, so the hint
        // asks the user to pull down for more. Otherwise it marks where new messages begin.
        if ((unreadCount - loadedCount) > MAX_UNREAD_DISPLAY) {
            content = getContextOrActivity().getString(R.string.live_pull_down_read_more);
        } else {
            content = getContextOrActivity().getString(R.string.live_new_message_below);
        }
        hintMsg.setContent(content);
        hintMsg.setContentByte(content.getBytes());
        hintMsg.setContentType(13);
        hintMsg.setCreateTime(PreferenceStore.getInstance().getCurrentLocalTime());
        // Hint rows always claim the system domain of a group chat, so isSentMessage never filters
        // them out.
        hintMsg.setSubjectDomain(MessageVo.DOMAIN.Group);
        hintMsg.setToDomain(MessageVo.DOMAIN.Group);
        hintMsg.setToId(subjectId);
        hintMsg.setFromDomain(MessageVo.DOMAIN.System);
        hintMsg.setFromId(1L);
        hintMsg.setCategory(MessageVo.CATEGORY.GroupChat);
        hintMsg.setSubjectId(subjectId);
        return hintMsg;
    }

    /**
     * restore=true prepends an older page, with an optional hint row above it. Otherwise this is
     * the initial page: it is marked read, its ids are recorded as seen, and the list scrolls to
     * the bottom after 50 ms so the layout can settle first. loadedCount grows by the fetched size
     * in both cases.
     */
    private void onMessagesFetched(boolean restore, boolean showHintMessage, List<MessageVo> messages) {
        int size = messages.size();
        if (restore) {
            trimOldMessages();

            // 增加历史顺延提示
            if (showHintMessage) {
                messages.add(0, createHintMessage());
            }

            // 保存暂存数据
            this.insertMessages(messages, showHintMessage);
        } else {
            // 更新数据
            if (messages.size() > 0) {
                ServiceLocator.getInstance().getLiveRepository().updateReadStatusByKey(category, subjectDomain, subjectId, MessageVo.READSTATUS.Read);
                this.messages.addAll(0, messages);

                for (MessageVo messageVo : messages) {
                    sentMessageIds.add(messageVo.getServerMsgId());
                }

                this.registerDownloadingVoices(messages);
            }
            adapter.notifyItemRangeInserted(0, size);
            scheduleScrollToBottom();
            addUserToList(category, (int) subjectId);
        }
        loadedCount += size;

        // Recall history is applied again after every fetch, because newly loaded rows may include
        // recalled messages.
        if (recallHistory != null && recallHistory.size() > 0) {
            Logger.info("RECALL_MESSAGE", "getMessageList-mRecallHistoryArray.size() = " + recallHistory.size());
            applyRecallHistory(recallHistory);
        }
    }

    private void afterFetch(List<MessageVo> messages, boolean restore) {
        if (messages == null) {
            return;
        }

        if (!restore) {
            // 更新数据
            if (messages.size() > 0) {
                MessageVo messageVo = messages.get(messages.size() - 1);

                if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
                    updateReadPosition(subjectDomain, messageVo.getServerMsgId(), subjectId);
                }

                if (subjectDomain == MessageVo.DOMAIN.Study.getValue()) {
                    reportStudyReadIndex(this.messages);
                }

                clearUnreadMessages(subjectDomain, subjectId);
            }

            // 初始化消息的未读数
            int missing = unreadCount - messages.size();
            updateUnreadBadge(missing);
        }
    }

    /**
     * Loads one page of messages through the repository, which may call onSuccess several times
     * for the same request. Each call's list is prepended to retVal, so retVal ends up
     * oldest-first. afterFetch and the avatar lookup run only once data.second reports the last
     * page. loadingHistory stays true until that final page or a failure, which blocks the scroll
     * listener and the unread badge from starting a second fetch.
     */
    private void fetchMessages(final boolean restore, final boolean showHintMessage, final long fetchServersMsgId, final int fetchSsn, final ResultListener<Boolean> callback) {

        loadingHistory = true;
        // 调用异步方法拉消息
        final List<MessageVo> retVal = new ArrayList<>();
        // A non-restore fetch reloads the conversation from scratch. The display list and the
        // seen-id set are emptied, so the reloaded messages are not dropped as already shown.
        if (!restore) {
            //清理缓存
            sentMessageIds.clear();
            messages.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        io.reactivex.Observable.create(new ObservableOnSubscribe<Pair<List<MessageVo>, Boolean>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Pair<List<MessageVo>, Boolean>> emitter) throws Exception {
                ServiceLocator.getInstance().getFeedRepository().loadHistoryMessages(category, subjectDomain, subjectId,
                        loadCount, fetchServersMsgId, fetchSsn, ObserverWrappers.adaptResultListener(new ResultListener<Pair<List<MessageVo>, Boolean>>() {
                            @Override
                            public void onSuccess(Pair<List<MessageVo>, Boolean> data) {

                                // The fragment may have been detached while the request ran.
                                // Completing without touching the list keeps callbacks off a dead
                                // view.
                                if (!isAdded()) {
                                    emitter.onComplete();
                                    return;
                                }
                                Logger.debug(TAG, "before: size " + data.first.size());

                                if (data.first.size() == 0) {
                                    noMoreHistory = true;
                                }
                                onMessagesFetched(restore, showHintMessage, data.first);
                                emitter.onNext(data);

                                // data.second marks the final page. Only then is loadingHistory
                                // released and the stream completed, so earlier pages keep further
                                // history loads blocked.
                                if (data.second) {// 已经到最后一条消息
                                    loadingHistory = false;
                                    emitter.onComplete();
                                }
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            }

                            @Override
                            public void onFailure(Integer errCode, String failMsg) {
                                loadingHistory = false;
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable());
                                }
                                if (callback != null) {
                                    callback.onFailure(errCode, failMsg);
                                }
                            }
                        }));
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<List<MessageVo>, Boolean>>() {
                    @Override
                    public void accept(@NonNull Pair<List<MessageVo>, Boolean> listBooleanPair) throws Exception {
                        ResultListener<List<MessageVo>> headListener = new ResultListener<List<MessageVo>>() {
                            @Override
                            public void onSuccess(List<MessageVo> data) {
                                if (data != null && data.size() > 0) {
                                    adapter.notifyItemRangeChanged(0, messages.size(), "refresh_user_head");
                                }
                            }

                            @Override
                            public void onFailure(Integer errCode, String failMsg) {

                            }
                        };
                        boolean done = listBooleanPair.second;
                        retVal.addAll(0, listBooleanPair.first);

                        //只有消息拉取完成后才去，更新附件
                        if (done) {
                            ChatFragment.this.afterFetch(retVal, restore);
                            loadUserAvatars(retVal, headListener);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (!isAdded()) {
                            return;
                        }

                        loadingHistory = false;
                        // On failure after a history request, the null loading row inserted at
                        // index 0 by the scroll listener is taken out again.
                        if (restore && messages.get(0) == null) {
                            messages.remove(0);
                            adapter.notifyItemRangeRemoved(0, 1);
                        }
                    }
                });
    }

    public interface MessageActionListener {

        void onMessageAction(MessageVo message);
    }

    private MessageActionListener messageActionListener;

    @Override
    public void onRecall(MessageVo message) {
        if (message == null) {
            return;
        }

        String content = message.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        VoiceResourceInfo resourceInfo = JsonUtils.fromJson(content, VoiceResourceInfo.class);
        if (resourceInfo == null) {
            return;
        }

        if (resourceInfo.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Err) {
            // 下载失败
            resourceInfo.downloadstatus = VoiceResourceInfo.DOWNLOADSTATUS.Ing;
            message.setContent(JsonUtils.toJson(resourceInfo));
            updateVoiceMessage(message);// 1.在UI显示正在下载

            resourceInfo.id = message.getId();
            cacheVoiceMessage(message);
            if (eventBus != null) {
                eventBus.register(new VoiceEvent(VoiceEvent.EVENT_UI_DOWNLOADED_HEAD, resourceInfo));
            }
        }
    }

    @Override
    public void onImageClick(String fromTag, ArrayList<String> imageList) {

        ImagePicker picker = ServiceRegistry.getInstance().get(ImagePicker.class);
        if (picker != null) {
            picker.previewImages(getActivity(), fromTag, imageList);
        }
    }

    @Override
    public void onFileClick(int actionType, String fromTag, long now, long duration, String content) {
        ProgressReporter reporter = ServiceRegistry.getInstance().get(ProgressReporter.class);
        if (reporter != null) {
            reporter.reportProgress(getActivity(), actionType, fromTag, now, duration, content);
        }
    }

    @Override
    public void onRecallConfirm(MessageVo messageVo) {

        if (messageVo == null) {
            Logger.info(TAG, "messageVo is null");
            return;
        }

        // 消息可撤回时间已过
        if (messageVo.getFromId() == AccountLoginManager.getInstance().getUserId()
                && (PreferenceStore.getInstance().getCurrentLocalTime() - messageVo.getCreateTime()) > (2 * 60 * 1000)) {
            ToastUtils.showResource(getContextOrActivity(), R.string.live_chat_recall_timeout);
            return;
        }

        synchronized (messages) {
            int count = 0;

            // Counts successfully sent user messages sharing this server id and stops at two. More
            // than one means several rows would be recalled together, so the user confirms first.
            for (MessageVo mVo : messages) {
                if (mVo != null) {
                    if (mVo.getServerMsgId() == messageVo.getServerMsgId() &&
                            mVo.getFromDomain() == MessageVo.DOMAIN.User &&
                            mVo.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                        ++count;
                        if (count > 1) {
                            break;
                        }
                    }
                }
            }

            Logger.info("RECALL_MESSAGE", "onRecallAction-mixtureCount = " + count);

            if (count > 1) {
                showRecallDialog(messageVo);
            } else {
                requestRecallDirect(messageVo);
            }
        }

        BIReportBuilder.create()
                .initEvent(getActivity(), "recall_message")
                .addParam("operator", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("isadmin", Integer.valueOf(messageVo.getFromId() == AccountLoginManager.getInstance().getUserId() ? 0 : 1))
                .addParam("sender", Long.valueOf(messageVo.getFromId()))
                .addParam("source", "android")
                .sendEvent();
    }

    @Override
    public void onRecallClick(MessageVo messageVo) {
        if (messageActionListener != null) {
            messageActionListener.onMessageAction(messageVo);
        }
    }

    private void showRecallPrompt() {
        if (isFinishingOrDetached()) {
            Logger.debug(TAG, "activity is finish");
            return;
        }

        new ConfirmDialog2.ConfirmDialogBuilder()
                .setMessage(getContextOrActivity().getString(R.string.live_chat_recall_prompt))
                .setSureColor(R.color.live_app_color)
                .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onSure(DialogInterface di) {
                        di.dismiss();
                        PreferenceHelper.getInstance(getActivity())
                                .putBooleanTo("module_live", "message_recall_prompt", true);
                    }
                }).create(getActivity()).show();
    }

    private void showRecallDialog(final MessageVo messageVo) {
        if (isFinishingOrDetached()) {
            Logger.debug(TAG, "activity is finish");
            return;
        }

        final String sButton = getContextOrActivity().getString(R.string.live_chat_recall_sure);
        final List<String> sbArray = new ArrayList<>();
        sbArray.add(sButton);
        sbArray.add(getContextOrActivity().getString(R.string.live_action_cancel));
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

        builder.setContext(getActivity())
                .setTitle(getContextOrActivity().getString(R.string.live_chat_recall_mix))
                .setItems(sbArray.toArray(new String[sbArray.size()]))
                .setLineHeight(8)
                .setLineColor(getContextOrActivity().getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (sbArray.get(position).equals(sButton)) {
                            requestRecallDirect(messageVo);
                        }
                    }
                });

        builder.build().show();
    }

    private void requestRecallDirect(MessageVo messageVo) {
        synchronized (messages) {
            if (messages.contains(messageVo)) {
                int index = messages.indexOf(messageVo);
                if (index > -1 && index < messages.size()) {
                    // The row shows a recalling state until the request ends. Either way it
                    // returns to Normal, and the actual recalled state arrives through
                    // observeRecall.
                    messageVo.setProperty(MessageVo.PROPERTY.Recalling);
                    adapter.notifyItemChanged(index);
                    Logger.info("RECALL_MESSAGE", "recallMessage-position = " +
                            index + " recall loading start");

                    requestRecall(messageVo);
                }
            }
        }
    }

    private void requestRecall(final MessageVo messageVo) {

        if (messageVo == null) {
            return;
        }

        ResultListener<Boolean> listener = new ResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (isFinishingOrDetached()) {
                    return;
                }

                messageVo.setProperty(MessageVo.PROPERTY.Normal);
                updateRecallingState(messageVo);
            }

            @Override
            public void onFailure(Integer errCode, String failMsg) {
                if (isFinishingOrDetached()) {
                    return;
                }

                messageVo.setProperty(MessageVo.PROPERTY.Normal);
                updateRecallingState(messageVo);

                // Error code 32897 picks a timeout message: one for the user's own message,
                // another for recalling someone else's.
                if (errCode != null && errCode == 32897) {
                    if (messageVo.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                        // 消息可撤回时间已过
                        ToastUtils.showResource(getContextOrActivity(), R.string.live_chat_recall_timeout);
                    } else {
                        // 管理员消息可撤回时间已过
                        ToastUtils.showResource(getContextOrActivity(), R.string.live_chat_manager_recall_timeout);
                    }
                } else {
                    // 撤消失败
                    ToastUtils.showResource(getContextOrActivity(), R.string.live_chat_recall_error);
                }
            }
        };

        if (subjectDomain == MessageVo.DOMAIN.User.getValue()) {
            ServiceLocator.getInstance().getFollowRepository().recallUserMessage(messageVo.getSubjectId(), messageVo.getServerMsgId(), ObserverWrappers.adaptResultListener(listener));
        } else if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            // Identity 0 recalls the user's own message, 1 recalls another member's.
            int identity = messageVo.getFromId() == AccountLoginManager.getInstance().getUserId() ? 0 : 1;
            ServiceLocator.getInstance().getDeviceRepository().recallGroupMessage(messageVo.getSubjectId(), messageVo.getServerMsgId(), identity, ObserverWrappers.adaptResultListener(listener));
        }
    }

    private void updateRecallingState(MessageVo messageVo) {
        synchronized (messages) {
            if (messages.contains(messageVo)) {
                int index = messages.indexOf(messageVo);
                if (index > -1 && index < messages.size()) {
                    adapter.notifyItemChanged(index);
                    Logger.info("RECALL_MESSAGE", "updateRecallMessage-position = " +
                            index + " recall loading end");
                }
            }
        }
    }

    private void applyRecallMessages(List<MessageVo> messageVos) {
        if (messageVos == null || messageVos.size() < 1) {
            return;
        }

        Logger.info("RECALL_MESSAGE", "recallMessageRefresh-size = " + messageVos.size());

        MessageVo message = messageVos.get(0);

        boolean isFirstRecall = !PreferenceHelper.getInstance(getActivity())
                .getBooleanFrom("module_live", "message_recall_prompt", false);
        // 未提示过，且是自己在群聊中撤回的消息时，显示提醒
        if (isFirstRecall
                && (message.getSubjectDomain() == MessageVo.DOMAIN.Group)
                && (message.getCategory() == MessageVo.CATEGORY.GroupChat)
                && (message.getOperatorId() == AccountLoginManager.getInstance().getUserId())) {
            showRecallPrompt();
        }

        synchronized (messages) {
            for (int i = 0, len = messages.size(); i < len; i++) {
                MessageVo msg = messages.get(i);
                if (msg != null) {
                    // Every successfully sent user row with the recalled server id is updated, not
                    // just the first.
                    if (msg.getServerMsgId() == message.getServerMsgId() &&
                            msg.getFromDomain() == MessageVo.DOMAIN.User &&
                            msg.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                        msg.setProperty(message.getProperty());
                        msg.setOperatorId(message.getOperatorId());
                        msg.setOperatorTime(message.getOperatorTime());
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    private SparseArray<RecallInfo> recallHistory;

    private void loadRecallHistory(long subjectId, long endTime) {
        ResultListener<SparseArray<RecallInfo>> listener = new ResultListener<SparseArray<RecallInfo>>() {
            @Override
            public void onSuccess(SparseArray<RecallInfo> data) {
                if (isFinishingOrDetached()) {
                    return;
                }

                cacheRecallHistory(data);
            }

            @Override
            public void onFailure(Integer errCode, String failMsg) {

            }
        };

        if (subjectDomain == MessageVo.DOMAIN.User.getValue()) {
            ServiceLocator.getInstance().getFollowRepository().loadRecallInfo(subjectId, endTime, ObserverWrappers.adaptResultListener(listener));
        } else if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            ServiceLocator.getInstance().getDeviceRepository().fetchGroupRecalls(subjectId, endTime, ObserverWrappers.adaptResultListener(listener));
        }
    }

    private void cacheRecallHistory(SparseArray<RecallInfo> data) {
        // An empty result is cached as an empty array, so the null check in initAdapter does not
        // fetch again.
        if (data == null || data.size() < 1) {
            recallHistory = new SparseArray<>();
            AppDataCache.getInstance().putRecallInfo(category, subjectDomain, subjectId, recallHistory);
            return;
        }

        // A result whose first entry belongs to another subject is ignored, so a late reply for a
        // previous chat never marks rows here.
        if (data.valueAt(0).getSubjectId() != subjectId) {
            return;
        }

        recallHistory = data;
        AppDataCache.getInstance().putRecallInfo(category, subjectDomain, subjectId, data);
        if (messages.size() > 0) {
            Logger.info("RECALL_MESSAGE", "cacheRecallHistoryList-mMessageVoList.size() = " + messages.size());
            applyRecallHistory(data);
        }
    }

    private void applyRecallHistory(SparseArray<RecallInfo> data) {
        synchronized (messages) {
            MessageVo msgVo;
            RecallInfo recallMsg;
            for (int i = 0, len = messages.size(); i < len; i++) {

                msgVo = messages.get(i);
                if (msgVo == null) {
                    continue;
                }

                // Recall entries are keyed by server id narrowed to int. Only successfully sent
                // user messages are marked as recalled. In user chats the sender counts as the
                // operator.
                recallMsg = data.get((int) msgVo.getServerMsgId());
                if (recallMsg == null) {
                    continue;
                }

                if (msgVo.getFromDomain() == MessageVo.DOMAIN.User &&
                        msgVo.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                    msgVo.setProperty(MessageVo.PROPERTY.Recall);
                    if (recallMsg.getSubjectDomain() == MessageVo.DOMAIN.User) {
                        msgVo.setOperatorId(msgVo.getFromId());
                    } else {
                        msgVo.setOperatorId(recallMsg.getOperatorId());
                    }
                    msgVo.setOperatorTime(recallMsg.getRecallTime());
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * The listener is always called with the same list: on success, on failure, or when there are
     * no sender ids. Callers can rely on it to finish.
     */
    private void loadUserAvatars(final List<MessageVo> messages, final ResultListener<List<MessageVo>> listener) {
        List<Integer> userIds = collectUserIds(messages);

        if (userIds == null || userIds.size() == 0) {
            if (listener != null) {
                listener.onSuccess(messages);
            }
            return;
        }

        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfos(userIds, ObserverWrappers.adaptResultListener(new ResultListener<List<UserHeadInfoVo>>() {

            @Override
            public void onSuccess(List<UserHeadInfoVo> data) {

                handleHeads(data);
            }

            @Override
            public void onFailure(Integer errCode, String failMsg) {
                if (listener != null) {
                    listener.onSuccess(messages);
                }
            }

            public void handleHeads(List<UserHeadInfoVo> userHeads) {
                if (userHeads == null || userHeads.size() == 0) {
                    if (listener != null) {
                        listener.onSuccess(messages);
                    }
                    return;
                }

                for (MessageVo msg : messages) {
                    for (UserHeadInfoVo info : userHeads) {
                        // Each message takes the avatar of the first entry matching its sender. A
                        // missing sender object is created with just the id and avatar.
                        if (info.getUserId() == msg.getFromId()) {
                            UserInfoVo userInfoVo = (UserInfoVo) msg.getFromObject();
                            if (userInfoVo == null) {
                                userInfoVo = new UserInfoVo();
                                userInfoVo.setUserId((int) msg.getFromId());
                                userInfoVo.setAvatar(info.getAvatarUrl());
                                msg.setFromObject(userInfoVo);
                            } else {
                                userInfoVo.setAvatar(info.getAvatarUrl());
                            }
                            break;
                        }
                    }
                }

                if (listener != null) {
                    listener.onSuccess(messages);
                }
            }
        }));
    }

    private List<Integer> collectUserIds(List<MessageVo> messages) {
        List<Integer> userIds = new ArrayList<>();

        if (messages == null || messages.size() == 0) {
            return userIds;
        }

        for (int i = 0; i < messages.size(); i++) {
            MessageVo msg = messages.get(i);

            // Sender ids are collected without duplicates in first-seen order and narrowed to int.
            int userId = (int) msg.getFromId();
            if (!userIds.contains(userId)) {
                userIds.add(userId);
            }
        }

        return userIds;
    }

    private void notifyHeadChanged(List<MessageVo> messages, String payload) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        synchronized (this.messages) {
            // A position map is built once, so each changed message costs a lookup instead of an
            // indexOf scan.
            Map<MessageVo, Integer> positionInfo = new HashMap<>();

            for (int i = 0; i < this.messages.size(); i++) {
                positionInfo.put(this.messages.get(i), i);
            }

            for (int i = 0; i < messages.size(); i++) {
                MessageVo mesVo = messages.get(i);
                Integer position = positionInfo.get(mesVo);
                if (position != null) {
                    adapter.notifyItemRangeChanged(position, 1, payload);
                }
            }
        }
    }

    static class MessageHandler extends Handler {

        /**
         * Held weakly, so queued delayed messages do not keep the fragment alive.
         */
        private WeakReference<Fragment> fragmentRef = null;

        public MessageHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatFragment fragment = (ChatFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_LOAD_MORE:
                    fragment.loadMoreHistory(true);
                    break;
                case MSG_SCROLL_TO_BOTTOM:
                    fragment.scrollToBottom();
                    break;
                case MSG_SENSITIVE_FAILURE:
                    ToastUtils.make(fragment.getContextOrActivity(), fragment.getContextOrActivity().getString(R.string.live_message_sensitive_failure), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    public void setEventBus(ViewBridge eventBus) {
        this.eventBus = eventBus;
        // Registers at once. onDestroyView unregisters, so a bus set again after recreation needs
        // this call again.
        this.eventBus.put(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onVoice(VoiceEvent event) {
        switch (event.getCode()) {
            case VoiceEvent.EVENT_UI_CANCELED: {
                Log.e("VOICE_STEP", "delete local db message info");
                removeVoiceMarker();
                break;
            }
            case VoiceEvent.EVENT_RECORD_START: {
                Log.e("VOICE_STEP", "store db message with info :" + event.getData().toString());

                break;
            }
            // Upload finished: the key and a successful download status go into the cached
            // message, which is then sent. The cache entry is removed afterwards, so later events
            // for this id are ignored.
            case VoiceEvent.EVENT_VOICE_UPLOAD_SUCCESS: {
                // 1.保存上传信息
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                if (data != null) {
                    Log.e("VOICE_STEP", "upload success send message :" + data.toString());
                    MessageVo vo = voiceMessages.get(String.valueOf(data.id));
                    if (vo != null) {
                        VoiceResourceInfo info = MessageBuilder.parseVoiceInfo(vo);
                        if (info != null) {
                            info.key = data.key;// 1.设置key值
                            info.downloadstatus = VoiceResourceInfo.DOWNLOADSTATUS.Succ;// 2.插入DOWNLOADSTATUS状态
                            vo.setContentObject(info);
                            vo.setContent(JsonUtils.toJson(info));
                        }

                        // 3.发送
                        sendMessage(vo, sendCallback);
                        voiceMessages.remove(String.valueOf(data.id));
                    }
                }
                break;
            }
            case VoiceEvent.EVENT_VOICE_UPLOAD_FAIL: {
                Log.e("VOICE_STEP", "upload failed :" + event.getData().toString());
                // 1.保存上传信息
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                // 2.更新状态
                updateVoiceSendStatus(data, MessageVo.SENDSTATUS.Err);
                break;
            }
            // The recorded voice file is ready. The recording marker is removed first, then
            // sendVoice shows and uploads the voice.
            case VoiceEvent.EVENT_RECORD_STOP: {
                // 1.清理语音显示
                removeVoiceMarker();
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                // 2.发送信息
                sendVoice(data);
                Logger.error("VOICE_STEP", "voice file is ok upload path :" + data.toString());
                break;
            }
            case VoiceEvent.EVENT_PLAY_COMPLETE: { // 播放完成
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                updateVoicePlayStatus(data, VoiceResourceInfo.PLAYSTATUS.PALY_COMPLETE);
                break;
            }
            case VoiceEvent.EVENT_PLAY_ERROR:
            case VoiceEvent.EVENT_PLAY_FILE_NOT_EXIT: {// 播放失败
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                updateVoicePlayStatus(data, VoiceResourceInfo.PLAYSTATUS.PALY_FAIL);
                break;
            }
            case VoiceEvent.EVENT_PLAY_START: { // 准备播放
                // 1.获取当前消息ID
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                // 2.更新状态（已经播放）
                updateVoicePlayStatus(data, VoiceResourceInfo.PLAYSTATUS.PLAYING);
                // 3.上报数据
                ChatEvent chatEvent = new ChatEvent();
                MessageVo vo = voiceMessages.get(String.valueOf(data.id));
                if (vo != null) {
                    chatEvent.playUserId = vo.getFromId();
                    chatEvent.eventId = "voice_play";
                    if (eventBus != null) {
                        eventBus.register(new VoiceEvent(VoiceEvent.EVENT_UI_BI, chatEvent));
                    }
                }
                break;
            }
            case VoiceEvent.EVENT_PLAY_STOP: {// 停止播放
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                updateVoicePlayStatus(data, VoiceResourceInfo.PLAYSTATUS.PLAY_STOP);

                // 重置播放模式
                resetVoicePlayMode();
                break;
            }
            case VoiceEvent.EVENT_DOWNLOAD_SUCCESS: {
                // 1.获取当前消息ID
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                // 2.更新状态
                updateVoiceDownloadStatus(data, VoiceResourceInfo.DOWNLOADSTATUS.Succ);
                break;
            }
            case VoiceEvent.EVENT_DOWNLOAD_FAIL: {
                // 1.获取当前消息ID
                final VoiceResourceInfo data = (VoiceResourceInfo) event.getData();
                // 2.更新状态
                updateVoiceDownloadStatus(data, VoiceResourceInfo.DOWNLOADSTATUS.Err);
                break;
            }
            case VoiceEvent.EVENT_RECORD_MIN_LIMIT:
            case VoiceEvent.EVENT_FORCE_CANCEL:
            case VoiceEvent.EVENT_LIVE_FORCE_CANCEL:
                // 清理语音显示
                removeVoiceMarker();
                break;
            case VoiceEvent.EVENT_FIRST_SECOND: {
                addVoiceMarker();
                break;
            }
            case VoiceEvent.EVENT_AUDIO_MODE_CHANGE: {
                notifyVoiceMode((int) event.getData());
                break;
            }
            default:
                break;
        }
    }

    private void resetVoicePlayMode() {
        headsetTipShown = false;
        voicePlayMode = 1;
    }

    private void notifyVoiceMode(int type) {
        // Type 0 always shows the speaker toast. In headset mode during automatic playback (mode
        // 0), the headset toast appears once until resetVoicePlayMode clears headsetTipShown.
        if (type == 0) { // speaker
            ToastUtils.make(getContextOrActivity(), getContextOrActivity().getString(R.string.live_speaker_voice_play), Toast.LENGTH_SHORT).show();
        } else if (PreferenceStore.getInstance().isHeadsetModeOn(AccountLoginManager.getInstance().getUserId())) {
            if (voicePlayMode == 0) {
                if (!headsetTipShown) {
                    headsetTipShown = true;
                    ToastUtils.make(getContextOrActivity(), getContextOrActivity().getString(R.string.live_headset_voice_play), Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtils.make(getContextOrActivity(), getContextOrActivity().getString(R.string.live_headset_voice_play), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.make(getContextOrActivity(), getContextOrActivity().getString(R.string.live_headset_voice_play), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends a local type-16 row for the current user while recording. findVoiceMarker removes
     * the first such row, so only one is expected at a time.
     */
    private void addVoiceMarker() {
        // 记录位置信息
        int position = messages.size();

        MessageVo msg = new MessageVo();
        msg.setContentType(16);
        msg.setFromDomain(MessageVo.DOMAIN.User);
        msg.setFromId(AccountLoginManager.getInstance().getUserId());

        msg.setSubjectDomain(MessageVo.DOMAIN.Group);
        msg.setSubjectId(subjectId);

        msg.setToDomain(MessageVo.DOMAIN.Group);
        msg.setToId(subjectId);

        msg.setCategory(MessageVo.CATEGORY.GroupChat);

        UserInfoVo user = new UserInfoVo();
        user.setUserId(AccountLoginManager.getInstance().getUserId());
        user.setUserName(CcAccountStore.getInstance().getUserName());
        user.setNickName(CcAccountStore.getInstance().getNickName());

        msg.setFromObject(user);

        messages.add(msg);

        adapter.notifyItemRangeInserted(position, 1);
        scrollToBottom();
    }

    private void removeVoiceMarker() {
        MessageVo msg = findVoiceMarker();
        messages.remove(msg);
        adapter.notifyDataSetChanged();
    }

    private MessageVo findVoiceMarker() {
        MessageVo msg = null;
        for (int i = 0; i < messages.size(); i++) {
            MessageVo item = messages.get(i);
            if (item != null && item.getContentType() == 16) {
                msg = item;
                break;
            }
        }

        return msg;
    }

    public void playVoice(MessageVo message, boolean clicked) {
        if (message == null) {
            return;
        }

        // A tapped voice sets the chaining mode from its own play status. An automatic call
        // (clicked=false) plays only while the mode is not 1.
        if (clicked) {
            voicePlayMode = message.getVoicePlayStatus();
        } else {
            if (voicePlayMode == 1) {
                return;
            }
        }

        String content = message.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        VoiceResourceInfo resourceInfo = MessageBuilder.parseVoiceInfo(message);
        if (resourceInfo != null) {
            // Another user's voice plays only after its download succeeded. The user's own voices
            // play regardless.
            if (resourceInfo.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Succ ||
                    message.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                resourceInfo.id = message.getId();
                cacheVoiceMessage(message);
                if (eventBus != null) {
                    eventBus.register(new VoiceEvent(VoiceEvent.EVENT_UI_PLAYED, resourceInfo));
                }
                markVoicePlayed(message);
            }
        }
    }

    private void markVoicePlayed(MessageVo messageVo) {
        if (messageVo == null) {
            return;
        }

        //更改播放状态
        if (messageVo.getVoicePlayStatus() == 0) {
            if (subjectDomain == MessageVo.DOMAIN.User.getValue()) {
                ServiceLocator.getInstance().getFollowRepository().setBuddyGroup((int) subjectId, (int) messageVo.getServerMsgId());
            } else {
                ServiceLocator.getInstance().getDeviceRepository().markVoicePlayed((int) subjectId, (int) messageVo.getServerMsgId());
            }
        }
    }

    private int playingMessageId;

    private int indexOfMessage(MessageVo message) {
        return messages.indexOf(message);
    }

    private MessageVo findByServerMsgId(int serverMsgId) {
        for (MessageVo item : messages) {
            if (item != null) {
                if (item.getServerMsgId() == serverMsgId) {
                    return item;
                }
            }
        }

        return null;
    }

    private void playNextVoice(MessageVo message) {

        if (message == null) {
            return;
        }

        // Automatic playback moves to the next voice from another user. It plays the first
        // unplayed one, and it stops chaining and resets the mode at the first already played one.
        int index = indexOfMessage(message) + 1;
        for (int i = index; i < messages.size(); i++) {
            MessageVo msg = messages.get(i);

            if (msg.getContentType() != 3) {
                continue;
            }

            if (msg.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                continue;
            }

            if (msg.getVoicePlayStatus() == 0) {
                playVoice(msg, false);
                break;
            } else if (msg.getVoicePlayStatus() == 1) {
                resetVoicePlayMode();
                break;
            }
        }
    }

    private void cacheVoiceMessage(MessageVo message) {
        if (message == null) {
            return;
        }

        String key = String.valueOf(message.getId());
        if (!voiceMessages.containsKey(key)) {
            voiceMessages.put(key, message);
        }
    }

    // 更新音频消息状态(发送阶段状态改变)
    private void updateVoiceSendStatus(VoiceResourceInfo value, MessageVo.SENDSTATUS status) {
        if (value != null && voiceMessages.containsKey(String.valueOf(value.id))) {
            MessageVo message = voiceMessages.get(String.valueOf(value.id));
            message.setContent(JsonUtils.toJson(value));
            message.setSendStatus(status);

            updateVoiceMessage(message);

            persistMessageAsync(message);
        }
    }

    // 更新音频消息状态(下载阶段状态改变)
    private void updateVoiceDownloadStatus(VoiceResourceInfo value, VoiceResourceInfo.DOWNLOADSTATUS status) {
        if (value != null && voiceMessages.containsKey(String.valueOf(value.id))) {
            MessageVo message = voiceMessages.get(String.valueOf(value.id));
            value.downloadstatus = status;

            message.setContentObject(value);
            message.setContent(JsonUtils.toJson(value));

            persistMessageAsync(message);
            updateVoiceMessage(message);
        }
    }

    // 更新音频消息状态（播放阶段状态改变）
    private void updateVoicePlayStatus(VoiceResourceInfo value, VoiceResourceInfo.PLAYSTATUS status) {
        if (value != null && voiceMessages.containsKey(String.valueOf(value.id))) {
            MessageVo message = voiceMessages.get(String.valueOf(value.id));
            value.playstatus = status;

            message.setContentObject(value);
            // The first status change marks the voice as played and persists that. PLAYING records
            // the id that resetPlayingVoice stops, and PALY_COMPLETE starts the next unplayed
            // voice.
            if (message.getVoicePlayStatus() == 0) {
                message.setVoicePlayStatus(1);
                persistMessageAsync(message);
            }

            if (status == VoiceResourceInfo.PLAYSTATUS.PLAYING) {
                this.playingMessageId = message.getId();
            } else if (status == VoiceResourceInfo.PLAYSTATUS.PALY_COMPLETE) {
                playNextVoice(message);
            }

            updateVoiceMessage(message);
        }
    }

    private void notifyMessageChanged(MessageVo message) {

        if (message == null) {
            return;
        }

        synchronized (messages) {
            int index = messages.indexOf(message);
            if (index != -1) {
                adapter.notifyItemRangeChanged(index, 1);
            }
        }
    }

    // 更新消息
    private void updateVoiceMessage(MessageVo message) {

        if (message == null) {
            return;
        }

        synchronized (messages) {
            int index = indexOfMessage(message);
            if (index != -1) {
                adapter.notifyItemRangeChanged(index, 1, message);
            }
        }
    }

    private void setVoicePlayStatus(int serverMsgId, int playStatus) {
        synchronized (messages) {
            MessageVo msg = findByServerMsgId(serverMsgId);
            if (msg == null) {
                return;
            }

            msg.setVoicePlayStatus(playStatus);

            notifyMessageChanged(msg);
        }
    }

    /**
     * Runs the database update off the UI thread. The message object is shared with the displayed
     * row.
     */
    private void persistMessageAsync(final MessageVo message) {
        class Task implements Runnable {
            @Override
            public void run() {
                ServiceLocator.getInstance().getLiveRepository().saveMessage(message);
            }
        }

        ExecutorManager.getInstance().executeConcurrent(new Task());
    }

    private MessageVo buildSystemMessage(long groupId, String content) {
        final MessageVo msg = new MessageVo();
        msg.setFromDomain(MessageVo.DOMAIN.System);
        msg.setFromId(1L);

        msg.setToDomain(MessageVo.DOMAIN.Group);
        msg.setToId(groupId);

        msg.setSubjectDomain(MessageVo.DOMAIN.Group);
        msg.setSubjectId(groupId);

        msg.setCategory(MessageVo.CATEGORY.GroupChat);
        msg.setReadStatus(MessageVo.READSTATUS.Read);
        msg.setContentBy(1);
        msg.setContent(content);
        msg.setContentType(1);

        msg.setCreateTime(PreferenceStore.getInstance().getCurrentLocalTime());

        msg.setSendStatus(MessageVo.SENDSTATUS.Succ);
        // Callers overwrite the server id and subSn to place the row after the last message.
        msg.setSubSn(MessageVo.SUBSN.LOCALOTHEROPERATION.getValue());
        return msg;
    }

    private boolean isSendTooFrequent(MessageVo messageVo) {
        if (messageVo == null) {
            return false;
        }
        boolean retVal = false;
        // Frequency limits apply only to group chats. A message is too frequent when it falls
        // inside the group's chat interval and the current user's identity is limited.
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue() &&
                category == MessageVo.CATEGORY.GroupChat.getValue()) {

            retVal = isWithinChatInterval(subjectId, messageVo.getCreateTime(), lastSendTime);
            retVal = retVal && isGroupChatLimited();
        }

        return retVal;
    }

    private boolean isGroupChatLimited() {
        boolean allowed = false;
        GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(subjectId);
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(subjectId);
        UserInfo info = selfInfo != null ? selfInfo.getUser() : null;
        if (activityInfo != null && info != null) {
            long chatIntervalMask = activityInfo.getChatIntervalMask();
            int identity = info.getIdentity();
            // Identity 5 is limited when bit 0 or bit 1 of the mask is set, and identity 0 only
            // when bit 1 is set. Other identities are never limited. Example: mask 1 limits
            // identity 5 but not identity 0, while mask 2 limits both. The allowChatInterval flag
            // must also be on.
            if (identity == 5) {
                allowed = (chatIntervalMask & 1) == 1 || (chatIntervalMask & (1 << 1)) == (1 << 1);
            } else if (identity == 0) {
                allowed = (chatIntervalMask & (1 << 1)) == (1 << 1);
            }

            allowed = allowed && activityInfo.getAllowChatInterval();
        }

        return allowed;
    }

    private boolean isWithinChatInterval(long groupId, long time1, long time2) {
        boolean retVal = false;
        ActivityInfo activity = GroupServiceImpl.instance.getActivityInfo(groupId);
        if (activity != null) {
            // The interval is in seconds and the times are in milliseconds. Example: a 5 s
            // interval, last send 1000 and now 4000 gives 3000 < 5000, so the message is within
            // the interval. No activity info means no limit.
            long delta = time1 - time2;
            retVal = delta < (activity.getChatInterval() * 1000);
        }

        return retVal;
    }

    public void onResumeScroll(boolean isFromBottomButton) {

        scrollToBottom();//底部
    }

    public void onScrollRequested(boolean temp) {

        messageList.post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();//底部
            }
        });
    }

    public void setMessageActionListener(MessageActionListener messageActionListener) {
        this.messageActionListener = messageActionListener;
    }
}
